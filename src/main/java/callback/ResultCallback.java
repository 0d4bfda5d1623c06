package callback;

/**
 * Marks the object that receives a choice made in a SeekValueDialog.
 */
public interface ResultCallback {
}
