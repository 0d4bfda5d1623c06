/*
 * Builds one dialog row per name in ENCODINGS and passes the tapped name to the fragment's
 * setImportEncoding.
 */
package settings;

import android.view.View;

import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;
import com.valvarel.WordCounter.free.ui.preference.FragmentImportSettings;

/**
 * Lists the text encodings an import can read with; a pick becomes the import encoding.
 */
public final class EncodingClickListener implements View.OnClickListener {
    /**
     * The array order is the order of the rows in the dialog.
     */
    public static final String[] ENCODINGS = {"UTF-8", "UTF-16", "UTF-16BE", "UTF-16LE", "ISO-8859-1", "US-ASCII", "windows-1252"};

    public final FragmentImportSettings fragment;
    public final int mode;

    public EncodingClickListener(FragmentImportSettings fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        LineByLineOptionsDialog dialog = new LineByLineOptionsDialog(fragment.requireContext());
        // encoding is final so each row's listener captures its own name.
        for (final String encoding : ENCODINGS) {
            dialog.addTextOption(encoding, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.setImportEncoding(encoding);
                }
            });
        }
        // The dialog is built afresh on every click.
        dialog.show();
    }
}
