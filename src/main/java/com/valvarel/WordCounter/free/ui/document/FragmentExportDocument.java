/*
 * Lets the user pick either every document in a folder or a named list of documents, shows them
 * read-only in an embedded document page, and compiles them into one file to export or share. T
 * reads the newArguments bundle and the stored export settings, fills the option lists and wires
 * the start button. The button writes the output into a cache folder on a background thread, then
 * on the main thread either opens a create-document picker, whose result exportLauncher passes to
 * SaveToUriTask, or shares the file. writeOutputFile builds plain text with concatenateText and
 * every other type with compileDocuments. e0 uses the documents and documentPage that T sets, and
 * a0 stores the chosen types for the next visit.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.m_2;
import androidx.lifecycle.f0_2;
import androidx.navigation.r_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.InfoDialog;
import com.valvarel.WordCounter.free.ui.bsd.NotesSortingOptions;
import com.valvarel.WordCounter.free.ui.bsd.OptionsBottomSheet;

import common.CommonUtils;

import compile.CompileOptions;
import compile.HtmlCompiler;

import data.Document;
import data.DocumentRepository;
import data.DocumentSource;
import data.LocalRootLocator;

import html.HtmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import model.ColorFilterRegistry;
import model.ColorFilterViewModel;

import prefs.AppPreferences;

import storage.ColorDocumentHelper;

import utils.AppUtils;
import utils.DocumentExporter;

import viewbinding.ViewBindingHolder;

public class FragmentExportDocument extends m_2 {
    public static final int ZERO = 0;

    /**
     * This field and pageSource are set to the same ColorDocumentHelper instance in T, so they
     * read the same data through two interfaces.
     */
    public DocumentSource documentRepository;
    public DocumentRepository pageSource;
    public ColorFilterViewModel viewModel;
    public SharedPreferences exportPreferences;
    public SharedPreferences notesPreferences;
    /**
     * The documents that are listed and compiled. In folder mode T replaces the list with the
     * folder's documents; in list mode it appends one lookup per name.
     */
    public ArrayList<Document> documents;
    public ArrayList<String> documentNames;
    public String folderName;
    public int sortType;
    public FragmentDocumentPage documentPage;
    public String exportFileType;
    public String shareDocumentType;
    /**
     * Temporary file in the cache directory. It is deleted when writing fails, when the picker
     * returns without a result, and after SaveToUriTask finishes.
     */
    public File outputFile;
    public File coverImageFile;
    public String outputName;
    public ViewBindingHolder binding;

    /**
     * Builds the bundle whose keys T reads back. Action 1 sets the export title and action 2 the
     * share title; any other action gets no fragmentTitle.
     */
    public static Bundle newArguments(Context context, int action, int compileType, String folderName, ArrayList<String> documentNames){
        Bundle args = new Bundle();
        args.putInt("COMPILE_TYPE", compileType);
        args.putString("ARG_FOLDER_NAME", folderName);
        args.putInt("ARG_ACTION", action);
        if(action == 1){
            args.putString("fragmentTitle", context.getString(R.string.export));
        } else if(action == 2) {
            args.putString("fragmentTitle", context.getString(R.string.share));
        }
        args.putStringArrayList("ARG_DOCUMENT_NAMES", documentNames);
        return args;
    }
    public String exportFilePath;
    public int action = 1;//1 for export, 2 for share.
    public int compileType = 1;//1 for a folder to compile, 2 for documentNames.
    public boolean storagePermissionGranted = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Order matters: T falls back to index 0, the txt option, when the stored export type is not
     * in this list.
     */
    public final ArrayList<ExportOption> fileOptions = new ArrayList<>();
    /**
     * Order matters: findShareOption falls back to index 4, which is the ShareAsPlainText entry
     * added fifth in T.
     */
    public final ArrayList<ExportOption> shareOptions = new ArrayList<>();
    public boolean includeTitle;
    /**
     * Set to documents only when the start button is pressed, just before the background write
     * reads it.
     */
    public ArrayList<Document> selectedDocuments;

    /**
     * Asks for the permission only on API 21 to 28 and only while it has not been granted. Outside
     * that range it always returns false.
     */
    public boolean needsStoragePermission(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !storagePermissionGranted;
    }

    /**
     * Runs on the executor thread. type is the file extension, not the option type, so an html
     * choice arrives here as "htm". It returns false when the write fails or the exporter reports
     * failure.
     */
    public static boolean writeOutputFile(FragmentExportDocument document, String type){
        boolean success = true;
        if("txt".equals(type)){
            String text = document.concatenateText(document.selectedDocuments);
            File file = document.outputFile;
            try {
                PrintWriter out = new PrintWriter(new FileOutputStream(file));
                out.print(text);
                out.close();
                // PrintWriter does not throw on write errors, so checkError after close is the
                // only way a failed write shows up. Only a missing or unopenable file reaches the
                // catch.
                if(out.checkError()){
                    success = false;
                }
            } catch (IOException e) {
                success = false;
            }
        } else {
            String text = document.compileDocuments(document.selectedDocuments, false);
            // Only a single document passes its name and a LocalRootLocator. With several
            // documents both arguments are null.
            if(document.selectedDocuments.size() == 1){
                String title = document.selectedDocuments.get(0).info.getName();
                success = DocumentExporter.export(document.p0(), new LocalRootLocator(document.p0(), "LocalRoot"), title, document.outputFile, type, text);
            } else {
                success = DocumentExporter.export(document.p0(), null, null, document.outputFile, type, text);
            }
        }
        return success;
    }

    @Override
    public boolean Z(@NonNull MenuItem item) {
        if(item.getItemId() == R.id.sort){
            // Both callbacks change documentPage's adapter in place and then call a.b() and
            // onDocumentsSorted. The chosen sort is kept in sortType, which e0 applies again.
            NotesSortingOptions notesSortingOptions = new NotesSortingOptions(p0(), null, notesPreferences) {
                @Override
                public void onSortTypeChanged(int sortingOption) {
                    documentPage.adapter.setSortType(sortingOption, false);
                    FragmentExportDocument.this.sortType = sortingOption;
                    documentPage.adapter.a.b();
                    documentPage.onDocumentsSorted();
                }

                @Override
                public void onReverseChanged(boolean isReversed) {
                    documentPage.adapter.reversed = isReversed;
                    documentPage.adapter.applySort();
                    documentPage.adapter.a.b();
                    documentPage.onDocumentsSorted();
                }
            };
            notesSortingOptions.setSortType(sortType);
            notesSortingOptions.showOptions();
            return true;
        }
        if(item.getItemId() == R.id.info){
            InfoDialog infoDialog = new InfoDialog(p0(), R.string.what_is_compile, R.string.compile_feature_introduction);
            infoDialog.show();
            return true;
        }
        if(item.getItemId() == R.id.settings){
            r_2.b((ConstraintLayout) binding.root).f(R.id.action_export_to_export_settings, null, null);
            return false;
        }
        return false;
    }

    @Override
    public void S(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.S(menu, inflater);
        inflater.inflate(R.menu.fragment_merge_export_menu, menu);
    }


    @Override
    public View T(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_compile_document, container, false);
        // resId follows the lookup chain, so the exception names the first view that was not
        // found. For example, if btnStart is missing, the message names btnStart.
        int resId = R.id.btnStart;
        FloatingActionButton btnStart = (FloatingActionButton) CommonUtils.findChildViewById(root, R.id.btnStart);
        MaterialTextView compileTypeView = null;
        FragmentContainerView documentPageContainer = null;
        if(btnStart != null){
            resId = R.id.compileType;
            compileTypeView = (MaterialTextView) CommonUtils.findChildViewById(root, R.id.compileType);
            if(compileTypeView != null){
                resId = R.id.fragment_document_page;
                documentPageContainer = (FragmentContainerView) CommonUtils.findChildViewById(root, R.id.fragment_document_page);
            }
        }
        if(documentPageContainer != null){
            binding = new ViewBindingHolder((ConstraintLayout) root, btnStart, compileTypeView, documentPageContainer, 6);
        } else {
            String missingId = root.getResources().getResourceName(resId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ColorDocumentHelper documentHelper = new ColorDocumentHelper(p0());
        pageSource = documentHelper;
        documentRepository = documentHelper;
        viewModel = new f0_2(o0()).a(ColorFilterViewModel.class);
        documents = new ArrayList<>();
        documentPage = (FragmentDocumentPage) s().H(R.id.fragment_document_page);
        notesPreferences = AppPreferences.getDefault(p0());
        exportPreferences = p0().getSharedPreferences("ExportSettings", Context.MODE_PRIVATE);
        // Defaults: export as txt, share as plain text.
        exportFileType = exportPreferences.getString("EXPORT_DOCUMENT_FILE_TYPE", "txt");
        shareDocumentType = exportPreferences.getString("SHARE_DOCUMENT_TYPE", "ShareAsPlainText");

        sortType = notesPreferences.getInt("NotesSortType" , 0);
        includeTitle = exportPreferences.getBoolean("EXPORT_INCLUDE_TITLE", false);

        compileType = j.getInt("COMPILE_TYPE", 1);
        action = j.getInt("ARG_ACTION", 1);
        // Clearing first keeps the options from being duplicated if T runs again on the same
        // instance.
        fileOptions.clear();
        shareOptions.clear();
        ExportOption txtOption = new ExportOption(R.string.compile_to_txt_file, R.drawable.ic_txt, "txt", true);
        // Only the txt export option is marked availableForFree.
        txtOption.availableForFree = true;
        fileOptions.add(txtOption);
        fileOptions.add(new ExportOption(R.string.compile_to_md_file, R.drawable.ic_md, "md", true));
        fileOptions.add(new ExportOption(R.string.compile_to_html_file, R.drawable.ic_html, "html", true));
        fileOptions.add(new ExportOption(R.string.compile_to_pdf_file, R.drawable.ic_pdf, "pdf", true));
        fileOptions.add(new ExportOption(R.string.compile_to_docx_file, R.drawable.ic_docx, "docx", true));
        // The last option depends on the mode: wjdoc for a list of names, wjfolder for a folder.
        // Any other compileType adds neither.
        if(compileType == 2){
            fileOptions.add(new ExportOption(R.string.export_lossless_wjdoc_file, R.drawable.ic_wj, "wjdoc", true));
        } else if(compileType == 1){
            fileOptions.add(new ExportOption(R.string.export_lossless_wjfolder_file, R.drawable.ic_wj, "wjfolder", true));
        }

        shareOptions.add(new ExportOption(R.string.compile_and_share_as_txt_file, R.drawable.ic_txt, "txt", true));
        shareOptions.add(new ExportOption(R.string.compile_and_share_as_md_file, R.drawable.ic_md, "md", true));
        shareOptions.add(new ExportOption(R.string.compile_and_share_as_html_file, R.drawable.ic_html, "html", true));
        shareOptions.add(new ExportOption(R.string.compile_and_share_as_docx_file, R.drawable.ic_docx, "docx", true));
        shareOptions.add(new ExportOption(R.string.compile_and_share_as_plain_text, R.drawable.ic_text_24, "ShareAsPlainText", false));
        shareOptions.add(new ExportOption(R.string.compile_and_share_as_markdown_text, R.drawable.ic_md, "ShareAsMarkdownText", false));
        if(compileType == 2){
            shareOptions.add(new ExportOption(R.string.share_lossless_wjdoc_file, R.drawable.ic_wj, "wjdoc", true));
        } else if(compileType == 1){
            shareOptions.add(new ExportOption(R.string.share_lossless_wjfolder_file, R.drawable.ic_wj, "wjfolder", true));
        }
        if(compileType == 1){
            folderName = j.getString("ARG_FOLDER_NAME", null);
            if(folderName != null){
                // The cover image path is resolved even if the file does not exist.
                // compileDocuments checks exists() before it uses the file.
                coverImageFile = documentRepository.getFolderFile(folderName, "CoverVerticalBaseOriginal.png");
                documents = pageSource.getDocuments(folderName, true);
                if(viewModel.isFilterEnabled(notesPreferences)){
                    documents = pageSource.applyFilter(documents);
                }
            } else {
                if(binding != null){
                    r_2.b((ConstraintLayout) binding.root).i();
                }
            }
        } else if(compileType == 2){
            documentNames = j.getStringArrayList("ARG_DOCUMENT_NAMES");
            if(documentNames != null) {
                for (String title: documentNames) {
                    Document document = documentRepository.getDocument(title);
                    documents.add(document);
                }
            } else {
                if(binding != null){
                    r_2.b((ConstraintLayout) binding.root).i();
                }
            }
        }
        w0(true);
        OptionsBottomSheet popupMenu = new OptionsBottomSheet(p0());

        // Preselects the stored export type and falls back to the first option, txt, when it is
        // not offered. For example, "wjdoc" stored from list mode is not listed in folder mode,
        // which offers "wjfolder", so txt is selected.
        if(action == 1){
            ((FloatingActionButton) binding.firstView).setImageResource(R.drawable.ic_export);
            String exportFileType = this.exportFileType;
            ExportOption itemOption = fileOptions.get(0);
            for (ExportOption option: fileOptions
            ) {
                if(option.type.equals(exportFileType)){
                    itemOption = option;
                    break;
                }
            }
            this.exportFileType = itemOption.type;
            ((MaterialTextView) binding.secondView).setText(itemOption.stringResId);
            // Each popup entry captures its own option, so a tap sets the type and the label
            // together and then closes the popup.
            for (ExportOption option: fileOptions) {
                popupMenu.addOption(option.stringResId, option.drawableResId, view -> {
                    this.exportFileType = option.type;
                    ((MaterialTextView) binding.secondView).setText(option.stringResId);
                    popupMenu.dismiss();
                });
            }
        } else {
            ((FloatingActionButton) binding.firstView).setImageResource(R.drawable.ic_share_24);
            // Uses the same fallback rule for sharing through findShareOption, which gives
            // ShareAsPlainText for an unknown type.
            ExportOption itemOption = findShareOption(shareDocumentType);
            shareDocumentType = itemOption.type;
            ((MaterialTextView) binding.secondView).setText(itemOption.stringResId);
            for (ExportOption option: shareOptions) {
                popupMenu.addOption(option.stringResId, option.drawableResId, view -> {
                    shareDocumentType = option.type;
                    ((MaterialTextView) binding.secondView).setText(option.stringResId);
                    popupMenu.dismiss();
                });
            }
        }

        ((MaterialTextView) binding.secondView).setOnClickListener(view -> popupMenu.show());
        ((FloatingActionButton) binding.firstView).bringToFront();
        ((FloatingActionButton) binding.firstView).setOnClickListener(view -> {
            // Returns without any message when the mode's argument was missing from the bundle.
            if(compileType == 1 && folderName == null){
                return;
            } else if(compileType == 2 && documentNames == null){
                return;
            }

            if(documents.size() < 1){
                Toast.makeText(p0(), "No document selected!", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedDocuments = documents;

            // Plain-text sharing sends the concatenated text directly and writes no file.
            if(action == 2 && shareDocumentType.equals("ShareAsPlainText")){
                AppUtils.shareText(p0(), concatenateText(selectedDocuments));
                return;
            }

            String fileType = action == 1 ? exportFileType : shareDocumentType;
            // Markdown-text sharing goes through the md file path and is shared as a file.
            if(fileType.equals("ShareAsMarkdownText")){
                fileType = "md";
            }
            // html uses the extension "htm". For example, an html export of folder Novel writes
            // cache/wctemp/htm/CN_Novel.htm. The same extension is passed on to writeOutputFile
            // and shareFile.
            String fileExtension = fileType.equals("html") ? "htm" : fileType;
            File tempDir = new File(p0().getCacheDir(), "wctemp" + File.separator + fileExtension);
            tempDir.mkdirs();
            // Folder mode prefixes the folder name with "CN_". List mode takes its name from
            // buildFileName.
            String name = compileType == 1 ? "CN_" + folderName : buildFileName();
            outputName = name + "." + fileExtension;
            outputFile = new File(tempDir, outputName);

            // A new single-thread executor is made on each press. shutdown lets the submitted task
            // finish and then stops the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                final boolean success = writeOutputFile(this, fileExtension);
                // The result is posted to the main looper because the toast, the picker launch and
                // the share start from there.
                mainHandler.post(() -> {
                    if(success){
                        if(action == 1){
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_TITLE, outputName);
                            // The picker suggests outputName. exportLauncher receives the chosen
                            // location.
                            exportLauncher.launch(intent, null);
                        } else {
                            shareFile(fileExtension);
                        }
                    } else {
                        // A failed write removes any partial file so it does not stay in the
                        // cache.
                        if(outputFile != null){
                            outputFile.delete();
                        }
                        Toast.makeText(p0(), R.string.failed_to_export_the_file, Toast.LENGTH_LONG).show();
                    }
                });
            });
            executor.shutdown();
        });

        return root;
    }

    public final ActivityResultLauncher<String> permissionLauncher = n0(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    storagePermissionGranted = true;
                } else {
                    Toast.makeText(p0(), R.string.need_this_permission_to_access_files, Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Used in list mode. The name comes from the document's title only when exactly one name was
     * passed; otherwise the result is "title". The listed punctuation is removed, dots become
     * underscores, one trailing underscore is dropped, whitespace runs become one space, and runs
     * of two or more underscores become a space. For example, "Ch.1." becomes "Ch_1_" and then
     * "Ch_1".
     */
    public final String buildFileName(){
        String singleDocumentName = getSingleDocumentName();
        String fileName = "";
        if(singleDocumentName != null){
            String title = documentRepository.getDocument(singleDocumentName).info.getTitle().trim().replaceAll("[\\/|\\\\|\\*|\\:|\\||\"|'|\\<|\\>|\\{|\\}|\\?|\\%|,]", "").replaceAll("\\.", "_");
            if(title.endsWith("_")){
                title = title.substring(0, title.length() - 1);
            }
            fileName = title.replaceAll("\\s+", " ").replaceAll("_{2,}", " ");
        }
        // An empty result, for example from a title made only of removed characters, becomes
        // "title".
        return fileName.isEmpty() ? "title": fileName;
    }


    /**
     * Each document's content ends with a newline. When includeTitle is set, a title line comes
     * before the content. For example, two untitled documents "a" and "b" give "a\nb\n".
     */
    public final String concatenateText(ArrayList<Document> documents){
        StringBuilder builder = new StringBuilder();
        for (Document document: documents
        ) {
            if(!includeTitle){
                builder.append(document.content.getContent()).append("\n");
            } else {
                builder.append(document.info.getTitle()).append("\n");
                builder.append(document.content.getContent()).append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * The language is taken from the first document only. hasLanguage is set even if that value is
     * null, and a null language skips the language settings below. Documents without original
     * knife HTML are left out of the compiled output.
     */
    public final String compileDocuments(ArrayList<Document> documents, boolean isEncrypted){
        ArrayList<String> htmlContents = new ArrayList<>();
        String language = "en";
        boolean hasLanguage = false;
        for (Document document: documents) {
            if(!hasLanguage){
                language = document.info.getTextLanguage();
                hasLanguage = true;
            }
            String knifeHtml = document.content.obtainOriginalKnifeHtml();
            if(knifeHtml != null) {
                String documentName = document.info.getName();
                DocumentSource source = documentRepository;
                // Point each small image reference at the original image file.
                for(String url: HtmlUtils.findImageSources(knifeHtml)){
                    knifeHtml = knifeHtml.replaceFirst(url, source.getFile(documentName, "image", url.replaceFirst("_xxSuffixSmallImage", "_xxSuffixOriginalImage")).getPath());
                }

                if(includeTitle){
                    // The title is HTML-encoded and its newlines become <br>. quoteReplacement
                    // keeps any $ or backslash in the title from being read as a group reference.
                    knifeHtml = knifeHtml.replaceFirst("<body>", Matcher.quoteReplacement("<body><align-center><header1>" + TextUtils.htmlEncode(document.info.getTitle()).replaceAll("\n", "<br>") + "</header1><br></align-center><br>"));
                }
                htmlContents.add(knifeHtml);
            }
        }

        Context context = p0();

        CompileOptions options = new CompileOptions();
        SharedPreferences prefs = context.getSharedPreferences("ExportSettings", Context.MODE_PRIVATE);


        // The line height is stored in tenths. For example, the default 16 becomes 1.6.
        options.lineHeight = prefs.getInt("EXPORT_LINE_HEIGHT", 16) / 10.0f;
        options.justifyText = prefs.getBoolean("EXPORT_JUSTIFY_TEXT", false);

        // Margins
        options.marginTop = prefs.getInt("EXPORT_PAGE_MARGIN_TOP", 25);
        options.marginBottom = prefs.getInt("EXPORT_PAGE_MARGIN_BOTTOM", 25);
        options.marginLeft = prefs.getInt("EXPORT_PAGE_MARGIN_LEFT", 25);
        options.marginRight = prefs.getInt("EXPORT_PAGE_MARGIN_RIGHT", 25);

        // Font Size
        options.textSize = prefs.getInt("EXPORT_TEXT_SIZE", 16);

        // Include Title
        options.includeTitle = prefs.getBoolean("EXPORT_INCLUDE_TITLE", false);

        // Start on New Page
        options.startOnNewPage = prefs.getBoolean("EXPORT_START_ON_NEW_PAGE", true);

        // Drop Cap
        options.dropCap = prefs.getBoolean("EXPORT_DROP_CAP", false);
        options.dropCapFontSize = prefs.getInt("EXPORT_DROP_CAP_FONT_SIZE", 50);

        // Divider (use default if enabled)
        if (prefs.getBoolean("EXPORT_INSERT_CHAPTER_DIVIDER", true)) {
            options.dividerPath = "file:///android_asset/svgs/divider1.svg";
        }
        options.fontFamily = AppUtils.getFontFamily(context);
        if (language != null) {
            // The language and its font are applied only when the registry has an entry for the
            // language.
            ColorFilterRegistry.LanguageInfo lp = ColorFilterRegistry.registry.find(language);
            if (lp != null) {
                options.language = language;
                options.languageFont = lp.font;
            }
        }
        // A cover image is added only for an encrypted compile in folder mode, when the preference
        // allows it (default true) and the file exists.
        if(folderName != null && isEncrypted && coverImageFile != null) {
            if (exportPreferences.getBoolean("EXPORT_INCLUDE_COVER_IMAGE", true)) {
                if (coverImageFile.exists()) {
                    options.coverImagePath = coverImageFile.getPath();
                }
            }
        }
        // Any title has already been inserted into each document's body above, and
        // options.includeTitle is set to false before compiling.
        options.includeTitle = false;
        return HtmlCompiler.compile(htmlContents, options, isEncrypted);
    }



    /**
     * In folder mode this returns the folder name. In list mode it returns the name only when
     * exactly one name was given. In all other cases it returns null.
     */
    public final String getSingleDocumentName(){
        String docName = null;
        if(compileType == 1){
            docName = folderName;
        }

        if(compileType == 2 && documentNames.size() == 1){
            docName = documentNames.get(0);
        }
        return docName;
    }
    /**
     * type is the key that is compared with the stored preference and passed to the click handler.
     * isFile is false only for the two text-share options.
     */
    public static class ExportOption{
        public int stringResId;
        public int drawableResId;
        public String type;
        public boolean availableForFree;
        public boolean isFile;

        public ExportOption(int stringResId, int drawableResId, String type, boolean isFile) {
            this.stringResId = stringResId;
            this.drawableResId = drawableResId;
            this.type = type;
            this.availableForFree = false;
            this.isFile = isFile;
        }

        @Override
        public String toString() {
            return "OptionDataHolder{" +
                    "strResId=" + stringResId +
                    ", DrawableResId=" + drawableResId +
                    ", type='" + type + '\'' +
                    ", availableForFree=" + availableForFree +
                    ", isFile=" + isFile +
                    '}';
        }
    }



    /**
     * When the result code is RESULT_OK and an intent is present, the cached file is copied to the
     * chosen URI. In any other case the temporary file is deleted and a failure toast is shown.
     */
    public final ActivityResultLauncher<Intent> exportLauncher = n0(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                int resultCode = result.a();
                Intent data = result.b(); //read intent

                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    assert uri != null;
                    new SaveToUriTask(this, p0(), outputName, exportFileType, false, uri).saveInBackground();
                } else {
                    if(outputFile != null){
                        outputFile.delete();
                    }
                    Toast.makeText(p0(), R.string.failed_to_export_the_file, Toast.LENGTH_LONG).show();
                }
            });

    @Override
    public void a0() {
        super.a0();
        // Saves the current selections so the next T preselects them, or falls back when they are
        // not offered.
        exportPreferences.edit().putString("EXPORT_DOCUMENT_FILE_TYPE", exportFileType).putString("SHARE_DOCUMENT_TYPE", shareDocumentType).apply();
    }

    @Override
    public void e0() {
        super.e0();
        // Requests write permission only on API 21 to 28, and only until it has been granted.
        if(needsStoragePermission()){
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
        }
        // Makes the embedded page read-only: no selection, checkboxes, dragging, item menu or
        // editing.
        documentPage.adapter.selectionMode = false;
        documentPage.adapter.showCheckBoxes = false;
        documentPage.adapter.draggable = false;
        documentPage.adapter.showMenu = false;
        documentPage.adapter.editable = false;
        // The page shows the same documents list that the start button compiles, sorted with the
        // saved sortType.
        documentPage.adapter.setDocuments(documents);
        documentPage.adapter.setSortType(sortType, false);
        documentPage.adapter.applySort();
        documentPage.adapter.a.b();
        documentPage.onDocumentsLoaded();
        documentPage.setDisplayMode("Card");
    }

    public void shareFile(String extension){
        AppUtils.share(p0(), extension);
    }

    public final ExportOption findShareOption(String key){
        for (ExportOption option:shareOptions
        ) {
            if(option.type.equals(key)){
                return option;
            }
        }

        return shareOptions.get(4);
    }

}
