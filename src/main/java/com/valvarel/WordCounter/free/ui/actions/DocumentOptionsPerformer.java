/*
 * Builds the per-item options bottom sheet for document, folder and tag lists, and runs the action
 * the user picks on the selected entry. The factories build an anonymous subclass and add menu
 * rows with addItem, which maps each OptionsMarker type to a label and icon. onItemMenu records
 * the entry's name, fits row visibility to the entry and shows the sheet. Each click handler
 * dismisses the sheet, passes the name through verifyAccess, performs the action, then offers the
 * result to handleAction and, if that declines, to listener. Result launchers exist only between
 * the lifecycle callbacks onCreate and onDestroy, and onDestroy also clears the context and
 * bindings that adding rows depends on.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import bindings.MenuItemBinding;
import bindings.OptionsSheetBinding;
import app.dialog.ProgressDialog;
import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import exporters.ContentExporter;
import app.util.FileUtils;
import app.backup.TagChangeListener;
import app.document.DocumentManager;
import app.util.AppUtils;
import app.util.DocumentExporter;
import app.wordcount.DocumentViewModel;
import app.wordcount.StatsConfig;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.analysis.AnalysisActivity;
import com.valvarel.WordCounter.free.ui.document.DocumentListAdapter;
import com.valvarel.WordCounter.free.ui.document.FragmentDocumentPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Instances come from the create factories as anonymous subclasses that override handleAction. The
 * performer must be added as an observer of a lifecycle for onCreate to register its launchers.
 */
public abstract class DocumentOptionsPerformer implements DocumentListAdapter.ItemMenuListener, DefaultLifecycleObserver {

    /**
     * Process-wide counter shared by every performer; each construction raises it by one through
     * the instanceId initializer.
     */
    public static int instanceCount = 0;
    public static File tempExportFile;
    /**
     * Static, so one slot serves all performers: exportFile writes the file it is about to produce
     * here, and the convert launcher's callback later copies whatever file it names into the
     * location the user picked.
     */
    public static File exportTarget;
    /**
     * Each instance gets its own number, and it prefixes the ActivityResultRegistry keys in onCreate. Two
     * performers on the same activity therefore never register under the same key, e.g.
     * "1permission" and "2permission".
     */
    public final int instanceId = ++instanceCount;

    public final AppCompatActivity activity;
    public final ActivityResultRegistry resultRegistry;
    /**
     * One sheet is built per performer and reused for every entry; onItemMenu only changes row
     * visibility and the lock row before showing it again.
     */
    public final BottomSheetDialog dialog;
    /**
     * Not final because onDestroy sets it to null, after which addItem and addButton can no longer
     * add rows.
     */
    public OptionsSheetBinding layoutBinding;
    public final SharedPreferences prefs;
    /**
     * Read once from the "UI_Animation" preference, defaulting to true; passed to the info sheet
     * so it follows the same setting.
     */
    public boolean animationEnabled;
    public final DocumentStore documentStore;
    /**
     * The same object as documentStore, seen through the query interface, so both names read and
     * write one store.
     */
    public final DocumentQuery nameResolver;
    /**
     * Set by onItemMenu before the sheet opens; every click handler copies it into a local before
     * dismissing, so the action targets the entry whose menu was opened.
     */
    public String selectedName;
    public final ContentExporter contentExporter;

    public ActivityResultLauncher<String> resultLauncherPermission;
    public ActivityResultLauncher<Intent> resultLauncherExport;
    public ActivityResultLauncher<String> resultLauncherConvert;


    public final int layoutId;
    /**
     * Navigation uses this view's NavController, so it must sit inside a navigation host;
     * onDestroy sets it to null.
     */
    public View anchorView;
    /**
     * When true, verifyAccess also enforces the document lock and the master PIN; every factory
     * here passes true.
     */
    public final boolean pinRequired;


    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance other components of
     * that activity get; its getDirty flag lets locked documents through verifyAccess.
     */
    public final DocumentViewModel lockViewModel;
    public final ClipboardManager clipboard;

    /**
     * Fallback receiver for results that handleAction returns false for; when null such results
     * are dropped.
     */
    @Nullable
    public ActionListener listener;

    /**
     * Bindings of rows that onItemMenu shows or hides. Each stays null when its add method was not
     * called, for example tagItem when tagging is turned off, and setItemVisibility skips nulls.
     */
    public MenuItemBinding copyItem;
    public MenuItemBinding analysisItem;
    public MenuItemBinding shareItem;
    public MenuItemBinding editItem;
    public MenuItemBinding tagItem;
    public MenuItemBinding historyItem;
    public MenuItemBinding lockItem;
    public MenuItemBinding previewItem;
    public MenuItemBinding commandItem;
    /**
     * Record loaded by the most recent onItemMenu; addGrowthItem reads it to tell folders from
     * documents.
     */
    public Document currentRecord;


    /**
     * Hears of every action result that handleAction did not apply itself.
     */
    public interface ActionListener {
        /**
         * success is false both when the action failed and when verifyAccess rejected the name
         * because the store has no such entry.
         */
        void onDocumentAction(String name, int type, boolean success);
    }

    /**
     * Every addItem and addButton call needs layoutBinding and context. Items must therefore be
     * added after this constructor and before onDestroy clears them.
     */
    public DocumentOptionsPerformer(AppCompatActivity baseActivity, boolean pinRequired, View linearLayout, int layoutId) {
        this.pinRequired = pinRequired;
        // The base context, not the activity, backs strings, preferences and toasts; dialogs and
        // launchers use activity directly.
        this.context = baseActivity.getBaseContext();
        activity = baseActivity;
        resultRegistry = activity.getActivityResultRegistry();
        dialog = new BottomSheetDialog(baseActivity);
        layoutBinding = OptionsSheetBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(layoutBinding.root);
        // The layout animation is restarted on each show, so the rows animate every time the sheet
        // opens, not only on first inflation.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                layoutBinding.root.clearAnimation();
                layoutBinding.root.startLayoutAnimation();
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        animationEnabled = prefs.getBoolean("UI_Animation", true);
        // Removing the layout animation makes startLayoutAnimation in the show listener do nothing
        // visible when the user turned animations off.
        if (!prefs.getBoolean("UI_Animation", true)) {
            layoutBinding.itemsContainer.setLayoutAnimation(null);
        }

        documentStore = new DocumentManager(context);
        nameResolver = (DocumentQuery) documentStore;
        selectedName = "";
        // The exporter gets the same store instance, so it reads the names that documentStore
        // resolves.
        contentExporter = new ContentExporter(context, (DocumentStore) nameResolver);

        anchorView = linearLayout;
        this.layoutId = layoutId;

        // Scoped to the activity rather than to a fragment, so an unlock recorded elsewhere in the
        // activity holds here too.
        lockViewModel = new ViewModelProvider(baseActivity).get(DocumentViewModel.class);
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Document-list sheet. The order of the add calls below is the order the rows appear in, and
     * anything not handled in handleAction falls through to listener.
     */
    @SuppressLint("NonConstantResourceId")
    public static DocumentOptionsPerformer createDocumentPerformer(
            AppCompatActivity activity, View anchorView, int layoutMenuResource,
            FragmentDocumentPage fragment, DocumentStore store,
            @IdRes int editActionId, @IdRes int growthActionId,
            @IdRes int historyActionId, @IdRes int previewActionId) {

        DocumentOptionsPerformer performer = new DocumentOptionsPerformer(
                activity, true, anchorView, layoutMenuResource
        ) {
            @Override
            public boolean handleAction(@NonNull String documentName, int actionType, boolean successful) {

                // Rename and lock change the entry in place, so it is reloaded from the store and
                // swapped into the adapter; trash removes it from the list. Failures and other
                // types return false and go to listener.
                if (fragment != null && successful) {
                    if (actionType == OptionsMarker.TYPE_RENAME || actionType == OptionsMarker.TYPE_LOCK) {
                        var refreshedItem = store.loadDocument(documentName);
                        fragment.adapter.updateItem(refreshedItem);
                        return true;
                    } else if (actionType == OptionsMarker.TYPE_TRASH) {
                        fragment.adapter.removeItem(documentName);
                        return true;
                    }
                }
                return false;
            }
        };

        // Rename
        performer.addRenameItem();

        //move to trash
        performer.addTrashItem();

        // set/remove lock
        performer.addLockItem();

        // Add growth graph
        performer.addGrowthItem(growthActionId);

        // copy document text
        performer.addCopyItem();

        // goto analysis
        performer.addAnalysisItem();

        // set tags
        performer.addTaggingItem();

        // edit document
        performer.addEditItem(editActionId);

        // preview
        performer.addPreviewItem(previewActionId);

        // share
        performer.addShareItem(null);

        //export to file
        performer.addExportItem();

        // history
        performer.addHistoryItem(historyActionId);

        // info
        performer.addInfoItem();

        // for developer tools
        if (AppUtils.isDevToolEnabled(performer.prefs)) {
            // The command row is added only when developer tools are on in preferences, so
            // commandItem is otherwise null.
            performer.addCommandItem();
        }
        return performer;
    }


    /**
     * Tag-list sheet. Its handleAction only refreshes rows after rename or lock; a trash result
     * returns false here and reaches listener instead of removing the row.
     */
    @SuppressLint("NonConstantResourceId")
    public static DocumentOptionsPerformer createTagPerformer(
            AppCompatActivity activity, View anchorView, int layoutMenuResource,
            FragmentDocumentPage fragment, DocumentStore store,
            @IdRes int editActionId, @IdRes int growthActionId,
            @IdRes int tagsActionId, @IdRes int previewActionId) {

        DocumentOptionsPerformer performer = new DocumentOptionsPerformer(
                activity, true, anchorView, layoutMenuResource
        ) {
            @Override
            public boolean handleAction(@NonNull String documentName, int actionType, boolean successful) {

                if (fragment != null && successful &&
                        (actionType == OptionsMarker.TYPE_RENAME || actionType == OptionsMarker.TYPE_LOCK)) {
                    var refreshedItem = store.loadDocument(documentName);
                    fragment.adapter.updateItem(refreshedItem);
                    return true;
                }
                return false;
            }
        };

        // Rename
        performer.addRenameItem();

        //move to trash
        performer.addTrashItem();

        // set/remove lock
        performer.addLockItem();

        // Add growth graph
        performer.addGrowthItem(growthActionId);

        // copy document text
        performer.addCopyItem();

        // clone
        performer.addItem(OptionsMarker.TYPE_CLONE, new ProcessDocumentClickListener(performer));

        // goto document(s)
        performer.addItem(OptionsMarker.TYPE_GOTO_DOCUMENT, new NavigateToDocumentClickListener(performer,  fragment, "tags", tagsActionId));

        // goto analysis
        performer.addAnalysisItem();

        // set tags
        performer.addTaggingItem();

        // edit document
        performer.addEditItem(editActionId);

        // preview
        performer.addPreviewItem(previewActionId);

        // share
        performer.addShareItem(null);

        //export to file
        performer.addExportItem();

        // history
        performer.addHistoryItem(R.id.action_fragment_tag_document_to_fragment_history);

        // info
        performer.addInfoItem();

        // for developer tools
        if (AppUtils.isDevToolEnabled(performer.prefs)) {
            performer.addCommandItem();
        }
        return performer;
    }


    /**
     * Action codes used two ways: addItem picks a row's label and icon from them, and handleAction
     * and listener receive them as the result type. Any number outside this set gets the OK label
     * and the note icon.
     */
    public interface OptionsMarker {
        int TYPE_RENAME = 1;
        int TYPE_MOVE = 2;
        int TYPE_TRASH = 3;
        int TYPE_LOCK = 4;
        int TYPE_CLONE = 5;
        int TYPE_GOTO_DOCUMENT = 6;
        int TYPE_GROWTH = 7;
        int TYPE_COPY = 8;
        int TYPE_ANALYSIS = 9;
        int TYPE_EDIT = 10;
        int TYPE_SHARE = 11;
        int TYPE_SAVE = 12;
        int TYPE_SAVE_AS = 13;
        int TYPE_TAGS = 17;
        int TYPE_EXPORT = 18;
        int TYPE_INFO = 19;
        int TYPE_COMMAND = 20;
        int TYPE_HISTORY = 21;
        int TYPE_PREVIEW = 22;
    }


    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

        // The launchers exist only after this runs. Anything that launches them, such as
        // checkStoragePermission or the export flow, must run after onCreate and before onDestroy.
        resultLauncherPermission = resultRegistry.register(instanceId + "permission",
                owner, new ActivityResultContracts.RequestPermission(),
                new PermissionAndSaveResultHandler(this, 0));

        // Export results go to the same handler class as the permission request, told apart by its
        // second argument.
        resultLauncherExport = resultRegistry.register(instanceId + "exportDocument",
                owner, new ActivityResultContracts.StartActivityForResult(), new PermissionAndSaveResultHandler(this, 1));


        // Asks the user for a destination file with a generic binary MIME type, then copies the
        // already-built exportTarget into it. exportFile must have produced that file before this
        // launcher is started.
        resultLauncherConvert = resultRegistry.register(instanceId + "convertDocument",
                owner, new ActivityResultContracts.CreateDocument("application/octet-stream"), new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        // The contract delivers a null Uri when the user backs out, so nothing is
                        // written and no toast appears.
                        if (uri != null) {
                            // The descriptor is opened for writing and wrapped in a stream;
                            // try-with-resources closes both whether the copy succeeds or fails.
                            try (ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(uri, "w");
                                 FileOutputStream fileOutputStream_ = new FileOutputStream(pfd.getFileDescriptor())) {
                                FileUtils.copyToStream(exportTarget, fileOutputStream_, true);
                                AppUtils.showToast(context, resolveString(DocumentOptionsPerformer.this, R.string.success));
                            } catch (IOException ignore) {
                                AppUtils.showToast(context, resolveString(DocumentOptionsPerformer.this, R.string.operation_failed_fatal_error));
                            }
                        }
                    }
                });
    }


    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // After this, resolveString, getString2, addItem, addButton and checkStoragePermission all
        // read a null context or binding and fail, so they must not run after destruction.
        context = null;
        anchorView = null;
        // menu options
        copyItem = null;
        analysisItem = null;
        shareItem = null;
        editItem = null;
        tagItem = null;
        lockItem = null;
        layoutBinding = null;
        // Unregistering releases the keys registered in onCreate, so a later performer could
        // register under them again.
        resultLauncherConvert.unregister();
        resultLauncherExport.unregister();
        resultLauncherPermission.unregister();
        documentStore.close();
        nameResolver.close();
    }

    /**
     * Called by the list adapter when an entry's menu is opened; it is the only place selectedName
     * and currentRecord are set.
     */
    @Override
    public void onItemMenu(String key) {
        this.selectedName = key;
        if (dialog != null) {
            currentRecord = documentStore.loadDocument(key);
            // Folders hide the text-only rows. The share row stays as it was, and an entry that is
            // neither folder nor document keeps whatever visibility the previous entry left.
            if (currentRecord.meta.checkIsFolder()) {
                setItemVisibility(tagItem, View.GONE);
                setItemVisibility(analysisItem, View.GONE);
                setItemVisibility(copyItem, View.GONE);
                setItemVisibility(editItem, View.GONE);
                setItemVisibility(historyItem, View.GONE);
                setItemVisibility(commandItem, View.GONE);
                setItemVisibility(previewItem, View.GONE);
            } else if (currentRecord.meta.checkIsDocument()) {
                setItemVisibility(tagItem, View.VISIBLE);
                setItemVisibility(analysisItem, View.VISIBLE);
                setItemVisibility(copyItem, View.VISIBLE);
                setItemVisibility(editItem, View.VISIBLE);
                setItemVisibility(shareItem, View.VISIBLE);
                setItemVisibility(commandItem, View.VISIBLE);
                setItemVisibility(historyItem, View.VISIBLE);
                setItemVisibility(previewItem, View.VISIBLE);
            }

            // The row offers the opposite of the current state: a locked entry shows the open-lock
            // icon with the unlock label, an unlocked one shows the lock label.
            if (lockItem != null) {
                if (currentRecord.meta.checkIsLocked()) {
                    lockItem.icon.setImageResource(R.drawable.ic_lock_open_24);
                    lockItem.label.setText(R.string.unlock);
                } else {
                    lockItem.icon.setImageResource(R.drawable.ic_lock_24);
                    lockItem.label.setText(R.string.lock);
                }
            }

            dialog.show();
        }
    }

    /**
     * Returns true when the result was applied to the list here, which keeps it from listener.
     * The factories override it; a bare performer (the Home sheet) applies nothing.
     */
    public boolean handleAction(@NonNull String name, int type, boolean success) {
        return false;
    }

    public Context context;

    /**
     * Confirmation, and whatever happens after it, is handed to DeleteConfirmDialog together with
     * this performer, so the trash result is reported from there.
     */
    public void addTrashItem() {
        addItem(OptionsMarker.TYPE_TRASH, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_TRASH)) {
                    return;
                }

                // Entry type 1 gets the document wording in the dialog; every other type gets the
                // folder wording.
                String desc = documentStore.loadDocument(name).meta.getType() == 1
                        ? context.getString(R.string.trash_document_des)
                        : context.getString(R.string.trash_folder_des);

                new DeleteConfirmDialog(DocumentOptionsPerformer.this, activity,
                        context.getString(R.string.move_to_trash_bin), desc, name).show2();
            }
        });
    }

    /**
     * Flips the stored locked flag. For example, a locked entry becomes unlocked and
     * updateDocumentMeta's return value is reported as TYPE_LOCK. verifyAccess has already
     * demanded the PIN for this type.
     */
    public void addLockItem() {
        lockItem = addItem(OptionsMarker.TYPE_LOCK, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_LOCK)) {
                    return;
                }
                var wjDocument = documentStore.loadDocument(name);
                wjDocument.meta.setLocked(!wjDocument.meta.getLocked());
                boolean success = documentStore.updateDocumentMeta(wjDocument);
                if (!handleAction(name, OptionsMarker.TYPE_LOCK, success)) {
                    if (listener != null) {
                        listener.onDocumentAction(name, OptionsMarker.TYPE_LOCK, success);
                    }
                }
            }
        });
    }

    /**
     * Inflates one row, labels it from the type, attaches the click handler and appends it to the
     * sheet. The binding is returned so callers can keep it for onItemMenu's visibility changes.
     */
    public final MenuItemBinding addItem(int type, final View.OnClickListener listener) {
        MenuItemBinding menuItemBinding = MenuItemBinding.inflate(activity.getLayoutInflater());

        String text;
        @DrawableRes int iconDrawable;

        switch (type) {
            case OptionsMarker.TYPE_RENAME -> {
                text = context.getString(R.string.title);
                iconDrawable = R.drawable.ic_rename_24;
            }
            case OptionsMarker.TYPE_MOVE -> {
                text = context.getString(R.string.move_to);
                iconDrawable = R.drawable.ic_movefile_24;
            }
            case OptionsMarker.TYPE_TRASH -> {
                text = context.getString(R.string.trash);
                iconDrawable = R.drawable.ic_delete_24;
            }
            case OptionsMarker.TYPE_LOCK -> {
                text = context.getString(R.string.lock);
                iconDrawable = R.drawable.ic_lock_24;
            }
            case OptionsMarker.TYPE_CLONE -> {
                text = context.getString(R.string.clone);
                iconDrawable = R.drawable.ic_clone;
            }
            case OptionsMarker.TYPE_GOTO_DOCUMENT -> {
                text = context.getString(R.string.multiple);
                iconDrawable = R.drawable.ic_baseline_multiple;
            }
            case OptionsMarker.TYPE_GROWTH -> {
                text = context.getString(R.string.growth);
                iconDrawable = R.drawable.ic_chart_24;
            }
            case OptionsMarker.TYPE_COPY -> {
                text = context.getString(android.R.string.copy);
                iconDrawable = R.drawable.ic_copy_24;
            }
            case OptionsMarker.TYPE_ANALYSIS -> {
                text = context.getString(R.string.analyze);
                iconDrawable = R.drawable.ic_analysis_24;
            }
            case OptionsMarker.TYPE_EDIT -> {
                text = context.getString(R.string.edit);
                iconDrawable = R.drawable.ic_edit_24;
            }
            case OptionsMarker.TYPE_SHARE -> {
                text = context.getString(R.string.share);
                iconDrawable = R.drawable.ic_share_24;
            }
            case OptionsMarker.TYPE_SAVE -> {
                text = context.getString(R.string.save);
                iconDrawable = R.drawable.ic_save_24;
            }
            case OptionsMarker.TYPE_SAVE_AS -> {
                text = context.getString(R.string.save_as);
                iconDrawable = R.drawable.ic_export;
            }
            case OptionsMarker.TYPE_EXPORT -> {
                text = context.getString(R.string.export);
                iconDrawable = R.drawable.ic_export;
            }
            case OptionsMarker.TYPE_TAGS -> {
                text = context.getString(R.string.tags);
                iconDrawable = R.drawable.ic_label_24;
            }
            case OptionsMarker.TYPE_INFO -> {
                text = context.getString(R.string.info);
                iconDrawable = R.drawable.ic__info_24;
            }
            case OptionsMarker.TYPE_COMMAND -> {
                text = context.getString(R.string.command);
                iconDrawable = R.drawable.ic_code_24;
            }
            case OptionsMarker.TYPE_HISTORY -> {
                text = context.getString(R.string.history);
                iconDrawable = R.drawable.ic_time_24;
            }
            case OptionsMarker.TYPE_PREVIEW -> {
                text = context.getString(R.string.preview);
                iconDrawable = R.drawable.ic_preview_24;
            }
            default -> {
                text = context.getString(R.string.ok);
                iconDrawable = R.drawable.ic_note_24;
            }
        }
        // The Flow helper tracks its rows by view id, so each inflated row needs its own generated
        // id before being added.
        int viewId = View.generateViewId();
        menuItemBinding.getRoot().setId(viewId);
        menuItemBinding.label.setText(text);
        menuItemBinding.icon.setImageResource(iconDrawable);
        menuItemBinding.getRoot().setOnClickListener(listener);

        // The row must be a child of the container for Flow to lay it out, and registered with
        // Flow to be placed in its arrangement, so both calls are needed.
        layoutBinding.itemsContainer.addView(menuItemBinding.getRoot());
        layoutBinding.flow.addView(menuItemBinding.getRoot());
        return menuItemBinding;
    }

    /**
     * Copies the body as plain text. Bodies of 120000 characters or more are refused with a toast.
     * For example a 150000-character body reports success false, and so does a missing clipboard
     * service.
     */
    public void addCopyItem() {
        copyItem = addItem(OptionsMarker.TYPE_COPY, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_COPY)) {
                    return;
                }
                boolean success = false;
                if (clipboard != null) {

                    // getDocument, unlike loadDocument in other handlers, is used here and for
                    // analysis and share, where the body text is needed.
                    var document = documentStore.getDocument(name);
                    if (document.body.getContent().length() < 120000) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("text", document.body.getContent()));
                        AppUtils.showToast(context, context.getResources().getString(R.string.text_copied));
                        success = true;
                    } else {
                        AppUtils.showToast(context, context.getString(R.string.text_is_too_long));
                    }
                }
                if (!handleAction(name, OptionsMarker.TYPE_COPY, success)) {
                    if (listener != null) {
                        listener.onDocumentAction(name, OptionsMarker.TYPE_COPY, success);
                    }
                }
            }
        });
    }

    public void addAnalysisItem() {
        analysisItem = addItem(OptionsMarker.TYPE_ANALYSIS, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_ANALYSIS)) {
                    return;
                }
                var document = documentStore.getDocument(name);
                // A missing entry or one of type 2 opens nothing, and nothing is reported to
                // handleAction or listener.
                if (document == null || document.meta.getType() == 2) {
                    return;
                }

                Intent intent = new Intent(activity, AnalysisActivity.class);
                // The analysis screen receives only the entry's name and loads the content itself.
                intent.putExtra("SharedDocName", name);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * editActionId is captured when the row is built, so each sheet can point edit at a different
     * navigation destination.
     */
    public void addEditItem(final @IdRes int editActionId) {

        editItem = addItem(OptionsMarker.TYPE_EDIT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String documentName = selectedName;
                dialog.dismiss();
                if (!verifyAccess(documentName, OptionsMarker.TYPE_EDIT)) {
                    return;
                }
                final Bundle args = new Bundle();
                args.putString("CEDIT_DOC_NAME", documentName);
                // Null NavOptions means the navigation graph's own transitions apply.
                Navigation.findNavController(anchorView).navigate(editActionId, args, null);
            }
        });
    }


    public void addHistoryItem(final @IdRes int historyActionId) {

        // Keeping the binding lets onItemMenu hide history for folders.
        historyItem = addItem(OptionsMarker.TYPE_HISTORY, new NavigateClickListener(this, historyActionId, 0));
    }

    public void addCommandItem() {

        commandItem = addItem(OptionsMarker.TYPE_COMMAND, new ActionClickListener(this, 4));
    }

    /**
     * Shares NavigateClickListener with the history row, with a different final argument.
     */
    public void addPreviewItem(final @IdRes int previewActionId) {
        previewItem = addItem(OptionsMarker.TYPE_PREVIEW, new NavigateClickListener(this, previewActionId, 1));
    }

    /**
     * Opens a title editor prefilled with the current title; the rename result is reported through
     * the callback object, not here.
     */
    public void addRenameItem() {

        addItem(OptionsMarker.TYPE_RENAME, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_RENAME)) {
                    return;
                }
                Document document_ = documentStore.loadDocument(name);
                // The entry can vanish between verifyAccess and this load; that case shows the
                // fatal-error toast instead of opening the editor.
                if(document_ == null){
                    AppUtils.showToast(context,
                            getString2(R.string.operation_failed_fatal_error));
                    return;
                }
                TitleEditCallback onRename = new TitleEditCallback(DocumentOptionsPerformer.this,
                        activity,
                        context.getString(R.string.rename),
                        context.getString(R.string.new_title),
                        R.drawable.ic_baseline_edit_96,
                        document_.meta.getTitle(),
                        200, document_, name);
                onRename.show();
            }
        });
    }

    /**
     * With the "TAGGING_SYSTEM" preference false no row is added and tagItem stays null.
     */
    public void addTaggingItem() {

        boolean allowed_ = prefs.getBoolean("TAGGING_SYSTEM", true);
        if (!allowed_) {
            return;
        }

        tagItem = addItem(OptionsMarker.TYPE_TAGS, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_TAGS)) {
                    return;
                }

                var sheet = new TagEditorSheet( activity, name);
                // TagChangeListener runs when the tag sheet is dismissed, with this performer and
                // the entry name.
                sheet.dismissCallback = new TagChangeListener(DocumentOptionsPerformer.this,
                        name, 2);
                sheet.show();
            }
        });
    }

    /**
     * Gate every guarded action runs before touching the entry. An unknown name is reported as a
     * failure of the given type and returns false. When pinRequired is set, a missing record
     * returns false silently, and a blocked entry shows the PIN explainer sheet and returns false.
     */
    public final boolean verifyAccess(final String name, int type) {
        boolean error = false, validName = nameResolver.hasDocument(name);
        if (!validName) {
            if (!handleAction(name, type, false)) {
                if (listener != null) {
                    listener.onDocumentAction(name, type, false);
                }
            }
            error = true;
        }

        if (error) {
            return false;
        }

        if (pinRequired) {
            var document = documentStore.loadDocument(name);
            if (document != null) {
                String warningMessage = context.getString(R.string.you_must_verify_master_pin_first);
                // A "CLOCKPASS" value of the literal string "null", including the default when the
                // key is absent, means no master PIN is set, so the sheet asks the user to create
                // one instead of verifying it.
                if (prefs.getString("CLOCKPASS", "null").equals("null")) {
                    warningMessage = getString2(R.string.you_must_setup_a_new_master_pin_first);
                }
                // Passes when the view model is dirty. Otherwise it needs an unlocked entry and a
                // type other than TYPE_LOCK. For example, locking an unlocked entry with dirty
                // false is blocked, while copying it is allowed.
                boolean unlocked =
                        (!document.meta.checkIsLocked() || lockViewModel.getDirty())
                                && (type != OptionsMarker.TYPE_LOCK || lockViewModel.getDirty());
                if (!unlocked) {
                    ExplainerSheet sheet = new ExplainerSheet(
                            activity, null, warningMessage);
                    // The OK button gets a MultiActionClickListener with this performer and the
                    // explainer sheet.
                    sheet.setButton(R.string.ok, new MultiActionClickListener(
                            this, sheet, 5));
                    sheet.show();
                    error = true;
                }
            } else {
                error = true;
            }
        }
        return !error;
    }

    /**
     * Static form of getString2 for callers holding the performer. It reads context, so it fails
     * once onDestroy has run.
     */
    public static String resolveString(DocumentOptionsPerformer this_, @StringRes int resId)
    {
        return this_.context.getString(resId);
    }

    // Storage permissions are only needed on API 21-28; optionally asks for them when missing
    public static boolean checkStoragePermission(DocumentOptionsPerformer performer, boolean requestIfMissing) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean granted = true;
        // A result other than 0 (PERMISSION_GRANTED) for either write or read counts as missing.
        // Outside the API range the method returns true without checking.
        if (sdkInt >= 21 && sdkInt <= 28
                && (ContextCompat.checkSelfPermission(performer.context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0
                || ContextCompat.checkSelfPermission(performer.context, "android.permission.READ_EXTERNAL_STORAGE") != 0)) {
            if (requestIfMissing) {
                // Only the write permission is requested. The method still returns false, so
                // callers must wait for the launcher's result handler before retrying.
                performer.resultLauncherPermission.launch("android.permission.WRITE_EXTERNAL_STORAGE", null);
            }
            granted = false;
        }
        return granted;
    }

    /**
     * Instance form of resolveString; it fails once onDestroy has cleared context.
     */
    public final String getString2(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * Folder-list sheet with the widest set of rows, including Move and the "multiple" row aimed
     * at gotoActionId. Its handleAction also handles clone, whose new entry is not in the adapter
     * yet, by asking the fragment's listener to refresh the list.
     */
    @SuppressLint("NonConstantResourceId")
    public static DocumentOptionsPerformer createFolderPerformer(
            AppCompatActivity activity, View anchorView, int layoutMenuResource,
            FragmentDocumentPage fragment,
            DocumentStore store,

            @IdRes int editActionId,
            @IdRes int gotoActionId,
            @IdRes int growthActionId,
            @IdRes int moveActionId,
            @IdRes int shareActionId,
            @IdRes int historyActionId, @IdRes int previewActionId) {

        DocumentOptionsPerformer performer = new DocumentOptionsPerformer(
                activity, true, anchorView, layoutMenuResource
        ) {
            @Override
            public boolean handleAction(@NonNull String documentName, int actionType, boolean successful) {

                if (fragment != null && successful) {
                    if (actionType == OptionsMarker.TYPE_RENAME || actionType == OptionsMarker.TYPE_LOCK) {
                        var refreshedItem = store.loadDocument(documentName);
                        fragment.adapter.updateItem(refreshedItem);
                        return true;
                    } else if (actionType == OptionsMarker.TYPE_TRASH) {
                        fragment.adapter.removeItem(documentName);
                        return true;
                    } else if (actionType == OptionsMarker.TYPE_CLONE) {
                        if (fragment.listener != null) {
                            fragment.listener.onRefresh();
                        }
                        return true;
                    }
                }
                return false;
            }
        };

        // Rename
        performer.addRenameItem();

        // Move To
        performer.addItem(OptionsMarker.TYPE_MOVE, new MoveDocumentClickListener(performer, moveActionId));

        performer.addTrashItem();

        performer.addLockItem();

        // clone
        performer.addItem(OptionsMarker.TYPE_CLONE, new ProcessDocumentClickListener(performer));

        //goto document(s)
        performer.addItem(OptionsMarker.TYPE_GOTO_DOCUMENT,
                new NavigateToDocumentClickListener(performer, fragment, "folders",
                        gotoActionId));

        // Add growth graph
        performer.addGrowthItem(growthActionId);

        // copy document text
        performer.addCopyItem();

        // Add analysis graph
        performer.addAnalysisItem();

        // set tags
        performer.addTaggingItem();

        // edit
        performer.addEditItem(editActionId);

        // preview
        performer.addPreviewItem(previewActionId);

        // share
        performer.addShareItem(shareActionId);

        //export to file
        performer.addItem(OptionsMarker.TYPE_EXPORT, new DocumentSelectListener(performer,
                shareActionId));

        // history
        performer.addHistoryItem(historyActionId);

        // info
        performer.addInfoItem();

        // for developer tools
        if (AppUtils.isDevToolEnabled(performer.prefs)) {
            performer.addCommandItem();
        }
        return performer;
    }

    /**
     * shareActionId may be null, as from the document and tag factories. It is passed unchanged to
     * both options, which differ only in their final mode argument: 0 for text, 1 for file.
     */
    public void addShareItem(Integer shareActionId) {

        shareItem = addItem(OptionsMarker.TYPE_SHARE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_SHARE)) {
                    return;
                }

                // A null document ends the click quietly, without reporting to handleAction or
                // listener.
                var document = documentStore.getDocument(name);
                if (document == null) {
                    return;
                }

                LineByLineOptionsDialog shareOptionsDialog = new LineByLineOptionsDialog(activity);
                shareOptionsDialog.addOption(R.string.share_as_text, R.drawable.ic_text_96,
                        new OptionClickListener(DocumentOptionsPerformer.this, document,
                                shareActionId, name, 0));

                shareOptionsDialog.addOption(R.string.share_as_file, R.drawable.ic_note_24,
                        new OptionClickListener(DocumentOptionsPerformer.this, document,
                                shareActionId, name, 1));

                shareOptionsDialog.show();
            }
        });
    }

    /**
     * Same row construction as addItem but with a caller-chosen label and icon. It returns the
     * generated view id instead of the binding, so these rows cannot be shown or hidden through
     * setItemVisibility.
     */
    public int addButton(@StringRes int id, @DrawableRes int icon, final View.OnClickListener listener_) {
        MenuItemBinding menuItemBinding = MenuItemBinding.inflate(activity.getLayoutInflater());

        String text = context.getString(id);
        int viewId = View.generateViewId();
        menuItemBinding.getRoot().setId(viewId);
        menuItemBinding.label.setText(text);
        menuItemBinding.icon.setImageResource(icon);
        menuItemBinding.getRoot().setOnClickListener(listener_);
        layoutBinding.itemsContainer.addView(menuItemBinding.getRoot());
        layoutBinding.flow.addView(menuItemBinding.getRoot());
        return viewId;
    }


    /**
     * The export row with no navigation action, used by the document and tag sheets.
     */
    public void addExportItem() {
        addItem(OptionsMarker.TYPE_EXPORT, new DocumentSelectListener(this, null));
    }

    /**
     * Builds the info sheet from a fresh load of selectedName; a missing entry closes the menu
     * without showing anything.
     */
    public void addInfoItem() {
        addItem(OptionsMarker.TYPE_INFO, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                var document = documentStore.loadDocument(selectedName);
                if(document == null){
                    return;
                }

                var popup = new DocumentInfoSheet(activity, document, animationEnabled);
                popup.addInfoRow(getString2(R.string.title),
                        document.meta.getTitle(), false);

                long createdAt= document.meta.getCreatedDate();
                popup.addInfoRow(getString2(R.string.created_date),
                        AppUtils.getRelativeTime(createdAt), false);
                var modifiedDate = document.meta.getModifiedDate();
                popup.addInfoRow(getString2(R.string.modified_date),
                        AppUtils.getRelativeTime(modifiedDate), false);

                if (document.meta.checkIsDocument()) {

                    var size = documentStore.getDocumentSize(selectedName);
                    String sizeText;
                    // Picks a unit by 1024-based thresholds and keeps one decimal. For example 512
                    // gives "512.0 bytes", 1536 gives "1.5 KB" and 3145728 gives "3.0 MB"; a
                    // negative size gives "invalid".
                    if (size < 0) { sizeText = "invalid";}
                    else if (size < 1024) {
                        sizeText = String.format(Locale.ENGLISH, "%1.1f ", (float) size) + "bytes";
                    } else if (size < (long) 1048576) {
                        sizeText = String.format(Locale.ENGLISH, "%1.1f ", (float) size / 1024.0F) + "KB";
                    } else if (size < (long) 1073741824) {
                        sizeText = String.format(Locale.ENGLISH, "%1.1f ", (float) size / 1048576.0F) + "MB";
                    } else {
                        // The divisor is the float form of 1073741824, the same boundary the
                        // previous branch tests.
                        sizeText = String.format(Locale.ENGLISH, "%1.1f ", (float) size / 1.07374182E9F) + "GB";
                    }
                    popup.addInfoRow(getString2(R.string.size),
                            sizeText, false);

                    String language = document.meta.getTextLanguage();
                    // A language code missing from the registry simply omits the row instead of
                    // showing a raw code.
                    var langEntry = StatsConfig.languageRegistry.findByCode(language);
                    if (langEntry != null) {
                        popup.addInfoRow(getString2(R.string.text_language),
                                getString2(langEntry.nameResId), false);
                    }
                }
                // The path row is resolved from the parent's name, so it shows where the entry
                // lives, not the entry itself.
                popup.addInfoRow(getString2(R.string.path),
                        nameResolver.getDocumentPath(document.meta.getParentName()), false);
                if(AppUtils.isDevToolEnabled(prefs)) {
                    // The internal name is shown only with developer tools on; the final true is
                    // the only true passed to addInfoRow here.
                    popup.addInfoRow("ID", document.meta.getName(), true);
                }
                popup.show();
            }
        });
    }


    /**
     * Documents go straight to the chart. For a folder, verifyUnlocked may show the premium dialog
     * and stop the click.
     */
    public void addGrowthItem(@IdRes int navigationResId) {
        addItem(OptionsMarker.TYPE_GROWTH, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = selectedName;
                dialog.dismiss();
                if (!verifyAccess(name, OptionsMarker.TYPE_GROWTH)) {
                    return;
                }

                // Uses currentRecord from onItemMenu instead of reloading, so it reflects the
                // entry as it was when the menu opened.
                boolean isFolder = currentRecord != null && currentRecord.meta.checkIsFolder();
                if (isFolder && verifyUnlocked()) {
                    return;
                }

                final Bundle args = new Bundle();
                args.putString("DOCUMENT_NAME", name);
                NavController navController = Navigation.findNavController(anchorView);
                NavOptions options = null;
                navController.navigate(navigationResId, args, options);
            }
        });
    }

    /**
     * Returns true when the action must stop, that is when isSettingsValid fails, after showing
     * the premium dialog; false means the caller may proceed.
     */
    public boolean verifyUnlocked() {
        if (!AppUtils.isSettingsValid(prefs)) {
            AppUtils.showPremiumDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * Null-tolerant so onItemMenu can address rows that a sheet never added.
     */
    public final void setItemVisibility(MenuItemBinding menuItemBinding, int visibility) {
        if(menuItemBinding != null) {
            menuItemBinding.getRoot().setVisibility(visibility);
        }
    }


    /**
     * Loads selectedName into the shared exporter, names the output after the sanitized title plus
     * "." and the extension in the shareable directory, and stores that file in exportTarget. The
     * progress dialog writes it and runs extractText only if writing succeeded.
     */
    public final void exportFile(final String extension, Runnable extractText) {
        FileUtils.prepareDirectory(AppUtils.getShareableDir(context));
        contentExporter.loadDocument(selectedName);
        String baseName = AppUtils.sanitizeFileName(contentExporter.getTitle(), true);

        // The same title produces the same path on later exports, so an earlier file there is
        // replaced when written again.
        exportTarget = new File(AppUtils.getShareableDir(context), baseName + "." + extension);

        final ProgressDialog dialog_ = new ProgressDialog(activity, extension, activity.getString(R.string.preparing_file), false) {
            // Set by whichever branch runs and read in onFinished.
            public boolean success = true;

            @Override
            public void runInBackground() {
                // Plain text is written directly from the extracted text; every other extension
                // gets the exporter's HTML, handed to DocumentExporter for conversion.
                if (extension.equals("txt")) {
                    File file = exportTarget;
                    String text = DocumentOptionsPerformer.this.contentExporter.getText();
                    boolean written = false;
                    try {
                        PrintWriter writer = new PrintWriter(new FileOutputStream(file));
                        writer.print(text);
                        writer.close();
                        // PrintWriter does not throw on write errors; checkError flushes and
                        // reports them, so a failed write still ends with written false.
                        written = !writer.checkError();
                    } catch (IOException ignore) {
                    }
                    // A failure to open the file lands in the catch and leaves written false, so
                    // success is false and extractText is skipped.
                    success = written;
                } else {
                    DocumentOptionsPerformer performer = DocumentOptionsPerformer.this;
                    success = DocumentExporter.exportFile(performer.context, exportTarget, extension,
                            performer.contentExporter.toHtml());
                }
            }

            @Override
            public void onFinished() {
                if (success) {
                    if (extractText != null) {
                        extractText.run();
                    }
                }
            }
        };
        // show2 starts the progress dialog, which drives runInBackground and then onFinished.
        dialog_.show2();
    }


}
