/*
 * Dialog for a single text-watcher setting: the base dialog receives the context and the setting,
 * and this class also keeps the listener that opened it and the row position.
 */
package ui.textwatcher;

import android.content.Context;

import app.dialog.BaseDialog;
import settings.TextWatcherSetting;

public class SettingDialog extends BaseDialog {
    public final MoreClickListener onClickListener;
    public final int position;

    public SettingDialog(MoreClickListener onClickListener, Context context, TextWatcherSetting setting, int position) {
        super(context, setting);
        this.onClickListener = onClickListener;
        this.position = position;
    }
}
