/*
 * Holds a display-ready snapshot of one document's metadata for list rows and passes it between
 * components as a Parcelable. The plain constructor copies fields from the document's meta and
 * formats relative date text. The search constructor adds an excerpt around the first match of a
 * query and the match bounds within that excerpt.
 */
package app.document2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.docs.Document;
import app.util.AppUtils;

public class DocumentSummary implements Parcelable
{
    public static final Creator<DocumentSummary> CREATOR = new Creator()
    {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new DocumentSummary(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new DocumentSummary[size];
        }
    };
    public String title;
    public String createdDateText;
    public String name;
    public String parentName;
    /**
     * highlighted and the match bounds keep these defaults unless the search constructor or a
     * parcel sets them.
     */
    public boolean highlighted = false;
    public int matchStart = -1;
    public int matchEnd = -1;
    public String modifiedDateText;
    public String contentPreview;
    public int manualOrder;
    public boolean pinned;
    public boolean locked;
    public int type;
    public long modifiedDate;
    public long createdDate;

    public DocumentSummary(Document doc) {
        type = doc.meta.getType();
        title = doc.meta.getTitle();
        contentPreview = doc.meta.getContentPreview();
        // A null preview becomes empty, so readers of contentPreview get a string.
        if (contentPreview == null) {
            contentPreview = "";
        }
        locked = doc.meta.getLocked();
        pinned = doc.meta.getPinned();
        manualOrder = doc.meta.getManualOrder();
        modifiedDate = doc.meta.getModifiedDate();
        createdDate = doc.meta.getCreatedDate();
        modifiedDateText = AppUtils.getRelativeTime(modifiedDate);
        createdDateText = AppUtils.getRelativeTime(createdDate);

        name = doc.meta.getName();
        parentName = doc.meta.getParentName();
    }

    public DocumentSummary(Document doc, String searchQuery) {
        this(doc);

        // The preview becomes the original-case content from 80 characters before the first
        // case-insensitive match to 80 after its end, clamped to the text. Example: query cat (3
        // characters) found at 100 in a 150-character body gives substring(20, 150), then
        // matchStart 80 and matchEnd 83.
        final int lookBehind = 80;
        final int lookAhead = 80;
        int queryLen = searchQuery.length();
        // Content and query are lowercased with the same locale, taken from the document's text
        // language.
        Locale locale = new Locale(doc.meta.getTextLanguage());
        String lowerContent = doc.body.getContent().toLowerCase(locale);
        String lowerSearchQuery = searchQuery.toLowerCase(locale);
        int i = lowerContent.indexOf(lowerSearchQuery);

        final int len = doc.body.getContent().length();
        contentPreview = doc
            .body
            .getContent()
            .substring(
                Math.max(i - lookBehind, 0),
                Math.min(i + queryLen + lookAhead, len)
            );

        // The bounds are searched again inside the excerpt, so they index into contentPreview, not
        // the full body.
        matchStart = contentPreview.toLowerCase(locale).indexOf(lowerSearchQuery);
        matchEnd = matchStart + queryLen;
    }

    @Override
    public String toString() {
        return "DocumentDataHolder{"
            + "text_title='" + title + '\''
            + ", pinned=" + pinned
            + ", locked=" + locked
            + ", mtype=" + type
            + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(modifiedDateText);
        parcel.writeString(contentPreview);
        parcel.writeInt(manualOrder);
        parcel.writeInt(pinned ? 1 : 0);
        parcel.writeInt(locked ? 1 : 0);
        parcel.writeString(name);
        parcel.writeString(parentName);
        parcel.writeInt(type);
        parcel.writeInt(matchStart);
        parcel.writeInt(matchEnd);
        parcel.writeLong(modifiedDate);
        parcel.writeLong(createdDate);
        parcel.writeInt(highlighted ? 1 : 0);
    }

    public DocumentSummary(Parcel parcel) {
        title = parcel.readString();
        modifiedDateText = parcel.readString();
        contentPreview = parcel.readString();
        manualOrder = parcel.readInt();
        pinned = parcel.readInt() == 1;
        locked = parcel.readInt() == 1;
        name = parcel.readString();
        parentName = parcel.readString();
        type = parcel.readInt();
        matchStart = parcel.readInt();
        matchEnd = parcel.readInt();
        modifiedDate = parcel.readLong();
        createdDate = parcel.readLong();
        // createdDateText is not parceled but rebuilt from createdDate on read, while
        // modifiedDateText travels as already formatted text.
        createdDateText = AppUtils.getRelativeTime(createdDate);
        highlighted = parcel.readInt() == 1;
    }
}
