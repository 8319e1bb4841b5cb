/*
 * Draws a hard-coded series of values as a blue polyline with ringed dots, scaled to fill the
 * view. init finds the largest value once and rounds it up with roundUpScale, so the top of the
 * chart sits above the highest point. onDraw then spaces each index evenly across the width and
 * measures each value down from that ceiling, reusing one Path and one Paint on every draw.
 */
package com.lansatia.android.currencycalculator.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ChartView extends View {
	private float[] values = new float[] { 1, 2, 3, 4, 5, 6, 5, 10, 5, 3, 5, 1, 3 };
	private Path path;
	private Paint paint;
	private float maxValue;
	private final int lineColor = Color.BLUE;
	private final int pointColor = Color.WHITE;

	public ChartView(Context context) {
		super(context);
		init();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		path = new Path();
		// At least one value is needed, since values[0] seeds the maximum.
		maxValue = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] > maxValue)
				maxValue = values[i];
		}

		// The cast drops any fraction before rounding; with these values the maximum 10 becomes
		// 15.
		maxValue = roundUpScale((int) maxValue);
	}
	
	/**
	 * Rounds up to the next half step of the leading digit's magnitude. For 37, n is 10 and mod 7
	 * reaches the half step 5, so 30 + 10 gives 40. For 10, mod 0 is below 5, giving 15. For 7, n
	 * is 1 and the half step is 0, giving 8.
	 */
	private static int roundUpScale(int x) {
		int n = (int) Math.pow(10, Integer.toString(x).length() - 1);
		int mod = x % n;
		int result = x - mod;
		if (mod >= 0 && mod < n/10*5)
			result += n/10*5;
		else if (mod >= n/10*5)
			result += n;
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		int w = getWidth();
		// maxValue maps to y = 0, so values are measured down from the top edge.
		float scaleY = h / maxValue;
		// w / values.length divides ints, so the horizontal step is a whole number of pixels.
		float scaleX = w / values.length;
		float[] pointsX = new float[values.length];
		float[] pointsY = new float[values.length];

		path.reset();

		for (int i = 0; i < values.length; i++) {
			pointsX[i] = i * scaleX;
			pointsY[i] = (maxValue - values[i]) * scaleY;
			if (i == 0)
				path.moveTo(pointsX[i], pointsY[i]);
			else
				path.lineTo(pointsX[i], pointsY[i]);
		}
		
		paint.setStyle(Style.STROKE);
		paint.setColor(lineColor);
		canvas.drawPath(path, paint);
		// Each point is a white disc of radius 4 under a line-colored disc of radius 3, which
		// leaves a thin white ring.
		for (int i = 0; i < values.length; i++) {
			paint.setStyle(Style.FILL);
			paint.setColor(pointColor);
			canvas.drawCircle(pointsX[i], pointsY[i], 4, paint);
			paint.setColor(lineColor);
			canvas.drawCircle(pointsX[i], pointsY[i], 3, paint);
		}
	}

}
