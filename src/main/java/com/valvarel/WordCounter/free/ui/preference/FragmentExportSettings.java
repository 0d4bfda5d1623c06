/*
 * Lets the user edit four export settings (include title, justify text, line height and margin)
 * kept in the private "ExportSettings" preferences, and turns those stored values into an
 * HtmlStyle for an export. onCreateView binds the views, loads the saved values into the public
 * fields, shows them and attaches the listeners. Pressing the OK menu item writes the fields back
 * through savePreferences and navigates up. The static buildExportOptions reads the same keys and
 * defaults on its own, so it works without an instance of this fragment.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

import app.pref.ui.ExportCheckListener;
import app.pref.ui.ExportOptionClickListener;

import app.util.AppUtils;

import app.wordcount.StatsConfig;

import html.HtmlStyle;

import bindings.ExportSettingsBinding;

import app.util.FileUtils;

public class FragmentExportSettings extends Fragment {
    public SharedPreferences prefs;
    public ExportSettingsBinding binding;
    public boolean includeTitle;
    public boolean justifyText;
    /**
     * Line height is stored as a whole number in tenths, so the default 16 becomes 1.6 in
     * buildExportOptions. The margin is shown on its button with an mm suffix.
     */
    public int lineHeight;
    public int textMargin;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_export_settings_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.fragment_export_settings, container, false);
        // Tracks the view being looked up so a missing one can be reported
        int missingId = R.id.btnPreviewTemplate;
        // Each lookup first moves missingId to the view it is about to seek. When any lookup
        // returns null, control falls out of the nested ifs, and the message at the end names
        // exactly that view. Keep each assignment before its lookup if the order of the lookups
        // changes.
        Button btnPreviewTemplate = (Button) FileUtils.findChildViewById(view, R.id.btnPreviewTemplate);
        if (btnPreviewTemplate != null) {
            missingId = R.id.btnSetTextLineHeight;
            Button btnSetTextLineHeight = (Button) FileUtils.findChildViewById(view, R.id.btnSetTextLineHeight);
            if (btnSetTextLineHeight != null) {
                missingId = R.id.btnSetTextMargin;
                Button btnSetTextMargin = (Button) FileUtils.findChildViewById(view, R.id.btnSetTextMargin);
                if (btnSetTextMargin != null) {
                    missingId = R.id.switch1;
                    SwitchCompat switch1 = (SwitchCompat) FileUtils.findChildViewById(view, R.id.switch1);
                    if (switch1 != null) {
                        missingId = R.id.switch2;
                        SwitchCompat switch2 = (SwitchCompat) FileUtils.findChildViewById(view, R.id.switch2);
                        if (switch2 != null) {
                            missingId = R.id.textViewExportSettings;
                            TextView textViewExportSettings = (TextView) FileUtils.findChildViewById(view,
                                    R.id.textViewExportSettings);
                            if (textViewExportSettings != null) {
                                missingId = R.id.textViewIncludeTitle;
                                TextView textViewIncludeTitle = (TextView) FileUtils.findChildViewById(view,
                                        R.id.textViewIncludeTitle);
                                if (textViewIncludeTitle != null) {
                                    missingId = R.id.textViewJustifyText;
                                    TextView textViewJustifyText = (TextView) FileUtils.findChildViewById(view,
                                            R.id.textViewJustifyText);
                                    if (textViewJustifyText != null) {
                                        missingId = R.id.textviewLineHeight;
                                        TextView textviewLineHeight = (TextView) FileUtils.findChildViewById(view,
                                                R.id.textviewLineHeight);
                                        if (textviewLineHeight != null) {
                                            missingId = R.id.textviewMargin;
                                            TextView textviewMargin = (TextView) FileUtils.findChildViewById(view,
                                                    R.id.textviewMargin);
                                            if (textviewMargin != null) {
                                                binding = new ExportSettingsBinding((ConstraintLayout) view,
                                                        btnPreviewTemplate, btnSetTextLineHeight, btnSetTextMargin,
                                                        switch1, switch2, textViewExportSettings, textViewIncludeTitle,
                                                        textViewJustifyText, textviewLineHeight, textviewMargin, 1);

                                                // Uses the same file name, keys and defaults as
                                                // buildExportOptions. If one side changes a default,
                                                // this screen and the exported output would disagree
                                                // for a user who has never saved.
                                                prefs = requireContext().getSharedPreferences("ExportSettings",
                                                        Context.MODE_PRIVATE);
                                                // These values fill the fields that set the view
                                                // states below. The switches get their saved state
                                                // before any listener is attached, so restoring them
                                                // fires no listener.
                                                includeTitle = prefs.getBoolean("EXPORT_INCLUDE_TITLE", true);
                                                lineHeight = prefs.getInt("EXPORT_LINE_HEIGHT", 16);
                                                textMargin = prefs.getInt("EXPORT_TEXT_MARGIN", 25);
                                                justifyText = prefs.getBoolean("EXPORT_JUSTIFY_TEXT", false);

                                                ((SwitchCompat) binding.switch1).setChecked(includeTitle);
                                                ((Button) binding.btnSetTextLineHeight).setText(String.valueOf(lineHeight));
                                                ((Button) binding.btnSetTextMargin).setText(String.valueOf(textMargin) + " mm");
                                                ((SwitchCompat) binding.switch2).setChecked(justifyText);
                                                ((SwitchCompat) binding.switch1).setOnCheckedChangeListener(new ExportCheckListener(this, 0));
                                                ((SwitchCompat) binding.switch2).setOnCheckedChangeListener(new ExportCheckListener(this, 1));
                                                ((Button) binding.btnSetTextLineHeight).setOnClickListener(new ExportOptionClickListener(this, 0));
                                                ((Button) binding.btnSetTextMargin).setOnClickListener(new ExportOptionClickListener(this, 1));
                                                ((Button) binding.btnPreviewTemplate).setOnClickListener(new ExportOptionClickListener(this, 2));

                                                // Reached only after all ten child views were found.
                                                // Enabling the options menu makes
                                                // onCreateOptionsMenu run, so the OK item appears.
                                                setHasOptionsMenu(true);
                                                return binding.getRoot();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; missingId then holds that view's ID.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed views. The binding stays null until the next
        // onCreateView, and onOptionsItemSelected needs it set because it reads binding.getRoot().
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the OK item is handled: it saves the fields and goes back up. Any other item
        // returns false, so the menu system keeps looking for a handler.
        if (item.getItemId() == R.id.BtnOk) {
            savePreferences();
            Navigation.findNavController(binding.getRoot()).navigateUp();
            return true;
        }
        return false;
    }

    /**
     * Writes all four fields through one editor. apply() updates the in-memory preferences at once
     * and writes to disk in the background, so a later buildExportOptions call already sees the
     * new values.
     */
    public void savePreferences() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("EXPORT_INCLUDE_TITLE", this.includeTitle);
        edit.putBoolean("EXPORT_JUSTIFY_TEXT", this.justifyText);
        edit.putInt("EXPORT_LINE_HEIGHT", this.lineHeight);
        edit.putInt("EXPORT_TEXT_MARGIN", this.textMargin);
        edit.apply();
    }

    /**
     * Builds the export style from the stored settings. For example, a stored height of 16 and
     * margin of 25 give lineHeight 1.6 and margin 25. A null fileName leaves HtmlStyle's own
     * title. selectedFlags is looked up as a language code and sets language and rtl only when the
     * registry knows it; otherwise both keep HtmlStyle's values.
     */
    public static HtmlStyle buildExportOptions(Context context, String selectedFlags, String fileName) {
        HtmlStyle exportOptions = new HtmlStyle();
        SharedPreferences prefs = context.getSharedPreferences("ExportSettings", Context.MODE_PRIVATE);
        int lineHeight = prefs.getInt("EXPORT_LINE_HEIGHT", 16);
        int textMargin = prefs.getInt("EXPORT_TEXT_MARGIN", 25);
        boolean includeTitle = prefs.getBoolean("EXPORT_INCLUDE_TITLE", true);
        boolean justifyText = prefs.getBoolean("EXPORT_JUSTIFY_TEXT", false);
        // The cast comes before the division because integer division would turn 16 into 1 instead
        // of 1.6.
        exportOptions.lineHeight = (float) lineHeight / 10F;
        exportOptions.justify = justifyText;
        exportOptions.margin = textMargin;
        exportOptions.showTitle = includeTitle;
        if (fileName != null)
            exportOptions.title = fileName;
        exportOptions.fontUrl = AppUtils.getFontUri(context);
        if (selectedFlags != null) {
            StatsConfig.LanguageEntry search = StatsConfig.languageRegistry.findByCode(selectedFlags);
            if (search != null) {
                exportOptions.language = selectedFlags;
                exportOptions.rtl = search.rightToLeft;
            }
        }
        return exportOptions;
    }
}
