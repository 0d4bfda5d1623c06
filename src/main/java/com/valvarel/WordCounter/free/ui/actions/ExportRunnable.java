/*
 * Shares the file held in the static DocumentOptionsPerformer.exportTarget through
 * AppUtils.shareFile. The MIME type is looked up in StatsConfig.mimeTypes under the format chosen
 * by the index passed at construction.
 */
package com.valvarel.WordCounter.free.ui.actions;

import app.util.AppUtils;
import app.wordcount.StatsConfig;

/** Shares the exported file using the MIME type of the format selected by {@code i}. */
public final class ExportRunnable implements Runnable {
    public final DocumentOptionsPerformer performer;
    public final int i;
    public ExportRunnable(DocumentOptionsPerformer viewer,int i)
    {
        this.i=i;
        performer = viewer;
    }

    @Override
    public final void run() {
        // Index 0 is docx, 1 is txt and 2 is md. Any other value, negatives included, falls back
        // to html. The shared file is the same in every case; only the MIME type differs.
        switch(this.i){
            case 0:
                AppUtils.shareFile(performer.activity, DocumentOptionsPerformer.exportTarget, StatsConfig.mimeTypes.get("docx"),null);
                break;
            case 1:
                AppUtils.shareFile(performer.activity, DocumentOptionsPerformer.exportTarget, StatsConfig.mimeTypes.get("txt"),null);
                break;
            case 2:
                AppUtils.shareFile(performer.activity, DocumentOptionsPerformer.exportTarget, StatsConfig.mimeTypes.get("md"),null);
                break;
            default:
                AppUtils.shareFile(performer.activity, DocumentOptionsPerformer.exportTarget, StatsConfig.mimeTypes.get("html"),null);
                break;
        }
    }
}
