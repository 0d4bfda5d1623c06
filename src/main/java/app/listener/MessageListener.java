package app.listener;

/**
 * Receives status lines from a backup or restore while it runs.
 */
public interface MessageListener {
    void onMessage(String message);
}
