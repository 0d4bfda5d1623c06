package app.listener;

/**
 * Receives the progress of a backup (100 when done).
 */
public interface ProgressListener {
    void onProgress(int progress);
}
