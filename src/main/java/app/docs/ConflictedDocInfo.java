/*
 * Plain data holder comparing statistics of a document already stored with one being imported:
 * callers set the public fields directly, and toString renders every field except
 * conflictedDocParent.
 */
package app.docs;

/**
 * Holds info of statistics for the document already present in the WJ,
 * compared with one that is under import
 */
public class ConflictedDocInfo {

    /**
     * Starts false and stays false until a caller sets it, so a freshly built instance reports no
     * conflict.
     */
    public boolean hasConflict = false;

    public String conflictedDocName;
    public String conflictedDocTitle;
    /**
     * Left out of toString, so logged output never shows the parent.
     */
    public String conflictedDocParent;

    /**
     * Fields come in existing/imported pairs so each statistic of the two documents can be
     * compared side by side.
     */
    public int existingDocCharacterCount;
    public int importedDocCharacterCount;

    public int conflictType;
    public int existingDocCount;
    public int importedDocCount;
    public long existingDocModifiedDate;
    public long importedDocModifiedDate;
    public long existingDocSize;
    public long importedDocSize;

    @Override
    public String toString() {
        return "WjConflictedDocInfo{" +
                "hasConflict=" + hasConflict +
                ", conflictedDocName='" + conflictedDocName + '\'' +
                ", conflictedDocTitle='" + conflictedDocTitle + '\'' +
                ", existingDocCharacterCount=" + existingDocCharacterCount +
                ", importedDocCharacterCount=" + importedDocCharacterCount +
                ", conflictType=" + conflictType +
                ", existingDocCount=" + existingDocCount +
                ", importedDocCount=" + importedDocCount +
                ", existingDocModifiedDate=" + existingDocModifiedDate +
                ", importedDocModifiedDate=" + importedDocModifiedDate +
                ", existingDocSize=" + existingDocSize +
                ", importedDocSize=" + importedDocSize +
                '}';
    }
}
