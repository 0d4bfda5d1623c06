/*
 * Builds an AlertDialog over the dialog_textwatcher_setting layout and fills its checkboxes and
 * fields from a TextWatcherSetting. On OK it copies the edited values back into that same object,
 * which the caller still holds. Cancel leaves the object untouched. The constructor creates the
 * dialog but does not show it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valvarel.WordCounter.free.R;

import settings.TextWatcherSetting;

/**
 * Edits the minimum, maximum and unit of one text watcher setting. OK writes the values into the
 * setting object; the settings screen stores them when the user saves.
 */
public class BaseDialog {

    public final Context context;
    public final TextWatcherSetting setting;
    public final AlertDialog alertDialog;

    public BaseDialog(Context context, TextWatcherSetting setting) {
        this.context = context;
        this.setting = setting;
        // The view is inflated with no parent, since dialog content has none; false keeps it
        // unattached until setView places it.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_textwatcher_setting, null, false);
        final CheckBox minEnabled = view.findViewById(R.id.checkBoxMin);
        final EditText minValue = view.findViewById(R.id.editTextMin);
        final CheckBox maxEnabled = view.findViewById(R.id.checkBoxMax);
        final EditText maxValue = view.findViewById(R.id.editTextMax);
        final EditText unit = view.findViewById(R.id.editTextUnit);
        final CheckBox showUnit = view.findViewById(R.id.checkBoxShowUnit);
        // The fields are filled once, from the values the setting holds at construction; later
        // changes to the object do not reach an open dialog.
        minEnabled.setChecked(setting.minEnabled);
        minValue.setText(String.valueOf(setting.minValue));
        maxEnabled.setChecked(setting.maxEnabled);
        maxValue.setText(String.valueOf(setting.maxValue));
        unit.setText(setting.unitStr);
        showUnit.setChecked(setting.showUnitStr);

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(setting.getTitleResId())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A number that does not parse keeps the old value.
                        setting.minEnabled = minEnabled.isChecked();
                        // parseOr receives the current value as its fallback. Empty text or "12a"
                        // therefore leaves minValue as it was, while " 12 " becomes 12.
                        setting.minValue = parseOr(minValue.getText().toString(), setting.minValue);
                        setting.maxEnabled = maxEnabled.isChecked();
                        setting.maxValue = parseOr(maxValue.getText().toString(), setting.maxValue);
                        setting.unitStr = unit.getText().toString();
                        setting.showUnitStr = showUnit.isChecked();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Trims before parsing, so surrounding spaces are accepted. Any NumberFormatException returns
     * fallback, including a value beyond int range such as 3000000000.
     */
    public static int parseOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
