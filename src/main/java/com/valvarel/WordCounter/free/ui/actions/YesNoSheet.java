/*
 * A reusable confirmation bottom sheet. It takes string resource ids for the title, the message
 * and both button labels, plus an optional icon. The constructor checks five views in order, fills
 * them, and wires the dismiss button to ActionClickListener with code 3 and the positive button to
 * MultiActionClickListener carrying onYes with code 4. A missing view stops construction with a
 * NullPointerException naming it.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;
import app.util.FileUtils;

public class YesNoSheet extends BottomSheetDialog {

    public static final int  DEFAULT_FLAG      = 0;

    /**
     * title, msg, yesBtnText and noBtnText go to setText(int), so they must be string resource
     * ids; any other value throws Resources.NotFoundException.
     */
    public YesNoSheet(Context context,
                      int title,
                      int msg,
                      int yesBtnText,
                      int noBtnText,
                      Integer imgId,
                      View.OnClickListener onYes) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.bsd_yes_or_no, null, false);
        // Look up every required view; a missing one ends in the exception below.
        int rid = R.id.BtnDismiss;
        Button btnDismiss = (Button) FileUtils.findChildViewById(content, R.id.BtnDismiss);
        if (btnDismiss != null) {
            rid = R.id.BtnPositive;
            Button btnPositive = (Button) FileUtils.findChildViewById(content, R.id.BtnPositive);
            if (btnPositive != null) {
                rid = R.id.imageIcon;
                ImageView imageIcon = (ImageView) FileUtils.findChildViewById(content, R.id.imageIcon);
                if (imageIcon != null) {
                    rid = R.id.textViewMsg;
                    TextView textViewMsg = (TextView) FileUtils.findChildViewById(content, R.id.textViewMsg);
                    if (textViewMsg != null) {
                        rid = R.id.textViewTitle;
                        TextView textViewTitle = (TextView) FileUtils.findChildViewById(content, R.id.textViewTitle);
                        if (textViewTitle != null) {
                            // The inflated root is cast to ConstraintLayout, so the layout's root
                            // element must be one.
                            ConstraintLayout layout = (ConstraintLayout) content;
                            textViewTitle.setText(title);
                            // With a null imgId the icon keeps the visibility set in the layout;
                            // only a given icon is forced visible.
                            if (imgId != null) {
                                imageIcon.setVisibility(View.VISIBLE);
                                imageIcon.setImageResource(imgId);
                            }
                            textViewMsg.setText(msg);
                            btnDismiss.setText(noBtnText);
                            btnPositive.setText(yesBtnText);
                            // These listener codes (3 and 4) differ from those used by
                            // DocumentVersionSheet (2 and 3), so each code is tied to the sheet
                            // that passes it.
                            btnDismiss.setOnClickListener(new ActionClickListener(this,3));
                            btnPositive.setOnClickListener(new MultiActionClickListener(this,onYes,4));
                            this.setContentView(layout);
                            // Returning here on success keeps control from reaching the throw
                            // below.
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = content.getResources().getResourceName(rid);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
