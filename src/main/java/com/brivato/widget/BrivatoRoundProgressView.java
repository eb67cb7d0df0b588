/*
 * Draws a round progress indicator: each onDraw paints a dark grey ring, then a blue arc from the
 * top that sweeps clockwise in proportion to progress / max. setMax and setProgress store their
 * value and call invalidate, so the next draw shows it.
 */
package com.brivato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress of the loading dialog: a ring, and an arc over it for progress / max.
 */
public class BrivatoRoundProgressView extends View {

	private int max = 100;
	private int progress = 0;
	private Paint paint = new Paint();

	public BrivatoRoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The 4 pixel inset is half the 8 pixel stroke width, so the ring's outer edge stays
		// inside the view.
		RectF oval = new RectF(4, 4, getWidth() - 4, getHeight() - 4);
		paint.setColor(Color.DKGRAY);
		canvas.drawOval(oval, paint);
		// A max of zero or less draws only the ring, which avoids dividing by zero below.
		if (max > 0) {
			paint.setColor(Color.rgb(0, 150, 255));
			// With max 100 and progress 25 the sweep is 360 * 25 / 100 = 90 degrees, from -90
			// (twelve o'clock) to three o'clock; 360f makes the division floating point.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
	}
}
