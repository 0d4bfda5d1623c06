package listener;

/**
 * Receives the index picked in a ChoiceDialog.
 */
public interface OnChoiceSelectedListener {
    void onChoiceSelected(int which);
}
