/*
 * Runs doInBackground on a new thread at each execute call. When that method returns, it posts
 * onPostExecute to a handler on the main looper, so the result step always runs on the main thread
 * after the background work.
 */
package tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread.
 */
public abstract class BackgroundTask {
    public final Context context;

    public BackgroundTask(Context context) {
        this.context = context;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        // The handler is bound to the main looper, not to the caller's looper, so execute works
        // from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If this throws, the worker thread ends and onPostExecute is never posted.
                doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }
}
