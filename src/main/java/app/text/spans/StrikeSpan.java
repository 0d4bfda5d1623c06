/*
 * Strikethrough span mapped to del tags with priority 9 and level 4; it is inline, not a block.
 */
package app.text.spans;

import android.text.SpannedString;
import android.text.style.StrikethroughSpan;
import app.util.FileUtils;

public class StrikeSpan extends StrikethroughSpan implements MarkupSpan {

	@Override
	public String openTag() {
		return FileUtils.openTag("del");
	}

	@Override
	public String closeTag() {
		return FileUtils.closeTag("del");
	}

	@Override
	public int getPriority() {
		return 9;
	}

	@Override
	public int getLevel() {
		return 4;
	}

	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public int getFlags() {
		// Inclusive at both ends, so text inserted at either edge is struck through too.
		return SpannedString.SPAN_INCLUSIVE_INCLUSIVE;
	}

	@Override
	public boolean isInline() {
		return true;
	}
}
