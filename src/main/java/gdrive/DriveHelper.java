package gdrive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;

/**
 * The Drive client of a signed-in account.
 */
public class DriveHelper {
    public final Drive drive;

    public DriveHelper(Context context, GoogleSignInAccount account) {
        drive = new Drive(new java.io.File(new java.io.File(context.getFilesDir(), "Drive"), String.valueOf(account.getEmail())));
    }

    /**
     * The file of that name, or null when there is none.
     */
    public File findFile(String name) throws IOException {
        return drive.files().find(name);
    }
}
