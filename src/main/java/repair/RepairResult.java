package repair;

/**
 * The outcome of a repair: whether the document was changed, and what was done.
 */
public class RepairResult {
    public final String documentName;
    public final boolean changed;
    public final String message;

    public RepairResult(String documentName, boolean changed, String message) {
        this.documentName = documentName;
        this.changed = changed;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Document: " + documentName + "\n" + (changed ? "Repaired: " : "Unchanged: ") + message;
    }
}
