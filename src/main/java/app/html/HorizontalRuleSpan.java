/*
 * Replaces its text with a 3-pixel line in the given color, drawn across the whole canvas width at
 * the vertical middle of the line.
 */
package app.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class HorizontalRuleSpan extends ReplacementSpan {

	public int color;

	public HorizontalRuleSpan(int color) {
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, android.graphics.Paint paint) {

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3.0F);
		paint.setColor(color);
		float hardCenter = (top + bottom) / 2;

		canvas.drawLine(0, hardCenter, canvas.getWidth(), hardCenter, paint);

	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		// Zero width, so the replaced characters take up no room.
		return 0;
	}
}
