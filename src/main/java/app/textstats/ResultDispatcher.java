/*
 * Schedules and delivers text statistics for one client. Callers enqueue statistic keys. While
 * running is true, the loop runnable keeps the store's language and text in step with label and
 * text, takes the due tasks from the DelayedTaskQueue, computes each through getStatistic and
 * passes the Bundle to the ResultListener with clientId. A key that has been dispatched is not
 * offered again until it is enqueued anew and its per-key minimum interval has passed. stop clears
 * running and closes the store's databases.
 */
package app.textstats;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResultDispatcher {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final DelayedTaskQueue queue;
    public final TextStatistics store;
    public int clientId;
    public ResultListener onResult;
    /**
     * The loop checks this flag before each iteration, so it must already be true when loop starts
     * or loop returns at once.
     */
    public boolean running = false;
    /**
     * The loop reads this on every iteration, so assigning a new value changes the text that later
     * statistics are computed from.
     */
    public String text;
    public String label;

    public ResultDispatcher(Context context, int clientId, ResultListener onResult, String text, String label) {
        this.onResult = onResult;
        this.text = text;
        this.label = label;
        this.store = new TextStatistics(context, text, label);
        queue = new DelayedTaskQueue();
        this.clientId = clientId;
        loop = new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // The language is copied into the store and its word index only when label has
                    // changed, so unchanged iterations skip setLanguage.
                    if (!store.language.equals(ResultDispatcher.this.label)) {
                        store.language = ResultDispatcher.this.label;
                        if (store.wordIndex != null) store.wordIndex.setLanguage(ResultDispatcher.this.label);
                    }
                    store.setText(ResultDispatcher.this.text);

                    ArrayList<QueuedTask> tasks = queue.takeDue();
                    if (tasks.isEmpty()) {
                        // With nothing due, the loop waits one second before polling again; an
                        // interrupt is only printed and the loop goes on.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        for (QueuedTask task : tasks) {
                            Bundle result = store.getStatistic(task.key);
                            onResult.onResult(ResultDispatcher.this.clientId, task, result);
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    public final Runnable loop;

    /**
     * Enqueuing an existing key replaces its task but keeps the last dispatch time, so repeated
     * requests cannot bypass the throttle.
     */
    public void enqueue(String key) {
        QueuedTask task = new QueuedTask(key);
        queue.put(task);
    }

    public interface ResultListener {
        void onResult(int clientId, QueuedTask task, Bundle result);
    }

    public static class QueuedTask {
        public String key;
        public int retries;
        public boolean queued;
        public long dueTime;

        private final static HashMap<String, Long> DUE_TIME_MAP = new HashMap<>();

        public QueuedTask(String key) {
            this.key = key;
            this.queued = false;
            this.retries = 1;
        }

        public QueuedTask(String key, int retries) {
            this.key = key;
            this.queued = false;
            this.retries = retries;
        }
    }

    public static class DelayedTaskQueue {
        public final HashMap<String, QueuedTask> tasks = new HashMap<>();

        public void put(QueuedTask task) {
            task.queued = false;
            // A known key inherits the previous dueTime; an unknown key gets -1, which takeDue
            // treats as due at once.
            if (tasks.containsKey(task.key)) {
                task.dueTime = tasks.get(task.key).dueTime;
            } else {
                task.dueTime = -1;
            }
            tasks.put(task.key, task);
        }

        public ArrayList<QueuedTask> takeDue() {
            ArrayList<QueuedTask> dueTasks = new ArrayList<>();
            // Iterates over a snapshot array of the entries, taken before the loop writes back
            // through tasks.put.
            Object[] array = tasks.entrySet().toArray();
            for (Object o : array) {
                Map.Entry<String, QueuedTask> entry = (Map.Entry) o;
                QueuedTask task = entry.getValue();
                boolean usable;
                // Dispatched tasks stay in the map with queued set and are skipped until put is
                // called again.
                if (task.queued) {
                    usable = false;
                } else if (task.dueTime == -1) {
                    usable = true;
                } else {
                    long dueTime = task.dueTime;
                    // Minimum interval between two dispatches of the same statistic
                    long delay;
                    switch (task.key) {
                        case "WordCount":
                        case "WordsList":
                        case "CharacterCount":
                        case "WordsListWithStopWordsInfo":
                            delay = 1000;
                            break;
                        case "UniqueWordsPercentage":
                        case "LexicalDiversity":
                        case "UniqueWordCount":
                            delay = 3000;
                            break;

                        case "GrammarWordCount":
                        case "MostFrequentContentWord":
                        case "LexicalWordCount":
                            delay = 4500;
                            break;
                        default:
                            delay = 2000;
                            break;
                    }
                    // dueTime holds the last dispatch time; for example, a WordCount sent at 10000
                    // ms becomes usable again at 11000 ms, not at 10999 ms.
                    usable = dueTime + delay <= new Date().getTime();
                }

                if (usable) {
                    dueTasks.add(task);
                    task.queued = true;
                    // Records the dispatch time, which the next put carries over as the base for
                    // the interval.
                    task.dueTime = new Date().getTime();
                    tasks.put(task.key, task);
                }
            }
            return dueTasks;
        }
    }

    /**
     * Ends the loop and closes the dispatcher's resources.
     */
    public void stop() {
        // Once running is false, the loop exits at its next check of the flag.
        running = false;
        closeResources();
    }

    public void closeResources() {
        if (store.database != null) store.database.close();
        if (store.wordIndex != null && store.wordIndex.stopWordDatabase != null)
            store.wordIndex.stopWordDatabase.close();
    }
}
