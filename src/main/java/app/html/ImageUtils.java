/*
 * Pulls image sources out of HTML and shrinks bitmaps to a width limit.
 */
package app.html;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtils {
	/** Matches an image tag and captures its source. */
	public static final Pattern IMG_PATTERN = Pattern.compile("<img src=\"(.+?)\">");

	/**
	 * Only the exact form <img src="..."> matches, and the lazy group ends at the first quote
	 * followed by >.
	 */
	public static ArrayList<String> extractImageSources(String full_html) {
		ArrayList<String> imageUrlList = new ArrayList<>();
		Matcher imageMatcher = IMG_PATTERN.matcher(full_html);

		while (imageMatcher.find()) {
			if (imageMatcher.group(1) != null) {
				imageUrlList.add(imageMatcher.group(1));
			}
		}

		return imageUrlList;
	}

	public static Bitmap scaleToWidth(Bitmap bmp, int dstWidth) {
		if (dstWidth >= bmp.getWidth()) {
			return bmp;
		}

		// Keeps the aspect ratio: 800x600 scaled to width 400 gives a ratio of 0.75 and a height
		// of 300.
		float scaleRatio = (float) bmp.getHeight() / (float) bmp.getWidth();
		int dstHeight = (int) (dstWidth * scaleRatio);
		Bitmap newBmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight,
				false);

		// The input is recycled, so callers must use the returned bitmap; when no scaling is
		// needed, the input itself comes back.
		bmp.recycle();
		return newBmp;
	}
}
