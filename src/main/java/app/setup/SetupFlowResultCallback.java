package app.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.documentfile.provider.DocumentFile;

import com.valvarel.WordCounter.free.ui.activity.ActivitySetupFlow;

import app.util.AppUtils;

/**
 * kind 0 expects the folder picker result; any other kind expects the Boolean from the permission
 * request.
 */
public final class SetupFlowResultCallback implements ActivityResultCallback {

    public final int kind;
    public final ActivitySetupFlow flow;

    public SetupFlowResultCallback(ActivitySetupFlow flow, int kind) {
        this.kind = kind;
        this.flow = flow;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0 -> {
                // Result of the folder picker: keep access to the chosen tree and enable backups there.
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    // Nothing is stored unless the result code is -1, data exists and DocumentFile.fromTreeUri returns non-null;
                    // the flow then stays open.
                    if (data != null && DocumentFile.fromTreeUri(flow, data.getData()) != null) {
                        Uri treeUri = activityResult.getData().getData();
                        // Persisting the read and write grant lets the saved EDUri keep working
                        // after a restart.
                        flow.getContentResolver().takePersistableUriPermission(activityResult.getData().getData(),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        SharedPreferences.Editor editor = flow.preferences.edit();
                        editor.putString("EDUri", treeUri.toString());
                        editor.putBoolean("SCHEDULED_BACKUP_ENABLED", true);
                        // Uses period type 1, the same as the API 19 path.
                        editor.putInt("SCHEDULED_BACKUP_PERIOD_TYPE", 1);
                        editor.apply();
                        flow.returnToMain();
                    }
                }
            }
            default -> {
                // Result of the storage permission request.
                Boolean granted = (Boolean) result;
                // On a grant backups are enabled and the flow returns to main; a denial shows a message.
                if (granted) {
                    SharedPreferences.Editor editor = flow.preferences.edit();
                    editor.putBoolean("SCHEDULED_BACKUP_ENABLED", true);
                    editor.putInt("SCHEDULED_BACKUP_PERIOD_TYPE", 1);
                    editor.apply();
                    flow.returnToMain();
                } else {
                    AppUtils.showToast(flow, "Permission Denied");
                }
            }
        }
    }
}
