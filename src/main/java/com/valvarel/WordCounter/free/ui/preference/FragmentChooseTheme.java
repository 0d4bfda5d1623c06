/*
 * Shows every theme as a thumbnail card in a Flow layout and returns the chosen theme name to the
 * previous screen. onCreateView reads the stored "Theme" (default "ThemeLightGreyCyan") and
 * inflates one card per ThemeList entry. It hides the lock on cards the user may use and dims
 * every card except the stored theme. onClick keeps selectedThemeName, the title text and the card
 * opacities in step, and refuses premium themes to non-pro users. The OK menu item sends
 * selectedThemeName through a fragment result and navigates up without writing preferences.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

import app.util.AppUtils;
import app.util.ThemeList;

import app.util.FileUtils;

import exporter.ContentExporter;

import prefs.PreferencesProvider;

public class FragmentChooseTheme extends Fragment implements View.OnClickListener {

    public SharedPreferences prefs;
    public ContentExporter binding;
    /**
     * Snapshot used only to hide lock icons while the cards are built; onClick re-checks
     * preferences on each click.
     */
    public boolean isProUser;

    public ThemeList themes;
    /**
     * Starts as the stored theme, changes only in onClick, and is what the OK item sends back.
     */
    public String selectedThemeName;

    public FragmentChooseTheme() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_theme, container, false);
        int id = R.id.TextViewThemeName;
        TextView themeName = (TextView) FileUtils.findChildViewById(rootView, id);
        // Each required view is looked up in turn, and id is updated before each lookup, so a
        // missing view throws a NullPointerException naming that view's resource.
        if (themeName != null) {
            id = R.id.container;
            ConstraintLayout themeContainer = (ConstraintLayout) FileUtils.findChildViewById(rootView, id);
            if (themeContainer != null) {
                id = R.id.flow;
                Flow flow = (Flow) FileUtils.findChildViewById(rootView, id);
                if (flow != null) {
                    binding = new ContentExporter((ScrollView) rootView, themeName, themeContainer, flow, 10);
                    this.prefs = PreferencesProvider.getPreferences(requireContext());
                    // disable transition if desired
                    if (!prefs.getBoolean("UI_Animation", true)) {
                        ((ConstraintLayout) binding.container).setLayoutAnimation(null);
                    }
                    this.isProUser = AppUtils.isSettingsValid(prefs);
                    setHasOptionsMenu(true);
                    this.selectedThemeName = prefs.getString("Theme", "ThemeLightGreyCyan");
                    // The reservedInt fields of its items are overwritten below each time the view
                    // is created.
                    this.themes = new ThemeList();

                    for (ThemeList.ThemeItem theme : themes.themes) {
                        // The title shows the stored theme's name; if no theme matches, the title
                        // keeps the layout's text.
                        if (theme.name.equals(selectedThemeName)) {
                            // get initial theme name to show
                            ((TextView) binding.titleView).setText(theme.titleRes);
                        }
                        // create card view with image view and locked image view
                        View cardView = LayoutInflater.from(requireContext()).inflate(R.layout.part_theme_card, null, false);
                        CardView card = (CardView) cardView;
                        int imgId = R.id.themeImg;
                        ImageView themeImg = (ImageView) FileUtils.findChildViewById(cardView, imgId);
                        if (themeImg != null) {
                            id = R.id.themeLock;
                            ImageView themeLock = (ImageView) FileUtils.findChildViewById(cardView, id);
                            if (themeLock != null) {
                                // The image ends up with id reservedInt2 because the second setId
                                // replaces the first; onClick and the alpha updates find the image
                                // by that id.
                                theme.reservedInt1 = View.generateViewId();
                                theme.reservedInt2 = View.generateViewId();
                                themeImg.setId(theme.reservedInt1);
                                themeImg.setId(theme.reservedInt2);
                                // The lock stays visible only on premium themes for non-pro users.
                                if (!theme.premium || isProUser) {
                                    themeLock.setVisibility(View.GONE);
                                }
                                themeImg.setOnClickListener(this);
                                themeImg.setImageResource(theme.iconRes);
                                // dim image on init if not selected theme
                                if (!theme.name.equals(selectedThemeName)) {
                                    // Unselected images sit at 0.3 opacity and the selected one at
                                    // 1, the same values onClick uses.
                                    themeImg.setAlpha(0.3f);
                                }
                                // add the card view to the constraintLayout container
                                card.setId(View.generateViewId());
                                ((ConstraintLayout) binding.container).addView(card);
                                ((Flow) binding.flow).addView(card);
                            } else {
                                throw new NullPointerException("Missing required view with ID: ".concat(cardView.getResources().getResourceName(id)));
                            }
                        } else {
                            throw new NullPointerException("Missing required view with ID: ".concat(cardView.getResources().getResourceName(imgId)));
                        }
                    }
                } else {
                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                }
            } else {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
            }
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_choose_theme_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.BtnOk) {
            Bundle result = new Bundle();
            result.putString("ARG_THEME_NAME", selectedThemeName);
            // The name goes under request key "FragmentChooseThemeRequestKey" and bundle key
            // "ARG_THEME_NAME". If no card was clicked, the stored theme name is sent unchanged.
            getParentFragmentManager().setFragmentResult("FragmentChooseThemeRequestKey", result);
            Navigation.findNavController(binding.getRoot()).navigateUp();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View selectedView) {

        // The premium check is a separate first pass, so a refused click returns before any card
        // is dimmed or the title changes.
        for (ThemeList.ThemeItem theme : themes.themes) {
            // user selected pro theme and does not own pro => show premium dialog, before any
            // card is dimmed, so the current selection stays highlighted
            if (theme.reservedInt2 == selectedView.getId() && theme.premium && !AppUtils.isSettingsValid(prefs)) {
                AppUtils.showPremiumDialog(requireContext());
                return;
            }
        }

        // In the second pass, clicking the second of three themes gives opacities 0.3, 1 and 0.3
        // and sets selectedThemeName to the second theme's name.
        for (ThemeList.ThemeItem theme : themes.themes) {
            if (theme.reservedInt2 == selectedView.getId()) {
                // ok, set selected theme name
                selectedThemeName = theme.name;
                // get title id to set title name of current selected theme
                ((TextView) binding.titleView).setText(theme.titleRes);
                // change image alpha of selected theme to 1
                ConstraintLayout layout = (ConstraintLayout) binding.container;
                // The lookup searches the card container for the reservedInt2 id assigned in
                // onCreateView.
                layout.findViewById(theme.reservedInt2).setAlpha(1);
            } else {
                // unselected theme image => reduce alpha to 0.3
                ConstraintLayout layout = (ConstraintLayout) binding.container;
                layout.findViewById(theme.reservedInt2).setAlpha(0.3f);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }
}
