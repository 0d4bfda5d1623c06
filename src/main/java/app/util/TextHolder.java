package app.util;

import java.util.regex.Matcher;

public class TextHolder{

    public Matcher matcher;
    public String title;

    public Region callback;

    public String text;
    public boolean dirty;

    public TextHolder(String text) {
        this.text = text;
        this.title = null;
        this.callback = null;
        this.dirty = false;
    }

    public void setText(String text) {
        // Null text is ignored, and so is text of the same length as the current one. Such an edit
        // leaves both text and dirty unchanged.
        if (text == null || text.length() == this.text.length()) return;
        this.text = text;
        this.dirty = true;
    }
}
