package app.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.valvarel.WordCounter.free.ui.customViews.FastScrollScrollView;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import prefs.PreferencesProvider;

public class EditorLayoutToggle implements FastScrollScrollView.ScrollListener {
    /**
     * The view that toggles the layout state.
     */
    public final View toggleView;
    /**
     * The handler to use.
     */
    public final Handler handler;
    /**
     * Preferences instance.
     */
    public final SharedPreferences prefs;
    /**
     * The current layout state.
     */
    public int layoutState;
    /**
     * True if clicks on the toggle button change the layout state.
     */
    public boolean enabled;
    /**
     * True if the toggle button is currently expanded.
     */
    public boolean expanded;
    /**
     * True if the toggle button is shown.
     */
    public boolean layoutTransformerEnabled;

    public long lastToggleTime;

    public final boolean cycleSkipsThird;

    public boolean animating = false;

    /**
     * Set by HomeFragment for right-to-left layouts. The cycle itself is the same in both
     * directions.
     */
    public boolean cycleLayoutState = false;


    /**
     * Internal listener.
     */
    public final LayoutListener listener;

    /**
     * Constructs a toggle controller instance.
     *
     * @param context         The context to use.
     * @param handler         The handler to use.
     * @param toggleView      The toggle view.
     * @param cycleSkipsThird If false, the cycle skips layout states 3 and 4.
     * @param listener        Receives the new layout state.
     */
    public EditorLayoutToggle(Context context, Handler handler, View toggleView, boolean cycleSkipsThird, LayoutListener listener) {
        this.prefs = PreferencesProvider.getPreferences(context);
        this.layoutTransformerEnabled = prefs.getBoolean("EDITOR_LAYOUT_TRANSFORMER_ENABLED", true);
        this.layoutState = prefs.getInt("CTEXTEDITOR_LAYOUTSTATE", 1);
        this.cycleSkipsThird = cycleSkipsThird;
        this.listener = listener;
        this.handler = handler;
        this.toggleView = toggleView;

        if (!layoutTransformerEnabled)
            toggleView.setVisibility(View.GONE);

        this.lastToggleTime = 0;
        this.enabled = true;
        this.expanded = true;

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled) {
                    if (!expanded) {
                        if (toggleView.getAlpha() == 0.3F) {
                            ObjectAnimator anim = ObjectAnimator.ofFloat(toggleView, "alpha", 0.6F);
                            anim.setDuration(200);
                            anim.start();
                        }
                        expanded = true;
                        cycleLayoutState();
                    } else {
                        cycleLayoutState();
                    }
                }
            }
        });

    }

    public void cycleLayoutState() {
        if (!cycleSkipsThird && layoutState + 1 == 3) layoutState += 2;

        if (layoutState + 1 <= 5) {
            layoutState = layoutState + 1;
        } else {
            layoutState = 1;
        }

        if (listener != null) {
            ((HomeFragment) listener).updateToolbarVisibility(layoutState);
        }
    }

    /**
     * Scrolling the editor collapses the toggle: the button fades to 0.3 after a short delay, and
     * the next click brings it back. Fade-outs are posted at most once a second.
     */
    @Override
    public void onScrollChanged(int scrollY, int oldScrollY) {
        if (!layoutTransformerEnabled || scrollY == oldScrollY) return;
        expanded = false;
        long now = System.currentTimeMillis();
        if (now - lastToggleTime > 1000) {
            lastToggleTime = now;
            handler.postDelayed(new FadeOutRunnable(this), 1500);
        }
    }

    public interface LayoutListener {
    }


}
