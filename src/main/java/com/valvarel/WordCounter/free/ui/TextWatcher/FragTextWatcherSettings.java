/*
 * Shows the rows of the TEXT_WATCHER_SETTING table in a RecyclerView for a SettingsAdapter to
 * edit, and writes them back from the options menu. onCreateView builds the binding, reads all
 * rows through TextWatcherDbHelper and hands them to the adapter. The save action updates each row
 * by id, posts a fragment result under "TextWatchersSettingsUpdate" and navigates up, while the
 * help action navigates to an explanation screen. The helper outlives view recreation, and its
 * database is closed in onDestroy.
 */
package com.valvarel.WordCounter.free.ui.TextWatcher;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import ui.textwatcher.SettingsAdapter;
import databinding.ActivitySetupBinding;
import settings.TextWatcherDbHelper;
import settings.TextWatcherSetting;

import app.util.FileUtils;
import prefs.PreferencesProvider;

import java.util.ArrayList;

public class FragTextWatcherSettings extends Fragment {
    
    public ActivitySetupBinding binding;
    
    public TextWatcherDbHelper dbHelper;
    public RecyclerView recyclerView;
    
    public SettingsAdapter adapter;
    
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.textwatcher_settings_menu, menu);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_textwatcher_settings, container, false);
        // The list view is required; without it the method throws an exception naming the missing
        // id.
        RecyclerView settingsList = (RecyclerView) FileUtils.findChildViewById(view,
                R.id.recyclerview_fragtextwatchersettings);
        if (settingsList == null) {
            String resourceName = view.getResources()
                    .getResourceName(R.id.recyclerview_fragtextwatchersettings);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    
        binding = new ActivitySetupBinding((LinearLayout) view, settingsList, 17);
    
        SharedPreferences settings = PreferencesProvider.getPreferences(requireContext());
    
        // Animation defaults to on, and when it is turned off the list's layout animation is
        // removed.
        boolean animate = settings.getBoolean("UI_Animation", true);
        if (!animate) {
            ((RecyclerView) binding.recyclerView).setLayoutAnimation(null);
        }
        // Without this call, onCreateOptionsMenu is not invoked and neither the save action nor
        // the help action appears.
        setHasOptionsMenu(true);
        
        recyclerView = (RecyclerView) binding.recyclerView;
        recyclerView.setHasFixedSize(true);
        
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext())
        );
        
        // The existing helper is reused when the view is recreated, so each fragment instance
        // opens at most one helper.
        if (dbHelper == null) {
            dbHelper = new TextWatcherDbHelper(requireContext());
        }
        // Every row is loaded again each time the view is created, and the adapter keeps this same
        // list, which the save action later reads back.
        final ArrayList<TextWatcherSetting> settingsArray = dbHelper.querySettings("select * from TEXT_WATCHER_SETTING");
        
        adapter = new SettingsAdapter(settingsArray, getContext());
        
        recyclerView.setAdapter(adapter);
        
        return binding.getRoot();
    }
    
    @Override
    public void onDestroy() {
        if (dbHelper != null) {
            dbHelper.closeDatabase();
        }
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        // The binding is dropped with the view, while the helper and adapter fields stay.
        binding = null;
        super.onDestroyView();
    }
    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            Navigation.findNavController(binding.getRoot()).navigate(R.id.action_textwatcher_settings_to_live_analyser_explain, null, null);
            
            return true;
        } else if (item.getItemId() == R.id.BtnSave) {
            // Rows are written as the adapter holds them, each matched by its id, so the update
            // touches no row when an id is not in the table.
            ArrayList<TextWatcherSetting> items = adapter.items;
            for (TextWatcherSetting setting : items) {
                ContentValues values = dbHelper.toValues(setting);
                dbHelper.database.update("TEXT_WATCHER_SETTING", values, "id=?", new String[]{String.valueOf(setting.id)});
            }
            
            Bundle result = new Bundle();
            result.putInt("TextWatchersSettingsUpdate", 1);
            // Listeners registered under this key on the parent manager receive the value 1.
            getParentFragmentManager().setFragmentResult("TextWatchersSettingsUpdate", result);
            Navigation.findNavController(binding.getRoot()).navigateUp();
        }
    
        // Both the save path and any unmatched item reach this return false.
        return false;
    }
}
