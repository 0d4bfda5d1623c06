/*
 * Static helpers that an Android app's screens call for sharing files and text through system
 * intents, for picking the theme, font and locale from stored preferences, and for formatting
 * snippets, durations, numbers and file names for display. The class keeps no state of its own.
 * Its inputs come from arguments, SharedPreferences and the app's internal files directory.
 * applySavedLanguage maps the stored language choice and hands it to setAppLocale. loadTypeface
 * searches bundled assets before the folder that getCustomFontsDir creates on demand. shareText
 * falls back to showToast when the text is too long.
 */
package app.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;

import spans.SpansSerializer;
import prefs.PreferencesProvider;

import java.io.File;
import java.io.IOException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Sends the file through a chooser using a content URI, so the receiving app never needs
     * direct file-system access. FileProvider.getUriForFile uses the package name as the
     * authority, so a provider must be declared with exactly that authority and the file must sit
     * under one of its configured paths. Otherwise it throws before any intent is built.
     */
    public static void shareFile(Context context, File file, String mime, String targetPackage) {
        // Get a URI using FileProvider
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName(), file);

        // Create share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Without this flag the receiving app cannot open the content URI, because the grant
        // travels with the intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null package leaves the intent open to every app that handles ACTION_SEND for the MIME
        // type, and the chooser lists all of them.
        if(targetPackage != null) {
            shareIntent.setPackage(targetPackage);
        }
        shareIntent.setType(mime);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_as_file)));
    }

    /**
     * Returns at most 160 characters of text, with every whitespace run collapsed to one space.
     * Orientation 0 or 3 takes the head, 1 takes the tail, and any other value centres the window
     * on position. A null text gives null.
     */
    public static String getSnippet(int orientation, String text, int position) {
        if (text == null) return null;
        int textLength = text.length();

        // Text shorter than the window is returned whole, and position and orientation play no
        // part.
        if(textLength < 160) {
            return text.replaceAll("\n", " ").replaceAll("\\s+", " ");
        }

        int start = 0;
        int end = 160;

        if (orientation != 0 && orientation != 3) {
            if (orientation == 1) {
                // Snippet taken from the end of the text
                int tailStart = textLength - 160;
                // Example: for 500 characters, start is 340 and end is 500.
                if (tailStart >= 0) {
                    start = tailStart;
                }
                end = textLength;
            } else {
                // The snippet is centered on the given position. When the position is
                // close to the beginning or the end of the string, the excerpt cannot be
                // balanced, so the missing part is taken from the other side.

                int leftStart = (position - 80);
                int rightEnd = (position + 80);

                int overshotLeft = 0 - leftStart; // leftStart shall be negative. If it is positive, this is ignored.
                int overshotRight = rightEnd - textLength; // If not positive, this is ignored.

                if (overshotLeft > 0) {
                    // extend on the right since we overshot on the left
                    rightEnd = rightEnd + overshotLeft;
                }

                // Example: for position 480, rightEnd is 560, which is 60 past the end, so
                // leftStart drops from 400 to 340. End is then clamped to 500.
                if (overshotRight > 0) {
                    leftStart = leftStart - overshotRight;
                }

                // Because textLength is at least 160 here, the shifting above keeps the window
                // exactly 160 wide. Example: position 30 in 500 characters gives leftStart -50 and
                // rightEnd 110. The 50 overshot on the left moves rightEnd to 160, so the
                // substring is 0 to 160. Positions outside the text are handled the same way and
                // land at one end.
                start = leftStart >= 0 ? leftStart : 0;
                end = rightEnd >= textLength ? textLength : rightEnd;
            }
        } else if (160 >= textLength) {
            // Snippet taken from the start of the text
            end = textLength;
        }

        // Collapsing happens after cutting, so the returned string can be shorter than 160
        // characters when the window held runs of whitespace.
        return text.substring(start, end).replaceAll("\n", " ").replaceAll("\\s+", " ");
    }


    /**
     * Looks up the attribute id by its name at runtime, then resolves it against the context's
     * current theme and follows references. The raw data field is returned, which for a colour
     * attribute is the packed colour int. An unknown name gives id 0, and the resolve fails,
     * leaving data at its default of 0.
     */
    public static int resolveThemeAttr(Context context, String attrName){
        int attrId = context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedvalueattr, true);
        return typedvalueattr.data;

    }

    /**
     * Compares the value stored under this key with a fixed string. The default for a missing key
     * is a different string, so an absent entry always yields false.
     */
    public static boolean isSettingsValid(SharedPreferences sharedPreferences) {
        String signature = sharedPreferences.getString("textSizng", "Px234WWeX88785452dddho00-256845T");
        return signature.equals("Px234LLLXXXEEEkdgjifdjho00-34345T");
    }


    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The br tags become newlines first, so they are not swallowed by the general tag rule. Any
     * run of tags separated only by whitespace then becomes a single space. Example: "<b>Hi</b>
     * <i>x</i>" becomes " Hi x ".
     */
    public static String stripHtml(String text) {
        text = text.replaceAll("<br>", "\n");
        return text.replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ");
    }

    /**
     * Locale.ENGLISH fixes the decimal point regardless of device locale. Width 5 pads on the
     * left, so 3.14159 with "km" gives "  3.1km".
     */
    public static String formatWithUnit(float value, String unit) {
        String valueString = String.format(Locale.ENGLISH,"%5.1f" , value);
        return valueString + unit;
    }

    /**
     * Interpolates integers from first to last over duration milliseconds and rewrites the whole
     * label on every frame with prefix and postfix around the current value. ValueAnimator must be
     * started on a thread with a Looper, normally the UI thread.
     */
    public static void animateCounter(TextView textView, int first, int last, String prefix, String postfix, long duration) {
        final ValueAnimator animator = ValueAnimator.ofInt(first, last);
        animator.setDuration((long)duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                textView.setText(prefix + animation.getAnimatedValue().toString() + postfix);
            }
        });

        animator.start();
    }


    /**
     * The stored value is either one of the two sentinel names or a language code used as is. An
     * absent key behaves like "LangSystem" and follows the device language.
     */
    public static void applySavedLanguage(Context context, SharedPreferences sharedPreferences) {

        String lang = sharedPreferences.getString("AppLanguage", "LangSystem");

        if(lang.equals("LangSystem")) {
            lang = getSystemLanguage();
        }
        else if(lang.equals("LangEnglish")) {
            lang = "en";
        }

        setAppLocale(context, lang);
    }
    /**
     * Maps a stored theme name to a style resource. When auto mode is on, the device supports
     * java.time and the hour is outside 9 to 19, the chosen theme is ignored and the
     * ThemeLightGreyCyan style is returned instead.
     */
    public static int selectTheme(boolean isAutoThemeEnabled, String theme) {

        if (isAutoThemeEnabled) {
            // LocalTime needs API 26. On older devices auto mode is silently ignored and the
            // stored theme is used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LocalTime lt = LocalTime.now();
                int hour = lt.getHour();
                // getHour is 0 to 23, so only hours 9 through 19 keep the stored theme. At 08:59
                // (hour 8) or 20:00 the fixed light theme is picked.
                if (hour > 8 && hour < 20) {} // Between 9 and 19 o'clock the selected theme is used
                else {
                    ArrayList<ThemeList.ThemeItem> items = new ArrayList<ThemeList.ThemeItem>();
                    // Populate items
                    items.add(new ThemeList.ThemeItem("ThemeDarkGrey", R.string.dark_grey_theme, R.drawable.ic_themes_themedarkgrey, false, R.style.Theme_WordCounterDarkGrey));
                    items.add(new ThemeList.ThemeItem("ThemeWhite", R.string.white_theme, R.drawable.ic_themes_themewhite, false, R.style.Theme_WordCounterWhite));
                    items.add(new ThemeList.ThemeItem("ThemeLightGreyCyan", R.string.theme_light_grey_cyan, R.drawable.ic_themes_themelightgreycyan, false, R.style.Theme_WordCounterLightGreyCyan));

                    items.add(new ThemeList.ThemeItem("ThemeDeepBlue", R.string.deep_blue_theme, R.drawable.ic_themes_themedeepblue, true, R.style.Theme_WordCounter));

                    items.add(new ThemeList.ThemeItem("ThemeTotalBlack", R.string.total_black_theme, R.drawable.ic_themes_themetotalblack, true, R.style.Theme_WordCounterTotalBlack));

                    items.add(new ThemeList.ThemeItem("ThemeTotalWhite", R.string.theme_total_white, R.drawable.ic_themes_themetotalwhite, true, R.style.Theme_WordCounterTotalWhite));

                    items.add(new ThemeList.ThemeItem("ThemeBlackAndWhtie", R.string.black_and_white_theme, R.drawable.ic_themes_themeblackandwhite, true, R.style.Theme_WordCounterBlackAndWhite));

                    items.add(new ThemeList.ThemeItem("ThemeEarthToneGreen", R.string.earth_tone_green_theme, R.drawable.ic_themes_themeearthtonegreen, true, R.style.Theme_WordCounterEarthToneGreen));

                    items.add(new ThemeList.ThemeItem("ThemeWhiteCyan", R.string.white_cyan_theme, R.drawable.ic_themes_themewhitecyan, true, R.style.Theme_WordCounterWhiteCyan));

                    items.add(new ThemeList.ThemeItem("ThemePastelLightBlue", R.string.theme_pastel_light_blue, R.drawable.ic_themes_themepastellightblue, true, R.style.Theme_WordCounterPastelLightBlue));

                    items.add(new ThemeList.ThemeItem("ThemeLightGreenBrown", R.string.theme_pastel_light_green_brown, R.drawable.ic_themes_themepastellightgreenbrown, true, R.style.Theme_WordCounterPastelLightGreenBrown));

                    items.add(new ThemeList.ThemeItem("ThemePastelPurple", R.string.theme_pastel_purple, R.drawable.ic_themes_themepastelpurple, true, R.style.Theme_WordCounterPastelPurple));

                    items.add(new ThemeList.ThemeItem("ThemeDeepBlueExtra", R.string.theme_deep_blue_extra, R.drawable.ic_themes_themedeepblueextra, true, R.style.Theme_WordCounterDeepBlueExtra));

                    items.add(new ThemeList.ThemeItem("ThemeDeepBrown", R.string.theme_deep_brown, R.drawable.ic_themes_deepbrown, true, R.style.Theme_WordCounterDeepBrown));

                    items.add(new ThemeList.ThemeItem("ThemeDeepGreen", R.string.theme_deep_green, R.drawable.ic_themes_deepgreen, true, R.style.Theme_WordCounterDeepGreen));


                    // The name looked up here is present in the list above, so the index 0
                    // fallback below is only reached if that entry is removed or renamed.
                    for(ThemeList.ThemeItem t: items) {
                        if(t.name.equals("ThemeLightGreyCyan")) {
                            return t.styleRes;
                        }
                    }

                    return items.get(0).styleRes;
                }
            }

        }

        // Order matters: the first entry is the fallback for any unknown or null-free but
        // unmatched name, so the dark grey style is returned when nothing matches.
        ArrayList<ThemeList.ThemeItem> items = new ArrayList<ThemeList.ThemeItem>();
        // Populate items
        items.add(new ThemeList.ThemeItem("ThemeDarkGrey", R.string.dark_grey_theme, R.drawable.ic_themes_themedarkgrey, false, R.style.Theme_WordCounterDarkGrey));
        items.add(new ThemeList.ThemeItem("ThemeWhite", R.string.white_theme, R.drawable.ic_themes_themewhite, false, R.style.Theme_WordCounterWhite));
        items.add(new ThemeList.ThemeItem("ThemeLightGreyCyan", R.string.theme_light_grey_cyan, R.drawable.ic_themes_themelightgreycyan, false, R.style.Theme_WordCounterLightGreyCyan));

        items.add(new ThemeList.ThemeItem("ThemeDeepBlue", R.string.deep_blue_theme, R.drawable.ic_themes_themedeepblue, true, R.style.Theme_WordCounter));

        items.add(new ThemeList.ThemeItem("ThemeTotalBlack", R.string.total_black_theme, R.drawable.ic_themes_themetotalblack, true, R.style.Theme_WordCounterTotalBlack));

        items.add(new ThemeList.ThemeItem("ThemeTotalWhite", R.string.theme_total_white, R.drawable.ic_themes_themetotalwhite, true, R.style.Theme_WordCounterTotalWhite));

        items.add(new ThemeList.ThemeItem("ThemeBlackAndWhtie", R.string.black_and_white_theme, R.drawable.ic_themes_themeblackandwhite, true, R.style.Theme_WordCounterBlackAndWhite));

        items.add(new ThemeList.ThemeItem("ThemeEarthToneGreen", R.string.earth_tone_green_theme, R.drawable.ic_themes_themeearthtonegreen, true, R.style.Theme_WordCounterEarthToneGreen));

        items.add(new ThemeList.ThemeItem("ThemeWhiteCyan", R.string.white_cyan_theme, R.drawable.ic_themes_themewhitecyan, true, R.style.Theme_WordCounterWhiteCyan));

        items.add(new ThemeList.ThemeItem("ThemePastelLightBlue", R.string.theme_pastel_light_blue, R.drawable.ic_themes_themepastellightblue, true, R.style.Theme_WordCounterPastelLightBlue));

        items.add(new ThemeList.ThemeItem("ThemeLightGreenBrown", R.string.theme_pastel_light_green_brown, R.drawable.ic_themes_themepastellightgreenbrown, true, R.style.Theme_WordCounterPastelLightGreenBrown));

        items.add(new ThemeList.ThemeItem("ThemePastelPurple", R.string.theme_pastel_purple, R.drawable.ic_themes_themepastelpurple, true, R.style.Theme_WordCounterPastelPurple));

        items.add(new ThemeList.ThemeItem("ThemeDeepBlueExtra", R.string.theme_deep_blue_extra, R.drawable.ic_themes_themedeepblueextra, true, R.style.Theme_WordCounterDeepBlueExtra));

        items.add(new ThemeList.ThemeItem("ThemeDeepBrown", R.string.theme_deep_brown, R.drawable.ic_themes_deepbrown, true, R.style.Theme_WordCounterDeepBrown));

        items.add(new ThemeList.ThemeItem("ThemeDeepGreen", R.string.theme_deep_green, R.drawable.ic_themes_deepgreen, true, R.style.Theme_WordCounterDeepGreen));

        // Matching is exact and case-sensitive against the names as written, including their
        // spelling. theme must not be null when auto mode does not return early, or equals is
        // called on it via the loop comparisons only from the item side, so a null simply never
        // matches.
        for(ThemeList.ThemeItem t: items) {
            if(t.name.equals(theme)) {
                return t.styleRes;
            }
        }

        return items.get(0).styleRes;
    }


    /**
     * Builds a file URI for the current font, reading the name and the custom flag from the app
     * preferences.
     */
    public static String getFontUri(Context context) {
        SharedPreferences sharedPreferences = PreferencesProvider.getPreferences(context);
        String currentFontName = sharedPreferences.getString("CFONT_NAME", "free__roboto.ttf");
        // The default font always comes from the bundled assets, even if the custom flag is set.
        boolean isCustomFont = sharedPreferences.getBoolean("FONT_CUSTOM", false) && !currentFontName.equals("free__roboto.ttf");
        return (isCustomFont ? "file:///data/data/com.valvarel.WordCounter.free/files/CustomFonts/" : "file:///android_asset/fonts/") + currentFontName;
    }


    /**
     * Looks for the name among the bundled fonts first, then in the custom fonts folder. A bundled
     * font therefore wins over a custom file with the same name. Any unmatched name, or a failure
     * listing assets, falls back to the bundled default font.
     */
    public static Typeface loadTypeface(Context c, String typefaceName) {
        try {
            String[] fontNames = c.getAssets().list("fonts");
            if(fontNames != null) {
                for(String s: fontNames) {
                    if(s.equals(typefaceName)) {
                        // load font and return
                        Typeface tf = Typeface.createFromAsset(c.getAssets(), "fonts" + File.separator + typefaceName);
                        if(tf == null) {
                            tf = Typeface.createFromAsset(c.getAssets(), "fonts" + File.separator + "free__roboto.ttf");
                        }
                        return tf;
                    }
                }
            }
            // getCustomFontsDir creates the folder if it is missing, so this lookup has that side
            // effect on first use.
            String[] fonts = getCustomFontsDir(c).list();
            if(fonts != null) {
                for (String s : fonts) {
                    if (s.equals(typefaceName)) {
                        // load font and return
                        Typeface tf = Typeface.createFromFile(new File(getCustomFontsDir(c), s));
                        if (tf == null) {
                            tf = Typeface.createFromAsset(c.getAssets(), "fonts" + File.separator + "free__roboto.ttf");
                        }
                        return tf;
                    }
                }
            }
        }
        catch (IOException e) {}
        // Reached for unknown names and after an IOException from listing the assets, which is
        // swallowed above.
        return Typeface.createFromAsset(c.getAssets(), "fonts" + File.separator + "free__roboto.ttf");
    }

    /**
     * Prefixes each entry with a hash sign in list order. ["a","b"] gives "#a#b", an empty list
     * gives "", and a null entry appends "#null".
     */
    public static String toHashString(ArrayList<String> hashSet) {
        StringBuilder result = new StringBuilder("");
        for(String s: hashSet) {
            result.append("#").append(s);
        }
        return result.toString();
    }

    public static boolean isDevToolEnabled(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean("DEV_TOOL_ENABLED", false);
    }

    /**
     * Turns an integer setting into a line-spacing multiplier: 90 gives 1.0 and 20 gives 0.3. Zero
     * is special-cased to 0 rather than 0.1.
     */
    public static float toScale(int lineSpacing) {
        if(lineSpacing == 0) return 0;
        else {
            return (lineSpacing + 10) / 100.0f;
        }
    }

    /**
     * Reads the language of the system-level Resources rather than a context's, so the result
     * reflects the device setting.
     */
    public static String getSystemLanguage() {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    /**
     * Accepts either a language code or the same two sentinel names that applySavedLanguage maps,
     * so callers may pass a stored value directly.
     */
    public static void setAppLocale(Context context, String languageCode) {
        if(languageCode.equals("LangEnglish")) {
            languageCode = "en";
        }

        if(languageCode.equals("LangSystem")) {
            languageCode = getSystemLanguage();
        }

        Locale locale = new Locale(languageCode);
        // Changes the process-wide default, which also affects formatting calls that do not pass a
        // locale explicitly.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Updates only the Resources of the given context. Strings already loaded into views keep
        // their old language until they are reloaded.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The mailto URI limits handlers to email apps, and the recipient goes into the URI rather
     * than an extra. The chooser title is a fixed English string.
     */
    public static void sendEmail(Activity activity, String sendTo, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", sendTo, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, "Send us email"));
    }

    public static final String sanitizeFileName(String fileName, boolean replaceUnderScore) {
        fileName = fileName.trim();

        // Replace invalid characters with empty strings
        String regx = "[\\/|\\\\|\\*|\\:|\\||\"|'|\\<|\\>|\\{|\\}|\\?|\\%|,]";
        // Deletes the characters / \ * : | " ' < > { } ? % and the comma.
        fileName = fileName.replaceAll(regx, "");

        // Replace periods (".") in the filename with underscores ("_")
        // Example: "Something.epub" will be "Something_epub"
        fileName = fileName.replaceAll("\\.", "_");

        // Remove trailing underscore if present
        if (fileName.endsWith("_")) {
            // Example: "notes." becomes "notes_" after the dot step and then "notes". Only one
            // trailing underscore is removed.
            fileName = fileName.substring(0, fileName.length() - 1);
        }

        // Replace one or more spaces (whitespace characters) with a single underscore
        fileName = fileName.replaceAll("\\s+", "_");

        // Optionally, replace two or more consecutive underscores ("__") with a single underscore
        if (replaceUnderScore) {
            // Example: "a  _b" becomes "a__b" after the space step and then "a_b" when this flag
            // is true.
            fileName = fileName.replaceAll("_{2,}", "_");
        }

        return fileName;
    }

    /**
     * Texts of 120000 characters or more are not shared, and a toast is shown instead.
     */
    public static void shareText(Context context, String book) {
        if(book.length() < (int) 1.2e5) {
            // Set up the intent for sharing text
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Set the text to be shared
            shareIntent.putExtra(Intent.EXTRA_TEXT, book);

            // Create a chooser to let the user choose which application to share with
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_text)));
        }
        else {
            showToast(context, context.getString(R.string.text_is_too_long));
        }
    }

    /**
     * Shows a sheet with the locked-feature title and explanation. Its single OK button is wired
     * to a DismissClickListener holding the sheet.
     */
    public static void showPremiumDialog(Context context) {
        ExplainerSheet explainerSheet = new ExplainerSheet(context, R.string.feature_locked, R.string.explain_premium_only_feature);
        explainerSheet.setButton(R.string.ok, new DismissClickListener(explainerSheet, 0));
        explainerSheet.show();
    }


    /**
     * Returns the CustomFonts folder under internal storage, creating it on first call. The result
     * of mkdir is not checked.
     */
    public static File getCustomFontsDir(Context context) {
        File dir = new File(context.getFilesDir(), "CustomFonts");
        if(!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Same pattern as getCustomFontsDir, for a "shareable" folder under internal storage.
     */
    public static File getShareableDir(Context c) {
        File dir = new File(c.getFilesDir(), "shareable");
        if(!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds by subtracting each whole unit in
     * turn. Units above seconds appear only when non-zero. Example: 90061000 gives "1 Days 1 Hours
     * 1 Minutes 1 Seconds".
     */
    public static String formatDuration(final long millis) {
        // Negative input returns "0" without a unit, unlike zero, which returns "0 Seconds".
        if (millis < 0) {
            return "0";
        }

        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long remainingMillis = millis - TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
        remainingMillis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
        remainingMillis -= TimeUnit.MINUTES.toMillis(minutes);

        // Any leftover under one second is dropped, so 1999 ms reads as "1 Seconds".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis);


        StringBuilder builder = new StringBuilder(124);
        if (days > 0) {
            builder.append(days)
                    .append(" ")
                    .append("Days")
                    .append(" ");
        }

        if (hours > 0) {
            builder.append(hours)
                    .append(" ")
                    .append("Hours")
                    .append(" ");
        }
        if (minutes > 0) {
            builder.append(minutes)
                    .append(" ")
                    .append("Minutes")
                    .append(" ");
        }
        // Seconds are always appended, even when zero, so the string is never empty for
        // non-negative input.
        builder.append(seconds)
                .append(" ")
                .append("Seconds");

        return builder.toString();
    }

    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Reads the first signing certificate of the running package and passes its bytes to
     * SpansSerializer.encode. It returns null only if the package lookup fails.
     */
    public static String getSignatureHash(Context c) {
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            return SpansSerializer.encode(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Formats time relative to now, with minimum resolution 0 so even seconds can be shown, using
     * abbreviated units. Any exception is turned into "Unknown".
     */
    public static String getRelativeTime(long time) {
        Date now = new Date();
        try {
            return DateUtils.getRelativeTimeSpanString(time, now.getTime(), 0, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
        catch (Exception ignored) {
            return "Unknown";
        }
    }

    /**
     * Collects every quoted name followed by a colon, in file order and with duplicates kept. It
     * does not parse the JSON, so keys of nested objects are included too. A null from the read
     * gives an empty list.
     */
    public static ArrayList<String> extractJsonKeys(final File file) throws IOException {
        // Read JSON content
        String jsonContent = FileUtils.readText(file);
        final ArrayList<String> keys = new ArrayList<>();
        if (jsonContent != null) {
            // Regex pattern to extract keys from JSON
            String regx = "([^\"]+?)\"\\s*:";

            // Compile pattern
            Pattern pattern = Pattern.compile(regx);
            // Example: in {"a":1,"b":2}, the attempt starting at the brace fails because a quote
            // cannot be consumed, so the first match is a. Scanning resumes after the colon and
            // the next match is b.
            Matcher matcher = pattern.matcher(jsonContent);

            // Find keys using regex
            while (matcher.find()) {
                String key = matcher.group(1);
                keys.add(key);
            }
        }

        return keys;
    }

}
