package app.util;

import java.util.regex.Matcher;

public class TextHolder{

    public Matcher matcher;
    public String lastQuery;

    public Region lastMatch;

    public String text;
    public boolean dirty;

    public TextHolder(String text) {
        this.text = text;
        this.lastQuery = null;
        this.lastMatch = null;
        this.dirty = false;
    }

    public void setText(String text) {
        // Null text is ignored, and so is text equal to the current one. Such a call leaves both
        // text and dirty unchanged.
        if (text == null || text.equals(this.text)) return;
        this.text = text;
        this.dirty = true;
    }
}
