/*
 * Holds the image-cropper screen's views, a TextView label and the cropper library's
 * CropImageView, under a LinearLayout root that getRoot returns.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * View binding of fragment_image_cropper: the hidden lock label and the crop view.
 */
public final class FragmentImageCropperBinding {
    public final LinearLayout rootView;
    public final TextView imgLock;
    /**
     * The image and the crop options are applied to this view by callers. The binding only holds
     * the reference.
     */
    public final CropImageView cropImageView;

    public FragmentImageCropperBinding(LinearLayout rootView, TextView imgLock, CropImageView cropImageView, int kind) {
        this.rootView = rootView;
        this.imgLock = imgLock;
        this.cropImageView = cropImageView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
