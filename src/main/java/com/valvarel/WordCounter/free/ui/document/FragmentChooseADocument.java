package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;

import callbacks.ActionCallback;

import documents.DocumentTreeStore;
import documents.LocalRootLocator;
import documents.LocalRootProvider;

import prefs.AppPreferences;

import views.FragmentChooseDocumentBinding;

/**
 * Shows the local document list in a pick-only mode. ACTION and CALLER come from the arguments.
 */
public class FragmentChooseADocument extends Fragment {

    public String caller, action;
    public FragmentChooseDocumentBinding binding;
    public FragmentLocalDocument localDocumentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentChooseDocumentBinding.inflate(inflater, container, false);
        localDocumentFragment = (FragmentLocalDocument) getChildFragmentManager().findFragmentById(R.id.fragment_local_document);
        Context context = requireContext();
        SharedPreferences preferences = AppPreferences.getDefault(context);
        String key = "LocalRoot";
        LocalRootLocator rootLocator = new LocalRootLocator(context, key);
        LocalRootProvider treeAccessor = new LocalRootProvider(context, key);
        DocumentTreeStore localDataBase = new DocumentTreeStore
                (context, treeAccessor);
        Bundle args = getArguments();
        // Without arguments, action and caller stay null.
        if(args != null){
            action = args.getString("ACTION");
            caller = args.getString("CALLER");
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped here.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is reapplied on every resume, so the child page returns to pick-only mode each time
        // it is shown.
        localDocumentFragment.setActionsEnabled(false);
        ImageButton localLongClickOverlay = (ImageButton) localDocumentFragment.binding.longClickOverlay;
        localLongClickOverlay.setVisibility(View.GONE);
        // If documentPage is still null, only the actions and overlay are switched off.
        if(localDocumentFragment.documentPage != null){

            DocumentPageController pageController = localDocumentFragment.documentPage.controller;
            pageController.optionsEnabled = false;
            pageController.longClickEnabled = false;
            pageController.swipeEnabled = false;
            pageController.chooseMode = true;
            pageController.selectionEnabled = false;
            // In choose mode, item picks are routed back to this fragment through chooseCallback.
            pageController.chooseCallback = new ActionCallback(this, 7);

        }
    }

}
