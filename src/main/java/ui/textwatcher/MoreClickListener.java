/*
 * Click handler for a row's more button that opens a settings dialog for the setting currently
 * bound to that row.
 */
package ui.textwatcher;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialog;

public class MoreClickListener implements View.OnClickListener {
    public final SettingsAdapter settingsAdapter;
    public final RecyclerView.ViewHolder holder;

    public MoreClickListener(SettingsAdapter settingsAdapter, RecyclerView.ViewHolder holder) {
        this.settingsAdapter = settingsAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than captured at bind time, so a row that has
        // moved still opens its current setting. NO_POSITION means the holder is not bound to an
        // item, so the click is ignored.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        BaseDialog dialog = new SettingDialog(this, settingsAdapter.context, this.settingsAdapter.items.get(position), position);
        AlertDialog alertDialog = dialog.alertDialog;
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
