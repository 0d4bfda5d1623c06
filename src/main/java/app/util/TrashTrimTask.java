package app.util;

/**
 * Task class to invoke for trimming files in the trash bin.
 * */
public class TrashTrimTask implements Runnable{
    public final TrashBin trashBin;

    public TrashTrimTask(TrashBin bin) {
        this.trashBin = bin;
    }

    @Override
    public void run() {
        // Wraps trimToLimit so it can be handed to anything that runs a Runnable.
        trashBin.trimToLimit();
    }
}
