/*
 * Lists the saved versions of one document, newest first. onCreateView reads every row of the
 * HistoryMeta table from an SQLite database in the document's history folder, turns each row into
 * a HistoryVersionItem and hands the list to HistoryAdapter. For each row, the adapter shows the
 * preview, date, length, relative time and a current-version badge. HistoryItemDecoration pulls
 * rows up so they overlap.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.docs.Document;
import app.docs.DocumentStore2;
import app.document.DocumentManager;
import app.util.AppUtils;
import app.wordcount.DocumentViewModel;

import binding.HistoryBinding;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.MultiActionClickListener;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollRecyclerView;

import app.util.FileUtils;
import app.history.VersionRecord;
import prefs.PreferencesProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentHistory extends Fragment implements FragmentTag {
    public final static int defaultFlag = 0;
    public DocumentManager documentRepository;
    public DocumentStore2 documentStorage;
    public HistoryAdapter versionAdapter;
    public DocumentViewModel historyViewModel;
    public Document currentDocument = null;
    public HistoryBinding viewBinding;

    public FragmentHistory() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        FastScrollRecyclerView recyclerView = (FastScrollRecyclerView) FileUtils.findChildViewById(view, R.id.recyclerview_history);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.recyclerview_history)));
        }
        viewBinding = new HistoryBinding((LinearLayout) view, recyclerView, 0);
        versionAdapter = new HistoryAdapter(requireContext(), this);

        viewBinding.recyclerView.setHasFixedSize(true);
        viewBinding.recyclerView.addItemDecoration(new HistoryItemDecoration());

        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        viewBinding.recyclerView.setAdapter(versionAdapter);
        // Fast scrolling is turned off for this list.
        viewBinding.recyclerView.getFastScrollDelegate().enabled = false;

        // With the UI_Animation preference off (it defaults to on), the list appears without its
        // layout animation.
        boolean UI_Animation_Enabled = (PreferencesProvider.getPreferences(requireContext())).getBoolean("UI_Animation", true);
        if (!UI_Animation_Enabled) {
            viewBinding.recyclerView.setLayoutAnimation(null);
        }

        documentRepository = new DocumentManager(requireContext());
        // The manager's storage is used through DocumentStore2 for loadDocument and historyDir
        // below.
        documentStorage = (DocumentStore2)documentRepository.storage;

        // Scoped to the activity, so this is the same instance that other fragments of that
        // activity receive.
        historyViewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);

        Bundle fragmentArgs = getArguments();
        // Without arguments, or if no document loads, currentDocument stays null and the list is
        // left empty.
        if (fragmentArgs != null) {
            currentDocument = documentStorage.loadDocument(fragmentArgs.getString("DocumentName"));
        }

        if (currentDocument != null) {

            ArrayList<HistoryVersionItem> newVersionItemsList = new ArrayList<>();
            File historyDirectory = documentStorage.historyDir(currentDocument.meta.getName());
            // Each document has its own HistoryMeta.db in its history directory, and the file is
            // created if it does not exist yet.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File(historyDirectory, "HistoryMeta.db"), null);
            // Table creation and the read share one transaction, marked successful before
            // endTransaction so it commits.
            database.beginTransaction();
            // A missing table is created empty, so the query below runs and yields no rows instead
            // of failing.
            if (!FileUtils.tableExists(database, "HistoryMeta")) {
                database.execSQL("create table HistoryMeta (version_id text primary key,text_length INTEGER,modified_date INTEGER,last_edit_pos INTEGER,formatting_version INTEGER,last_edit_preview_text text NOT NULL,plain_text text NOT NULL)");
            }
            ArrayList<VersionRecord> dbRecords = new ArrayList<>();
            // Ordered newest first by modified_date; the column indexes 0 to 6 read below follow
            // the column order of the create statement, from version_id to plain_text.
            Cursor cursor = database.rawQuery("SELECT * FROM HistoryMeta ORDER BY modified_date DESC;", null);
            // moveToFirst returns false on an empty table, so the do-while body never runs when
            // there are zero rows.
            if (cursor.moveToFirst()) {
                do {
                    VersionRecord record = new VersionRecord();
                    record.versionId = cursor.getString(0);
                    record.textLength = cursor.getLong(1);
                    record.modifiedDate = cursor.getLong(2);
                    record.lastEditPos = cursor.getInt(3);
                    record.formattingVersion = cursor.getInt(4);
                    record.previewText = cursor.getString(5);
                    record.plainText = cursor.getString(6);
                    dbRecords.add(record);
                } while (cursor.moveToNext());
            }
            // The cursor and database are closed before the items are built, so the records carry
            // plain values only.
            cursor.close();
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
            for (VersionRecord dbRecord : dbRecords) {
                newVersionItemsList.add(new HistoryVersionItem(dbRecord, currentDocument));
            }
            // submit data to the adapter
            versionAdapter.items.clear();
            // The whole list is replaced, and the view is told that everything changed.
            versionAdapter.items.addAll(newVersionItemsList);
            versionAdapter.notifyDataSetChanged();
        }
        return viewBinding.getRoot();
    }


    /**
     * Row data for one version; isCurrent is set only when the version's modified time equals the
     * document's exactly, to the millisecond, and otherwise keeps its default false. The record's
     * plain text is not carried over.
     */
    public static class HistoryVersionItem {
        public String previewText;
        public String versionId;
        public long textLength;
        public long modifiedDate;
        public boolean isCurrent;

        public HistoryVersionItem(VersionRecord versionRecord, Document document) {
            this.versionId = versionRecord.versionId;
            this.textLength = versionRecord.textLength;
            if (document.meta.getModifiedDate() == versionRecord.modifiedDate) {
                isCurrent = true;
            }
            this.previewText = versionRecord.previewText;
            this.modifiedDate = versionRecord.modifiedDate;
        }
    }

    public static class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Uses a 12-hour clock with AM/PM in US English, so a time of 14:05 shows as "02:05 PM".
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat
                (
                        "dd/MM/yyyy - hh:mm a", Locale.US
                );

        public final ArrayList<HistoryVersionItem> items = new ArrayList<>();
        public final Context context;
        public final FragmentTag listener;

        public HistoryAdapter(Context con, FragmentTag l) {
            this.context = con;
            this.listener = l;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutRepresentations = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_history_document_version, parent, false);
            return new HistoryAdapter.HistoryViewHolder(layoutRepresentations);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            HistoryVersionItem versionRecord = this.items.get(position);
            viewHolder.previewView.setText(versionRecord.previewText);

            // Shows the absolute date and time, four spaces, then the length followed by the
            // localized word for characters.
            String basicInfo = dateFormat.format(new Date(versionRecord.modifiedDate)) + "    " +
                    versionRecord.textLength + " " + this.context.getString(R.string.characters);
            viewHolder.basicInfoView.setText(basicInfo);
            // GONE rather than INVISIBLE, so the badge takes no room on rows that are not the
            // current version.
            viewHolder.currentBadge.setVisibility(versionRecord.isCurrent ? View.VISIBLE : View.GONE);
            viewHolder.dateRelativeView.setText(AppUtils.getRelativeTime(versionRecord.modifiedDate));
            // A fresh listener on each bind carries this row's item and action code 10.
            viewHolder.moreButton.setOnClickListener(new MultiActionClickListener(this, versionRecord, 10));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public static class HistoryViewHolder extends RecyclerView.ViewHolder {
            public final TextView previewView, basicInfoView, currentBadge, dateRelativeView;
            public final ImageView moreButton;

            public HistoryViewHolder(View layoutRepresentations) {
                super(layoutRepresentations);
                this.basicInfoView = layoutRepresentations.findViewById(R.id.basicInfo);
                this.previewView = layoutRepresentations.findViewById(R.id.previewText);
                this.currentBadge = layoutRepresentations.findViewById(R.id.textCurrentVersion);
                this.dateRelativeView = layoutRepresentations.findViewById(R.id.dateRelative);
                this.moreButton = layoutRepresentations.findViewById(R.id.imageBtnMore);
            }
        }
    }

    /**
     * Every row except the first gets a top offset of -25 pixels, so it overlaps the row above by
     * that amount; position 0 keeps its place at the top.
     */
    public static class HistoryItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int index = parent.getChildAdapterPosition(view);
            if (index == 0) return;
            outRect.set(0, -25, 0, 0);
        }
    }

}
