package common;

import com.valvarel.WordCounter.free.ui.actions.DevCommandSheet;

/**
 * Posted to the main thread: appends one line of command output to the sheet's message text.
 */
public final class MessageRunnable implements Runnable {
    public final DevCommandSheet sheet;
    public final String message;
    public final int mode;

    public MessageRunnable(DevCommandSheet sheet, String message, int mode) {
        this.sheet = sheet;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (sheet.binding != null) {
            sheet.binding.textContent.append(message + "\n");
        }
    }
}
