/*
 * Handles the result of a document picker. It takes the picked URI and works out a file name,
 * first from the provider's display name and then from the URI's last path segment. It copies the
 * content into the custom fonts directory and, while the fragment's binding is present, appends a
 * font button for it to the list. If no name is found or the copy fails, an error toast is shown
 * and no button is added.
 */
package listener;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.preference.FragmentChooseFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppUtils;
import app.util.FileUtils;

/**
 * Result of the font file picker (mode 15): the picked file is copied into the custom fonts
 * directory under its own name and gets a button in the list.
 */
public final class ActionListener implements ActivityResultCallback<ActivityResult> {
    public final FragmentChooseFont fragment;
    public final int mode;

    public ActionListener(FragmentChooseFont fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A cancelled pick, or a result without an intent or URI, ends here and changes nothing.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        String name = null;
        // The projection holds only the display name, so column 0 is that name. The cursor is
        // closed by try-with-resources. A null cursor, an empty one or a failing query leaves name
        // null for the fallback below.
        try (Cursor cursor = fragment.requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        if (name == null) {
            // Used when the provider gives no display name; for example, a URI ending in
            // ".../fonts/Serif.ttf" yields "Serif.ttf".
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.operation_failed_fatal_error));
            return;
        }
        // a path separator in the display name would leave the fonts directory
        name = new File(name).getName();
        // A font already stored under the same name is replaced, since FileOutputStream truncates
        // an existing file.
        File target = new File(AppUtils.getCustomFontsDir(fragment.requireContext()), name);
        try (InputStream input = fragment.requireContext().getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(target)) {
            FileUtils.copy(input, output);
        } catch (Exception e) {
            // Removes the partly written file, so a half-copied font does not stay in the fonts
            // directory.
            target.delete();
            AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.operation_failed_fatal_error));
            return;
        }
        // With a null binding the copied font stays on disk, but no button is added.
        if (fragment.binding != null) {
            MaterialButton button = fragment.createFontButton(new FragmentChooseFont.FontEntry(name, true, false), R.drawable.ic_font_24, true, true);
            if (button != null) {
                ((LinearLayout) fragment.binding.child).addView(button);
            }
        }
    }
}
