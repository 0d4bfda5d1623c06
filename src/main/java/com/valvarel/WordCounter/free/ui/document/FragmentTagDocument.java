/*
 * Lists the documents that go with the view model's current word list, animates their count, and
 * offers sorting, search and creating a new note. loadDocuments asks the query for names matching
 * the word list, loads each one from the store, drops any that fail to load, and posts a
 * TagDocumentsTask with the summaries to the main thread. It runs on every resume and whenever the
 * child page calls onRefresh. The options menu's Sort entry opens a sort sheet limited to the
 * types in sortTypes, and Search navigates to the search screen. The create button shows a
 * dismissible notice before saving a new document and opening it.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import base.BaseActivity;
import app.util.FileUtils;
import callbacks.ActionListener;
import app.document2.DocumentSummary;
import doclist.TagDocumentsTask;
import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import prefs.PreferencesProvider;
import app.util.TextViewUpdater;
import app.wordcount.DocumentViewModel;

import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.actions.NotShowAgainDialog;
import com.valvarel.WordCounter.free.ui.actions.SortTypeSheet;

import java.util.ArrayList;

public class FragmentTagDocument extends Fragment implements DocumentListAdapter.DocumentItemListener, FragmentDocumentPage.PageListener {
    public DocumentManager binding;//绑定 fragment_tag_document，其中组件有 tag、docCount（显示文件数量）和 fragment_document_page 页面
    public SharedPreferences preferences;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DocumentViewModel viewModel;
    public FragmentDocumentPage documentPage;//页面管理
    public DocumentStore documentStore;
    public DocumentQuery documentQuery;
    public DocumentOptionsPerformer optionsPerformer;//文件选项操作
    /**
     * These are the sort types the sort sheet may highlight; any other stored value is shown as 0.
     */
    public static final int[] sortTypes = {1, 4, 0};

    //加载文件
    public final void loadDocuments() {
        // Runs on whichever thread calls it; only the display step is posted to the main looper.
        ArrayList<String> noteNames = documentQuery.getMissingNames(viewModel.getWordList());
        ArrayList<DocumentSummary> summaries = new ArrayList<>();
        for (String name : noteNames) {
            Document document = documentStore.loadDocument(name);//获取文件
            // Names whose document fails to load are skipped rather than shown.
            if (document != null) {
                summaries.add(new DocumentSummary(document));
            }
        }
        //显示
        handler.post(new TagDocumentsTask(this, summaries));
    }

    @Override
    public void onRefresh() {
        loadDocuments();//加载
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.valvarel.WordCounter.free.R.menu.fragment_tag_document_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == com.valvarel.WordCounter.free.R.id.Sort) {//sort表示选择了整理的方式
            // The selected type is applied to the adapter and the list is redrawn with animation;
            // this code does not write NotesSortType itself.
            SortTypeSheet sts = new SortTypeSheet(requireContext(), "tags") {
                @Override
                public void onSortTypeSelected(int sortType) {
                    documentPage.adapter.setSortType(sortType, true);
                    documentPage.adapter.notifyDataSetChanged();
                    documentPage.runLayoutAnimation();
                }
            };
            // Example: a stored value of 2 is not in {1, 4, 0}, so the sheet highlights 0, while a
            // stored 4 is highlighted as is.
            int sortType = preferences.getInt("NotesSortType", 0);
            boolean validSortType = false;
            for (int type : sortTypes) {
                if (sortType == type) {
                    validSortType = true;
                    break;
                }
            }
            if (!validSortType)
                sortType = 0;
            sts.highlightOption(sortType);
            sts.show();
            return true;
        } else if (itemId == com.valvarel.WordCounter.free.R.id.Search) {
            Navigation.findNavController(binding.getRootLayout()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_search, null, null);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        documentPage.adapter.listener = this;
        // Registering as the page listener makes the page's refresh call onRefresh here, which
        // reloads the list.
        documentPage.listener = this;
        documentPage.adapter.itemMenuListener = optionsPerformer;
        // Only the value 3 disables the exclusive section, and nothing in this fragment re-enables
        // it.
        if (preferences.getInt("DOCUMENT_LIST_PREVIEW_TEXT_TYPE", 0) == 3)
            documentPage.adapter.showExclusiveSection = false;
        // Reloads on every resume so the list follows the view model's current word list.
        loadDocuments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.valvarel.WordCounter.free.R.layout.fragment_tag_document, container, false);

        // id tracks the view being looked up, so the thrown exception names the first missing one;
        // for example, it names docCount if only the create button was found.
        int id = com.valvarel.WordCounter.free.R.id.BtnCreateNote;
        ImageButton btnCreateNote = (ImageButton) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.BtnCreateNote);
        if (btnCreateNote != null) {
            id = com.valvarel.WordCounter.free.R.id.docCount;
            TextView docCount = (TextView) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.docCount);
            if (docCount != null) {
                id = com.valvarel.WordCounter.free.R.id.fragment_document_page;
                FragmentContainerView pageView = (FragmentContainerView) FileUtils.findChildViewById(view,
                        com.valvarel.WordCounter.free.R.id.fragment_document_page);
                if (pageView != null) {
                    id = com.valvarel.WordCounter.free.R.id.tag;
                    TextView tag = (TextView) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.tag);
                    if (tag != null) {
                        binding = new DocumentManager((LinearLayout) view, btnCreateNote, docCount, pageView, tag, 6)
                        ;
                        // The activity's shared view model, the same instance the other screens get.
                        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
                        preferences = PreferencesProvider.getPreferences(requireContext());
                        documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(com.valvarel.WordCounter.free.R.id.fragment_document_page);
                        // Created once per fragment instance and reused across view recreations;
                        // onDestroy closes it through documentStore.
                        if (documentStore == null) {
                            DocumentManager documentManager = new DocumentManager(requireContext());
                            documentStore = documentManager;
                            documentQuery = documentManager;
                        }
                        // The tag variant of the performer receives this screen's own navigation
                        // action IDs.
                        optionsPerformer = DocumentOptionsPerformer.createTagPerformer(
                                (BaseActivity) requireActivity(),
                                binding.getRootLayout(), com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_master_lock, documentPage, documentStore,
                                com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_home, com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_fragment_growth_statistics,
                                com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_multiple, com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_fragment_previewer);
                        optionsPerformer.listener = new ActionListener(this, 12);
                        getViewLifecycleOwner().getLifecycle().addObserver(optionsPerformer);
                        ((ImageButton) binding.database).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is keyed by "CreateNewDocInTagDocument"; proceed runs
                                // when the user continues past it.
                                new NotShowAgainDialog(requireContext(), "CreateNewDocInTagDocument",
                                        null,
                                        getString(com.valvarel.WordCounter.free.R.string.dcoument_created_here_will_be_automatically_put_into_root_folder)) {

                                    @Override
                                    public void proceed() {
                                        Document document;
                                        // With an empty word list, the document comes from
                                        // createRoot; otherwise it is a tagged note for the first
                                        // word only, so a two-word list tags just the first word.
                                        if (viewModel.getWordList().isEmpty())
                                            document = Document.createRoot();
                                        else
                                            document = Document.createTaggedNote(viewModel.getWordList().get(0));
                                        document.meta.setTitle(FragmentTagDocument.this.getString(com.valvarel.WordCounter.free.R.string.title));
                                        // Saved before navigating, so the home destination can
                                        // load it by the name passed under "CEDIT_DOC_NAME".
                                        documentStore.saveDocument(document);
                                        Bundle arguments = new Bundle();
                                        arguments.putString("CEDIT_DOC_NAME", document.meta.getName());
                                        Navigation.findNavController(binding.getRootLayout()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_home, arguments, null);
                                    }
                                }.show();
                            }
                        });
                        setHasOptionsMenu(true);// 显示选项菜单
                        return binding.getRootLayout();
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @Override
    public void onDestroy() {
        // documentStore is null if onCreateView never ran.
        if (documentStore != null)
            documentStore.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onItemClick(String name) {

    }

    @Override
    public void onItemLongClick(String documentName) {
        Bundle argument = new Bundle();
        argument.putString("CEDIT_DOC_NAME", documentName);
        // Opens the long-pressed document on the home destination under "CEDIT_DOC_NAME".
        Navigation.findNavController(binding.getRootLayout()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_home, argument, null);
    }

    @Override
    public void onUnlockRequested() {
        // Navigates to the lock screen using this screen's own action ID.
        Navigation.findNavController(binding.getRootLayout()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_tag_document_to_master_lock, null, null);
    }

    public final void animateDocCount() {
        // Counts from 0 up to the adapter's current item count over 500 ms, updating the text on
        // each frame; with no items it animates from 0 to 0.
        int count = documentPage.adapter.getItemCount();
        ValueAnimator countAnimator = ValueAnimator.ofInt(0, count);//设置
        countAnimator.setDuration(500);//动画时长500
        countAnimator.addUpdateListener(new TextViewUpdater((TextView) binding.index));//设置为动画更新器 针对docCount动画控件
        countAnimator.start();
    }
}
