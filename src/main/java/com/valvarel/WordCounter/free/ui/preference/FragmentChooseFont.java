/*
 * Lets the user pick the text font from a column of buttons, each showing sample text in its font,
 * and saves the choice to preferences. onCreateView starts a ProgressDialog: its runInBackground
 * collects bundled font names from the "fonts" assets folder and user-imported files from the
 * custom fonts directory, and its onFinished turns each name into a button through
 * createFontButton. Each button's generated view id maps to its FontEntry in fontsByButtonId, and
 * selectedButtonId holds the chosen button's id. The OK menu item reads both fields to write
 * CFONT_NAME and FONT_CUSTOM. The add-font item works only for pro users and opens a document
 * picker whose result goes to fontPickerLauncher.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import bindings.ActivitySetupBinding;

import app.dialog.NotificationDialog;
import app.dialog.ProgressDialog;

import app.pref.ui.FontLongClickListener;
import app.pref.ui.FontSelectClickListener;

import app.util.AppUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import listener.ActionListener;

import app.util.FileUtils;

import prefs.PreferencesProvider;

public class FragmentChooseFont extends Fragment {

    public ActivitySetupBinding binding;
    /**
     * Keys are ids from View.generateViewId. FragmentChooseFontDeleteTask also removes entries
     * here, so a lookup returns null when no font is chosen or the chosen one was deleted.
     */
    public HashMap<Integer, FontEntry> fontsByButtonId;
    /**
     * Snapshot taken in onCreateView and used only to pick lock icons; checkProOrPrompt re-reads
     * preferences on each call.
     */
    public boolean isProUser;
    public SharedPreferences prefs;
    public String currentFontName;
    /**
     * -1 means no button is selected; View.generateViewId never returns it, so a lookup with -1
     * yields null.
     */
    public int selectedButtonId = -1;
    public Handler handler = new Handler(Looper.getMainLooper());
    public String sampleText;
    public static final int DEFAULT_DELAY = 0;

    /**
     * The name is the font file name, used both to load the typeface and as the stored preference
     * value. custom marks a file from the custom fonts directory, and locked marks a bundled font
     * whose name lacks the "free__" prefix.
     */
    public static class FontEntry {

        public String name;
        public boolean custom, locked;

        public FontEntry() {
        }

        public FontEntry(String name, boolean custom, boolean locked) {
            this.name = name;
            this.custom = custom;
            this.locked = locked;
        }
    }

    public FragmentChooseFont() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_choose_font, container, false);
        int id = R.id.containerToggleButtons;
        LinearLayout linearLayout = (LinearLayout) FileUtils.findChildViewById(rootView, id);
        if (linearLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        binding = new ActivitySetupBinding((ScrollView) rootView, linearLayout, 12);

        Context context = requireContext();
        this.prefs = PreferencesProvider.getPreferences(context);
        isProUser = AppUtils.isSettingsValid(prefs);
        sampleText = getString(R.string.sample_text);
        fontsByButtonId = new HashMap<>();
        // Compared with each entry's name in createFontButton to preselect the matching button.
        currentFontName = prefs.getString("CFONT_NAME", "free__roboto.ttf");
        ((LinearLayout) binding.child).removeAllViews();

        // runInBackground only collects names into fonts and creates no views; every button is
        // built in onFinished.
        new ProgressDialog(requireContext(), R.string.loading, R.string.loading_please_wait, false) {
            public ArrayList<FontEntry> fonts;

            @Override
            public void runInBackground() {
                FragmentChooseFont instance = FragmentChooseFont.this;
                Objects.requireNonNull(instance);
                AssetManager assetManager = instance.requireContext().getAssets();
                String[] assetFonts = null;
                try {
                    // An IOException leaves assetFonts null, so only custom fonts are listed.
                    assetFonts = assetManager.list("fonts");
                } catch (IOException e) {
                    // Ignore list failure
                }
                // File.list returns null when the directory is missing or unreadable; that case is
                // checked below.
                String[] customFonts = AppUtils.getCustomFontsDir(instance.requireContext()).list();

                ArrayList<FontEntry> tempFonts = new ArrayList<>();

                if (assetFonts != null) {
                    // Two passes fix the order: free bundled fonts, then locked bundled fonts,
                    // then custom files. For example, assets {free__a.ttf, b.ttf, free__c.ttf}
                    // become free__a.ttf, free__c.ttf, b.ttf.
                    for (String asset : assetFonts) {
                        if (asset.startsWith("free__")) {
                            tempFonts.add(new FontEntry(asset, false, false));
                        }
                    }
                    for (String asset : assetFonts) {
                        if (!asset.startsWith("free__")) {
                            tempFonts.add(new FontEntry(asset, false, true));
                        }
                    }
                }

                if (customFonts != null) {
                    for (String customFont : customFonts) {
                        tempFonts.add(new FontEntry(customFont, true, false));
                    }
                }

                this.fonts = tempFonts;
            }

            @Override
            public void onFinished() {
                // A null binding means the view was destroyed before loading ended, so no buttons
                // are added to a dead layout.
                if (fonts == null || FragmentChooseFont.this.binding == null) {
                    return;
                }
                ((LinearLayout) FragmentChooseFont.this.binding.child).removeAllViews();
                for (FontEntry fontEntry : fonts) {
                    FragmentChooseFont outer = FragmentChooseFont.this;
                    Objects.requireNonNull(outer);
                    Integer icon = null;
                    // Locked fonts show a lock only to non-pro users, custom fonts show a font
                    // icon, and free bundled fonts get no icon.
                    if (fontEntry.locked && !outer.isProUser) {
                        icon = R.drawable.ic_lock_24;
                    } else if (fontEntry.custom) {
                        icon = R.drawable.ic_font_24;
                    }
                    // Custom fonts show their name above the sample text and get a long-click
                    // delete listener; bundled fonts show only the sample.
                    boolean addRadio = fontEntry.custom;
                    boolean deletable = fontEntry.custom;
                    MaterialButton button = outer.createFontButton(fontEntry, icon, addRadio, deletable);
                    // A null button means the typeface failed to load, so that font is left out.
                    if (button != null) {
                        ((LinearLayout) outer.binding.child).addView(button);
                    }
                }
            }
        }.show2();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_choose_font_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.BtnOk) {
            SharedPreferences.Editor editor = prefs.edit();
            // With nothing selected (id -1) or a deleted selection, the lookup yields null, so
            // "free__roboto.ttf" is stored with FONT_CUSTOM false.
            FontEntry entry = fontsByButtonId.get(selectedButtonId);
            editor.putString("CFONT_NAME", entry != null ? entry.name : "free__roboto.ttf");
            editor.putBoolean("FONT_CUSTOM", entry != null && entry.custom);
            editor.apply();
            Navigation.findNavController(binding.getRoot()).navigateUp();
            return true;
        }

        if (item.getItemId() == R.id.BtnAddFont) {
            // For a non-pro user this shows the premium dialog and consumes the click without
            // opening the import dialog.
            if (checkProOrPrompt()) {
                return true;
            }
            Context context = requireContext();
            String title = getString(R.string.import_custom_font);
            String message = getString(R.string.import_custom_font_explain);
            int fontIcon = R.drawable.ic_font_24;
            NotificationDialog dialog = new NotificationDialog(context, title, message, fontIcon) {
                {
                    // let the scrollable content take the full width
                    contentView.findViewById(R.id.contentScrollView)
                            .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                @Override
                public void onOkClicked() {
                    FragmentChooseFont fragment = FragmentChooseFont.this;
                    Objects.requireNonNull(fragment);
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    fragment.fontPickerLauncher.launch(intent);
                }
            };
            // The dialog is shown only if it is not already on screen.
            if (!dialog.dialog.isShowing()) {
                dialog.dialog.show();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final MaterialButton createFontButton(FontEntry fontEntry, Integer icon, boolean addRadio, boolean deletable) {
        Typeface typeface;

        try {
            // A Resources.NotFoundException makes the method return null before an id is
            // registered for the font; other exceptions are not caught here.
            typeface = AppUtils.loadTypeface(requireContext(), fontEntry.name);
        } catch (Resources.NotFoundException exception) {
            return null;
        }

        MaterialButton button = new MaterialButton(requireContext(), null);
        button.setAllCaps(false);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        button.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        if (addRadio) {
            // Everything from the first dot onward is dropped, so "My.Font.ttf" is shown as "My".
            String nameNoExt = fontEntry.name.replaceFirst("\\..*", "");
            button.setText(nameNoExt + "\n" + sampleText);
        } else {
            button.setText(sampleText);
        }

        if (icon != null) {
            button.setIconResource(icon);
        }
        // Colours are resolved from theme attributes, so buttons follow the active theme;
        // styleSelectedButton swaps them for the highlighted state.
        button.setIconTint(ColorStateList.valueOf(AppUtils.resolveThemeAttr(requireContext(), "colorOnPrimary")));

        if (typeface != null) {
            button.setTypeface(typeface);
        }
        button.setBackgroundColor(AppUtils.resolveThemeAttr(requireContext(), "colorPrimary"));
        button.setStrokeColor(ColorStateList.valueOf(AppUtils.resolveThemeAttr(requireContext(), "colorOnPrimary")));
        button.setStrokeWidth(2);
        button.setCornerRadius(15);
        // The id is registered in fontsByButtonId before the listeners are attached, so clicks and
        // the OK item can map the button back to its entry.
        int newId = View.generateViewId();
        fontsByButtonId.put(newId, fontEntry);
        button.setId(newId);
        button.setTextColor(AppUtils.resolveThemeAttr(requireContext(), "colorOnPrimary"));

        button.setOnClickListener(new FontSelectClickListener(this, fontEntry, newId));

        if (deletable) {
            button.setOnLongClickListener(new FontLongClickListener(this, fontEntry));
        }

        // If several entries share the stored name, for example a bundled and a custom file with
        // the same name, the last one built becomes selectedButtonId.
        if (fontEntry.name.equals(currentFontName)) {
            selectedButtonId = button.getId();
            styleSelectedButton(button);
        }

        return button;
    }

    /**
     * Reverses the normal scheme: accent background with primary-coloured text and icon, instead
     * of colorOnPrimary on colorPrimary.
     */
    public final void styleSelectedButton(MaterialButton button) {
        button.setBackgroundColor(AppUtils.resolveThemeAttr(requireContext(), "colorAccent"));
        button.setTextColor(AppUtils.resolveThemeAttr(requireContext(), "colorPrimary"));
        button.setIconTint(ColorStateList.valueOf(AppUtils.resolveThemeAttr(requireContext(), "colorPrimary")));
    }

    /**
     * Returns true after showing the premium dialog when preferences show no pro status, so
     * callers stop; false lets them proceed.
     */
    public boolean checkProOrPrompt() {

        if (!AppUtils.isSettingsValid(prefs)) {
            Context context = requireContext();
            AppUtils.showPremiumDialog(context);
            return true;
        }

        return false;
    }

    // result callback of the font file picker
    public final ActivityResultLauncher<Intent> fontPickerLauncher
            = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionListener(this, 15));
}
