package com.valvarel.WordCounter.free.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.j0_2;
import androidx.fragment.app.m_2;
import androidx.lifecycle.v;
import androidx.navigation.q;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollScrollView;

import app.document.DocumentManager;

import app.wordcounter.handlers.DocumentPreviewerTask;

import history.HistoryConstants;

import app.wordcount.DocumentViewModel;

import prefs.PreferencesProvider;

import app.docs.DocumentStore;
import storage.StorageBackend;

import app.util.AppUtils;

import views.ViewLookup;

/**
 * Shows a read-only preview of a stored document.
 */

public class FragmentDocumentPreviewer extends m_2 {

    public j0_2 binding;
    //get the application shared preference
    public SharedPreferences prefs;
    //for storing the html data, default is null
    public String previewHtml = null;

    //the document name expected
    public String documentName = null;
    //the storage helper
    public DocumentManager documentStore;
    /**
     * Refers to the same DocumentManager as documentStore once the view is built. This reference
     * loads current documents, and documentStore's backend loads history versions.
     */
    public DocumentStore documentRepository;
    //the viewmodel of the host activity
    public DocumentViewModel viewModel;

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle state) {
        //inflate the layout
        View view = inflater.inflate(R.layout.fragment_document_previewer, container, false);
        // Records which required view is looked up next, so the exception at the end names the
        // first one that was not found.
        int missingId = R.id.ScrollViewKnifeEditor;
        FastScrollScrollView scrollView = (FastScrollScrollView) ViewLookup.findChildView(view, R.id.ScrollViewKnifeEditor);
        if (scrollView != null) {
            missingId = R.id.mainText;
            KnifeText editor = (KnifeText) ViewLookup.findChildView(view, R.id.mainText);
            if (editor != null) {
                binding = new j0_2((LinearLayout) view, scrollView, editor, 9);
                //make the editor read-only
                ((KnifeText) binding.d).setFocusable(false);
                ((KnifeText) binding.d).setEnabled(false);
                ((KnifeText) binding.d).setCursorVisible(false);
                ((KnifeText) binding.d).setKeyListener(null);
                //the activity's view model
                viewModel = new v(l0()).a(DocumentViewModel.class);
                prefs = PreferencesProvider.getPreferences(m0());
                //install the storage helper
                documentRepository = documentStore = new DocumentManager(m0());
                //get the arguments
                Bundle bundle = this.i;
                // Without arguments there is nothing to preview, so the screen is left at once,
                // and the same happens when no html is obtained. With html, the editor width is
                // the viewModel.progress value minus a medium margin on each side, e.g. 1080 - 2 *
                // 16 = 1048 px. A null progress keeps the default width.
                if(bundle != null) {
                    //where the document comes from
                    String requestDocumentSource = bundle.getString("DOCUMENT_SOURCE");
                    //check request type
                    if(requestDocumentSource.equals("DOCUMENT_SOURCE_LOCALROOT_DOCUMENT")) {
                        //get the parameters expected
                        documentName = bundle.getString("DocumentName");
                        //request the document with the specified name
                        previewHtml = documentRepository.getDocument(documentName).document.obtainOriginalKnifeHtml();
                    } else if("DOCUMENT_SOURCE_LOCALROOT_DOCUMENT_HISTORY_VERSION".equals(requestDocumentSource)) {
                        //get the parameters expected
                        documentName = bundle.getString("DocumentName");
                        // A history version needs both the document name and this id. A source
                        // that matches neither branch leaves previewHtml null, so the screen is
                        // left.
                        String versionId = bundle.getString("HistoryVersionId");
                        //request the stored version of the document
                        previewHtml = HistoryConstants.loadVersionHtml((StorageBackend) documentStore.backend, documentName, versionId);
                    }
                    //if the html is available
                    if(previewHtml != null) {
                        //fit the editor width
                        try {
                            ((KnifeText) binding.d).setView_width_in_pixels((viewModel.progress.d() - E().getDimensionPixelSize(R.dimen.medium_margin) * 2));
                        } catch (NullPointerException e) {
                            // keep the default width
                        }
                        //check whether user wants to hide scroll-bar
                        if(!prefs.getBoolean("CSCROLL_BAR_EDITOR", true)) {
                            ((FastScrollScrollView) binding.c).getFastScrollDelegate().scrollBarEnabled = false;
                        }
                        //get the app preference for custom font name
                        String fontName = prefs.getString("CFONT_NAME", "free__roboto.ttf");
                        //setup the typeface
                        Typeface customFont = AppUtils.loadTypeface(m0(), fontName);
                        ((KnifeText) binding.d).setTypeface(customFont);
                        //get user choosed text size
                        float lText = prefs.getInt("TextSize", 14);
                        //get user choosed line spacing
                        float lSpace = prefs.getInt("CLINE_SPACING", 22);
                        //get user choosed letter spacing
                        int letterSpace = prefs.getInt("CLETTER_SPACING", 0);
                        ((KnifeText) binding.d).setTextSize(lText);
                        ((KnifeText) binding.d).setLineSpacing(lSpace, 1f);
                        // setLetterSpacing exists only from Lollipop on; older versions keep the
                        // default letter spacing.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((KnifeText) binding.d).setLetterSpacing(AppUtils.toScale(letterSpace));
                        }
                    } else {
                        //leave this screen
                        q.b(binding.k()).i();
                    }
                } else {
                    //leave this screen
                    q.b(binding.k()).i();
                }

                //return the view
                return binding.k();
            }
        }
        // Reached only when a required view is missing; the message names the view last recorded
        // in missingId.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void T() {
        binding = null;
        G = true;
    }

    @Override
    public void b0() {
        // A new previewer task is built and executed on every call, showing the loading title and
        // message.
        G = true;
        //ready task
        DocumentPreviewerTask previewerTask = new DocumentPreviewerTask(this, m0(),
                R.string.loading, R.string.loading_please_wait, false);
        //start task
        previewerTask.execute();
    }

    /**
     * Builds arguments for previewing the current stored version of a named document. The
     * history-version source also needs "HistoryVersionId", which this builder never sets.
     */
    public static Bundle makeArguments(String documentName) {
        Bundle b = new Bundle();
        //set type of request that we want to do
        b.putString("DOCUMENT_SOURCE", "DOCUMENT_SOURCE_LOCALROOT_DOCUMENT");
        //document the client want to preview
        b.putString("DocumentName", documentName);

        return b;
    }
}
