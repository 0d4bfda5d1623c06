/*
 * Lets a user type a developer command and run it from the options menu, or pick one from a list
 * of common recovery actions. onCreateView turns on the options menu and builds the binding around
 * the command field. onOptionsItemSelected reads that field through binding.child and passes it,
 * with the activity-scoped DocumentViewModel, to DevCommandSheet. The command-list item opens a
 * dialog with one row per entry in RecoveryActions.commonActions, each wired to a
 * MultiActionClickListener.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.DevCommandSheet;
import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;
import com.valvarel.WordCounter.free.ui.actions.MultiActionClickListener;

import bindings.ActivitySetupBinding;
import app.wordcount.DocumentViewModel;
import app.recovery.RecoveryAction;
import app.recovery.RecoveryActions;
import app.util.FileUtils;

public class FragmentDevCommand extends Fragment {

    public ActivitySetupBinding binding;

    public DocumentViewModel viewModel;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the execute and command items handled in onOptionsItemSelected; Android calls
        // this only because setHasOptionsMenu(true) runs in onCreateView.
        inflater.inflate(R.menu.fragment_dev_command_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        //enable menu
        setHasOptionsMenu(true);
        //inflate the layout
        View view = inflater.inflate(R.layout.fragment_dev_command, null, false);
        EditText commandEdit = (EditText) FileUtils.findChildViewById(view, R.id.editDevCommand);
        if (commandEdit == null) {
            String resourceName = view.getResources().getResourceName(R.id.editDevCommand);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new ActivitySetupBinding((LinearLayout) view, commandEdit, 13);
        //the activity's view model
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iid = item.getItemId();

        // The field's text is read at the moment of the tap, so an empty field passes an empty
        // string to the command sheet.
        if(iid == R.id.BtnExecute) {
            //get command
            String commandLine = ((EditText) binding.child).getText().toString();
            //setup the command sheet
            DevCommandSheet commandSheet = new DevCommandSheet(requireContext(), commandLine, viewModel);
            //execute the dev command text
            commandSheet.executeCommand();

            // Returning true marks the tap as handled, so no other handler processes it.
            return true;
        } else if(iid == R.id.BtnCommand) {
            //load dev commands
            LineByLineOptionsDialog listActionHandler = new LineByLineOptionsDialog(requireContext());
            for(RecoveryAction recoveryAction : RecoveryActions.commonActions) {
                // Every action gets the same code icon; the listener gets this fragment and the
                // action itself, so a tap runs the matching action.
                listActionHandler.addTextOption(recoveryAction.title, R.drawable.ic_code_24, new MultiActionClickListener(this, recoveryAction, 8));
            }
            //show the options
            listActionHandler.show();

            return true;
        }

        // Any other item id returns false, leaving it for other menu handlers.
        return false;
    }
}
