/*
 * Supplies drawables for img tags during Html.fromHtml. Each source is looked up in the document's
 * image store, decoded, narrowed to maxWidth, and wrapped in a drawable sized to the bitmap.
 */
package app.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

import app.docs.DocumentStore;
import app.document.DocumentManager;

import java.io.File;

public class LocalImageGetter implements Html.ImageGetter {
	public final int maxWidth;
	public final Context context;
	public final DocumentStore fileStore;
	public String documentId;

	public LocalImageGetter(Context context, int maxWidth, String documentId) {
		this.context = context;
		this.maxWidth = maxWidth;
		fileStore = new DocumentManager(context);
		this.documentId = documentId;
	}

	@Override
	public Drawable getDrawable(String source) {
		try {
			File finalFile = fileStore.resolveFile(documentId, "image", source);
			// When no stored file exists, the source itself is decoded as a path.
			String finalSource = source;
			if (finalFile.exists()) {
				finalSource = finalFile.getPath();
			}

			Bitmap b = BitmapFactory.decodeFile(finalSource);
			b = ImageUtils.scaleToWidth(b, maxWidth);
			// Each bitmap handed out is also added to KnifeText.unusedBitmaps.
			KnifeText.unusedBitmaps.add(b);
			BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;

		} catch (Exception e) {
		}
		// Any exception while loading ends here, so the caller receives no drawable.
		return null;
	}
}
