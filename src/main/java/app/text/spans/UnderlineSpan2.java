/*
 * Underline span mapped to u tags with priority 8 and level 3; it is inline, not a block.
 */
package app.text.spans;

import android.text.SpannedString;
import android.text.style.UnderlineSpan;
import app.util.FileUtils;

public class UnderlineSpan2 extends UnderlineSpan implements MarkupSpan {

	public UnderlineSpan2() {
		super();
	}

	@Override
	public String openTag() {
		return FileUtils.openTag("u");
	}

	@Override
	public String closeTag() {
		return FileUtils.closeTag("u");
	}

	@Override
	public int getPriority() {
		return 8;
	}

	@Override
	public int getLevel() {
		return 3;
	}

	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public boolean isInline() {
		return true;
	}

	@Override
	public int getFlags() {
		// Both edges are inclusive, so text typed at either end of the range is underlined as
		// well.
		return SpannedString.SPAN_INCLUSIVE_INCLUSIVE;
	}
}
