/*
 * Reports the outcome of an export through the owning fragment's showError. typeListener 0 shows
 * the success string and any other value shows the fatal-error string, both read from the fragment
 * reached via exportFileTask.parentTask.
 */
package app.document2;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.ExportFileTask;

public final class ExportResultRunnable implements Runnable
{
    public final int typeListener;

    public final ExportFileTask exportFileTask;

    public ExportResultRunnable(ExportFileTask exportFileTask, int typeListener) {
        this.exportFileTask = exportFileTask;
        this.typeListener = typeListener;
    }

    @Override
    public void run() {

        switch(typeListener){

            case 0: exportFileTask.parentTask.fragment.showError(exportFileTask.parentTask.fragment.getString(R.string.success));
                     break;

            default: exportFileTask.parentTask.fragment.showError(exportFileTask.parentTask.fragment.getString(R.string.operation_failed_fatal_error));

        }
    }
}
