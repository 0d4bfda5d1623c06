/*
 * Holds one note's text, counts, timestamps and display flags as public fields. The constructor
 * sets defaults, which NoteDatabase.cursorToNote overwrites field by field when reading a row.
 */
package app.notebook;

import app.util.AppUtils;

import java.nio.charset.StandardCharsets;

public class Note
{
    /**
     * Filled from the autoincrement id column; the constructor leaves it at 0.
     */
    public long rowId;
    
    public String title;
    
    public String content;
    
    public String contentPreview;
    
    public int charCount;
    
    public int wordCount;
    
    public int sentenceCount;
    
    public int paragraphCount;
    
    public long createdDate;
    
    public long modifiedDate;
    
    public int type;
    
    public long pid;
    
    public String extra;
    
    public String hashtags;
    
    public int color;
    
    public boolean locked;
    
    public String encoding;
    
    public String textWatcherProfile;
    
    public String textLanguage;
    
    public String spansInfo;
    
    public long deletedTime;
    
    public int manualOrder;
    
    public boolean pinned;
    
    public boolean draft;

    public int lastCursorPos;
    
    public Note()
    {
        this.pid = 0L;
        this.extra = "";
        this.hashtags = "";
        this.locked = false;
        this.encoding = StandardCharsets.UTF_8.name();
        this.spansInfo = "";
        this.content = "";
        this.contentPreview = "";
        this.textLanguage = "en";
        this.manualOrder = 1;
        // These are two separate clock reads, so created and modified can differ by a millisecond.
        this.createdDate = AppUtils.currentTimeMillis();
        this.modifiedDate = AppUtils.currentTimeMillis();
        this.textWatcherProfile = "DEFAULT_PROFILE";
        // -1 matches the deleted_time column default in NoteDatabase, just as "en" above matches
        // text_language.
        this.deletedTime = -1L;
        this.manualOrder = 0;
        this.pinned = false;
        this.draft = false;
        this.color = 0;
    }
}
