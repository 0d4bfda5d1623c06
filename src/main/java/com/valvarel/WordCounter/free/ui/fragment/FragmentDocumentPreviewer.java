package com.valvarel.WordCounter.free.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollScrollView;

import app.document.DocumentManager;

import app.wordcounter.handlers.DocumentPreviewerTask;

import app.history.HistoryConstants;

import app.wordcount.DocumentViewModel;

import prefs.PreferencesProvider;

import app.docs.DocumentStore;
import app.docs.DocumentStore2;
import databinding.FragmentDocumentPreviewerBinding;

import app.util.AppUtils;

import app.util.FileUtils;

/**
 * Shows a read-only preview of a stored document.
 */

public class FragmentDocumentPreviewer extends Fragment {

    public FragmentDocumentPreviewerBinding binding;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        //inflate the layout
        View view = inflater.inflate(R.layout.fragment_document_previewer, container, false);
        // Records which required view is looked up next, so the exception at the end names the
        // first one that was not found.
        int missingId = R.id.ScrollViewKnifeEditor;
        FastScrollScrollView scrollView = (FastScrollScrollView) FileUtils.findChildViewById(view, R.id.ScrollViewKnifeEditor);
        if (scrollView != null) {
            missingId = R.id.mainText;
            KnifeText editor = (KnifeText) FileUtils.findChildViewById(view, R.id.mainText);
            if (editor != null) {
                binding = new FragmentDocumentPreviewerBinding((LinearLayout) view, scrollView, editor, 9);
                //make the editor read-only
                ((KnifeText) binding.editor).setFocusable(false);
                ((KnifeText) binding.editor).setEnabled(false);
                ((KnifeText) binding.editor).setCursorVisible(false);
                ((KnifeText) binding.editor).setKeyListener(null);
                //the activity's view model
                viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
                prefs = PreferencesProvider.getPreferences(requireContext());
                //install the storage helper
                documentRepository = documentStore = new DocumentManager(requireContext());
                //get the arguments
                Bundle bundle = getArguments();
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
                        previewHtml = documentRepository.getDocument(documentName).body.obtainOriginalKnifeHtml();
                    } else if("DOCUMENT_SOURCE_LOCALROOT_DOCUMENT_HISTORY_VERSION".equals(requestDocumentSource)) {
                        //get the parameters expected
                        documentName = bundle.getString("DocumentName");
                        // A history version needs both the document name and this id. A source
                        // that matches neither branch leaves previewHtml null, so the screen is
                        // left.
                        String versionId = bundle.getString("HistoryVersionId");
                        //request the stored version of the document
                        previewHtml = HistoryConstants.loadVersionHtml((DocumentStore2) documentStore.storage, documentName, versionId);
                    }
                    //if the html is available
                    if(previewHtml != null) {
                        //fit the editor width
                        try {
                            ((KnifeText) binding.editor).setView_width_in_pixels((viewModel.progress.getValue() - getResources().getDimensionPixelSize(R.dimen.medium_margin) * 2));
                        } catch (NullPointerException e) {
                            // keep the default width
                        }
                        //check whether user wants to hide scroll-bar
                        if(!prefs.getBoolean("CSCROLL_BAR_EDITOR", true)) {
                            ((FastScrollScrollView) binding.scrollView).getFastScrollDelegate().enabled = false;
                        }
                        //get the app preference for custom font name
                        String fontName = prefs.getString("CFONT_NAME", "free__roboto.ttf");
                        //setup the typeface
                        Typeface customFont = AppUtils.loadTypeface(requireContext(), fontName);
                        ((KnifeText) binding.editor).setTypeface(customFont);
                        //get user choosed text size
                        float lText = prefs.getInt("TextSize", 14);
                        //get user choosed line spacing
                        float lSpace = prefs.getInt("CLINE_SPACING", 22);
                        //get user choosed letter spacing
                        int letterSpace = prefs.getInt("CLETTER_SPACING", 0);
                        ((KnifeText) binding.editor).setTextSize(lText);
                        ((KnifeText) binding.editor).setLineSpacing(lSpace, 1f);
                        // setLetterSpacing exists only from Lollipop on; older versions keep the
                        // default letter spacing.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((KnifeText) binding.editor).setLetterSpacing(AppUtils.toScale(letterSpace));
                        }
                    }
                }
                // Without html the screen is left in onViewCreated, once the view is attached
                // to the navigation host.

                //return the view
                return binding.getRoot();
            }
        }
        // Reached only when a required view is missing; the message names the view last recorded
        // in missingId.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (previewHtml == null) {
            //leave this screen
            Navigation.findNavController(view).navigateUp();
        }
    }

    @Override
    public void onResume() {
        // A new previewer task is built and executed on every call, showing the loading title and
        // message.
        super.onResume();
        // nothing to load when the screen is being left
        if (previewHtml == null) {
            return;
        }
        //ready task
        DocumentPreviewerTask previewerTask = new DocumentPreviewerTask(this, requireContext(),
                R.string.loading, R.string.loading_please_wait, false);
        //start task
        previewerTask.show2();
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
