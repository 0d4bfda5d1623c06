/*
 * Builds a fixed, ordered catalogue of fifteen themes. Each ThemeItem ties a string key to a title
 * string, a preview icon drawable, a style resource and a premium flag. The first three entries
 * are free and the remaining twelve are premium. The list is filled once in the constructor, so
 * each new ThemeList holds its own copy in this order.
 */
package app.util;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

public class ThemeList {
    /**
     * final fixes only the reference, so the list can still be changed by any holder. Its
     * positions follow the add order below.
     */
    public final ArrayList<ThemeItem> themes = new ArrayList<>();

    public ThemeList() {
        // Argument order is key, title, icon, premium flag, style, which matches the ThemeItem
        // constructor rather than its field order.
        themes.add(new ThemeItem("ThemeDarkGrey", R.string.dark_grey_theme,R.drawable.ic_themes_themedarkgrey, false, R.style.Theme_WordCounterDarkGrey));
        themes.add(new ThemeItem("ThemeWhite", R.string.white_theme,R.drawable.ic_themes_themewhite, false, R.style.Theme_WordCounterWhite));
        themes.add(new ThemeItem("ThemeLightGreyCyan", R.string.theme_light_grey_cyan, R.drawable.ic_themes_themelightgreycyan, false, R.style.Theme_WordCounterLightGreyCyan));
        // From this entry to the end of the list, every theme has premium set to true.
        themes.add(new ThemeItem("ThemeDeepBlue", R.string.deep_blue_theme,R.drawable.ic_themes_themedeepblue, true,R.style.Theme_WordCounter));
        themes.add(new ThemeItem("ThemeTotalBlack", R.string.total_black_theme,R.drawable.ic_themes_themetotalblack, true,R.style.Theme_WordCounterTotalBlack));
        themes.add(new ThemeItem("ThemeTotalWhite", R.string.theme_total_white,R.drawable.ic_themes_themetotalwhite, true, R.style.Theme_WordCounterTotalWhite));
        themes.add(new ThemeItem("ThemeBlackAndWhtie", R.string.black_and_white_theme,R.drawable.ic_themes_themeblackandwhite, true,R.style.Theme_WordCounterBlackAndWhite));
        themes.add(new ThemeItem("ThemeEarthToneGreen", R.string.earth_tone_green_theme,R.drawable.ic_themes_themeearthtonegreen, true,R.style.Theme_WordCounterEarthToneGreen));
        themes.add(new ThemeItem("ThemeWhiteCyan", R.string.white_cyan_theme,R.drawable.ic_themes_themewhitecyan, true,R.style.Theme_WordCounterWhiteCyan));
        themes.add(new ThemeItem("ThemePastelLightBlue", R.string.theme_pastel_light_blue, R.drawable.ic_themes_themepastellightblue, true,R.style.Theme_WordCounterPastelLightBlue));
        themes.add(new ThemeItem("ThemeLightGreenBrown", R.string.theme_pastel_light_green_brown,R.drawable.ic_themes_themepastellightgreenbrown, true,R.style.Theme_WordCounterPastelLightGreenBrown));
        themes.add(new ThemeItem("ThemePastelPurple", R.string.theme_pastel_purple,R.drawable.ic_themes_themepastelpurple, true,R.style.Theme_WordCounterPastelPurple));
        themes.add(new ThemeItem("ThemeDeepBlueExtra", R.string.theme_deep_blue_extra,R.drawable.ic_themes_themedeepblueextra, true,R.style.Theme_WordCounterDeepBlueExtra));
        themes.add(new ThemeItem("ThemeDeepBrown", R.string.theme_deep_brown,R.drawable.ic_themes_deepbrown, true,R.style.Theme_WordCounterDeepBrown));
        themes.add(new ThemeItem("ThemeDeepGreen", R.string.theme_deep_green,R.drawable.ic_themes_deepgreen, true,R.style.Theme_WordCounterDeepGreen));
    }

    /**
     * A plain mutable holder whose public fields can be reassigned after construction.
     */
    public static class ThemeItem {
        public String name;
        public int titleRes;
        public int styleRes;
        public int iconRes;
        public boolean premium;
        public int reservedInt1;
        public int reservedInt2;
        
        /**
         * iconRes comes third and styleRes last, unlike the field order. Swapping the two int
         * arguments still compiles but binds the wrong resources.
         */
        public ThemeItem(String name, int titleRes, int iconRes, boolean premium, int styleRes) {
            this.name = name;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.premium = premium;
            this.styleRes = styleRes;
        }
    }
}
