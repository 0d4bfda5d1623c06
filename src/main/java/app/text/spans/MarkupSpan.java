package app.text.spans;

// Интерфейс span`ов, с которыми связаны теги разметки.
public interface MarkupSpan {

	/**
	 * Tag strings written before and after the span's text.
	 */
	public String openTag();
	public String closeTag();

	public int getLevel();

	public boolean isBlock();

	public boolean isInline();

	public int getPriority();

	/**
	 * Span flags used when attaching this span.
	 */
	public int getFlags();
}
