/*
 * Wraps starting the setup flow activity in a Runnable, so the launch can be deferred and run
 * later, with the activity passed in as both the intent context and the caller of startActivity.
 */
package app.wordcount;

import android.content.Intent;

import com.valvarel.WordCounter.free.InitActivity;
import com.valvarel.WordCounter.free.ui.activity.ActivitySetupFlow;

/**
 * Runnable which launches the setup flow activity.
 */
public class SetupFlowLauncher implements Runnable
{
    public final InitActivity activity;

    public SetupFlowLauncher (InitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run ()
    {
        Intent launchIntent = new Intent (activity, ActivitySetupFlow.class);
        activity.startActivity (launchIntent);
    }

}
