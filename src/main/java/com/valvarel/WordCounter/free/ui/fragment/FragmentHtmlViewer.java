/*
 * Displays an HTML string, received as the "HTML" fragment argument, in a WebView. The page is
 * scaled to fit the screen width, and relative references in it resolve against the app's asset
 * folder. The binding exists only between onCreateView and onDestroyView.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;

import bindings.ActivitySetupBinding;
import app.util.FileUtils;

public class FragmentHtmlViewer extends Fragment {

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    public String html;
    public ActivitySetupBinding binding;

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_html_viewer, container, false);

            int id = R.id.webview;
            // A missing WebView throws at once, naming the id's resource, rather than failing
            // later on a null view.
            WebView webView = (WebView) FileUtils.findChildViewById(root, id);
            if (webView == null) {
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
            }
            binding = new ActivitySetupBinding((LinearLayout) root, webView, 15);

            Bundle args = getArguments();
            // getArguments() must be non-null here; a fragment opened without arguments fails on
            // this line.
            html = args.getString("HTML");

            ((WebView) binding.child).getSettings().setLoadWithOverviewMode(true);
            ((WebView) binding.child).getSettings().setUseWideViewPort(true);

            ((WebView) binding.child).loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

            // The returned root is the same LinearLayout that was inflated and wrapped by the
            // binding.
            return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed view tree; onCreateView builds a new one if
        // the view is recreated.
        binding = null;
    }

}
