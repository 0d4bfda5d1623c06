/*
 * Handles the setup screens' button clicks, with an integer action code choosing what each click
 * does on the shared ActivitySetupFlow. Accepting the terms moves to a storage-location scene and
 * binds that scene's Skip and Select Home buttons to new listeners with codes 2 and 3. Skip asks
 * for confirmation first, and its confirming button reuses this class with code 4. Select Home
 * starts either a permission request or a folder picker through the activity's launchers.
 */
package app.setup;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.activity.ActivitySetupFlow;
import com.valvarel.WordCounter.free.ui.actions.YesNoSheet;

import androidx.transition.TransitionManager;

public final class SetupFlowClickListener implements View.OnClickListener {

    /**
     * Action codes: 0 exits the app, 1 accepts the terms, 2 asks before skipping, 3 picks a backup
     * location, and any other value returns to main.
     */
    public final int action;
    public final ActivitySetupFlow flow;

    public SetupFlowClickListener(ActivitySetupFlow flow, int action) {
        this.action = action;
        this.flow = flow;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {

            case 1 -> {
                flow.preferences.edit().putBoolean("TOS_AGREED", true).apply();

                // API 19 and lower: enable scheduled backup directly and finish setup.
                if (Build.VERSION.SDK_INT <= 19) {
                    // commit writes synchronously, so these values are stored before returnToMain
                    // runs.
                    flow.preferences.edit()
                        .putInt("SCHEDULED_BACKUP_PERIOD_TYPE", 1)
                        .putBoolean("SCHEDULED_BACKUP_ENABLED", true)
                        .commit();
                    flow.returnToMain();
                } else {
                    // Switch to the storage location scene using the setup transition. A switch
                    // already running on the scene root ignores repeat clicks.
                    TransitionManager.go(flow.scene2Holder, flow.transition);
                    // The buttons are looked up on the scene root only after go, once scene 2's
                    // views are in place.
                    flow.scene2Holder.getSceneRoot()
                        .findViewById(R.id.btnSkip)
                        .setOnClickListener(new SetupFlowClickListener(flow, 2));
                    flow.scene2Holder.getSceneRoot()
                        .findViewById(R.id.btnSelectHome)
                        .setOnClickListener(new SetupFlowClickListener(flow, 3));
                }
            }
            case 0 -> flow.finishAffinity();
            // The confirming listener gets code 4, which no case lists, so it reaches default and
            // returns to main.
            case 2 -> {
                // Skip
                new YesNoSheet(
                    flow,
                    R.string.are_you_sure,
                    R.string.select_home_warning,
                    R.string.skip,
                    R.string.select_home,
                    null,
                    new SetupFlowClickListener(flow, 4))
                    .show();
            }
            // SDK 20 falls outside this range and opens the folder picker, as do 29 and later.
            case 3 -> {
                // Select Home
                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 28) {
                    // older versions use legacy storage permission
                    flow.permissionLauncher.launch(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, null
                    );
                } else {
                    // otherwise pick a folder through the Storage Access Framework
                    final Intent intentStorageAccessFramework =
                        new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                            .addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    flow.settingsLauncher.launch(
                        intentStorageAccessFramework, null
                    );
                }
            }
            default -> flow.returnToMain();
        }
    }
}
