package app.setup;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.activity.ActivitySetupFlow;
import com.valvarel.WordCounter.free.ui.bsd.YesNoSheet;

import h1.c0_2;
import h1.h0_2;
import h1.y_2;

/**
 * Action codes: 0 closes the app, 1 accepts the terms, 2 asks to confirm skipping, 3 picks
 * storage, and any other value (4 from the sheet) returns to main.
 */
public final class SetupFlowClickListener implements View.OnClickListener {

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
                // The agreement is stored before branching, so it is saved on both paths.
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
                    // Switch to the storage location scene using the setup transition.
                    y_2 scene = flow.scene2Holder;
                    c0_2 transition = flow.transition;
                    ViewGroup sceneRoot = scene.c;
                    // The transition branch adds sceneRoot to h0_2.c, so repeat clicks are ignored
                    // while it is listed there.
                    if (!h0_2.c.contains(sceneRoot)) {
                        y_2 oldScene = y_2.b(sceneRoot);
                        if (transition == null) {
                            if (oldScene != null) {
                                y_2.b(oldScene.c);
                            }
                            scene.a();
                        } else {
                            h0_2.c.add(sceneRoot);
                            // N and H are applied to the clone, leaving flow.transition as it was
                            // for later use.
                            c0_2 transitionClone = transition.clone();
                            transitionClone.N(sceneRoot);
                            if (oldScene != null && oldScene.b > 0) {
                                transitionClone.H(true);
                            }
                            h0_2.b(sceneRoot, transitionClone);
                            scene.a();
                            h0_2.a_2 transitionListener = new h0_2.a_2(transitionClone, sceneRoot);
                            sceneRoot.addOnAttachStateChangeListener(transitionListener);
                            sceneRoot.getViewTreeObserver().addOnPreDrawListener(transitionListener);
                        }
                    }
                    // Buttons are bound after the scene switch, and also when it was skipped, so
                    // the shown scene always gets listeners.
                    flow.scene2Holder.c
                        .findViewById(R.id.btnSkip)
                        .setOnClickListener(new SetupFlowClickListener(flow, 2));
                    flow.scene2Holder.c
                        .findViewById(R.id.btnSelectHome)
                        .setOnClickListener(new SetupFlowClickListener(flow, 3));
                }
            }
            case 0 -> flow.finishAffinity();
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
            case 3 -> {
                // Select Home
                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 28) {
                    // older versions use legacy storage permission
                    flow.permissionLauncher.a(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, null
                    );
                } else {
                    // otherwise pick a folder through the Storage Access Framework
                    final Intent intentStorageAccessFramework =
                        new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                            .addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    flow.settingsLauncher.a(
                        intentStorageAccessFramework, null
                    );
                }
            }
            default -> flow.returnToMain();
        }
    }
}
