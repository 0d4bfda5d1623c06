/*
 * Starts a system print job once the session's WebView finishes loading the HTML. It builds a
 * print adapter from that WebView, passes it to PrintManager under the job name with default
 * attributes, then drops the session's reference to the WebView. A toast reports when no adapter
 * is available.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PdfPrintWebViewClient extends WebViewClient {

    public final PrintSession printer;
    public final String jobName;

    public PdfPrintWebViewClient(PrintSession printer, String jobName) {
        super();
        this.printer = printer;
        this.jobName = jobName;
    }

    @Override
    public void onPageFinished(WebView wvClient, String url) {

        super.onPageFinished(wvClient, url);

        /* Converte o html em pdf */
        PrintDocumentAdapter printAdapter;

        // From Lollipop on, the adapter takes the job name as document name; older versions use
        // the no-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = printer.webView.createPrintDocumentAdapter(jobName);
        } else {
            printAdapter = printer.webView.createPrintDocumentAdapter();
        }

        if (printAdapter == null) {
            Toast.makeText(printer.activity, "PDF export not supported", Toast.LENGTH_LONG).show();
            return;
        }

        /* Create a print job with name and adapter instance */
        PrintManager printManager = (PrintManager) printer.activity.getSystemService(Context.PRINT_SERVICE);
        // Printing starts before the WebView reference is cleared, while the adapter still uses
        // the loaded page.
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());

        /* Cleanup */
        printer.webView = null;
    }
}
