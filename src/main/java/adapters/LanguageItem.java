package adapters;

/**
 * One row of the single-choice language list: the language code (name), whether it is the
 * chosen one, and the string resource of its shown name.
 */
public class LanguageItem {
    public String name;
    public boolean checked;
    public int nameRes;

    public LanguageItem(String name, boolean checked, int nameRes) {
        this.name = name;
        this.checked = checked;
        this.nameRes = nameRes;
    }
}
