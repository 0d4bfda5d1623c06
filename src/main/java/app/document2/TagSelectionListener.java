package app.document2;

/**
 * Marks the screen that receives a tag picked in FragmentTagList's list.
 */
public interface TagSelectionListener {
}
