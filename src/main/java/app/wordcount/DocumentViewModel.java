/*
 * Holds the state of a document screen as LiveData that observers can watch. The state covers busy
 * and progress flags, an enabled flag starting at true, a language code starting at "en" and a
 * dirty flag starting at false. It also holds document metadata, a word list and editor text,
 * which start with no value. Each getter returns the current LiveData value directly, so it yields
 * null until something sets it.
 */
package app.wordcount;

import android.text.Editable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valvarel.WordCounter.free.filesystem.WjDocMeta;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentViewModel extends ViewModel
{
    public MutableLiveData<Boolean> busy = new MutableLiveData<>();

    public MutableLiveData<Integer> progress = new MutableLiveData<>();

    public MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);

    /**
     * A plain map rather than LiveData, so changing its entries notifies no observer.
     */
    public HashMap<String, String> extras = new HashMap<>();

    /*
     * Current language code.
     */
    public MutableLiveData<String> language = new MutableLiveData<>("en");

    public String getLanguage ()
    {
        return language.getValue();
    }

    public MutableLiveData<Boolean> dirty = new MutableLiveData<>(Boolean.FALSE);

    public Boolean getDirty ()
    {
        return dirty.getValue();
    }
    public MutableLiveData<WjDocMeta> docMeta;

    public WjDocMeta getDocMeta ()
    {
        return docMeta.getValue();
    }

    public MutableLiveData<ArrayList<String>> wordList;

    public ArrayList<String> getWordList ()
    {
        return wordList.getValue();
    }
    public MutableLiveData<android.text.Editable> editorText;

    /**
     * The metadata, word list and editor text holders are created empty, so getDocMeta,
     * getWordList and editorText.getValue() return null until a value is set or posted.
     */
    public DocumentViewModel ()
    {
        new MutableLiveData<>();
        wordList = new MutableLiveData<>();
        docMeta = new MutableLiveData<>();
        editorText = new MutableLiveData<>();
    }

    /**
     * Updates the dirty flag when it differs from the current value.
     */
    public void setDirty (boolean value)
    {
        // A null flag is left untouched. Otherwise the boxed value is unboxed for the comparison,
        // and setValue runs only on a real change, such as false to true, so observers are not
        // notified again for the same value. Like any LiveData setValue, it must run on the main
        // thread.
        if (dirty.getValue() != null) // value is set
            if (dirty.getValue() != value) // changed
                dirty.setValue(value);
    }
}
