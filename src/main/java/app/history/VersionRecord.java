/*
 * Plain holder for one stored version's metadata and text. It is filled field by field after the
 * empty constructor, or all at once by the full constructor.
 */
package app.history;

/**
 * One row of a document's History/HistoryMeta.db table HistoryMeta: version_id, text_length,
 * modified_date, last_edit_pos, formatting_version, last_edit_preview_text, plain_text.
 */
public class VersionRecord {
    public String versionId;
    public long textLength;
    public long modifiedDate;
    public int lastEditPos;
    public int formattingVersion;
    public String previewText;
    public String plainText;

    public VersionRecord() {
    }

    public VersionRecord(String versionId, String plainText, long modifiedDate, int lastEditPos, int formattingVersion, String previewText) {
        this.versionId = versionId;
        this.plainText = plainText;
        // textLength is derived from plainText in UTF-16 chars, so "héllo" gives 5; a null
        // plainText throws NullPointerException here.
        this.textLength = plainText.length();
        this.modifiedDate = modifiedDate;
        this.lastEditPos = lastEditPos;
        this.formattingVersion = formattingVersion;
        this.previewText = previewText;
    }
}
