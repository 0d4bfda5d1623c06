/*
 * Handles a menu item click by showing a yes/no sheet that asks whether to visit the website. The
 * sheet's continue button is wired to a VisitWebsiteClickListener that opens a page. Both branches
 * use the same title, message and button labels, so only the page that opens differs.
 */
package app.wordcount;

import android.view.MenuItem;

import com.valvarel.WordCounter.free.MainActivity;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.YesNoSheet;

public final class VisitWebsiteMenuListener implements MenuItem.OnMenuItemClickListener
{
    public final int action;
    public final MainActivity activity;

    public VisitWebsiteMenuListener (MainActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick (MenuItem item)
    {
        // Action 0 gives the click listener action 1, which opens the home page. Any other action
        // gives it 0, which opens the tutorial page. Returning true marks the menu click as
        // handled.
        switch (action)
        {
            case 0:
                new YesNoSheet (activity, R.string.visit_website, R.string.visit_website_msg,
                        R.string.str_continue, android.R.string.cancel, null,
                        new VisitWebsiteClickListener (activity, 1)).show ();
                return true;
            default:
                new YesNoSheet (activity, R.string.visit_website, R.string.visit_website_msg,
                        R.string.str_continue, android.R.string.cancel, null,
                        new VisitWebsiteClickListener (activity, 0)).show ();
                return true;
        }
    }
}
