/*
 * Enlarges and bolds header text and maps the scale to header1, header2 or header3 tags. The
 * drawing and measuring hooks make the same paint change so that measured and drawn text agree.
 * applyTypefaceStyle merges bold into the current typeface and fakes on the Paint any style the
 * font lacks.
 */
package app.text.spans;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import app.util.FileUtils;

public class HeaderSpan extends MetricAffectingSpan implements MarkupSpan {

	// Множитель размера текста заголовка
	public final float scale;

	public HeaderSpan(float scale) {
		this.scale = scale;
	}

	/********************************************************
	 * MetricAffectingSpan
	 */

	@Override
	public void updateDrawState(TextPaint tp) {
		// Multiplies the current size, so 16px at scale 1.4 becomes 22.4px.
		tp.setTextSize(tp.getTextSize() * scale);
		// applyTypefaceStyle skips its weight step for both 0 and Integer.MAX_VALUE, so both
		// branches end up only adding bold.
		if (Build.VERSION.SDK_INT >= 31)
			applyTypefaceStyle(tp, Typeface.BOLD, Integer.MAX_VALUE);
		else applyTypefaceStyle(tp, Typeface.BOLD, 0);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		tp.setTextSize(tp.getTextSize() * scale);
		if (Build.VERSION.SDK_INT >= 31)
			applyTypefaceStyle(tp, Typeface.BOLD, Integer.MAX_VALUE);
		else applyTypefaceStyle(tp, Typeface.BOLD, 0);
	}

	/********************************************************
	 * методы MarkupSpan
	 */

	@Override
	public String openTag() {
		return FileUtils.openTag(headerTagFor(scale));
	}

	@Override
	public String closeTag() {
		return FileUtils.closeTag(headerTagFor(scale));
	}

	@Override
	public int getPriority() {
		float s = scale;
		// Exact float match: 1.8f gives 3, 1.4f gives 4, and any other scale gives 5, as
		// headerTagFor does.
		int i = (s == 1.8f) ? 3 : (s == 1.4f) ? 4 : 5;
		return i;
	}

	public static String headerTagFor(float scale) {
		if (scale == 1.8f) return "header1";
		else if (scale == 1.4f) return "header2";
		else return "header3";
	}

	@Override
	public int getLevel() {
		return 5;
	}

	@Override
	public boolean isBlock() {
		return true;
	}

	@Override
	public boolean isInline() {
		return true;
	}

	@Override
	public int getFlags() {
		// Text typed just before the header stays plain, while text appended at its end joins it.
		return SpannedString.SPAN_EXCLUSIVE_INCLUSIVE;
	}

	@SuppressLint("WrongConstant")
	public static void applyTypefaceStyle(Paint paint, final int addStyle, final int addWeight) {
		Typeface oldTypeface = paint.getTypeface();
		// With no typeface set, the base style is 0 and a default typeface of the target style is
		// built.
		int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
		int targetStyle = oldStyle | addStyle;
		Typeface newTypeface = oldTypeface == null ? 
			Typeface.defaultFromStyle(targetStyle) : Typeface.create(oldTypeface, targetStyle);
		if (Build.VERSION.SDK_INT >= 31 &&
			(addStyle & Typeface.BOLD) != 0 && // Пользователь пытается получить полужирный шрифт
			addWeight != 0 && addWeight != Integer.MAX_VALUE) {
			// Adds the weight delta and clamps the result to 1..1000; for example, 700 plus 400
			// gives 1000.
			int targetWeight = newTypeface.getWeight() + addWeight;
			targetWeight = Math.max(targetWeight, 1);
			targetWeight = Math.min(targetWeight, 1000);
			newTypeface = Typeface.create(newTypeface, targetWeight, (targetStyle & Typeface.ITALIC) != 0);
		}
		// Стили, которые шрифт не дал, имитируются на Paint
		int need = targetStyle & ~newTypeface.getStyle();
		// Bits that were requested but are absent from the final face are emulated: if a
		// bold-italic target gets a bold-only face, the missing italic becomes a -0.25 skew.
		if ((need & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
		if ((need & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
		paint.setTypeface(newTypeface);
 	}
}
