/*
 * Opens a web page in any app that handles a view intent when the button is clicked. The page is
 * chosen by the action code fixed at construction.
 */
package app.wordcount;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valvarel.WordCounter.free.MainActivity;

/**
 * Invoked when the user presses the button in the visit website dialog.
 */
public final class VisitWebsiteClickListener implements View.OnClickListener
{
    public final int action;
    public final MainActivity activity;

    public VisitWebsiteClickListener (MainActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick (View v)
    {
        // Action 0 opens the tutorial introduction page. Every other value, including 1, opens the
        // home page. startActivity throws ActivityNotFoundException if no installed app can handle
        // the link.
        switch (action)
        {
            case 0:
                activity.startActivity (new Intent (Intent.ACTION_VIEW,
                        Uri.parse ("https://docs.example/tutorialIntroduction.html")));
                return;
            default:
                activity.startActivity (new Intent (Intent.ACTION_VIEW,
                        Uri.parse ("http://docs.example")));
                return;
        }
    }
}
