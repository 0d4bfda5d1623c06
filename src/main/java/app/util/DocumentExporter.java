/*
 * Turns editor HTML into an exported file or a print job. exportFile picks a writer by docType:
 * Word via HtmlToDocx, HTML with local images inlined as base64 JPEG data URIs, or Markdown via
 * HtmlToMarkdown. It returns false for empty HTML, unknown types and I/O failures. printHtml loads
 * the HTML into a new WebView held by a PrintSession; PdfPrintWebViewClient starts printing when
 * the page finishes loading.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.WebView;

import markdown.HtmlToMarkdown;
import docx.document.HtmlToDocx;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class DocumentExporter {

    public static final boolean exportFile(Context context, File dstFile, String docType, String html) {

        if (html != null && !html.isEmpty()) {

            // Types match exactly and case-sensitively, so "DOCX" falls through to false.
            if (docType.equals("docx")) {
                /* Export to Docx */
                try {
                    // getDir creates the private DocxWriter directory if needed and hands it to
                    // the converter as working space.
                    File tempCache = context.getDir("DocxWriter", Context.MODE_PRIVATE);
                    HtmlToDocx htd = new HtmlToDocx(tempCache);
                    htd.convert(html, new FileOutputStream(dstFile));
                    return true;
                } catch (IOException ex) {
                    return false;
                }

            } else if (docType.equals("html")) {
                /* Export to HTML */
                try {
                    Document doc = Jsoup.parse(html);

                    /* Collect all img elements */
                    Elements embeddedImages = doc.select("img");

                    /* Map local images as base64 */
                    for (Element img : embeddedImages) {
                        // The src is read as a local file path; remote URLs, data URIs and missing
                        // files decode to null, and those tags are left unchanged.
                        Bitmap bitmap = BitmapFactory.decodeFile(img.attributes().get("src"));
                        if (bitmap == null) continue;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Every image is re-encoded as JPEG at quality 80 whatever its source
                        // format, so any transparency is lost.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        byte[] imageBytes = baos.toByteArray();

                        String base64Image = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        img.attr("src", "data:image/jpeg;base64," + base64Image);
                    }

                    /* Write to disk */
                    String databody = doc.outerHtml();
                    PrintWriter writer = new PrintWriter(new FileOutputStream(dstFile));
                    writer.print(databody);
                    writer.close();
                    // PrintWriter swallows write errors, so checkError after close is the only way
                    // a failed write turns into false.
                    return !writer.checkError();

                } catch (IOException ex) {
                    return false;
                }

            } else if (docType.equals("md")) {

                /* Export to Markdown */
                try {
                    HtmlToMarkdown markdownTransformer = new HtmlToMarkdown(html);
                    PrintWriter writer = new PrintWriter(new FileOutputStream(dstFile));
                    writer.print(markdownTransformer.convert());
                    writer.close();
                    // Same error reporting as the HTML branch.
                    return !writer.checkError();
                } catch (IOException ex) {
                    return false;
                }
            }
        }

        // Reached for null or empty HTML and for any unrecognised docType.
        return false;
    }

    /**
     * The asset base URL resolves relative links against app assets, and the file-access settings
     * let local image paths load. The WebView is kept in the session so the client can build the
     * print adapter from it.
     */
    public static void printHtml(Activity activity, String jobName, String html) {
        PrintSession printSession = new PrintSession(activity);
        printSession.webView = new WebView(printSession.activity);
        printSession.webView.getSettings().setAllowFileAccess(true);
        printSession.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        printSession.webView.setWebViewClient(new PdfPrintWebViewClient(printSession, jobName));
        printSession.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
}
