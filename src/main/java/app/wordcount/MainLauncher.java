/*
 * Wraps starting the main activity in a Runnable, so the launch can be handed to code that runs it
 * later, using the activity given at construction as the starting context.
 */
package app.wordcount;

import android.content.Intent;

import com.valvarel.WordCounter.free.InitActivity;
import com.valvarel.WordCounter.free.MainActivity;

/**
 * Runnable which launches the main activity.
 */
public class MainLauncher implements Runnable
{
    public final InitActivity activity;

    public MainLauncher (InitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run ()
    {
        Intent launchIntent = new Intent (activity, MainActivity.class);
        activity.startActivity (launchIntent);
    }

}
