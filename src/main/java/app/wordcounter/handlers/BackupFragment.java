/*
 * Hosts the manual backup screen: it inflates the layout, checks whether the Drive app is
 * installed and attaches BackupClickListener instances to the two buttons. createBackupFile and
 * pickRestoreFile start the system document pickers through fileLauncher. Before each launch they
 * record in pendingAction which operation the result belongs to, and BackupResultCallback reads
 * that field when the result arrives. On SDK 21 to 28 both methods first need the storage
 * permission. While it is missing they only launch the request, whose callback merely sets
 * permissionGranted, so the chosen action has to be started again.
 */
package app.wordcounter.handlers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;

import app.document.DocumentManager;
import app.util.FileUtils;

public class BackupFragment extends Fragment {
	/**
	 * A list of MIME types related to the backup data.
	 */
	public static final String[] MIME_TYPES;

	/**
	 * A backup binding to access views.
	 */
	public DocumentManager binding;

	/**
	 * Whether the Google Drive app is installed.
	 */
	public boolean hasDriveApp;

	/**
	 * Tells which operation the next fileLauncher result serves: 0 means none recorded, 1 a
	 * backup, 2 a restore. It is set just before each launch.
	 */
	public int pendingAction;

	/**
	 * A flag to track if permission has been granted.
	 */
	public boolean permissionGranted;

	/**
	 * Whether onResume has already asked for the permission.
	 */
	private boolean permissionAsked;

	/**
	 * An {@link ActivityResultLauncher} to handle permission requests.
	 */
	public final ActivityResultLauncher<String> permissionLauncher;

	/**
	 * An {@link ActivityResultLauncher} to handle importing or exporting
	 * backup data.
	 */
	public final ActivityResultLauncher<Intent> fileLauncher;

	/**
	 * Both launchers are registered during construction because AndroidX accepts
	 * registerForActivityResult only before the fragment is created.
	 */
	public BackupFragment() {
		this.hasDriveApp = false;
		this.pendingAction = 0;
		this.permissionGranted = false;
		this.permissionLauncher = this.registerForActivityResult
				(new ActivityResultContracts.RequestPermission(), new BackupResultCallback(this, 0));
		this.fileLauncher = this.registerForActivityResult
				(new ActivityResultContracts.StartActivityForResult(), new BackupResultCallback(this, 1));
	}

	static {
		MIME_TYPES = new String[] {
				"application/octet-stream",
				"application/wjbackup", "application/zip",
				"application/x-zip" };
	}

	/**
	 * Outside SDK 21 to 28 no permission is needed, so for example SDK 29 returns false even while
	 * permissionGranted is false.
	 */
	public boolean needsStoragePermission() {
		int sdk = Build.VERSION.SDK_INT;

		return (sdk >= 21) && (sdk <= 28) && !this.permissionGranted;
	}

	public void requestStoragePermission() {
		final ActivityResultLauncher<String> launcher = this.permissionLauncher;

		launcher
				.launch("android.permission.WRITE_EXTERNAL_STORAGE", null);
	}

	public final void createBackupFile() {
		if(!needsStoragePermission()) {
			Intent intent = new Intent(
					"android.intent.action.CREATE_DOCUMENT");

			intent.setType("application/octet-stream");
			// Suggests Backup.wjb as the name of the new document.
			intent.putExtra("android.intent.extra.TITLE", "Backup.wjb");

			this.pendingAction = 1;

			this.fileLauncher.launch(intent, null);

			return;
		}

		requestStoragePermission();
	}

	public final void pickRestoreFile() {
		if(!needsStoragePermission()) {
			Intent intent = new Intent(
					"android.intent.action.OPEN_DOCUMENT");

			// setType allows any type, while the MIME_TYPES extra narrows the picker to the listed
			// backup formats.
			intent.putExtra("android.intent.extra.MIME_TYPES", MIME_TYPES);
			intent.setType("*/*");

			this.pendingAction = 2;

			this.fileLauncher.launch(intent, null);

			return;
		}

		requestStoragePermission();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manual_backup, container, false);
		int id = R.id.ImportantMsg;
		// Each lookup is checked in turn, and id keeps the last id looked up. When a view is
		// missing, the exception below names it; for example, a missing StatusMsg gives its
		// resource name.
		TextView importantView = (TextView) FileUtils.findChildViewById(view, id);

		if(importantView != null) {
			id = R.id.StatusMsg;
			TextView statusView = (TextView) FileUtils.findChildViewById(view, id);

			if(statusView != null) {
				id = R.id.btnBackup;
				Button backupButton = (Button) FileUtils.findChildViewById(view, id);

				if(backupButton != null) {
					id = R.id.btnRestore;
					Button restoreButton = (Button) FileUtils.findChildViewById(view, id);

					if(restoreButton != null) {
						binding = new DocumentManager(
								(LinearLayout) view, importantView, statusView,
								backupButton, restoreButton, 4);

						PackageManager manager = requireActivity()
								.getPackageManager();
						boolean hasDriveApp;

						// getPackageInfo throws NameNotFoundException when the package is absent,
						// which is the only way this probe yields false.
						try {
							manager.getPackageInfo(
									"com.google.android.apps.docs", 0);

							hasDriveApp = true;
						} catch(PackageManager.NameNotFoundException e) {
							hasDriveApp = false;
						}

						this.hasDriveApp = hasDriveApp;

						// The mode 0 listener goes on binding.context and the mode 1 listener on
						// binding.prefs; these modes decide whether a click backs up or restores.
						Button button = (Button) binding.context;
						button.setOnClickListener(new BackupClickListener(this, 0));
						button = (Button) binding.prefs;
						button.setOnClickListener(new BackupClickListener(this, 1));

						return binding.getRootLayout();
					}
				}
			}
		}

		String name = view.getResources().getResourceName(id);

		throw new NullPointerException("Missing required view with ID: ".concat(name));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Asks once while the permission is still needed; later requests come from the buttons.
		if(needsStoragePermission() && !this.permissionAsked) {
			this.permissionAsked = true;
			requestStoragePermission();
		}
	}
}
