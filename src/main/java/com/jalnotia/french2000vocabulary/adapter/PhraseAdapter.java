/*
 * Adapter that shows a list of French phrases, each row with its title, translation, a word image,
 * a five-star rating, a favourite toggle and speak and translate buttons. getView binds each row
 * from entries, the list currently shown, while lstfilter keeps the list given to the constructor,
 * so PhraseFilter always searches that full list and then swaps the matches into entries. Tapping
 * the favourite icon writes to BookMarkDB and refreshes the list. Tapping the speak button goes to
 * the OnClickPhrase callback, and tapping the row opens PracticePhraseActivity.
 */
package com.jalnotia.french2000vocabulary.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.french2000vocabulary.HomeActivity;
import com.jalnotia.french2000vocabulary.PracticePhraseActivity;
import com.jalnotia.french2000vocabulary.R;
import com.jalnotia.french2000vocabulary.database.BookMarkDB;
import com.jalnotia.french2000vocabulary.entry.GeneralEntry;
import com.jalnotia.french2000vocabulary.interfaceobject.OnClickPhrase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import eaglecs.lib.common.UtilFunction;

import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends BaseAdapter implements Filterable {
	public Resources res;
	/**
	 * Row position drawn in red, and the highlight checked first. When it equals indexCurrent, the
	 * red colour wins over the current-item colour. -1 matches no row.
	 */
	int posReminder = -1;
	/**
	 * Row position drawn in the light main colour, unless posReminder already claims it. -1
	 * matches no row.
	 */
	int indexCurrent = -1;
	/**
	 * The rows the adapter shows. Filtering replaces this reference with the matched sublist, so
	 * positions passed to getView, addFav and startSpeaking index into it.
	 */
	ArrayList<GeneralEntry> entries;
	Context mContext;
	boolean isSearch = false;
	private boolean isFiltering = false;
	/**
	 * Full unfiltered list taken from the constructor; setData does not change it, so filtering
	 * after setData still searches the original list.
	 */
	private ArrayList<GeneralEntry> lstfilter;
	PhraseFilter phrasefilter = new PhraseFilter();
	OnClickPhrase onclickPhrase;
	DisplayImageOptions optionsImage 	= new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_jalnotia)
			.showImageOnLoading(R.drawable.ic_jalnotia).cacheInMemory(true)
			.considerExifParams(true).cacheOnDisk(true).build();
	

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public ArrayList<GeneralEntry> getEntries() {
		return entries;
	}

	public ArrayList<GeneralEntry> getData() {
		return entries;
	}

	/**
	 * Only swaps the shown list; callers must call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void setData(ArrayList<GeneralEntry> entries) {
		this.entries = entries;
	}

	public int getPosReminder() {
		return posReminder;
	}

	public void setPosReminder(int posReminder) {
		this.posReminder = posReminder;
	}

	public void setIndexCurrent(int indexCurrent) {
		this.indexCurrent = indexCurrent;
	}

	public PhraseAdapter(Context mContext, int type,
			ArrayList<GeneralEntry> list, OnClickPhrase onclickPhrase) {
		this.mContext = mContext;
		this.entries = list;
		this.lstfilter = list;
		this.onclickPhrase = onclickPhrase;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the entry's own id rather than the position, so ids stay the same when a filter
		// reorders or drops rows.
		return entries.get(position).getId();
	}

	public boolean isFiltering() {
		return isFiltering;
	}

	public void setFiltering(boolean isFiltering) {
		this.isFiltering = isFiltering;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_phrase, null);
			holder = new ViewHolder();
			holder.tvkorean = convertView
					.findViewById(R.id.tvkorean);
			holder.tvtranslate = convertView
					.findViewById(R.id.tvtranslate);
			holder.img = convertView.findViewById(R.id.img_sound);
			holder.img_fav = convertView.findViewById(R.id.img_fav);
			holder.imgTranslate = convertView.findViewById(R.id.img_translate);
			holder.imgSound = convertView.findViewById(R.id.img_sound);
			holder.imgWord = convertView.findViewById(R.id.img_word);
			holder.icspeak = convertView.findViewById(R.id.ic_speak);
			holder.lnItemPhrase = convertView.findViewById(R.id.ln_item_phrase);
			// load star
			holder.lnStar = convertView.findViewById(R.id.ln_star);
			holder.imgStar1 	= convertView.findViewById(R.id.img_star1);
			holder.imgStar2 	= convertView.findViewById(R.id.img_star2);
			holder.imgStar3 	= convertView.findViewById(R.id.img_star3);
			holder.imgStar4 	= convertView.findViewById(R.id.img_star4);
			holder.imgStar5 	= convertView.findViewById(R.id.img_star5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GeneralEntry entry = entries.get(position);
		holder.tvkorean.setText(entry.getTitle());
		holder.tvtranslate.setText(entry.getTranslate());
		// The word image loads only when HomeActivity has created its shared image loader;
		// otherwise imgWord keeps whatever it last showed.
		if(HomeActivity.imageloader != null){
			// Spaces are removed and the name is lowercased, so an image name "Good Morning" loads
			// goodmorning.png, under the address that the image_url setting holds.
			String imageUrl = PreferenceManager.getDefaultSharedPreferences(mContext).getString("image_url", "http://203.0.113.10/data/app/3000englishvocabulary/imgword/")
					+entry.getImage().replace(" ", "").toLowerCase()+".png";
			HomeActivity.imageloader.displayImage(imageUrl, holder.imgWord, optionsImage);	
		}
		
		if (position == posReminder) {

			holder.tvkorean.setTextColor(mContext.getResources().getColor(
					R.color.text_red_500_color));
			holder.icspeak.setColor(mContext.getResources().getColor(
					R.color.background_red_500_color));
			holder.imgSound.setColorFilter(0xfffffffe);
		} else if (position == indexCurrent) {
			holder.tvkorean.setTextColor(mContext.getResources().getColor(
					R.color.main_jalnotia_light));
			holder.icspeak.setColor(mContext.getResources().getColor(
					R.color.main_jalnotia_light));
			holder.imgSound.setColorFilter(0xfffffffe);
		} else {
			holder.tvkorean.setTextColor(mContext.getResources().getColor(
					R.color.text_grey_800_color));
			holder.icspeak.setColor(mContext.getResources().getColor(
					R.color.text_grey_200_color));
			holder.imgSound.setColorFilter(0xff616161);
		}
		
		// Ratings 1 to 5 light that many stars from the left; 0, negatives and anything above 5
		// fall to the default and show all five off.
		int star = entry.getStar();
		switch (star) {
		case 1:
			holder.imgStar1.setImageResource(R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(R.drawable.ic_star_off);
			holder.imgStar3.setImageResource(R.drawable.ic_star_off);
			holder.imgStar4.setImageResource(R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 2:
			holder.imgStar1.setImageResource(R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(R.drawable.ic_star_off);
			holder.imgStar4.setImageResource(R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 3:
			holder.imgStar1.setImageResource(R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(R.drawable.ic_star_on);
			holder.imgStar4.setImageResource(R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 4:
			holder.imgStar1.setImageResource(R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(R.drawable.ic_star_on);
			holder.imgStar4.setImageResource(R.drawable.ic_star_on);
			holder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 5:
			holder.imgStar1.setImageResource(R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(R.drawable.ic_star_on);
			holder.imgStar4.setImageResource(R.drawable.ic_star_on);
			holder.imgStar5.setImageResource(R.drawable.ic_star_on);
			break;
		default:
			holder.imgStar1.setImageResource(R.drawable.ic_star_off);
			holder.imgStar2.setImageResource(R.drawable.ic_star_off);
			holder.imgStar3.setImageResource(R.drawable.ic_star_off);
			holder.imgStar4.setImageResource(R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		}
		
		// Final copy of the holder so the anonymous listener can use it. The listeners are
		// replaced on each bind because a recycled view would otherwise keep the position of its
		// previous row.
		final ViewHolder clickHolder = holder;
		
		holder.img_fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addFav(clickHolder.img_fav, position);
			}
		});
		holder.icspeak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclickPhrase != null){
					onclickPhrase.playSoundSd(position);	
				}
			}
		});

		holder.lnItemPhrase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startSpeaking(position);
			}
		});
		
		if(entry.isShowTranslate()){
			holder.imgTranslate.setVisibility(View.VISIBLE);
		}else{
			holder.imgTranslate.setVisibility(View.GONE);
		}
		holder.imgTranslate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Casts the context to Activity, so the adapter must be built with an Activity
				// context for this button to work.
				UtilFunction.translate((Activity)mContext, entry.getTitle(), "fr");
				
			}
		});
		// Sets the favourite icon from the entry's remind flag after the listeners are attached.
		updateRemindUI(holder.img_fav, position);

		return convertView;
	}

	static class ViewHolder {
		TextView tvtranslate,tvkorean;
		CircleButton icspeak;
		ImageView img,img_fav, imgTranslate;
		ImageView imgSound;
		ImageView imgWord;
		LinearLayout lnItemPhrase;
		LinearLayout lnStar;
		ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
	}

	@Override
	public Filter getFilter() {
		return phrasefilter;
	}

	private class PhraseFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint.toString().toLowerCase(
					Locale.getDefault());
			if(constraint.length() == 1)
				filterString = constraint.toString().toUpperCase(
						Locale.getDefault());
			FilterResults results = new FilterResults();
			ArrayList<GeneralEntry> fliterdItem = new ArrayList<GeneralEntry>();
			// Iterates lstfilter, not entries, so narrowing a search and then widening it again
			// can bring back rows the previous filter removed.
			for (int i = 0; i < lstfilter.size(); i++) {
				String data = "";
				if(constraint.length() >= 2)
					data = ((lstfilter.get(i).getTitle()+ " ") + lstfilter.get(i).getTranslate()).toLowerCase(Locale.getDefault());
				else
					data = lstfilter.get(i).getTitle();
				if (data.contains(filterString)) {
					fliterdItem.add(lstfilter.get(i));
				}
			}
			results.count = fliterdItem.size();
			results.values = fliterdItem;
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread after filtering; replaces the shown list with the matches, and
			// the notify redraws with the new count.
			entries = (ArrayList<GeneralEntry>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Shows the on or off favourite icon from the entry's current remind flag.
	 */
	private void updateRemindUI(ImageView remindImage, int position){
		if (entries.get(position).isRemind())
			remindImage.setImageResource(R.drawable.ic_favorate_on);
		else
			remindImage.setImageResource(R.drawable.ic_favorate_off);
	}
	/**
	 * Flips the remind flag in memory first. It then removes the entry from the bookmark database
	 * or adds it, shows a toast, and closes the database it opened here. The refresh redraws the
	 * rows and also sets this icon directly.
	 */
	private void addFav(ImageView remindImage, int position){
		BookMarkDB markDB = new BookMarkDB(mContext);
		if (entries.get(position).isRemind()){
			entries.get(position).setRemind(false);
			markDB.removeRemindEntry(entries.get(position));
			Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
		}
		else{
			entries.get(position).setRemind(true);
			markDB.addBookmarkEntry(entries.get(position));
			Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
		}
		markDB.closeDatabase();
		notifyDataSetChanged();
		updateRemindUI(remindImage, position);
	}

	protected void startSpeaking(int position) {
		Intent intent = new Intent(mContext, PracticePhraseActivity.class);
		// During a search that is not currently filtered, only a search flag is sent, with no
		// list. Otherwise the shown list is sent, so the position extra indexes into the same list
		// the user tapped.
		if (isSearch && !isFiltering())
			intent.putExtra("EXTRA_IS_SEARCH", true);
		else
			intent.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
		intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", position);
		mContext.startActivity(intent);
	}
}
