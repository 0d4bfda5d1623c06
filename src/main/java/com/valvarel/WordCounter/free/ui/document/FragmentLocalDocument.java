/*
 * Shows one folder of the local document store and lets the user move between folders, create
 * folders and notes, sort, search and import files. onCreateView binds the layout by hand, opens a
 * DocumentManager that serves as both folderStore and documentStore, restores the saved folder
 * name and makes sure a root folder exists. onResume then connects the child FragmentDocumentPage
 * and its adapter to this fragment and calls refreshList. refreshList is the central step: it
 * reloads currentFolderItem and its children, refills and sorts the adapter, restores the saved
 * scroll position and updates the path line. onPause stores the folder name and the scroll
 * position, so the next time the view is created it reopens the same folder.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import base.BaseActivity;
import app.databinding.FragmentLocalBinding;
import app.dialog.InputDialog;
import app.dialog.ProgressDialog;
import app.docs.ConflictedDocInfo;
import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.document2.ActivityResultHandler;
import app.document2.DocumentClickListener;
import app.document2.DocumentOperationTask;
import prefs.PreferencesProvider;
import app.util.AppUtils;
import app.util.FileUtils;
import app.wordcount.DocumentViewModel;

import com.valvarel.WordCounter.free.MainActivity;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;
import com.valvarel.WordCounter.free.ui.actions.SortTypeSheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives three kinds of callbacks: list item clicks from the adapter, refresh requests from the
 * page, and the back key and unlock requests from MainActivity.
 */
public class FragmentLocalDocument extends Fragment implements DocumentListAdapter.DocumentItemListener, FragmentDocumentPage.PageListener, MainActivity.ActivityListener {
    /**
     * Created only when null and closed in onDestroy; onCreateView assigns this same object to
     * folderStore and documentStore, so both fields always read and write the same data.
     */
    public DocumentManager localStore;

    public DocumentOptionsPerformer optionsPerformer;

    public DocumentQuery folderStore;
    public DocumentStore documentStore;

    public DocumentViewModel sharedViewModel;
    public FragmentDocumentPage documentPage;

    public FragmentLocalBinding binding;

    /**
     * Name of the folder on screen, with "root" as the top level; it is saved under the key
     * "CCURRENT_FOLDER_NAME" and falls back to "root" when that folder no longer exists.
     */
    public String currentFolderName;
    /**
     * Set by refreshList and sometimes by saveCursorPosition; navigateToParentFolder reads its
     * parent name, so it must already describe the folder named by currentFolderName.
     */
    public Document currentFolderItem;

    public SharedPreferences prefs;

    /**
     * Static, so these outlive the fragment instance: orphan-file cleanup runs once per process,
     * and the last-visited-page redirect is tried only on the first resume.
     */
    public static boolean documentsLoaded;
    public static boolean firstResumeDone;

    // Navigation actions of the pages that can be reopened as the last visited one
    public static final HashMap<String, Integer> pageIdByName;


    static {
        pageIdByName = new HashMap<>();
        pageIdByName.put("PINED_DOC", com.valvarel.WordCounter.free.R.id.action_local_document_to_fragment_pined_document);
        pageIdByName.put("RECENT_PAGE", com.valvarel.WordCounter.free.R.id.action_local_document_to_fragment_recent_document);
        pageIdByName.put("TRASH_BIN", com.valvarel.WordCounter.free.R.id.action_local_document_to_trash_bin);
        pageIdByName.put("TAG_LIST_PAGE", com.valvarel.WordCounter.free.R.id.action_local_document_to_fragment_tag_list);

        documentsLoaded = false;
    }


    /**
     * Launchers are registered as fields while the fragment is constructed. Each
     * ActivityResultHandler gets its own code from 0 to 3, so a returned result can be matched to
     * its request; code 0 receives the storage permission answer from the Import menu item.
     */
    public final ActivityResultLauncher<String> getContentLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 0));
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));

    public final ActivityResultLauncher<Intent> folderPickerLauncher;

    {
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 2));
        folderPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 3));
    }

    /**
     * Loaded from the preferences in onCreateView with a default of true; when false, positions
     * are neither saved nor restored.
     */
    public boolean rememberScrollLocation;

    /**
     * Starts the import step once the conflict check is done: a DocumentOperationTask with loading
     * texts, not cancelable, given the conflict info and the overwrite choice. ImportStreamTask
     * calls it with overwrite false when no conflict was found.
     */
    public static void runAsyncTask(final FragmentLocalDocument f, final ConflictedDocInfo conflict, final boolean overwrite) {
        new DocumentOperationTask(f, f.requireContext(), f.getString(com.valvarel.WordCounter.free.R.string.loading), f.getString(com.valvarel.WordCounter.free.R.string.loading_please_wait), false, conflict, overwrite).show2();
    }

    /**
     * Stores the list's first visible position in the current folder's metadata. If
     * currentFolderItem was not loaded yet, it is looked up by name first. A NullPointerException
     * while reading or saving the position is ignored, and the position is then not stored.
     */
    public final void saveCursorPosition() {
        if (rememberScrollLocation) {
            if (currentFolderItem == null && currentFolderName != null) {
                currentFolderItem = this.documentStore.loadDocument(currentFolderName);
            }

            if (currentFolderItem != null) {
                try {
                    int pos = documentPage.getFirstVisibleItemPosition();
                    currentFolderItem.meta.setLastCursorPos(pos);
                    documentStore.updateDocumentMeta(currentFolderItem);
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds each required view in a fixed order; missingId is moved ahead before each lookup
        // so the exception at the end names the failing view. For example, if BtnCreateNote is
        // absent, missingId still holds BtnCreateNote and that resource name ends up in the
        // message.
        View view = inflater.inflate(com.valvarel.WordCounter.free.R.layout.fragment_local, container, false);

        // The first required view that is missing from the layout is reported below
        int missingId = com.valvarel.WordCounter.free.R.id.BtnBack;
        ImageButton btnBack = (ImageButton) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.BtnBack);
        if (btnBack != null) {
            missingId = com.valvarel.WordCounter.free.R.id.BtnCreateFolder;
            ImageButton btnCreateFolder = (ImageButton) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.BtnCreateFolder);
            if (btnCreateFolder != null) {
                missingId = com.valvarel.WordCounter.free.R.id.BtnCreateNote;
                ImageButton btnCreateNote = (ImageButton) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.BtnCreateNote);
                if (btnCreateNote != null) {
                    // The page container is looked up before missingId is updated, so its absence
                    // is recorded by the else branch further down.
                    FragmentContainerView pageContainer = (FragmentContainerView) FileUtils.findChildViewById(view,
                            com.valvarel.WordCounter.free.R.id.fragment_document_page);
                    if (pageContainer != null) {
                        missingId = com.valvarel.WordCounter.free.R.id.pathInfo;
                        TextView pathInfo = (TextView) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.pathInfo);
                        if (pathInfo != null) {
                            binding = new FragmentLocalBinding((LinearLayout) view, btnBack, btnCreateFolder, btnCreateNote, pageContainer, pathInfo);

                            sharedViewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
                            // The child page fragment inside the container; later methods use its
                            // adapter and recyclerView without null checks.
                            documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(com.valvarel.WordCounter.free.R.id.fragment_document_page);
                            prefs = PreferencesProvider.getPreferences(requireContext());

                            // An existing store is kept when the view is recreated, so only the
                            // first view creation opens a new DocumentManager.
                            if (localStore == null)
                                localStore = new DocumentManager(requireContext());
                            folderStore = localStore;
                            documentStore = localStore;

                            // Gives the options performer the navigation action ids it uses for
                            // its menu actions. Because it observes the view lifecycle, it follows
                            // the view rather than the fragment.
                            optionsPerformer = DocumentOptionsPerformer.createFolderPerformer((BaseActivity) requireActivity(), binding.getRoot(), com.valvarel.WordCounter.free.R.id.action_fragment_document_manage_to_masterlock, documentPage,
                                    documentStore, com.valvarel.WordCounter.free.R.id.action_document_manage_to_home, com.valvarel.WordCounter.free.R.id.action_fragment_local_document_to_multiple_operation, com.valvarel.WordCounter.free.R.id.action_local_document_to_growth_statistics,
                                    com.valvarel.WordCounter.free.R.id.action_fragment_document_manage_to_choose_folder, com.valvarel.WordCounter.free.R.id.action_local_document_to_fragment_merge_export, com.valvarel.WordCounter.free.R.id.action_local_document_to_fragment_history,
                                    com.valvarel.WordCounter.free.R.id.action_local_document_to_fragment_previewer);

                            getViewLifecycleOwner().getLifecycle().addObserver(optionsPerformer);

                            currentFolderName = prefs.getString("CCURRENT_FOLDER_NAME", "root");
                            rememberScrollLocation = prefs.getBoolean("DOCUMENT_LIST_REMEMBER_SCROLL_LOCATION_ENABLED", true);

                            // A saved folder that no longer exists in the store is replaced by
                            // "root".
                            if (!currentFolderName.equals("root")) {
                                if (!folderStore.hasDocument(currentFolderName)) {
                                    currentFolderName = "root";
                                }
                            }

                            if (currentFolderName.equals("root")) {
                                // The root folder is created on first use as type 2, the same type
                                // new folders get, named "root" and saved with an empty parent
                                // name.
                                if (!folderStore.hasDocument("root")) {
                                    Document rootFolder = new Document();
                                    rootFolder.meta.setParentName("root");
                                    rootFolder.meta.setType(2);
                                    rootFolder.meta.setName("root");
                                    rootFolder.meta.setParentName("");
                                    documentStore.saveDocument(rootFolder);
                                }
                            }

                            ((ImageButton) binding.btnBack).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // At root there is no parent to go to, so a toast is shown
                                    // instead.
                                    if ("root".equals(currentFolderName)) {
                                        AppUtils.showToast(requireContext(), getResources().getString(com.valvarel.WordCounter.free.R.string.cannot_navigate_folder));
                                    } else {
                                        navigateToParentFolder();
                                        refreshList();
                                    }
                                }
                            });

                            ((ImageButton) binding.btnCreateFolder).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new InputDialog(requireContext(), getString(com.valvarel.WordCounter.free.R.string.create_new_folder), null, getString(com.valvarel.WordCounter.free.R.string.title), com.valvarel.WordCounter.free.R.drawable.ic_create_new_folder_150) {
                                        @Override
                                        public void onConfirm(String text) {
                                            // The new folder is placed in the folder on screen,
                                            // with the dialog text as its title and manual order
                                            // 0; refreshList then shows it.
                                            String parent = currentFolderName;
                                            Document folder = new Document();
                                            folder.meta.setParentName(parent);
                                            folder.meta.setType(2);
                                            folder.meta.setTitle(text);
                                            folder.meta.setManualOrder(0);

                                            documentStore.saveDocument(folder);

                                            refreshList();
                                        }
                                    }.show();
                                }
                            });

                            ((ImageButton) binding.btnCreateNote).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The note is saved before navigating, so the editor can load
                                    // it by the name passed under "CEDIT_DOC_NAME". Its language
                                    // comes from the last opened document, with "en" as the
                                    // default.
                                    Document note = Document.createNote(currentFolderName);
                                    note.meta.setTitle(getString(com.valvarel.WordCounter.free.R.string.title));
                                    note.meta.setTextLanguage(prefs.getString("LAST_OPENED_DOCUMENT_TEXT_LANGUAGE", "en"));

                                    documentStore.saveDocument(note);

                                    String docName = note.meta.getName();

                                    // A click that arrives after onDestroyView finds binding null
                                    // and does not navigate.
                                    if (binding != null) {
                                        Bundle args = new Bundle();
                                        args.putString("CEDIT_DOC_NAME", docName);
                                        Navigation.findNavController(binding.getRoot()).navigate(com.valvarel.WordCounter.free.R.id.action_document_manage_to_home, args, null);
                                    }
                                }
                            });

                            return binding.getRoot();
                        }
                    } else {
                        missingId = com.valvarel.WordCounter.free.R.id.fragment_document_page;
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.valvarel.WordCounter.free.R.menu.local_document_menu, menu);
    }

    @Override
    public void onDestroy() {
        // The store is closed with the fragment itself, not with its view.
        if (localStore != null)
            localStore.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Callbacks that check binding for null skip their UI work once the view is gone.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) requireActivity()).activityListener = this;

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume in the process, a saved page other than "LocalDoc" is reopened
        // through pageIdByName; for example "TRASH_BIN" runs the trash bin action. A name that is
        // not in the map leads to no navigation. In this branch the list is not connected to this
        // fragment.
        if (!firstResumeDone && binding != null && !prefs.getString("LastVisitedPage", "LocalDoc").equals("LocalDoc")) {
            Integer id = pageIdByName.get(prefs.getString("LastVisitedPage", "LocalDoc"));
            if (id != null) {
                Navigation.findNavController(binding.getRoot()).navigate(id, null, null);
            }
        } else {
            documentPage.adapter.listener = this;
            documentPage.listener = this;

            // Preview type 3 hides the adapter's exclusive section.
            if (prefs.getInt("DOCUMENT_LIST_PREVIEW_TEXT_TYPE", 0) == 3) {
                documentPage.adapter.showExclusiveSection = false;
            }

            // The first load runs orphan-file cleanup behind a progress dialog. The menu listener
            // and list refresh wait for onFinished; later resumes do the same two steps at once.
            if (!documentsLoaded) {
                new ProgressDialog(requireActivity(), getString(com.valvarel.WordCounter.free.R.string.loading), getString(com.valvarel.WordCounter.free.R.string.loading_please_wait), false) {
                    @Override
                    public void runInBackground() {
                        localStore.cleanOrphanFiles();

                        documentsLoaded = true;
                    }

                    @Override
                    public void onFinished() {
                        documentPage.adapter.itemMenuListener = optionsPerformer;
                        refreshList();
                    }
                }.show2();
            } else {
                documentPage.adapter.itemMenuListener = optionsPerformer;
                refreshList();
            }
        }
        // Set after either branch, so the redirect is tried at most once per process.
        firstResumeDone = true;
    }

    @Override
    public void onPause() {
        // prefs is null when onCreateView never ran, and then nothing is saved. Writing "LocalDoc"
        // here means the next first resume stays on this page.
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("CCURRENT_FOLDER_NAME", currentFolderName);
            prefsEditor.putString("LastVisitedPage", "LocalDoc");
            prefsEditor.apply();
        }

        saveCursorPosition();

        super.onPause();
    }

    @Override
    public void onItemClick(String folderName) {
        DocumentListAdapter adapter = documentPage.adapter;
        if (adapter.sortType == 3) {
            adapter.saveManualOrder();
        }

        saveCursorPosition();

        currentFolderName = folderName;
        refreshList();
    }

    @Override
    public void onItemLongClick(String currentDoc) {
        if (binding != null) {
            Bundle args = new Bundle();
            args.putString("CEDIT_DOC_NAME", currentDoc);

            Navigation.findNavController(binding.getRoot()).navigate(com.valvarel.WordCounter.free.R.id.action_document_manage_to_home, args, null);
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    /**
     * Back goes up one folder, as BtnBack does; at root the key is left to the activity.
     */
    @Override
    public boolean onBackPressed() {
        if ("root".equals(currentFolderName))
            return false;
        navigateToParentFolder();
        refreshList();
        return true;
    }

    @Override
    public void onUnlockRequested() {
        Navigation.findNavController(binding.getRoot()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_document_manage_to_masterlock, null, null);
    }


    /**
     * Requires refreshList to have loaded currentFolderItem for the current folder; the caller
     * must run refreshList afterwards to show the parent. For example, from a folder whose parent
     * is "root", the name becomes "root", and the back button then only shows its toast.
     */
    public void navigateToParentFolder() {
        DocumentListAdapter adapter = documentPage.adapter;
        if (adapter.sortType == 3) {
            adapter.saveManualOrder();
        }

        saveCursorPosition();

        currentFolderName = currentFolderItem.meta.getParentName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == com.valvarel.WordCounter.free.R.id.Search) {
            Navigation.findNavController(binding.getRoot()).navigate(com.valvarel.WordCounter.free.R.id.action_document_manage_to_search, null, null);

            return true;
        } else if (id == com.valvarel.WordCounter.free.R.id.Sort) {
            // The sheet is opened for "folders" and highlights the stored "NotesSortType". A
            // chosen type is applied to the adapter, which then redraws and animates.
            SortTypeSheet sortSheet = new SortTypeSheet(requireContext(), "folders") {
                @Override
                public void onSortTypeSelected(int sortType) {
                    documentPage.adapter.setSortType(sortType, true);
                    documentPage.adapter.notifyDataSetChanged();
                    documentPage.runLayoutAnimation();
                }
            };
            sortSheet.highlightOption(prefs.getInt("NotesSortType", 0));
            sortSheet.show();

            return true;
        } else if (id == com.valvarel.WordCounter.free.R.id.Import) {
            boolean granted = true;
            // Only API 21 to 28 check storage permissions here. If either read or write is
            // missing, the write permission is requested through launcher code 0 and the import
            // dialog is not opened on this tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    getContentLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
                }
            }

            if (granted) {
                // Three import options, each passed to a DocumentClickListener with its own code:
                // 0 for txt, 1 for a single document, 2 for a folder.
                LineByLineOptionsDialog dialog = new LineByLineOptionsDialog(requireContext());
                dialog.addOption(com.valvarel.WordCounter.free.R.string.import_txt, com.valvarel.WordCounter.free.R.drawable.ic_txt, new DocumentClickListener(this, 0));
                dialog.addOption(com.valvarel.WordCounter.free.R.string.import_wjdoc, com.valvarel.WordCounter.free.R.drawable.ic_wj, new DocumentClickListener(this, 1));
                dialog.addOption(com.valvarel.WordCounter.free.R.string.import_wjfolder, com.valvarel.WordCounter.free.R.drawable.ic_wj, new DocumentClickListener(this, 2));
                dialog.show();
            }

            return true;
        }

        return false;
    }

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lists only files whose content can be opened.
     * The optional mimeFilter narrows the broad mimeType through EXTRA_MIME_TYPES, and the
     * launcher chosen decides which result handler receives the pick.
     */
    public void launchOpenDocument(ActivityResultLauncher<Intent> launcher, String mimeType, String[] mimeFilter) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        if (mimeFilter != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeFilter);
        }

        launcher.launch(intent, null);
    }

    public void refreshList() {
        // currentFolderItem is reloaded first, so saveCursorPosition and navigateToParentFolder
        // act on the folder being shown; if it comes back null, the scroll position is not
        // restored.
        currentFolderItem = documentStore.getDocument(currentFolderName);
        ArrayList<Document> currentFolderChildren = folderStore.getChildren(currentFolderName);

        documentPage.adapter.setItems(currentFolderChildren);
        documentPage.adapter.sortItems();
        documentPage.adapter.notifyDataSetChanged();
        documentPage.updateEmptyViewVisibility();
        documentPage.runLayoutAnimation();

        if (currentFolderItem != null && rememberScrollLocation) {
            int lastPosition = currentFolderItem.meta.getLastCursorPos();
            // Position 0 is already the top of the list, so only positive positions are scrolled
            // to.
            if (lastPosition > 0) {
                documentPage.recyclerView.scrollToPosition(lastPosition);
            }
        }

        // refreshList can run after the view is destroyed, for example from a task's onFinished,
        // so the path update is skipped without a binding.
        if (null != binding) {
            refreshPathInfo();
        }
    }

    public void refreshPathInfo() {
        if (null != binding) {
            String logicalPath = folderStore.getDocumentPath(currentFolderName);
            // A folder without a path is treated as gone: the list falls back to root and is
            // reloaded. refreshList itself calls refreshPathInfo, so the path is set during that
            // reload and set again by the call after it.
            if (null != logicalPath) {
                ((TextView) binding.pathInfo).setText(logicalPath);
            } else {
                currentFolderName = "root";
                refreshList();
                refreshPathInfo();
            }
        }
    }
}
