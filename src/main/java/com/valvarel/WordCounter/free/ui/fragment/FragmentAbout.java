/*
 * Shows the about screen, appending a version string to its version text view after checking that
 * the view exists.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;

import bindings.ActivitySetupBinding;
import app.util.FileUtils;

public class FragmentAbout extends Fragment {

    //view binding instance for the fragment
    public ActivitySetupBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Inflated without a parent, so the root's layout_* attributes have no parent to resolve
        // against and are not applied.
        View view = inflater.inflate(R.layout.fragment_about, null, false);
        TextView versionView = (TextView) FileUtils.findChildViewById(view, R.id.TextViewAppVersion);
        // Throws with the view's resource name when it is absent, so the binding is only built
        // around a view that exists.
        if (versionView == null) {
            String resourceName = view.getResources().getResourceName(R.id.TextViewAppVersion);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new ActivitySetupBinding((LinearLayout) view, versionView, 10);
        //set version
        ((TextView) binding.child).append("2.37");

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so the fragment keeps no reference to the destroyed view hierarchy.
        binding = null;
    }
}
