/*
 * Fragment that lists document tags with a document count for each, led by a pseudo-tag for
 * untagged documents. onCreateView sets up the binding, the adapter, the activity-scoped view
 * model and a TagIndex over the local database. It picks the tag to highlight from the view
 * model's word list, then calls reloadTags to read the tags table into the adapter. Menu actions
 * add a tag or delete tags that hold no documents. Tapping a row puts the chosen tag into the view
 * model and navigates to the tag document screen. onPause saves the page and the selection to
 * preferences.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import databinding.HistoryBinding;

import app.dialog.BackgroundTask;
import app.dialog.InputDialog;
import app.docs.DocumentDatabase;
import app.docs.DocumentRepository;
import app.docs.TagIndex;
import app.document2.TagSelectionListener;
import app.util.AppUtils;
import app.wordcount.DocumentViewModel;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.StringTokenizer;

import app.util.FileUtils;

import prefs.PreferencesProvider;

@SuppressWarnings("deprecation")
public class FragmentTagList extends Fragment implements TagSelectionListener {

    public HistoryBinding binding;
    /**
     * Created in onCreateView only if still null. Every use casts it to TagIndex, so any other
     * DocumentRepository would throw ClassCastException.
     */
    public DocumentRepository repository;
    public DocumentViewModel viewModel;
    public TagListAdapter adapter;
    public SharedPreferences preferences;
    /**
     * Rebuilt by reloadTags: the untagged entry comes first, then the table rows in query order.
     * It is then copied into adapter.items.
     */
    public ArrayList<Tag> tags;
    /**
     * Name of the tag to highlight. The literal "[-untagged-]" stands for untagged documents.
     */
    public String selectedTag;

    public FragmentTagList() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_tag_list_menu, menu);
    }

    // Called to have the fragment instantiate its user interface view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tag_list, container, false);
        // The recycler view is looked up by hand. If the layout lacks it, a NullPointerException
        // naming the missing resource is thrown instead of failing later.
        FastScrollRecyclerView recyclerViewTagList =
                (FastScrollRecyclerView) FileUtils.findChildViewById(view, R.id.recyclerview_tag_list);
        if (recyclerViewTagList == null) {
            String msg = "Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.recyclerview_tag_list));
            throw new NullPointerException(msg);
        }
        binding = new HistoryBinding((LinearLayout) view, recyclerViewTagList, 2);
        Context context = requireContext();
        adapter = new TagListAdapter(context, this);
        // Scoped to the activity rather than this fragment, so the word list set on a tap stays
        // visible to other fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);

        // Get preferences
        preferences = PreferencesProvider.getPreferences(requireContext());

        // Initialise variable
        if (repository == null)
            repository = new TagIndex(requireContext(),
                    new DocumentDatabase(requireContext(), "LocalRoot"));

        // Initialise components
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Set component listener
        binding.recyclerView.setAdapter(adapter);
        // A missing UI_Animation key counts as true, so animation stays on unless the preference
        // is explicitly false.
        if (!preferences.getBoolean("UI_Animation", true)) {
            binding.recyclerView.setLayoutAnimation(null);
        }

        // Get selected tag
        ArrayList<String> arr = viewModel.getWordList();
        // The untagged entry is the default when the word list is null or empty. For example, an
        // empty list left by tapping the untagged row gives "[-untagged-]" here.
        selectedTag = "[-untagged-]";
        if (arr != null && !arr.isEmpty())
            selectedTag = arr.get(0);

        // Load tag list
        tags = new ArrayList<>();
        // tags, adapter and repository must all be set before this call, because reloadTags clears
        // tags and uses the other two.
        reloadTags();

        // Return view
        return binding.getRoot();
    }

    // This hook is called whenever an item in your options menu is selected.
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Is create button clicked?
        if (item.getItemId() == R.id.BtnAdd) {

            // Create dialog box
            new InputDialog(requireContext(),
                    getString(R.string.add_tag), null, null, R.drawable.ic_label_24) {
                @Override
                public void onConfirm(String content) {
                    // This assumes repository is the TagIndex created in onCreateView.
                    TagIndex tIndex = (TagIndex) repository;

                    // Add the tag only if it does not exist yet
                    Cursor cursor = tIndex.database.rawQuery(
                            "select tag from tags where tag = ? limit 1", new String[]{content});
                    // Because of limit 1, count is either 0 or 1.
                    int count = cursor.getCount();
                    cursor.close();
                    boolean isSuccess;
                    if (count <= 0) {
                        ContentValues values = new ContentValues();
                        values.put("tag", content);
                        // A new tag starts with an empty document_names. reloadTags counts that as
                        // zero documents, and the clear action deletes it as empty.
                        values.put("document_names", "");
                        tIndex.database.insert("tags", null, values);
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        // The tag is appended to adapter.items only, not to tags. It shows at the
                        // end of the list until the next reloadTags rebuilds both lists.
                        adapter.items.add(new Tag(content, 0));
                        int idx = adapter.items.size() - 1;
                        adapter.notifyItemRangeInserted(idx, 1);
                    } else {
                        String msg = FragmentTagList.this.getString(R.string.tag_already_exists);
                        AppUtils.showToast(FragmentTagList.this.requireContext(), msg);
                    }
                }
            }.show();

            // Is clear button clicked?
        } else if (item.getItemId() == R.id.BtnClear) {
            new BackgroundTask(requireContext(),
                    getString(R.string.remove_empty_tags),
                    getString(R.string.ask_remove_empty_tags),
                    true) {
                @Override
                public void onConfirm() {
                    TagIndex tIndex = (TagIndex) repository;
                    // Only rows whose document_names is exactly the empty string are deleted. The
                    // reload afterwards rebuilds the counts and the untagged row from the table.
                    tIndex.database.delete("tags", "document_names = ?", new String[]{""});
                    reloadTags();
                }

                @Override
                public void onCancel() {
                }
            }.show2();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // repository is null only when onCreateView never ran, and in that case no TagIndex was
        // opened.
        if (repository != null) {
            TagIndex tIndex = (TagIndex) repository;
            tIndex.index.close();
            tIndex.close();
        }
        super.onDestroy();
    }

    // Called when the Fragment is no longer resumed.
    @Override
    public void onPause() {
        super.onPause();

        // preferences is assigned in onCreateView, so this relies on the view having been created.
        SharedPreferences.Editor editor = preferences.edit();

        // Save last visited page as TAG_LIST_PAGE into preferences
        editor.putString("LastVisitedPage", "TAG_LIST_PAGE");
        // The selection is saved along with the page name, so both are written in the same apply.
        // With no tag ever selected nothing is stored.
        editor.putString("current_tags", viewModel.getWordList() == null ? ""
                : AppUtils.toHashString(viewModel.getWordList()));

        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply();
    }

    // Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned,
    // but before any saved state has been restored in to the view.
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Without this call, the deprecated onCreateOptionsMenu and onOptionsItemSelected hooks of
        // this fragment are not invoked.
        setHasOptionsMenu(true);
    }

    // Reload tags from database
    public final void reloadTags() {

        // Add untagged items
        tags.clear();
        // Its count comes from the tag index, not from the tags table.
        tags.add(new Tag("[-untagged-]", ((TagIndex) repository).index.countUntaggedDocuments()));

        // Add other items
        TagIndex tIndex = (TagIndex) repository;
        ArrayList<Tag> loaded = new ArrayList<>();
        // This relies on column order: column 0 is the tag name and column 1 is the '#'-separated
        // document names.
        Cursor cursor = tIndex.database.rawQuery("select * from tags", null);
        if (cursor.moveToFirst()) {
            do {
                int documentCount = 0;
                String name = cursor.getString(0);
                String documentNames = cursor.getString(1);

                // Document names are separated by '#'
                if (!documentNames.isEmpty()) {
                    // The spaces keep the first and last pieces non-empty so that StringTokenizer
                    // counts them. For "a#b#", the padded " a#b# " yields " a", "b" and " ", which
                    // is 3 tokens minus 1, giving 2. Consecutive '#' characters produce no empty
                    // tokens.
                    documentCount = new StringTokenizer(" " + documentNames + " ", "#").countTokens() - 1;
                }
                loaded.add(new Tag(name, documentCount));
            } while (cursor.moveToNext());
        }
        cursor.close();
        tags.addAll(loaded);

        // Update adapter
        if (selectedTag != null)
            adapter.selectedTag = selectedTag;
        // The adapter keeps its own list, so the list is cleared, refilled from tags and fully
        // redrawn.
        adapter.items.clear();
        adapter.items.addAll(tags);
        adapter.notifyDataSetChanged();
    }

    /*
    This class is an adapter for tag list.
     */
    public static class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Compared by name in onBindViewHolder. A null value highlights no row.
         */
        public String selectedTag;
        public final ArrayList<Tag> items = new ArrayList<>();
        /**
         * This must be the FragmentTagList itself, because the click handler casts it back to
         * reach the view model and the binding.
         */
        public final TagSelectionListener listener;
        public final Context context;

        public TagListAdapter(Context context, TagSelectionListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.part_tag_item, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
            TagViewHolder holder = (TagViewHolder) rawHolder;

            // Fetch tag
            Tag tag = items.get(position);
            // The untagged pseudo-tag shows a localized label instead of its internal name. A
            // negative document count is shown as empty text.
            if (!tag.name.equals("[-untagged-]"))
                holder.tagNameView.setText(tag.name);
            else holder.tagNameView.setText(R.string.untagged);

            // Set text of document count view
            if (tag.documentCount >= 0)
                holder.docCountView.setText(String.valueOf(tag.documentCount));
            else holder.docCountView.setText("");

            // Highlight card if selected
            if (selectedTag != null && selectedTag.equals(tag.name)) {
                ((CardView) holder.rootView).setCardBackgroundColor(
                        AppUtils.resolveThemeAttr(context, "colorSecondary"));
                holder.tagNameView.setTextColor(
                        AppUtils.resolveThemeAttr(context, "colorOnSecondary"));
                holder.docCountView.setTextColor(
                        AppUtils.resolveThemeAttr(context, "colorOnSecondary"));
            } else {
                ((CardView) holder.rootView).setCardBackgroundColor(
                        AppUtils.resolveThemeAttr(context, "colorPrimary"));
                // Both branches set all three colors because recycled holders would otherwise keep
                // the highlight of an earlier row.
                holder.tagNameView.setTextColor(
                        AppUtils.resolveThemeAttr(context, "colorOnPrimary"));
                holder.docCountView.setTextColor(
                        AppUtils.resolveThemeAttr(context, "colorOnPrimary"));
            }

            // Set click listener on the view
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, because rows
                    // can move after binding.
                    int pos = holder.getAdapterPosition();
                    String name = items.get(pos).name;
                    if (listener != null) {
                        FragmentTagList fragment = (FragmentTagList) listener;

                        // Select the clicked tag, or no tag for untagged documents
                        if (name.equals("[-untagged-]")) {
                            // Untagged is passed as an empty list, not as the "[-untagged-]"
                            // string. On return, onCreateView maps that empty list back to the
                            // untagged default.
                            ArrayList<String> selected = new ArrayList<>();
                            fragment.viewModel.wordList.setValue(selected);
                        } else {
                            ArrayList<String> selected = new ArrayList<>();
                            selected.add(name);
                            fragment.viewModel.wordList.setValue(selected);
                        }
                        // The view model is updated before navigating, so the destination screen
                        // sees the new selection.
                        Navigation.findNavController(fragment.binding.getRoot())
                                .navigate(R.id.action_fragment_tag_list_to_tag_document, null, null);
                    }
                }
            });
        }

        public static class TagViewHolder extends RecyclerView.ViewHolder {
            public final TextView tagNameView;
            public final TextView docCountView;
            public final View rootView;

            public TagViewHolder(@NonNull View itemView) {
                super(itemView);
                this.tagNameView = itemView.findViewById(R.id.textViewTagText);
                this.docCountView = itemView.findViewById(R.id.textViewDocCount);
                // root_container must be a CardView, because onBindViewHolder casts it to set the
                // card color.
                this.rootView = itemView.findViewById(R.id.root_container);
            }
        }
    }

    /**
     * Holds a tag name and its document count. The untagged pseudo-tag uses the name
     * "[-untagged-]" with a count taken from the index.
     */
    public static class Tag {
        public String name;
        public int documentCount;

        public Tag() {

        }

        public Tag(String name, int documentCount) {
            this.name = name;
            this.documentCount = documentCount;
        }
    }
}
