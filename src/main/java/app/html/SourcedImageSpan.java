/*
 * Image span that keeps its source string, which HtmlUtils.appendHtml writes back as an img tag.
 * Drawing reuses a weakly held drawable and fetches a new one once it is collected. Both drawing
 * and sizing centre the image on the text's vertical middle.
 */
package app.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class SourcedImageSpan extends ImageSpan {
	public WeakReference<Drawable> cachedDrawable;
	public String source;

	public SourcedImageSpan(Context context, Bitmap b, String source) {
		super(context, b);
		this.source = source;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = null;
		if (cachedDrawable != null) {
			b = cachedDrawable.get();
		}
		if (b == null) {
			b = getDrawable();
			cachedDrawable = new WeakReference<>(b);
		}
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Baseline 100, ascent -20, descent 5 and image height 40 give 100 + 5 - 12 - 20 = 73, so
		// the image's middle at 93 meets the text's middle.
		int transY = y + fm.descent
				- ((fm.descent - fm.ascent) / 2)
				- ((b.getBounds().bottom - b.getBounds().top) / 2);
		canvas.translate(x, transY);
		try {
			b.draw(canvas);
		} catch (Exception e) {
			// skip
		}
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.descent - fmPaint.ascent;
			int drHeight = rect.bottom - rect.top;
			int centerY = fmPaint.ascent + fontHeight / 2;
			// With ascent -20, descent 5 and image height 40, centerY is -8, so the metrics become
			// -28 to 12 and the line grows to fit the image.
			fm.ascent = centerY - drHeight / 2;
			fm.top = fm.ascent;
			fm.bottom = centerY + drHeight / 2;
			fm.descent = fm.bottom;
		}
		// The width is the bounds' right edge.
		return rect.right;
	}

	public SourcedImageSpan(Drawable drawable, String source) {
		super(drawable);
		this.source = source;
	}
}
