package exporters;

import android.content.Context;

import com.valvarel.WordCounter.free.ui.preference.FragmentExportSettings;

import app.docs.Document;
import app.docs.DocumentStore;
import app.html.HtmlUtils;
import html.HtmlRewriter;
import html.HtmlStyle;

/**
 * Holds the document being exported or shared and gives its title, its plain text and its HTML
 * page (the editor's formatting, local image paths and the export settings' style).
 */
public class ContentExporter {
    public final Context context;
    public final DocumentStore store;
    public String documentName;
    public Document document;

    public ContentExporter(Context context, DocumentStore store) {
        this.context = context;
        this.store = store;
    }

    /**
     * Reads the document (meta and body) from the store; it stays loaded until the next call.
     */
    public void loadDocument(String name) {
        this.documentName = name;
        this.document = store.getDocument(name);
    }

    public String getTitle() {
        return document == null ? "" : document.meta.getTitle();
    }

    public String getText() {
        return document == null ? "" : document.body.getContent();
    }

    /**
     * The whole HTML page of the loaded document, or null when it has no formatted content.
     */
    public String toHtml() {
        if (document == null) {
            return null;
        }
        String html = HtmlUtils.replaceImagePaths(documentName, store, document.body.obtainOriginalKnifeHtml());
        if (html == null) {
            return null;
        }
        HtmlStyle style = FragmentExportSettings.buildExportOptions(context, document.meta.getTextLanguage(), document.meta.getTitle());
        return new HtmlRewriter(html).convert(style);
    }
}
