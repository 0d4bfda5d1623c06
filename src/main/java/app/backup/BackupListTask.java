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

import app.util.AppUtils;
import app.util.EditorLayoutToggle;
import app.wordcounter.handlers.BackupFragment;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.MultiActionClickListener;

import storage.DocumentNode;

import task.GuardedAction;

import views.FileUtils;

import java.io.File;

/**
 * The kind picks the target type: 0 is Dependencies, 1 is EditorLayoutToggle, and anything else is
 * BackupFragment. A target that does not match its kind fails at the cast.
 */
public final class BackupListTask implements Runnable
{
    public final int kind;
    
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
            case 0:
            {
                // Runs the guarded action through the dependencies' cache
                Dependencies dependencies = (Dependencies) this.target;
                // Kind 0 runs a GuardedAction built on these dependencies under the cache's lock.
                dependencies.cache.runLocked(new GuardedAction(dependencies, 4));
                return;
            }
            case 1:
            {
                // Slides the view aside after 5 seconds without interaction
                EditorLayoutToggle toggle = (EditorLayoutToggle) this.target;
                // Hides only when not pinned, currently shown, and idle for at least 5000 ms.
                // Clearing visible stops later runs from animating again.
                if (!toggle.pinned && toggle.visible && AppUtils.currentTimeMillis() - toggle.lastInteractionTime >= 5000L)
                {
                    // Moves 150 pixels toward the view's side: -150 when onLeft, +150 otherwise.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(toggle.view, "translationX",
                            new float[]{(toggle.onLeft ? -1 : 1) * 150});
                    animator.setDuration(300L);
                    animator.start();
                    toggle.visible = false;
                }
                return;
            }
            default:
            {
                // Lists the non-empty auto backups with a restore button each
                BackupFragment fragment = (BackupFragment) this.target;
                ((LinearLayout) fragment.binding.backupList).removeAllViews();
                DocumentNode backupDir;
                if (fragment.treeUri != null)
                {
                    DocumentNode root;
                    // On API 19 the tree URI's path is opened as a plain file; later versions
                    // resolve it through the document tree.
                    if (Build.VERSION.SDK_INT == 19)
                    {
                        root = DocumentNode.fromFile(new File(fragment.treeUri.getPath()));
                    }
                    else
                    {
                        root = DocumentNode.fromUri(fragment.requireContext(), fragment.treeUri);
                    }
                    if (root != null)
                    {
                        backupDir = BackupFragment.findChild(root, "AutoBackup");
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
                // A null tree URI, an unresolved root, or a missing AutoBackup folder all end in
                // the log below, leaving the list empty.
                if (backupDir != null && backupDir.exists())
                {
                    for (DocumentNode file : backupDir.listFiles())
                    {
                        // Zero-length files are skipped and get no row.
                        if (file.length() != 0L)
                        {
                            View view = LayoutInflater.from(fragment.requireContext())
                                    .inflate(R.layout.part_backup_file_info, null, false);
                            // missingId always holds the id being looked up, so the exception
                            // below names the first view absent from the layout.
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
                                            // formatDate. Any non-numeric name falls back to the
                                            // unknown string.
                                            dateView.setText(AppUtils.formatDate(Long.parseLong(file.getName().replace(".zip", ""))));
                                        }
                                        catch (Exception e)
                                        {
                                            dateView.setText(R.string.unknown);
                                        }
                                        restoreButton.setOnClickListener(new MultiActionClickListener(fragment, file, 11));
                                        ((LinearLayout) fragment.binding.backupList).addView(card);
                                        // Skips the throw, which is reached only when a required
                                        // view id is missing.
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
                    Log.e("requested", "scheduledDir is null or does not exist");
                }
                return;
            }
        }
    }
}
