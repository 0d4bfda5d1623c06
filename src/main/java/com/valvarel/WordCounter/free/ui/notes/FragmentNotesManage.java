/*
 * Hosts the same notes page for browsing without saving. M inflates a layout holding the page's
 * container, wraps it in a binding of kind 1 and keeps the FragNotesPage found there. W switches
 * that page's adapter to mode 1. Unlike the save screen, it opens no database and does not touch
 * the save button.
 */
package com.valvarel.WordCounter.free.ui.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.m;

import com.valvarel.WordCounter.free.R;

import databinding.FragmentContainerBinding;
import viewbinding.ViewBinder;

public class FragmentNotesManage extends m {


    public FragNotesPage notesPage;

    public FragmentContainerBinding binding;



    @Override
    public View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notesmanage, container, false);

        int i = R.id.fragment_notespage;

        FragmentContainerView fragment = (FragmentContainerView) ViewBinder.findChildViewById(view, i);

        if (fragment == null) {
            String missingId = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Kind 1 marks this screen; FragSaveNote uses kind 0. The switch below returns the same
        // root for either kind.
        this.binding = new FragmentContainerBinding(((LinearLayout) view), fragment, 1);



        // W dereferences notesPage, so the hosted page must exist under this container id.
        this.notesPage = (FragNotesPage) l().H(R.id.fragment_notespage);







        LinearLayout root;
        FragmentContainerBinding containerBinding = binding;
        switch (containerBinding.kind) {
            case 0:
                root = containerBinding.root;
                break;
            default:
                root = containerBinding.root;
                break;
        }


        return root;

    }

    @Override // androidx.fragment.app.m
    public void O() {
        this.binding = null;
        E = true;
    }

    @Override // androidx.fragment.app.m
    public void W() {

        NotesAdapter notesAdapter = this.notesPage.adapter;
        // Mode 1 is set, and notesAdapter.b.b() is called, only when the adapter was in another
        // mode, such as mode 2 left by the save screen.
        if (1 != notesAdapter.mode) {
            notesAdapter.mode = 1;
            notesAdapter.b.b();
        }

        E = true;
    }





}
