/*
 * Drives the settings screens under Robolectric the way a user would. Each step taps a drawer
 * item, a toolbar item or a view, idles, and then reads back whichever fragment is current. The
 * static helpers wrap those gestures and the waits the tests repeat: the font list that fills in
 * after its screen opens, and a new note's editor. Each test checks a setting twice: once where it
 * is stored, and once where the program applies it, such as the editor, the restarted activity's
 * theme or locale, or the exported HTML.
 */
package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;
import com.valvarel.WordCounter.free.ui.fragment.FragmentAbout;
import com.valvarel.WordCounter.free.ui.fragment.FragmentHtmlViewer;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;
import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;
import com.valvarel.WordCounter.free.ui.preference.FragmentChooseAppLanguage;
import com.valvarel.WordCounter.free.ui.preference.FragmentChooseFont;
import com.valvarel.WordCounter.free.ui.preference.FragmentChooseTheme;
import com.valvarel.WordCounter.free.ui.preference.FragmentExportSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.util.AppUtils;
import app.util.ThemeList;
import app.util.TrashBin;

/**
 * The settings screens, opened from the drawer of MainActivity, each setting saved and
 * then seen where the program uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static MainActivity start() {
        return AppHarness.startMain().get();
    }

    /** The drawer's item, as the user taps it. */
    static Fragment drawer(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // The navigation a menu action starts runs as later main-looper work, so the looper is
        // idled before the current fragment is asked for.
        AppHarness.idle();
        return AppHarness.current(activity);
    }

    /** A toolbar menu item of the shown screen. */
    static void menu(MainActivity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        AppHarness.idle();
    }

    /**
     * Callers cast the returned fragment to the screen they expect the tap to open, so landing on
     * the wrong screen fails as a ClassCastException.
     */
    static Fragment click(MainActivity activity, View view) {
        view.performClick();
        AppHarness.idle();
        return AppHarness.current(activity);
    }

    /** The font chooser from the settings row, once its background listing has made the buttons. */
    static LinearLayout fontButtons(MainActivity activity, FragmentAppPreference pref, int count) throws InterruptedException {
        FragmentChooseFont chooser = (FragmentChooseFont) click(activity, pref.viewBinding.btnFont);
        LinearLayout buttons = (LinearLayout) chooser.binding.child;
        // Polls at most 100 times, sleeping 20 ms and idling each round, which gives the
        // background listing about two seconds of real time; the loop stops as soon as the count
        // is reached.
        for (int i = 0; i < 100 && buttons.getChildCount() < count; i++) {
            Thread.sleep(20);
            AppHarness.idle();
        }
        // The exact count fails both a listing that timed out short and one that found extra
        // fonts.
        assertEquals(count, buttons.getChildCount());
        return buttons;
    }

    /** The editor of a new note, opened from the document list. */
    static HomeFragment newNote(MainActivity activity) {
        return (HomeFragment) click(activity, activity.findViewById(R.id.BtnCreateNote));
    }

    @Test
    public void appSettingsShowSaveAndTheEditorFollows() {
        MainActivity activity = start();
        FragmentAppPreference pref = (FragmentAppPreference) drawer(activity, R.id.fragment_app_preference);
        assertEquals("14", pref.viewBinding.textViewEditorTextSizeValue.getText().toString());
        assertEquals("100MB", pref.viewBinding.textViewDesTrashBin.getText().toString());

        // The label is read right after setProgress with no idle, so it must change inside the
        // seek bar's listener.
        pref.viewBinding.seekBarEditorTextSize.setProgress(22);
        assertEquals("22", pref.viewBinding.textViewEditorTextSizeValue.getText().toString());
        click(activity, pref.viewBinding.btnTrashBin);
        RadioGroup rows = (RadioGroup) pref.trashBinSizeDialog.group;
        rows.getChildAt(0).performClick();
        AppHarness.idle();
        assertEquals("20MB", pref.viewBinding.textViewDesTrashBin.getText().toString());
        menu(activity, R.id.BtnSave);

        // Sizes here are decimal: 20MB on screen is 20 × 1,000,000 = 20,000,000 bytes, not 20 ×
        // 1,048,576.
        assertEquals(20_000_000L, new TrashBin(activity).maxSize);
        HomeFragment home = newNote(activity);
        // getTextSize is in pixels, so matching 22 relies on the run's display metrics mapping one
        // unit to one pixel.
        assertEquals(22f, home.editor.getTextSize(), 0.01f);
    }

    @Test
    public void freeThemeRestartsTheAppIntoItAndPremiumThemeIsRefused() {
        ActivityController<MainActivity> controller = AppHarness.startMain();
        MainActivity activity = controller.get();
        FragmentAppPreference pref = (FragmentAppPreference) drawer(activity, R.id.fragment_app_preference);
        FragmentChooseTheme chooser = (FragmentChooseTheme) click(activity, pref.viewBinding.btnTheme);

        // reservedInt2 is used as the id of the theme's view inside the chooser.
        ThemeList.ThemeItem deepGreen = chooser.themes.themes.get(14);
        click(activity, chooser.getView().findViewById(deepGreen.reservedInt2));
        Dialog refusal = ShadowDialog.getLatestDialog();
        // A locked theme opens an ExplainerSheet titled feature_locked and leaves the selection on
        // the theme chosen before the tap.
        assertTrue(refusal instanceof ExplainerSheet && refusal.isShowing());
        assertEquals(activity.getString(R.string.feature_locked), ((TextView) ((ExplainerSheet) refusal).binding.title).getText().toString());
        assertEquals("ThemeLightGreyCyan", chooser.selectedThemeName);

        ThemeList.ThemeItem darkGrey = chooser.themes.themes.get(0);
        click(activity, chooser.getView().findViewById(darkGrey.reservedInt2));
        menu(activity, R.id.BtnOk);

        assertEquals("ThemeDarkGrey", activity.prefs.getString("Theme", null));
        // The activity is fetched from the controller again rather than reused, so the colour is
        // read from the instance the controller holds after the restart.
        MainActivity restarted = controller.get();
        assertEquals(0xFF424242, AppUtils.resolveThemeAttr(restarted, "colorPrimary"));
    }

    @Test
    public void chosenFontIsUsedByTheEditorAndACustomFontCanBeDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The custom font is a copy of the bundled Roboto asset under a new name. It is written
        // before the activity starts, so the chooser lists it at index 1, after the bundled font.
        File custom = new File(AppUtils.getCustomFontsDir(app), "MyHand.ttf");
        try (InputStream in = app.getAssets().open("fonts/free__roboto.ttf"); FileOutputStream out = new FileOutputStream(custom)) {
            in.transferTo(out);
        }
        MainActivity activity = start();
        FragmentAppPreference pref = (FragmentAppPreference) drawer(activity, R.id.fragment_app_preference);
        LinearLayout buttons = fontButtons(activity, pref, 2);
        click(activity, buttons.getChildAt(1));
        menu(activity, R.id.BtnOk);
        pref = (FragmentAppPreference) AppHarness.current(activity);
        assertEquals("MyHand.ttf", pref.fontName);
        menu(activity, R.id.BtnSave);

        // Robolectric's typeface shadow keeps the family name the typeface was made from, and that
        // name must be the custom file's name.
        HomeFragment home = newNote(activity);
        Typeface used = home.editor.getTypeface();
        assertEquals(custom.getName(), Shadows.shadowOf(used).getFontDescription().getFamilyName());

        // deleting the chosen custom font drops it, and OK then stores the bundled one
        pref = (FragmentAppPreference) drawer(activity, R.id.fragment_app_preference);
        buttons = fontButtons(activity, pref, 2);
        // The long press asks for confirmation in an AlertDialog. Its positive button must delete
        // the file and drop the button from this same layout, leaving 1 child.
        buttons.getChildAt(1).performLongClick();
        AppHarness.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertFalse(custom.exists());
        assertEquals(1, buttons.getChildCount());
        menu(activity, R.id.BtnOk);
        assertEquals("free__roboto.ttf", activity.prefs.getString("CFONT_NAME", null));
    }

    @Test
    public void appLanguageRestartsTheAppIntoIt() {
        ActivityController<MainActivity> controller = AppHarness.startMain();
        MainActivity activity = controller.get();
        FragmentAppPreference pref = (FragmentAppPreference) drawer(activity, R.id.fragment_app_preference);
        FragmentChooseAppLanguage chooser = (FragmentChooseAppLanguage) click(activity, pref.viewBinding.btnAppLanguage);
        // The last row named fr wins. If there is none, french stays -1 and the view holder lookup
        // below fails.
        int french = -1;
        for (int i = 0; i < chooser.adapter.items.size(); i++) {
            if ("fr".equals(chooser.adapter.items.get(i).name)) {
                french = i;
            }
        }
        RecyclerView list = (RecyclerView) chooser.binding.child;
        // RecyclerView only has holders for rows it has laid out, so the list scrolls to the row
        // and idles first; otherwise findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(french);
        AppHarness.idle();
        list.findViewHolderForAdapterPosition(french).itemView.findViewById(R.id.radioSingleChoice).performClick();
        AppHarness.idle();

        assertEquals("fr", activity.prefs.getString("AppLanguage", null));
        MainActivity restarted = controller.get();
        // Configuration.locale reports fr only if the restarted activity's resources were built
        // with the new language.
        assertEquals("fr", restarted.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void exportSettingsShapeTheTemplatePreview() {
        MainActivity activity = start();
        FragmentAppPreference pref = (FragmentAppPreference) drawer(activity, R.id.fragment_app_preference);
        FragmentExportSettings export = (FragmentExportSettings) click(activity, pref.viewBinding.btnExportSettings);
        ((CompoundButton) export.binding.switch1).setChecked(false);
        click(activity, (View) export.binding.btnPreviewTemplate);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.BtnPositive).performClick();
        AppHarness.idle();

        assertFalse(FragmentExportSettings.buildExportOptions(activity, null, null).showTitle);
        FragmentHtmlViewer viewer = (FragmentHtmlViewer) AppHarness.current(activity);
        // Welcome Writer is the sample document's title, which the preview must leave out once the
        // title is off.
        assertFalse(viewer.html.contains("Welcome Writer"));
        // justification stays off, as the screen shows it
        assertTrue(viewer.html.contains("text-align: start"));
    }

    @Test
    public void aboutShowsTheVersionAndTheLinks() {
        MainActivity activity = start();
        FragmentAbout about = (FragmentAbout) drawer(activity, R.id.fragment_about);
        assertTrue(((TextView) about.binding.child).getText().toString().endsWith("2.37"));
        // The links are the root layout's second child; getUrls counts the URL spans in its text.
        TextView links = (TextView) ((LinearLayout) about.getView()).getChildAt(1);
        assertEquals(2, links.getUrls().length);
    }
}
