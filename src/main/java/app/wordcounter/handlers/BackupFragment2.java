package app.wordcounter.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;

import app.backup.BackupListTask;
import app.util.FileUtils;
import prefs.PreferencesProvider;

/**
 * The auto backup tab: one card per backup zip in the AutoBackup folder of the home folder
 * (prefs EDUri), each with a restore button. BackupListTask fills the list.
 */
public class BackupFragment2 extends Fragment {
	/**
	 * The home folder the backups are written under, or null when none was chosen.
	 */
	public Uri treeUri;

	/**
	 * A backup binding to access views.
	 */
	public Binding binding;

	/**
	 * The child folder of that name, created when missing; null when it cannot be created.
	 */
	public static DocumentFile getOrCreateDirectory(DocumentFile parent, String name) {
		DocumentFile directory = findChild(parent, name);

		if(directory == null) {
			directory = parent.createDirectory(name);
		}

		return directory;
	}

	/**
	 * The child of that name, or null.
	 */
	public static DocumentFile findChild(DocumentFile parent, String name) {
		return parent.findFile(name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auto_backup, container, false);
		LinearLayout backupList = FileUtils.findChildViewById(view, R.id.backupList);

		if(backupList == null) {
			throw new NullPointerException("Missing required view with ID: "
					.concat(view.getResources().getResourceName(R.id.backupList)));
		}

		binding = new Binding(view, backupList);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is read again each time the tab shows, so a new backup or a new home folder
		// appears.
		String uri = PreferencesProvider.getPreferences(requireContext()).getString("EDUri", "null");

		treeUri = uri.equals("null") ? null : Uri.parse(uri);

		new BackupListTask(this, 2).run();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		binding = null;
	}

	/**
	 * Views of fragment_auto_backup: the list the backup cards go in.
	 */
	public static final class Binding {
		public final View root;

		public final LinearLayout backupList;

		public Binding(View root, LinearLayout backupList) {
			this.root = root;
			this.backupList = backupList;
		}
	}
}
