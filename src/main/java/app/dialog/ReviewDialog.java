/*
 * Rating prompt tracked through default shared preferences. The constructor does nothing once
 * RateNotAgain is true, leaving view and dialog null, so callers must check dialog before showing
 * it. Otherwise it increments the RatelaunchTime counter and builds the dialog. The constructor
 * only counts and never decides whether to show. The click handler either resets the counter or
 * sets RateNotAgain, and low ratings close without opening a store page.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.valvarel.WordCounter.free.R;

public class ReviewDialog implements View.OnClickListener {
    public Context context;
    public SharedPreferences prefs;
    public View view;
    public AlertDialog dialog;
    /**
     * This stays 0 when the user has opted out, because the constructor returns first.
     */
    public int launchCount = 0;

    public ReviewDialog(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (this.prefs.getBoolean("RateNotAgain", false)) {
            return;
        }

        // For example, a stored 2 becomes 3 and is written back with apply.
        launchCount = this.prefs.getInt("RatelaunchTime", 0);
        launchCount += 1;

        SharedPreferences editor = this.prefs;
        editor.edit().putInt("RatelaunchTime", launchCount).apply();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.review_dialog, null, false);
        this.view = contentView;
        CheckBox checkBox = contentView.findViewById(R.id.review_dialogCheckBoxNotAgain);
        this.view.findViewById(R.id.review_dialogNoThanks).setOnClickListener(this);
        this.view.findViewById(R.id.review_dialogRate).setOnClickListener(this);


        // Each toggle writes the preference at once, whichever button is pressed later. Unchecking
        // writes false again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("RateNotAgain", isChecked).apply();
            }
        });


        AlertDialog alertDialog = new AlertDialog.Builder(this.context).setView(this.view).create();

        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The rating is read before branching, but only the Rate button uses it.
        RatingBar ratingBar = this.view.findViewById(R.id.review_dialogRatingBar);
        float rating = ratingBar.getRating();

        if (v.getId() == R.id.review_dialogNoThanks) {
            SharedPreferences editor = this.prefs;
            // No thanks restarts the launch count at 0 and leaves RateNotAgain unchanged.
            editor.edit().putInt("RatelaunchTime", 0).apply();
            dialog.dismiss();

        } else if (v.getId() == R.id.review_dialogRate) {

            // A rating of 3.5 closes without a store page, while 4.0 opens one. A rating of 0
            // means no stars were set, and it also opens the store. Every Rate path sets
            // RateNotAgain.
            if (rating <= 3.9f && rating != 0.0) {
                SharedPreferences editor = this.prefs;
                editor.edit().putBoolean("RateNotAgain", true).apply();
                dialog.dismiss();
                return;
            }

            SharedPreferences editor = this.prefs;
            editor.edit().putBoolean("RateNotAgain", true).apply();

            String packageName = this.context.getPackageName();
            try {
                // The market scheme is tried first. If no app handles it, the web store page is
                // tried, and a failure there is ignored; the dialog closes either way.
                this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                try {
                    this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                } catch (Exception e2) {
                }
            }
            dialog.dismiss();
        }
    }
}
