/*
 * Hosts the local document list as an embedded child fragment and turns it into a plain picker.
 * The creating code passes ACTION and CALLER arguments, which are stored in fields. Each resume
 * hides the child's menu and create button and turns off item menus, pin buttons and selection
 * mode in its adapter. It then routes item picks to an ActionCallback built from this fragment.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import com.valvarel.WordCounter.free.R;

import callbacks.ActionCallback;

import app.document.DocumentManager;
import app.util.FileUtils;

import prefs.PreferencesProvider;

import databinding.TrashBinBinding;

public class FragmentChooseADocument extends Fragment {

    public String caller, action;
    public TrashBinBinding binding;
    public FragmentLocalDocument localDocumentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_choose_folder, container, false);
        // The binding wraps the root layout and the child container, and the child fragment is
        // looked up by that same container id.
        binding = new TrashBinBinding((LinearLayout) root, (FragmentContainerView) FileUtils.findChildViewById(root, R.id.fragment_local_document), 0);
        localDocumentFragment = (FragmentLocalDocument) getChildFragmentManager().findFragmentById(R.id.fragment_local_document);
        Context context = requireContext();
        SharedPreferences preferences = PreferencesProvider.getPreferences(context);
        String key = "LocalRoot";
        DocumentManager localDataBase = new DocumentManager(context, key);
        Bundle args = getArguments();
        // Without arguments, action and caller remain null.
        if(args != null){
            action = args.getString("ACTION");
            caller = args.getString("CALLER");
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so it does not outlive the destroyed view.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the embedded fragment's own options menu so only this screen's menu shows.
        localDocumentFragment.setMenuVisibility(false);
        ImageButton localLongClickOverlay = (ImageButton) localDocumentFragment.binding.btnCreateNote;
        localLongClickOverlay.setVisibility(View.GONE);
        // The page may not exist yet; then the adapter flags and the callback are left unchanged
        // for this resume.
        if(localDocumentFragment.documentPage != null){

            final DocumentListAdapter pageController = localDocumentFragment.documentPage.adapter;
            pageController.menuEnabled = false;
            pageController.showPinButton = false;
            pageController.selectionMode = false;
            // In choose mode, item picks are routed back to this fragment through the callback.
            // It is set after the embedded list's own resume, which sets its listener to itself.
            binding.getRoot().post(() -> pageController.listener = new ActionCallback(this, 7));

        }
    }

}
