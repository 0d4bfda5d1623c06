/*
 * A quote span that draws a solid bar in its own color in the leading margin, reserves a fixed
 * margin, and returns blockquote open and close tags with no deeper level.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

import app.util.FileUtils;

public class BlockquoteMarkerSpan extends QuoteSpan implements LineBreakMarkerSpan {
    public final int color;

    public BlockquoteMarkerSpan(int color) {
        // A color of 0, which is fully transparent, is replaced by Color.BLUE so that a zero
        // argument still gives a visible bar.
        this.color = (color != 0 ? color : Color.BLUE);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                  int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // The Paint is the one passed in for this line's drawing, so its style and color are saved
        // here and restored after the bar.
        Paint.Style prevStyle = p.getStyle();
        int prevColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(this.color);

        // The bar is 10 pixels wide from x in the direction dir: from x to x+10 for dir 1, and
        // from x-10 to x for dir -1.
        c.drawRect(x, top, x + 10 * dir, bottom, p);

        p.setStyle(prevStyle);
        p.setColor(prevColor);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // 32 pixels are reserved on every line, first or not, which leaves 22 beyond the 10-pixel
        // bar.
        return 32;
    }

    @Override
    public LineBreakMarkerSpan nextLevel() {
        return null;
    }

    @Override
    public String getLabel() {
        return FileUtils.openTag("blockquote");
    }

    @Override
    public String getLabelKey() {
        return FileUtils.closeTag("blockquote");
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getCategory() {
        return 3;
    }
}
