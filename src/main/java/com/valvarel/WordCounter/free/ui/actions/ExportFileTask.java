/*
 * Runnable that asks the performer's convert launcher to save a file under a suggested name: the
 * sanitized title plus an extension chosen by kind. ExportOptionsListener creates one for each
 * export request and hands it to exportFile.
 */
package com.valvarel.WordCounter.free.ui.actions;

public final class ExportFileTask implements Runnable {
    /**
     * Set by the caller; it decides only the file extension.
     */
    public final int kind;

    public final ExportOptionsListener owner;
    public final String fileName;

    public ExportFileTask(ExportOptionsListener exportOptionsListener, String str, int i) {
        this.kind = i;
        this.owner = exportOptionsListener;
        this.fileName = str;
    }

    public final void run() {
        // Kinds 0 and 1 both give ".txt", 2 gives ".docx", 3 gives ".html" and any other value
        // gives ".md". For example, kind 3 with "Notes" suggests "Notes.html".
        switch (this.kind) {
            case 0:
                ExportOptionsListener exportOptionsListener = this.owner;
                String str = this.fileName;
                exportOptionsListener.performer.resultLauncherConvert.launch(str + ".txt", null);
                return;
            case 1:
                ExportOptionsListener exportOptionsListener2 = this.owner;
                String str2 = this.fileName;
                exportOptionsListener2.performer.resultLauncherConvert.launch(str2 + ".txt", null);
                return;
            case 2:
                ExportOptionsListener exportOptionsListener3 = this.owner;
                String str3 = this.fileName;
                exportOptionsListener3.performer.resultLauncherConvert.launch(str3 + ".docx", null);
                return;
            case 3:
                ExportOptionsListener exportOptionsListener4 = this.owner;
                String str4 = this.fileName;
                exportOptionsListener4.performer.resultLauncherConvert.launch(str4 + ".html", null);
                return;
            default:
                ExportOptionsListener exportOptionsListener5 = this.owner;
                String str5 = this.fileName;
                exportOptionsListener5.performer.resultLauncherConvert.launch(str5 + ".md", null);
                return;
        }
    }
}
