/*
 * Click listener that dismisses the dialog held by the LockedFeatureDialog it was built with.
 */
package app.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final LockedFeatureDialog dialog;

    public DismissClickListener(LockedFeatureDialog d){
        this.dialog=d;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
