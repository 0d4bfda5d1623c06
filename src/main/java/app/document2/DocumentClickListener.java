/*
 * Routes a click to one of the fragment's document pickers by the position given at construction.
 * Position 0 opens plain-text files through activityLauncher. Every other position first checks
 * the stored settings: it shows the premium dialog when they are not valid, and otherwise opens
 * octet-stream files with the imported MIME types through folderPickerLauncher.
 */
package app.document2;

import android.view.View;

import com.valvarel.WordCounter.free.filesystem.WjExportedFileSpec;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;

import app.util.AppUtils;

public final class DocumentClickListener implements View.OnClickListener
{
    public final int positionListener;
    
    public final FragmentLocalDocument mainActivity;

    public DocumentClickListener(FragmentLocalDocument mainActivity, int positionListener) {
        this.mainActivity = mainActivity;
        this.positionListener=positionListener;
    }

    @Override
    public void onClick(View view) {
        switch(positionListener){
            case 0:mainActivity.launchOpenDocument(mainActivity.activityLauncher, "text/plain",null);
                   break;
            case 1:
                // Position 1 and the default branch do the same thing.
                if (!AppUtils.isSettingsValid(mainActivity.prefs))
                    AppUtils.showPremiumDialog(mainActivity.requireContext());
                else
                    mainActivity.launchOpenDocument(mainActivity.folderPickerLauncher ,"application/octet-stream",WjExportedFileSpec.importedMimeTypes);
                break;
            default:if (!AppUtils.isSettingsValid(mainActivity.prefs))
                    AppUtils.showPremiumDialog(mainActivity.requireContext());
                else
                    mainActivity.launchOpenDocument(mainActivity.folderPickerLauncher,"application/octet-stream",WjExportedFileSpec.importedMimeTypes);
        }
    }
}
