/*
 * Runs the first-launch setup: it reads preferences, applies the theme and saved language, and on
 * KitKat records a default document folder when none is stored. It then inflates a root layout,
 * builds two transition scenes on it, enters the first scene, fills in its terms-of-service text
 * and wires its exit and accept buttons to SetupFlowClickListener. Two result launchers,
 * registered during construction, route settings-screen results and permission results to
 * SetupFlowResultCallback instances that differ only by the int they receive. returnToMain lets
 * other classes leave the flow for MainActivity.
 */
package com.valvarel.WordCounter.free.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.AppCompatDelegate;

import com.valvarel.WordCounter.free.MainActivity;
import com.valvarel.WordCounter.free.R;

import base.BaseActivity;

import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.Scene;

import app.setup.SetupFlowClickListener;
import app.setup.SetupFlowResultCallback;

import app.util.FileUtils;
import layouts.ActivitySetupBinding;
import prefs.PreferencesProvider;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class ActivitySetupFlow extends BaseActivity {

    public static final int NO_FLAGS = 0;

    public ActivitySetupBinding binding;
    public SharedPreferences preferences;

    public Scene scene1Holder,scene2Holder;
    public Transition transition;
    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires; this callback gets NO_FLAGS, while the permission
     * launcher's callback gets 1.
     */
    public final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new StartActivityForResult(),
            new SetupFlowResultCallback(this, NO_FLAGS)
    );

    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new RequestPermission(),
            new SetupFlowResultCallback(this, 1)
    );

    /**
     * CLEAR_TOP removes any activities stacked above an existing MainActivity in the task, and
     * finish drops this screen so that back does not return to setup.
     */
    public void returnToMain(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferencesProvider.getPreferences(getBaseContext());

        transition = TransitionInflater.from(this).inflateTransition(R.transition.scene_fade_in);

        // Load the app appearance preferences
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        final String theme;
        theme = preferences.getString("Theme", "ThemeLightGreyCyan");

        // pick the theme, taking AUTO_NIGHT_THEME_ENABLED into account
        setTheme(AppUtils.selectTheme(preferences.getBoolean("AUTO_NIGHT_THEME_ENABLED",false), theme));
        AppUtils.applySavedLanguage(this, preferences);

        // A stored value of "null", which is also the default when the key is absent, means no
        // folder is set yet. Only in that case, and only on KitKat, is a WriterJournal folder
        // under external storage created if needed and its file Uri saved as EDUri.
        if(preferences.getString("EDUri", "null").equals("null") &&
                (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT)){
            File docsDir = new File(android.os.Environment.getExternalStorageDirectory(), "WriterJournal");
            if(!docsDir.exists()){
                docsDir.mkdir();
            }
            Uri rootUri = Uri.fromFile(docsDir);
            preferences.edit().putString("EDUri",rootUri.toString()).apply();
        }

        View view = getLayoutInflater().inflate(R.layout.activity_setup_flow, null, false);
        Objects.requireNonNull(view, "rootView");
        LinearLayout rootLayout = (LinearLayout) view;
        binding = new ActivitySetupBinding(rootLayout, rootLayout, 7);
        setContentView(binding.getRoot());

        // create the scenes for the setup steps
        scene1Holder = Scene.getSceneForLayout((LinearLayout) binding.setupRoot, R.layout.setup_flow_scene1, this);

        // Both scenes share the same root, so entering one replaces the other's views inside it.
        scene2Holder = Scene.getSceneForLayout((LinearLayout) binding.setupRoot, R.layout.setup_flow_scene2, this);

        // start the setup with the first scene
        scene1Holder.enter();

        // show the terms of service in the system language, falling back to English
        String language = AppUtils.getSystemLanguage();

        // The tosDetails view exists only after enter() above has inflated scene 1. The asset is
        // chosen by system language, so "de" reads TOS/de.txt; an IOException retries with
        // TOS/en.txt, and if that also fails the view keeps its layout text.
        try {
            String tosText = FileUtils.readAsset(this, "TOS/"+language+".txt");
            TextView tosDetails = (TextView) scene1Holder.getSceneRoot().findViewById(R.id.tosDetails);
            tosDetails.setText(tosText);
        } catch (IOException e) {
            try {
                String tosText = FileUtils.readAsset(this,"TOS/en.txt");
                TextView tosDetails = (TextView) scene1Holder.getSceneRoot().findViewById(R.id.tosDetails);
                tosDetails.setText(tosText);
            } catch (IOException ignored) {
            }
        }

        // The ids 0 and 1 tell the shared listener class whether the exit or the accept button was
        // pressed.
        scene1Holder.getSceneRoot().findViewById(R.id.btnExit).setOnClickListener(new SetupFlowClickListener(this, 0));
        scene1Holder.getSceneRoot().findViewById(R.id.btnAccept).setOnClickListener(new SetupFlowClickListener(this, 1));
    }
}
