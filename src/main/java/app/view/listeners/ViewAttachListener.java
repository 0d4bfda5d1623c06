/*
 * Callback pair for a view being attached to and detached from a window.
 */
package app.view.listeners;

import android.view.View;

public interface ViewAttachListener {

	void onViewAttachedToWindow(View view);

	void onViewDetachedFromWindow(View view);
    
}
