/*
 * Stand-in for the CircleButton library, which no registry here serves: a round image button,
 * an ImageView that inflates from XML and paints its circle in the colour given to setColor.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleButton(Context context) {
		this(context, null);
	}

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		circlePaint.setColor(Color.BLACK);
	}

	public void setColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
		super.onDraw(canvas);
	}
}
