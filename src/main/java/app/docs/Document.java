/*
 * Pairs a metadata object with a body object to form one stored note or folder, and the
 * constructors build both parts together, either fresh or from a Note. Static factories preset the
 * parent name, type 1 or a single hashtag on a fresh instance. upgradeFormatting migrates older
 * stored markup by reading the body's original markup, rewriting it, pushing it back into the body
 * and bumping the formatting version.
 */
package app.docs;

import com.valvarel.WordCounter.free.filesystem.WjDocBody;
import com.valvarel.WordCounter.free.filesystem.WjDocMeta;

import java.util.ArrayList;

import app.notebook.Note;
import app.util.AppUtils;

public class Document {

    // Meta Info
    public WjDocMeta meta;
    // Body
    public WjDocBody body;

    public Document() {
        body = new WjDocBody();
        meta = WjDocMeta.newInstance();
    }

    public Document(Note note) {
        body = new WjDocBody(note);
        meta = new WjDocMeta(note);
    }

    /**
     * Returns true if the formatting or the version number changed, so callers can tell whether to
     * save; when the body has no original markup the formatting version is left as is.
     */
    public boolean upgradeFormatting() {
        boolean formatChanged = false;
        boolean versionChanged = false;

        if (meta.getFormattingVersion() < 2) {

            String newKnifeHtml = obtainUpgradedKnifeHtml();

            if (newKnifeHtml != null) {
                body.applyKnifeHtmlToSpansInfo(newKnifeHtml);
                meta.setFormattingVersion(2);
                formatChanged = true;
            }

        }

        if (meta.getVersion() < 1) {
            meta.setVersion(1);
            versionChanged = true;
        }

        return formatChanged || versionChanged;
    }

    // Rewrites formatting version 1 blockquote, bullet and number markup into the current tags
    private String obtainUpgradedKnifeHtml() {
        String oldKnifeHtml = body.obtainOriginalKnifeHtml();

        int fVersion = meta.getFormattingVersion();

        String newKnifeHtml = oldKnifeHtml;

        // Null markup stays null, which tells upgradeFormatting to skip. Only non-empty version 1
        // markup is rewritten; empty markup or any other version below 2 passes through unchanged,
        // yet upgradeFormatting still reapplies it and marks it version 2.
        if (oldKnifeHtml == null) {
            newKnifeHtml = null;
        } else if (!oldKnifeHtml.isEmpty() && fVersion == 1) {
            try {
                // Example: "<br>• item<br>" becomes "<br><bullet> item<br></bullet>" and "<br>1.
                // one<br>" becomes "<br><number> one<br></number>"; the replaceFirst calls cover a
                // first item right after <body> and a last item before </body>, which lack a
                // surrounding <br>.
                newKnifeHtml = oldKnifeHtml

                .replaceAll("</blockquote>(?!<br>)", "</blockquote><br>")
                .replaceAll("(?<!<br>)\\s*</blockquote>", "<br></blockquote>")

                .replaceAll("(?<=<br>)((<\\w+>)|())*• (.+?)((<\\w+>)|())?<br>", "<bullet> $1$4$5<br></bullet>")
                .replaceFirst("(?<=<body>)((<\\w+>)|())*• (.+?)((<\\w+>)|())?<br>", "<bullet> $1$4$5<br></bullet>")
                .replaceFirst("(?<=</bullet>)((<\\w+>)|())*• (.+?)((<\\w+>)|())?</body>", "<bullet> $1$4$5<br></bullet></body>")

                .replaceAll("(?<=<br>)\\d+\\.\\s+(.+?)<br>", "<number> $1<br></number>")
                .replaceFirst("(?<=<body>)\\d+\\.\\s+(.+?)<br>", "<number> $1<br></number>")
                .replaceFirst("(?<=</number>)\\d+\\.\\s+(.+?)</body>", "<number> $1<br></number></body>")

                ;
            } catch (Exception e) {
                // keep the html unchanged
            }
        }

        return newKnifeHtml;
    }

    // CREATION OF NEW PERSONALIZED INSTANCES

    public static Document createNote(String parentName) {
        final Document document = new Document();
        document.meta.setParentName(parentName);
        document.meta.setType(1);
        return document;
    }

    /**
     * The literal "root" is the parent name at which the path, orphan and lock walks in
     * DocumentDatabase stop.
     */
    public static Document createRoot() {
        return createNote("root");
    }

    /**
     * Create note with given hashtag
     */
    public static Document createTaggedNote(String hashtagToApply) {
        ArrayList<String> tags = new ArrayList<>();
        tags.add(hashtagToApply);
        Document document = new Document();
        document.meta.setHashtags(AppUtils.toHashString(tags));
        document.meta.setType(1);
        return document;
    }

}
