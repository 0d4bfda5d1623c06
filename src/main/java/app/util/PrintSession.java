/*
 * Holds the activity and the WebView of one print job, shared by printHtml and
 * PdfPrintWebViewClient.
 */
package app.util;

import android.app.Activity;
import android.graphics.pdf.PdfDocument;
import android.webkit.WebView;

public class PrintSession {
    public WebView webView;
    public final Activity activity;

    public PrintSession(Activity activity) {
        new PdfDocument().close();
        this.activity = activity;
    }
}
