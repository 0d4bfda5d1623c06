/*
 * Runs one of two UI jobs on a target object, picked by kind. Kind 1 slides an expanded editor
 * toggle view sideways once 5 seconds have passed since its last toggle, then marks it collapsed.
 * Any other kind rebuilds a fragment's backup list. It resolves the "AutoBackup" folder under the
 * fragment's chosen tree URI, sorts the files by name in descending order, and inflates one card
 * per non-empty file with a date and a restore button.
 */
package app.backup;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;

import app.util.AppUtils;
import app.util.EditorLayoutToggle;
import app.wordcounter.handlers.BackupFragment2;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.MultiActionClickListener;

import app.util.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * The kind picks the target type: 1 is EditorLayoutToggle, and anything else is BackupFragment2.
 * A target that does not match its kind fails at the cast. (Kind 0, the datatransport cache run,
 * lives in Dependencies.runLocked.)
 */
public final class BackupListTask implements Runnable
{
    /**
     * Selects the job in run; only 1 is matched explicitly, and every other value takes the backup
     * list branch.
     */
    public final int kind;
    
    /**
     * Cast in run to the type the kind needs, so a mismatch surfaces as a ClassCastException when
     * run executes, not at construction.
     */
    public final Object target;
    
    public BackupListTask(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void run()
    {
        switch (this.kind)
        {
            case 1:
            {
                // Slides the view aside after 5 seconds without interaction
                EditorLayoutToggle toggle = (EditorLayoutToggle) this.target;
                // All three must hold: the toggle is enabled, it is still expanded, and at least
                // 5000 ms have passed since lastToggleTime. For example, a toggle at 10000 checked
                // at 14999 does nothing, while at 15000 it slides.
                if (toggle.enabled && toggle.expanded && AppUtils.currentTimeMillis() - toggle.lastToggleTime >= 5000L)
                {
                    // The sign follows cycleLayoutState: true moves the view to -150 along X and
                    // false to +150, over 300 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(toggle.toggleView, "translationX",
                            new float[]{(toggle.cycleLayoutState ? -1 : 1) * 150});
                    animator.setDuration(300L);
                    animator.start();
                    // Clearing expanded makes later runs skip the animation until something sets
                    // it again.
                    toggle.expanded = false;
                }
                return;
            }
            default:
            {
                // Lists the non-empty auto backups with a restore button each
                BackupFragment2 fragment = (BackupFragment2) this.target;
                ((LinearLayout) fragment.binding.backupList).removeAllViews();
                // backupDir stays null when no tree URI is set or the root cannot be resolved,
                // which leads to the log line below instead of a list.
                DocumentFile backupDir;
                if (fragment.treeUri != null)
                {
                    DocumentFile root;
                    // On API 19 the URI path is read as a plain file path; other versions open it
                    // as a document tree through the fragment's context.
                    if (Build.VERSION.SDK_INT == 19)
                    {
                        root = DocumentFile.fromFile(new File(fragment.treeUri.getPath()));
                    }
                    else
                    {
                        root = DocumentFile.fromTreeUri(fragment.requireContext(), fragment.treeUri);
                    }
                    if (root != null)
                    {
                        backupDir = BackupFragment2.findChild(root, "AutoBackup");
                    }
                    else
                    {
                        backupDir = null;
                    }
                }
                else
                {
                    backupDir = null;
                }
                if (backupDir != null && backupDir.exists())
                {
                    // String.valueOf turns a null name into the text "null", so the comparator
                    // never gets null. The order compares characters, not numeric values, so names
                    // sort as numbers only when they have equal length.
                    DocumentFile[] files = backupDir.listFiles();
                    // Newest first: the names are creation times in milliseconds.
                    java.util.Arrays.sort(files, (a, b) -> String.valueOf(b.getName()).compareTo(String.valueOf(a.getName())));
                    for (DocumentFile file : files)
                    {
                        // Zero-length files get no card.
                        if (file.length() != 0L)
                        {
                            View view = LayoutInflater.from(fragment.requireContext())
                                    .inflate(R.layout.part_backup_file_info, null, false);
                            // missingId tracks the view being looked up, so if any lookup returns
                            // null the exception below names that view's resource.
                            int missingId = R.id.btnRestore;
                            ImageView restoreButton = (ImageView) FileUtils.findChildViewById(view, R.id.btnRestore);
                            if (restoreButton != null)
                            {
                                missingId = R.id.textViewDate;
                                TextView dateView = (TextView) FileUtils.findChildViewById(view, R.id.textViewDate);
                                if (dateView != null)
                                {
                                    missingId = R.id.textViewName;
                                    TextView nameView = (TextView) FileUtils.findChildViewById(view, R.id.textViewName);
                                    if (nameView != null)
                                    {
                                        CardView card = (CardView) view;
                                        nameView.setText(R.string.auto_backup);
                                        try
                                        {
                                            // The name without ".zip" is parsed as a long for
                                            // the date. Any non-numeric name falls back to the
                                            // unknown string.
                                            dateView.setText(DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(file.getName().replace(".zip", "")))));
                                        }
                                        catch (Exception e)
                                        {
                                            // Also reached when getName returns null, since the
                                            // replace call then throws inside the try.
                                            dateView.setText(R.string.unknown);
                                        }
                                        // Each button's listener is built with the fragment, its
                                        // own file and the number 11.
                                        restoreButton.setOnClickListener(new MultiActionClickListener(fragment, file, 11));
                                        ((LinearLayout) fragment.binding.backupList).addView(card);
                                        // Skips the throw below, which is reached only when one of
                                        // the three views was missing.
                                        continue;
                                    }
                                }
                            }
                            String resourceName = view.getResources().getResourceName(missingId);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    }
                }
                else
                {
                    // A missing folder is only logged, and the list stays empty because it was
                    // cleared above.
                    Log.e("requested", "scheduledDir is null or does not exist");
                }
                return;
            }
        }
    }
}
