/*
 * Merges the documents under one folder into a single export, then saves it, shares it or prints
 * it. onCreateView reads the merge type, action, share mode and format from the arguments, which
 * createArguments builds. onResume loads the folder's descendants into the child document page.
 * The export menu item gathers every listed document and joins them as plain text or as HTML. It
 * writes the result to a file in the shareable directory, then hands that file to the
 * create-document launcher or to a share intent. The sort choice changes only the adapter's order,
 * and that order becomes the merge order.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.Navigation;

import databinding.TrashBinBinding;

import callbacks.ActionListener;

import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;
import com.valvarel.WordCounter.free.ui.actions.SortTypeSheet;
import com.valvarel.WordCounter.free.ui.preference.FragmentExportSettings;

import app.util.FileUtils;

import app.dialog.ProgressDialog;

import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.document2.DocumentSummary;

import html.HtmlRewriter;
import html.HtmlStyle;

import app.html.HtmlUtils;

import markdown.HtmlToMarkdown;

import prefs.PreferencesProvider;

import app.document.DocumentManager;

import app.util.AppUtils;
import app.util.DocumentExporter;

import app.wordcount.StatsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class FragmentMergeExport extends Fragment {

    /**
     * When this fragment creates its own DocumentManager, it serves as both the query and the
     * store interface, and onDestroy closes it.
     */
    public DocumentQuery documentRepository;
    public DocumentStore dataSource;
    public FragmentDocumentPage documentPage;
    public TrashBinBinding binding;
    public int sortType;
    public boolean includeTitle;
    public String folderName;
    public String exportType = "txt";
    /**
     * A value of 1 saves through exportLauncher, or prints for pdf. A value of 2 shares, and
     * createShareArguments always sets 2.
     */
    public int action = 1;
    /**
     * In the txt path, 1 shares the merged text and 2 shares the written file. For md with action
     * 2, 1 shares converted Markdown text instead of a file.
     */
    public int shareAs = 1;
    public File exportFile;
    /**
     * While permissionGranted is false on API 21 to 28, needsStoragePermission is true and tapping
     * export only requests the permission. permissionAsked limits the automatic request in
     * onResume to one per fragment instance.
     */
    public boolean permissionGranted = false;
    public boolean permissionAsked = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The permission result goes to ActionListener with code 11.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new
                    ActivityResultContracts.RequestPermission(),
            new ActionListener(this, 11));

    /**
     * The launcher is started with the output file name, and MergeExportCallback receives the
     * chosen location. exportFile still points at the file already written in the shareable
     * directory.
     */
    public final ActivityResultLauncher<String> exportLauncher = registerForActivityResult(
            new ActivityResultContracts.CreateDocument("*/*"),
            new MergeExportCallback(this));

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(com.valvarel.WordCounter.free.R.menu.fragment_merge_export_menu, menu);
        // In share mode the first menu item becomes a share button with a share icon and title.
        if (action == 2) {
            menu.getItem(0).setIcon(com.valvarel.WordCounter.free.R.drawable.ic_share_24);
            menu.getItem(0).setTitle(com.valvarel.WordCounter.free.R.string.share);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(com.valvarel.WordCounter.free.R.layout.fragment_merge_export, container,
                false);
        FragmentContainerView view1 = (FragmentContainerView) FileUtils.findChildViewById(root,
                com.valvarel.WordCounter.free.R.id.fragment_document_page);
        // The child page is required, so a layout without it fails immediately and names the
        // missing id.
        if (view1 == null) {
            String resourceName = root.getResources()
                    .getResourceName(com.valvarel.WordCounter.free.R.id.fragment_document_page);
            throw new NullPointerException("Missing required view with ID: " + resourceName);
        }

        binding = new TrashBinBinding(((LinearLayout) root), view1, 2);

        // A repository that is already set is kept, and a new manager is created only when none
        // exists.
        if (documentRepository == null) {
            DocumentManager documentManager = new DocumentManager(requireContext());
            documentRepository = documentManager;
            dataSource = documentManager;
        }
        SharedPreferences preferences = PreferencesProvider.getPreferences(requireContext());
        SharedPreferences exportPrefs = requireContext().getSharedPreferences("ExportSettings", Context.MODE_PRIVATE);

        sortType = preferences.getInt("NotesSortType", 0);
        includeTitle = exportPrefs.getBoolean("EXPORT_INCLUDE_TITLE", true);
        // MERGE_TYPE defaults to 3, which just leaves the screen. Type 1 needs ARG_FOLDER_NAME.
        // Any other type keeps folderName null.
        int type = getArguments().getInt("MERGE_TYPE", 3);
        action = getArguments().getInt("ARG_ACTION", 1);
        shareAs = getArguments().getInt("ARG_SHARE_AS", 1);
        exportType = getArguments().getString("ARG_EXPORT_DOC_TYPE", "txt");

        if (type == 3) {
            // Navigation is posted to the main looper so it runs after onCreateView has returned
            // the view.
            mainHandler.post(() -> Navigation.findNavController(root).navigateUp());
        } else if (type == 1) {
            folderName = getArguments().getString("ARG_FOLDER_NAME", null);
            if (folderName == null) {
                mainHandler.post(() -> Navigation.findNavController(root).navigateUp()); // go back
            }
        }
        setHasOptionsMenu(true);

        // documentPage is used later by onResume, the sort sheet and getSelectedDocuments, all of
        // which expect this child fragment to exist.
        documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(com.valvarel.WordCounter.free.R.id.fragment_document_page);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (documentRepository != null)
            documentRepository.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.valvarel.WordCounter.free.R.id.export) {
            // The permission request replaces the export for this tap, so the user must tap export
            // again after granting.
            if (needsStoragePermission()) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
                return true;
            }
            // A pdf save skips file writing. The HTML is built in the background step and then
            // passed to DocumentExporter.printHtml when the dialog finishes.
            if (exportType.equals("pdf") && action == 1) {
                new ProgressDialog(requireContext(), exportType, getString(com.valvarel.WordCounter.free.R.string.processing),
                        false) {
                    public String title;
                    public String html;

                    @Override
                    public void runInBackground() {
                        title = getExportFileName();
                        html = buildHtmlDocument(getSelectedDocuments());
                    }

                    @Override
                    public void onFinished() {
                        DocumentExporter.printHtml(requireActivity(), title, html);
                    }
                }.show2();
            } else {
                new ProgressDialog(requireContext(), exportType, getString(com.valvarel.WordCounter.free.R.string.processing),
                        false) {
                    public boolean success = false;

                    @Override
                    public void runInBackground() {
                        // The file name is the export name plus the format. For example, a folder
                        // title that sanitizes to an empty string gives "title.txt".
                        String outputFileName = getExportFileName() + "." + exportType;
                        FileUtils.prepareDirectory(AppUtils.getShareableDir(requireContext()));
                        exportFile = new File(AppUtils.getShareableDir(requireContext()), outputFileName);
                        // Each document contributes its title line when includeTitle is set, then
                        // its body, with each followed by a newline. For example, documents A and
                        // B with titles give "A\nbodyA\nB\nbodyB\n".
                        if (exportType.equals("txt")) {
                            ArrayList<Document> documentList = getSelectedDocuments();
                            StringBuilder sb = new StringBuilder("");
                            for (Document document : documentList) {
                                if (!includeTitle) {
                                    sb.append(document.body.getContent()).append("\n");
                                    continue;
                                }
                                sb.append(document.meta.getTitle()).append("\n");
                                sb.append(document.body.getContent()).append("\n");
                            }

                            String content = sb.toString();
                            boolean saveSuccess = false;
                            // Only opening the stream can throw IOException here; PrintWriter does
                            // not throw on print or close, so its error flag is read after close.
                            try {
                                PrintWriter writer = new PrintWriter(new FileOutputStream(exportFile));
                                writer.print(content);
                                writer.close();
                                saveSuccess = !writer.checkError();
                            } catch (IOException e) {
                            }
                            // The file is saved or shared, and success is set, only when the write
                            // reported no error. Otherwise onFinished shows the fatal-error toast.
                            if (saveSuccess) {
                                if (action == 1) {
                                    exportLauncher.launch(outputFileName, null);
                                } else if (action == 2) {
                                    if (shareAs == 1) {
                                        AppUtils.shareText(requireContext(), content);
                                    } else if (shareAs == 2) {
                                        AppUtils.shareFile(requireContext(), exportFile, StatsConfig.mimeTypes.get(exportType),
                                                null);
                                    }
                                }
                                success = true;
                            }
                            // Returning here keeps the txt export out of the HTML path below.
                            return;
                        }

                        String html = buildHtmlDocument(getSelectedDocuments());
                        // Markdown shared as text is converted from the merged HTML and sent
                        // directly. exportFile is named but nothing is written to it.
                        if (exportType.equals("md") && action == 2 && shareAs == 1) {
                            HtmlToMarkdown converter = new HtmlToMarkdown(html);
                            String markdown = converter.convert();
                            AppUtils.shareText(requireContext(), markdown);
                            success = true;
                        } else {
                            // Every other format and action writes the merged HTML to exportFile
                            // in the requested format before the file is saved or shared.
                            boolean saveSuccess = DocumentExporter.exportFile(requireContext(), exportFile, exportType, html);
                            if (saveSuccess) {
                                if (action == 1) {
                                    exportLauncher.launch(outputFileName, null);
                                } else if (action == 2) {
                                    AppUtils.shareFile(requireContext(), exportFile, StatsConfig.mimeTypes.get(exportType), null);
                                }
                                success = true;
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Only failure is reported, and a successful export shows no toast here.
                        if (!success) {
                            showError(getString(com.valvarel.WordCounter.free.R.string.operation_failed_fatal_error));
                        }
                    }
                }.show2();
            }
            return true;
        } else if (item.getItemId() == com.valvarel.WordCounter.free.R.id.sort) {
            // The new sort applies only to the adapter and to this field, which makes the sheet
            // highlight it next time. The NotesSortType preference is read in onCreateView and not
            // written here.
            SortTypeSheet sheet = new SortTypeSheet(requireContext(), null) {
                @Override
                public void onSortTypeSelected(int newSortType) {
                    documentPage.adapter.setSortType(newSortType, false);
                    sortType = newSortType;
                    documentPage.adapter.notifyDataSetChanged();
                    documentPage.runLayoutAnimation();
                }
            };
            sheet.highlightOption(sortType);
            sheet.show();
            return true;
        } else if (item.getItemId() == com.valvarel.WordCounter.free.R.id.info) {
            new ExplainerSheet(requireContext(), Integer.valueOf(com.valvarel.WordCounter.free.R.string.what_is_merge_export),
                    Integer.valueOf(com.valvarel.WordCounter.free.R.string.merge_export_explain)).show();
            return true;
        }
        return false;
    }

    /**
     * Full documents are loaded for every item in the adapter, not only highlighted ones, and they
     * keep the adapter's current order. Names the store cannot resolve are skipped, so the list
     * can be shorter than the page.
     */
    public final ArrayList<Document> getSelectedDocuments() {
        ArrayList<Document> documents = new ArrayList<>();
        for (DocumentSummary summary : documentPage.adapter.items) {
            Document document = dataSource.getDocument(summary.name);
            if (document != null) {
                documents.add(document);
            }
        }

        return documents;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsStoragePermission() && !permissionAsked) {
            permissionAsked = true;
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
        }

        // These adapter features are switched off on every resume, before the list is reloaded,
        // resorted and redrawn.
        documentPage.adapter.showExclusiveSection = false;
        documentPage.adapter.showPinButton = false;
        documentPage.adapter.sortDateCreated = false;
        documentPage.adapter.manualOrderEnabled = false;
        ArrayList<Document> items = documentRepository.getDescendants(this.folderName, true);
        documentPage.adapter.setItems(items);
        documentPage.adapter.setSortType(sortType, false);
        documentPage.adapter.sortItems();
        documentPage.adapter.notifyDataSetChanged();
        documentPage.updateEmptyViewVisibility();
    }

    public final String getExportFileName() {
        // The export name comes from the folder document's title. When sanitizing leaves an empty
        // string, the fallback "title" is used.
        String fileName = AppUtils.sanitizeFileName(dataSource.loadDocument(folderName).meta.getTitle(), true);
        return fileName.isEmpty() ? "title" : fileName;
    }

    /**
     * The page language comes from the first document, or stays "en" when the list is empty.
     * Documents without original HTML are skipped. Each remaining document gets its image paths
     * rewritten and, when includeTitle is set, a header.
     */
    public final String buildHtmlDocument(ArrayList<Document> documents) {
        ArrayList<String> multipleDocContent = new ArrayList<>();
        String language = "en";
        boolean first = true;
        for (Document document : documents) {
            if (first) {
                language = document.meta.getTextLanguage();
                first = false;
            }
            String documentContent = document.body.obtainOriginalKnifeHtml();
            if (documentContent != null) {
                String html = HtmlUtils.replaceImagePaths(document.meta.getName(), dataSource
                        , documentContent);
                // insert header (optional)
                if (includeTitle) {
                    html = HtmlUtils.insertHeader(document.meta.getTitle(), html);
                }
                multipleDocContent.add(html);
            }
        }

        HtmlStyle style = FragmentExportSettings.buildExportOptions(requireContext(), language, null);
        // Titles are already inserted per document above, so the style's own title is turned off.
        style.showTitle = false;
        // build html
        StringBuilder sb = new StringBuilder("");
        String htmlTemplate = "<html dir='#direction#' lang='#language#'" + ">";
        htmlTemplate += "<head></head>" + "<body>";
        // With ltr text and language "en", the opening becomes "<html dir='ltr'
        // lang='en'><head></head><body>".
        htmlTemplate = htmlTemplate.replaceFirst("#direction#", style.rtl ? "rtl" : "ltr");
        htmlTemplate = htmlTemplate.replaceFirst("#language#", style.language);
        // Each document is rewritten as a fragment with the export style, and a <br> follows each
        // one as the separator.
        for (String documentContent : multipleDocContent) {
            HtmlRewriter templateCreator = new HtmlRewriter(documentContent);
            templateCreator.fragmentOnly = true;
            sb.append(templateCreator.convert(style));
            sb.append("<br>");
        }
        String documentsBodySection = sb.toString();
        htmlTemplate += documentsBodySection;
        htmlTemplate += "</body>" + "</html>";
        // The template's empty head comes before any document content, so this first match always
        // replaces that head with the style's head markup.
        htmlTemplate = htmlTemplate.replaceFirst("<head></head>", style.headHtml());
        return htmlTemplate;
    }

    public boolean needsStoragePermission() {
        // Only API levels 21 through 28 ever ask for write permission, and only until it is
        // granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <=
                Build.VERSION_CODES.P && !permissionGranted;
    }

    public void showError(String message) {
        AppUtils.showToast(requireContext(), message);
    }

    public static final Bundle createShareArguments(int mergeType, String fileName,
                                                    String exportType, int shareAs) {
        return createArguments(mergeType, fileName, exportType, 2,
                shareAs);
    }

    /**
     * parentId is stored as the folder name and shareType as the action (1 to save, 2 to share).
     * mergeType must be 1 for a folder export to stay open.
     */
    public static final Bundle createArguments(int mergeType, String parentId, String exportType,
                                               int shareType, int shareAs) {
        Bundle bundle = new Bundle();
        bundle.putInt("MERGE_TYPE", mergeType);
        bundle.putString("ARG_FOLDER_NAME", parentId);
        bundle.putString("ARG_EXPORT_DOC_TYPE", exportType);
        bundle.putInt("ARG_ACTION", shareType);
        bundle.putInt("ARG_SHARE_AS", shareAs);
        return bundle;
    }
}
