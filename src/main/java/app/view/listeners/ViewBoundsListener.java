/*
 * Callback taking a view and its four edge coordinates: left, top, right and bottom.
 */
package app.view.listeners;

import android.view.View;

public interface ViewBoundsListener {

	void onBoundsChanged(View view, int left, int top, int right, int bottom);
    
}
