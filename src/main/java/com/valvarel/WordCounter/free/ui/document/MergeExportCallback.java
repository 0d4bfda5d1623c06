package com.valvarel.WordCounter.free.ui.document;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.valvarel.WordCounter.free.R;

/**
 * Result of FragmentMergeExport's save picker: copies the merged file to the chosen Uri in an
 * ExportFileTask. A cancelled picker gives a null Uri, and then nothing is written.
 */
public class MergeExportCallback implements ActivityResultCallback<Uri> {
    public final FragmentMergeExport fragment;

    public MergeExportCallback(FragmentMergeExport fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Uri uri) {
        if (uri == null)
            return;
        new ExportFileTask(this, fragment.requireContext(), fragment.exportFile.getName(),
                fragment.getString(R.string.processing), false, uri).show2();
    }
}
