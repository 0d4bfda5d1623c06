/*
 * Lets the user crop an image given by the "uri" argument, then saves the crop for the note named
 * by "LoadedNoteId". onCreateView sets up the crop view, storage, URI and note id, and
 * onOptionsItemSelected later reads all of them, so the OK item only works after the view exists.
 * On OK the crop is written twice as JPEG under the note's "image" folder, at quality 100 and at
 * quality 30. The quality-30 file's path is posted as the "ImageCropperResult" fragment result,
 * and the screen then navigates up.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.document.DocumentManager;
import app.html.ImageUtils;
import app.docs.DocumentStore;
import app.util.FileUtils;
import databinding.FragmentImageCropperBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.regex.Pattern;

public class FragmentImageCropper extends Fragment {

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    public FragmentImageCropperBinding binding;
    public Uri imageUri;
    /**
     * The note id picks the folder that fileStorage.getChildFile resolves for the saved images.
     */
    public String noteId;
    public DocumentStore fileStorage;

    // ------------------------------------------------------------------
    // Menu
    // ------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The menu supplies the R.id.ok item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.fragment_image_cropper_menu, menu);
    }

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_image_cropper, null, false);

            int id = R.id.ImgLock;
            // The lookups are nested, and id always holds the id that was checked last. The
            // exception below therefore names whichever view was missing.
            TextView lockView = (TextView) FileUtils.findChildViewById(root, id);
            if (lockView != null) {
                id = R.id.cropImageView;
                CropImageView cropView = (CropImageView) FileUtils.findChildViewById(root, id);
                if (cropView != null) {
                    binding = new FragmentImageCropperBinding((LinearLayout) root, lockView, cropView, 10);

                    fileStorage = new DocumentManager(requireContext());
                    Bundle args = getArguments();
                    // getArguments() must be non-null. The URI is read as a Parcelable under
                    // "uri".
                    imageUri = args.getParcelable("uri");
                    noteId = args.getString("LoadedNoteId");

                    // The lock view is hidden and the crop view shown before the image starts
                    // loading.
                    binding.imgLock.setVisibility(View.GONE);
                    binding.cropImageView.setVisibility(View.VISIBLE);
                    // The image loads asynchronously, so the bitmap is not yet there when this
                    // method returns.
                    binding.cropImageView.setImageUriAsync(imageUri);

                    // Without this call onCreateOptionsMenu would not run, and the OK item would
                    // never appear.
                    setHasOptionsMenu(true);

                    // Reset the crop view's crop rectangle and refresh its overlay.
                    CropImageView crop = binding.cropImageView;
                    crop.resetCropRect();

                    return binding.getRoot();
                }
            }
            // Reached only when one of the two views was missing.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        // The binding is cleared before the superclass call. onOptionsItemSelected dereferences
        // it, so it must not run after this point.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only R.id.ok does anything, but every item returns true, so each selection counts as
        // handled.
        if (item.getItemId() == R.id.ok) {

            // A null crop ends handling with no files written, no result posted and no navigation.
            Bitmap bitmap = binding.cropImageView.getCroppedImage();
            if (bitmap == null) {
                return true;
            }

            // Scale down images wider than 3508 px.
            if (bitmap.getWidth() > 3508) {
                // For example, a 5000 px wide crop is replaced by scaleToWidth(bitmap, 3508). The
                // source is recycled because only the scaled copy is used from here on.
                Bitmap scaled = ImageUtils.scaleToWidth(bitmap, 3508);
                bitmap.recycle();
                bitmap = scaled;
            }

            String runtimeId = noteId;
            DocumentStore fileStorage = this.fileStorage;

                Pattern imagePattern = ImageUtils.IMG_PATTERN;
                // The note's "image" child folder is created, with any missing parents, before any
                // file is written into it.
                File imagesDir = fileStorage.getChildFile(runtimeId, "image");
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs();
                }
                // A random UUID keeps repeated crops for the same note from overwriting each
                // other. The two files share this base and differ only by suffix.
                String baseName = UUID.randomUUID().toString();
                String fullSizeName = baseName + "_xxSuffixOriginalImage";
                String thumbnailName = baseName + "_xxSuffixSmallImage";
                File fullSizeFile = new File(imagesDir, fullSizeName);
                File thumbnailFile = new File(imagesDir, thumbnailName);
                FileOutputStream fullSizeStream = null;
                FileOutputStream thumbnailStream = null;
                try {
                    fullSizeStream = new FileOutputStream(fullSizeFile);
                    thumbnailStream = new FileOutputStream(thumbnailFile);
                    // The same bitmap is encoded twice, so both files have the same pixel size and
                    // differ only in JPEG quality (100 versus 30).
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fullSizeStream);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, thumbnailStream);
                    // The bitmap is recycled only after both encodes have used it.
                    bitmap.recycle();
                } catch (Exception processFailure) {
                    // Any failure while opening or writing clears thumbnailFile, so no path is
                    // reported for this crop.
                    thumbnailFile = null;
                } finally {
                    try {
                        // Each stream is flushed and then closed. Any exception here is swallowed,
                        // including one from a stream left null when opening failed.
                        fullSizeStream.flush();
                        fullSizeStream.close();
                        thumbnailStream.flush();
                        thumbnailStream.close();
                    } catch (Exception streamCloseFailure) {
                        // Close failures are ignored.
                    }
                }

            // The result is posted even when empty. The listener then gets a Bundle without
            // "IMAGE_PATH".
            Bundle result = new Bundle();
            // The caller receives the small file's path, not the full-size one. A failed write
            // sends no path, so nothing is inserted.
            if (thumbnailFile != null) {
                result.putString("IMAGE_PATH", thumbnailFile.getPath());
            }
            // The result goes to the parent fragment manager under "ImageCropperResult", so a
            // listener registered there with that key receives it.
            getParentFragmentManager().setFragmentResult("ImageCropperResult", result);
            // Navigation happens after the result is set, so the result is already waiting when
            // the previous screen handles it.
            Navigation.findNavController(binding.getRoot()).navigateUp();
        }

        return true;
    }

}
