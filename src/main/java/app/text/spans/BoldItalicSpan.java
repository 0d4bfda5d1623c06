/*
 * Span drawing bold or italic text; its variant field also picks the b or i tags, the priority and
 * the level.
 */
package app.text.spans;

import android.graphics.Typeface;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import app.util.FileUtils;

public class BoldItalicSpan extends StyleSpan implements MarkupSpan {

	public final int variant; // 0=bold, 1=italic

	public BoldItalicSpan(int which) {
		super(which == 1 ? Typeface.ITALIC : Typeface.BOLD);
		this.variant = which;
	}

	@Override
	public String openTag() {
		if (variant == 0) return FileUtils.openTag("b");
		else return FileUtils.openTag("i");
	}

	@Override
	public String closeTag() {
		if (variant == 0) return FileUtils.closeTag("b");
		else return FileUtils.closeTag("i");
	}

	@Override
	// Возвращает приоритет этого span`а.
	public int getPriority() {
		// Bold ranks 6 and italic 7, after headers (3 to 5) and before underline 8 and strike 9.
		if (variant == 0) return 6;
		else return 7;
	}

	@Override
	public int getLevel() {
		if (variant == 0) return 1;
		else return 2;
	}
	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public int getFlags() {
		// Inclusive at both ends, so text typed at either edge also takes the style.
		return SpannedString.SPAN_INCLUSIVE_INCLUSIVE;
	}

	@Override
	public boolean isInline() {
		return true;
	}
}
