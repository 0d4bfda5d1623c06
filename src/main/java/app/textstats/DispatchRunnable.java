/*
 * Performs a single dispatch pass for a ResultDispatcher: refreshes the store's text, then
 * computes each due statistic and reports it with the owner's clientId.
 */
package app.textstats;

import android.os.Bundle;

import java.util.ArrayList;

public class DispatchRunnable implements Runnable {
    public final ResultDispatcher owner;

    public DispatchRunnable(ResultDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.store.setText(owner.text);
        // takeDue marks the returned tasks queued, so a rerun skips them.
        ArrayList<ResultDispatcher.QueuedTask> tasks = owner.queue.takeDue();
        if (!tasks.isEmpty()) {
            for (ResultDispatcher.QueuedTask task : tasks) {
                Bundle result = owner.store.getStatistic(task.key);
                owner.onResult.onResult(owner.clientId, task, result);
            }
        }
    }
}
