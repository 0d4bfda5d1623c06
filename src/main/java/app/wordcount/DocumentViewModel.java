package app.wordcount;

import android.text.Editable;

import androidx.lifecycle.n;
import androidx.lifecycle.u_2;

import com.valvarel.WordCounter.free.filesystem.WjDocMeta;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentViewModel extends u_2
{
    public n<Boolean> busy = new n<>();

    public n<Integer> progress = new n<>();

    public n<Boolean> enabled = new n<>(true);

    public HashMap<String, String> extras = new HashMap<>();

    /*
     * Current language code.
     */
    public n<String> language = new n<>("en");

    public String getLanguage ()
    {
        return language.d();
    }

    /**
     * Starts as FALSE so setDirty can update it. A null here would make setDirty ignore every
     * call.
     */
    public n<Boolean> dirty = new n<>(Boolean.FALSE);

    public Boolean getDirty ()
    {
        return dirty.d();
    }
    public n<WjDocMeta> docMeta;

    public WjDocMeta getDocMeta ()
    {
        return docMeta.d();
    }

    public n<ArrayList<String>> wordList;

    public ArrayList<String> getWordList ()
    {
        return wordList.d();
    }
    public n<android.text.Editable> editorText;

    /**
     * Creates the holders that the getters read, so no getter fails on a null field.
     */
    public DocumentViewModel ()
    {
        new n<>();
        wordList = new n<>();
        docMeta = new n<>();
        editorText = new n<>();
    }

    /**
     * Updates the dirty flag when it differs from the current value.
     */
    public void setDirty (boolean value)
    {
        // Writes only when a value is already held and differs from the new one, so repeated calls
        // with the same value never write again.
        if (dirty.d() != null) // value is set
            if (dirty.d() != value) // changed
                dirty.j(value);
    }
}
