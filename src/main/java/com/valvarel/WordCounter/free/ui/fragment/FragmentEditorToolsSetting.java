/*
 * Lets the user choose which editor tools are enabled and in what order, and stores that choice as
 * a JSON array under one SharedPreferences key. onCreateView builds the binding and finds the
 * child FragmentOrderlyEnablers list. onViewCreated then loads the stored settings, or the
 * defaults, into toolSettings, and onResume copies them into the child's adapter once per view.
 * Saving reads the adapter's rows back in their current order, rebuilds toolSettings, writes the
 * JSON and navigates up. EditorToolSettings keeps the ordered EditorToolItem list, adds any
 * default tool missing from a stored list, and converts items to and from the EnablerDataHolder
 * rows the list shows.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.Navigation;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.templates.fragment.FragmentOrderlyEnablers;
import com.valvarel.WordCounter.free.ui.templates.fragment.FragmentOrderlyEnablers.EnablerAdapter;
import com.valvarel.WordCounter.free.ui.templates.fragment.FragmentOrderlyEnablers.EnablerDataHolder;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;

import databinding.ActivitySetupBinding;
import app.util.AppUtils;
import app.util.FileUtils;
import prefs.PreferencesProvider;

/**
 * Settings for items displayed in Editor Tools.
 */
public class FragmentEditorToolsSetting extends Fragment
{
    public ActivitySetupBinding binding;
    /**
     * Child fragment that shows the reorderable, checkable rows; it may be null, so onResume and
     * the save handler test it before use.
     */
    public FragmentOrderlyEnablers orderlyEnablers;
    public SharedPreferences preferences;
    /**
     * Filled by loadSettings and rebuilt on save; it stays null if the first load throws.
     */
    public EditorToolSettings toolSettings;
    /**
     * Set once onResume has copied toolSettings into the adapter, so later resumes do not
     * overwrite the user's unsaved reordering; reset in onViewCreated for each new view.
     */
    private boolean adapterFilled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor_tools_setting, container, false);
        FragmentContainerView enablerFragmentContainerView =
                (FragmentContainerView) FileUtils.findChildViewById(view, R.id.fragmentOrderlyEnablers);

        // Without this container the child list fragment cannot exist, so creation stops here with
        // the resource name in the message.
        if (enablerFragmentContainerView == null)
        {
            String missingId = view.getResources()
                    .getResourceName(R.id.fragmentOrderlyEnablers);

            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The inflated root is cast to ScrollView, so the layout's root must be a ScrollView or
        // this throws ClassCastException.
        binding = new ActivitySetupBinding((ScrollView) view, enablerFragmentContainerView, 14);
        preferences = PreferencesProvider.getPreferences(requireContext());
        // Looked up through the child fragment manager because the enabler list is hosted inside
        // this fragment's own layout.
        orderlyEnablers = (FragmentOrderlyEnablers)getChildFragmentManager().findFragmentById(R.id.fragmentOrderlyEnablers);

        return binding.getRoot();
    }

    private void loadSettings(SharedPreferences preferences) {
        try {
            // When the key is absent, the default settings are serialized and parsed back, so a
            // first run goes through the same path as stored data.
            String settings = preferences.getString("CEDITOR_TOOLS_SETTINGS",
                    createDefaultSettings().toSerializedString());

            // Parsing also appends any default tool whose id the stored list lacks (see
            // completeMissingTools).
            toolSettings = EditorToolSettings.fromSerializedString(settings);
        } catch (IOException e) {
            // binding is null after onDestroyView, and navigation needs its root view, so the
            // error is only shown while a view exists.
            if (binding != null) {
                AppUtils.showToast(requireContext(), getString(R.string.operation_failed_fatal_error));
                Navigation.findNavController(binding.getRoot()).navigateUp();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // toolSettings is null when loading failed and the screen is being left.
        if (orderlyEnablers != null && toolSettings != null && !adapterFilled) {
            // Replaces the adapter's rows with one row per tool, in the stored order, then
            // refreshes the whole list.
            EnablerAdapter enablerAdapterHolder = orderlyEnablers.adapter;
            ArrayList<EnablerDataHolder> data = toolSettings.toEnablerDataHolders();

            if (data != null) {
                enablerAdapterHolder.items.clear();
                enablerAdapterHolder.items.addAll(data);
                enablerAdapterHolder.notifyDataSetChanged();
                adapterFilled = true;
            }
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_editor_tools_setting_menu, menu);
    }

    @Override // menu for fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the save item even when nothing is written, so the click counts as
        // handled either way.
        if (item.getItemId() == R.id.BtnSave) {
            if (orderlyEnablers != null) {
                EnablerAdapter enablerAdapterHolder = orderlyEnablers.adapter;
                ArrayList<EnablerDataHolder> data = enablerAdapterHolder.items;

                // An empty list is never saved, so the stored settings keep their previous value.
                if (data != null && !data.isEmpty() ) {

                    // The stored order becomes the adapter's current row order, because the list
                    // is cleared and refilled in that sequence.
                    toolSettings.clear();
                    for (EnablerDataHolder dataHolder : data)
                    {
                        toolSettings.addEditorTool(dataHolder);
                    }

                    try {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        preferences.edit().putString(
                                "CEDITOR_TOOLS_SETTINGS",
                                toolSettings.toSerializedString()
                        ).apply();

                        AppUtils.showToast(requireContext(), getString(R.string.changes_saved));
                        Navigation.findNavController(binding.getRoot()).navigateUp();
                    } catch (IOException e) {
                        AppUtils.showToast(requireContext(), getString(R.string.operation_failed_fatal_error));
                        Navigation.findNavController(binding.getRoot()).navigateUp();
                    }
                }

            }
            return true;
        }
        return false;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is not invoked and the save button never appears.
        setHasOptionsMenu(true);
        adapterFilled = false;
        // Loaded once the view is in its container, so a load failure can navigate from binding's
        // root.
        loadSettings(preferences);
    }

    // bold, italic, underline, strikethrough, header 1, header 2, header 3
    public static final int[] formatToolIds =
    {
            6, 7, 8, 9, 3, 4, 5
    };

    // paragraph indent, paragraph alignment, quote, bullet, numbered list
    public static final int[] paragraphToolIds =
    {
            18, 17, 12, 10, 11
    };

    /**
     * Builds the default tool list: 18 tools, all enabled, in the order they are added, which is
     * also the order the list shows at first. Id 1 is not included, so that tool appears only if a
     * stored list contains it.
     */
    public static EditorToolSettings createDefaultSettings() {
        EditorToolSettings editorTools = new EditorToolSettings();

        editorTools.addEditorTool(new EditorToolItem(
                0, true // keyboard
        ));
        editorTools.addEditorTool(new EditorToolItem(
                2, true // first line indention
        ));
        editorTools.addEditorTool(new EditorToolItem(
                18, true // paragraph indent
        ));
        editorTools.addEditorTool(new EditorToolItem(
                17, true // paragraph alignment
        ));
        editorTools.addEditorTool(new EditorToolItem(
                3, true // header 1
        ));
        editorTools.addEditorTool(new EditorToolItem(
                4, true // header 2
        ));
        editorTools.addEditorTool(new EditorToolItem(
                5, true // header 3
        ));
        editorTools.addEditorTool(new EditorToolItem(
                6, true // bold
        ));
        editorTools.addEditorTool(new EditorToolItem(
                7, true // italic
        ));
        editorTools.addEditorTool(new EditorToolItem(
                8, true // underline
        ));
        editorTools.addEditorTool(new EditorToolItem(
                9, true // strikethrough
        ));
        editorTools.addEditorTool(new EditorToolItem(
                10, true // bullet
        ));
        editorTools.addEditorTool(new EditorToolItem(
                11, true // numbered list
        ));
        editorTools.addEditorTool(new EditorToolItem(
                12, true // quote
        ));
        editorTools.addEditorTool(new EditorToolItem(
                13, true // case toggle
        ));
        editorTools.addEditorTool(new EditorToolItem(
                14, true // separator line
        ));
        editorTools.addEditorTool(new EditorToolItem(
                15, true // image
        ));
        editorTools.addEditorTool(new EditorToolItem(
                16, true // clear text formats
        ));

        return editorTools;
    }

    // Json serialization
    @JsonNaming(PropertyNamingStrategy.LowerCaseStrategy.class)
    public static class EditorToolSettings {
        private final ArrayList<EditorToolItem> toolItems;

        @JsonCreator
        public EditorToolSettings() {
            toolItems = new ArrayList<>();
        }

        /**
         * Add a new tool.
         * @param toolItem a new tool to add.
         */
        public void addEditorTool(EditorToolItem toolItem) {
            // contains relies on equals, so this check only skips an item already in the list as
            // judged by equals.
            if (!toolItems.contains(toolItem)) {
                toolItems.add(toolItem);
            }
        }

        public void clear() { toolItems.clear(); }

        /**
         * Returns the live list, not a copy, so callers' changes affect these settings.
         */
        public ArrayList<EditorToolItem> getToolItems() {
            return toolItems;
        }
        /**
         * Serialize the tool items into a pretty-printed JSON string.
         * @return string
         * @throws IOException if serialization fails
         */
        public String toSerializedString() throws IOException {
            ObjectMapper mapper = new ObjectMapper();
            // Writes only toolItems, so the result is a JSON array such as
            // [{"id":0,"checked":true}, ...] with names taken from the getters.
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toolItems);
        }
        public void addEditorTools(ArrayList<EditorToolItem> toolItems) {
            // Appends every item without the duplicate check that addEditorTool does.
            this.toolItems.addAll(toolItems);
        }
        public static EditorToolSettings fromSerializedString(String serializedString) throws IOException{
            ObjectMapper mapper = new ObjectMapper();
            // Throws IOException on malformed JSON; the caller then shows an error and leaves the
            // screen.
            ArrayList<EditorToolItem> keys = mapper.readValue(serializedString, new TypeReference<ArrayList<EditorToolItem>>() {});

            EditorToolSettings toolSettings = new EditorToolSettings();

            toolSettings.addEditorTools(keys);
            toolSettings.completeMissingTools();

            return toolSettings;
        }

        /**
         * Complete settings with any pre-determined editor tool.
         */
        public void completeMissingTools()
        {
            EditorToolSettings defaultSettings = FragmentEditorToolsSetting.createDefaultSettings();

            ForDefaultKeys:
            for (EditorToolItem editorToolItem : defaultSettings.getToolItems())
            {
                ForLoadedKeys:
                {
                    boolean contains = false;
                    for (EditorToolItem loadedToolItem : toolItems)
                    {
                        if (loadedToolItem.getId() == editorToolItem.getId())
                        {
                            contains = true;
                            // A match leaves the labeled block, which also skips the add below.
                            break ForLoadedKeys;
                        }
                    }

                    if (!contains)
                    {
                        toolItems.add(editorToolItem);
                    }

                }
            }

        }

        /**
         * Convert the settings to a list of {@link EnablerDataHolder}
         * @return list of {@link EnablerDataHolder}
         */
        public ArrayList<EnablerDataHolder> toEnablerDataHolders() {
            ArrayList<EnablerDataHolder> data = new ArrayList<>();

            for (EditorToolItem toolItem : toolItems)
            {
                data.add(toolItem.toEnablerDataHolder());
            }

            return data;
        }

        public void addEditorTool(EnablerDataHolder dataHolder) {
            // Only the id and checked state are kept; the icon and label are derived again from
            // the id when rows are rebuilt.
            addEditorTool(new EditorToolItem(dataHolder.id, dataHolder.checked));
        }
    }

    /**
     * One tool: its numeric id picks the icon and label, and checked says whether the tool is
     * enabled.
     */
    @JsonNaming(PropertyNamingStrategy.LowerCaseStrategy.class)
    public static class EditorToolItem {
        private int id;
        private boolean checked;

        public void setId(int id) {
            this.id = id;
        }
        /**
         * Jackson builds items through this no-arg constructor and then the setters, so a field
         * missing from the JSON keeps id 0 or checked false.
         */
        @JsonCreator
        public EditorToolItem() {
            setId(0);
            setChecked(false);
        }
        public int getId() {
            return id;
        }

        public boolean isChecked() {
            return checked;
        }
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public EditorToolItem(int id, boolean checked) {
            setChecked(checked);
            setId(id);
        }

        /**
         * Convert this tool into an {@link EnablerDataHolder}
         * @return {@link EnablerDataHolder}
         */
        public EnablerDataHolder toEnablerDataHolder() {
            for (int id : formatToolIds) {

            }

            switch (id) {
                case 0:
                    return new EnablerDataHolder(id, R.drawable.ic_keyboard, R.string.keyboard, checked);
                case 1:
                    return new EnablerDataHolder(id, R.drawable.ic_iterate, R.string.iteration, checked);
                case 2:
                    return new EnablerDataHolder(id, R.drawable.ic_format_indent, R.string.first_line_indention, checked);
                case 18:
                    return new EnablerDataHolder(id, R.drawable.ic_format_paragraph_indent, R.string.paragraph_indent, checked);
                case 17:
                    return new EnablerDataHolder(id, R.drawable.ic_format_align_left, R.string.paragraph_alignment, checked);
                case 3:
                    return new EnablerDataHolder(id, R.drawable.ic_format_h1, R.string.header1, checked);
                case 4:
                    return new EnablerDataHolder(id, R.drawable.ic_format_h2, R.string.header2, checked);

                case 5:
                    return new EnablerDataHolder(id, R.drawable.ic_format_h3, R.string.header3, checked);
                case 6:
                    return new EnablerDataHolder(id, R.drawable.ic_format_bold, R.string.bold, checked);
                case 7:
                    return new EnablerDataHolder(id, R.drawable.ic_format_italic, R.string.italic, checked);
                case 8:
                    return new EnablerDataHolder(id, R.drawable.ic_format_underline, R.string.underline, checked);
                case 9:
                    return new EnablerDataHolder(id, R.drawable.ic_format_strikethrough, R.string.strikethrough, checked);
                case 10:
                    return new EnablerDataHolder(id, R.drawable.ic_format_bullet, R.string.bullet, checked);
                case 11:
                    return new EnablerDataHolder(id, R.drawable.ic_format_numberlist, R.string.numbered_list, checked);
                case 12:
                    return new EnablerDataHolder(id, R.drawable.ic_format_quote, R.string.quote, checked);
                case 13:
                    return new EnablerDataHolder(id, R.drawable.ic_case_toggle, R.string.case_toggle, checked);
                case 14:
                    return new EnablerDataHolder(id, R.drawable.ic_format_hr, R.string.separator_line, checked);
                case 15:
                    return new EnablerDataHolder(id, R.drawable.ic_format_image, R.string.image, checked);
                case 16:
                    return new EnablerDataHolder(id, R.drawable.ic_format_clear, R.string.clear_text_formats, checked);
                default:
                    return null;
            }
        }
    }
}
