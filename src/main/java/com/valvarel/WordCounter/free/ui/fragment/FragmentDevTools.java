/*
 * Builds a developer-tools screen of action buttons, laid out by a ConstraintLayout Flow helper,
 * and runs document repair actions on a document picked elsewhere. chooseDocument opens the
 * document chooser with an action name, and the chooser answers under
 * FragmentChooseADocumentRequestKey. onFragmentResult then diagnoses the chosen document with
 * DocumentDoctor, applies the action and shows the resulting text in a bottom sheet. The doctor,
 * the preferences and the binding are all set up in onCreateView, so the result path depends on
 * that having run.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.Navigation;

import actions.ClickActions;

import callbacks.FragmentCallbacks;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.MessageBottomSheet;

import app.document.DocumentManager;
import app.util.AppUtils;
import app.util.FileUtils;

import databinding.FragmentColoredDocumentBinding;


import java.io.File;

import listeners.ClickListeners;

import observers.DocumentStateObserver;

import prefs.PreferencesProvider;

import repair.Diagnosis;
import repair.DocumentDoctor;
import repair.RepairResult;

import utils.AppInfo;

public class FragmentDevTools extends Fragment implements FragmentResultListener {

    public static final int DEFAULT_STATE = 0;
    /**
     * Preferences from PreferencesProvider. RecoveryKeyDialog reads the install ID and the master
     * lock value from here.
     */
    public SharedPreferences prefs;
    /**
     * Holds the view tree between onCreateView and onDestroyView and is null outside that span,
     * which onFragmentResult checks before acting.
     */
    public FragmentColoredDocumentBinding binding;

    public DocumentDoctor doctor;
    public DocumentManager installIdManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This fragment is the lifecycle owner, so results arrive only while it is at least
        // started, and the listener is dropped when it is destroyed. Each new view registers
        // again, replacing the earlier listener for this key.
        getParentFragmentManager().setFragmentResultListener("FragmentChooseADocumentRequestKey", this, this);

        View root = inflater.inflate(R.layout.fragment_dev_tools, container, false);

        int id = R.id.flow;
        // The Flow is required, and if the layout lacks it, the exception names the missing
        // resource.
        Flow flow = FileUtils.findChildViewById(root, id);
        if (flow == null)
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));

        binding = new FragmentColoredDocumentBinding((ConstraintLayout) root, flow, (ConstraintLayout) root, 5);

        // 1 is Flow.WRAP_CHAIN, so buttons that do not fit on one row continue on the next.
        flow.setWrapMode(1);

        installIdManager = new DocumentManager(requireContext());
        prefs = PreferencesProvider.getPreferences(requireContext());

        File file = new File(this.requireContext().getFilesDir(), "WjDoctor"); // "WjDoctor" folder inside the app's files directory
        doctor = new DocumentDoctor(installIdManager, file, AppInfo.from(requireContext()));

        // The storage permission is requested only on API 21 through 28 (Lollipop to Pie) and only
        // while storagePermissionAsked is false. The answer goes to the callback given when the
        // launcher was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !storagePermissionAsked) {
            storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Buttons are added in this order, and Flow lays them out in the same order. A null icon
        // leaves the button without one.
        addActionButton("Fix corrupted document", R.drawable.ic_check_24, new ClickListeners(this, 13));

        addActionButton("Recover master lock pin", R.drawable.ic_lock_24, new ClickListeners(this, 11));

        addActionButton("Get install id", null, new ClickActions(this, 9));

        return (ConstraintLayout) binding.root;
    }


    public boolean storagePermissionAsked = false;

    /**
     * This is a field initializer because registerForActivityResult must be called before the
     * fragment is created.
     */
    public final ActivityResultLauncher<String> storagePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FragmentCallbacks(this, 10));

    public final void addActionButton(String text, @DrawableRes Integer iconRes, View.OnClickListener listener) {
        MaterialButton button = new MaterialButton(requireContext(), null);
        button.setText(text);
        button.setOnClickListener(listener);
        // Flow tracks its views by ID, so each button needs a generated ID before it is added.
        button.setId(View.generateViewId());
        button.setAllCaps(false);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (iconRes != null) {
            button.setIconResource(iconRes);
        }

        // Colors come from theme attributes looked up by name, so they follow the current theme.
        button.setBackgroundColor(AppUtils.resolveThemeAttr(requireContext(), "colorPrimary"));
        button.setTextColor(AppUtils.resolveThemeAttr(requireContext(), "colorOnPrimary"));

        ((ConstraintLayout) binding.container).addView(button);
        ((Flow) binding.flow).addView(button);
    }

    /**
     * Opens the document chooser; the picked document comes back under
     * FragmentChooseADocumentRequestKey with this action.
     */
    public void chooseDocument(String action) {
        Bundle args = new Bundle();
        args.putString("ACTION", action);
        args.putString("CALLER", "FragmentDevTools");
        Navigation.findNavController(binding.root).navigate(R.id.action_dev_tools_to_choose_a_document, args);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the destroyed view from being held, and a fragment result
        // that arrives later then does nothing.
        binding = null;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {

        if ("FragmentChooseADocumentRequestKey".equals(requestKey)) {

            String actionName = result.getString("ACTION");
            String chosenDocument = result.getString("CHOSEN_DOCUMENT_NAME");

            // A new observer for this fragment and the chosen document replaces any earlier one
            // before the doctor runs.
            doctor.stateObserver = new DocumentStateObserver(this, chosenDocument);

            if (binding != null) {
                String sharable = null;
                // Every action starts from the same diagnosis. For example, "actionRollback"
                // passes it to recover with 1, while an action name not listed here leaves
                // sharable null.
                Diagnosis diagnostic = doctor.diagnose(chosenDocument);
                if ("actionDiagnose".equals(actionName)) {
                    sharable = diagnostic.toString();
                } else if ("actionAutoFix".equals(actionName)) {
                    RepairResult repairt = doctor.autoFix(diagnostic);
                    if (repairt != null)
                        sharable = repairt.toString();
                } else if ("actionRollback".equals(actionName)) {
                    sharable = doctor.recover(diagnostic, 1).toString();
                } else if ("actionRecover2TextOnly".equals(actionName)) {
                    sharable = doctor.recover(diagnostic, 3).toString();
                }

                // A null result, whether from an unknown action or from autoFix returning null,
                // shows the fatal-error toast instead of the bottom sheet.
                if (sharable != null) {
                    MessageBottomSheet dialog = new MessageBottomSheet(requireContext(), "Result", sharable, true);
                    dialog.show();
                } else {
                    AppUtils.showToast(requireContext(), getString(R.string.operation_failed_fatal_error));
                }
            }
        }
    }

}
