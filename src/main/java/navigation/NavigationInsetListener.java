package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

import menu.NavigationScrimHelper;

/**
 * Observes the navigation view's position on screen and turns its top and bottom
 * inset foregrounds on or off accordingly.
 */
public class NavigationInsetListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final NavigationView navigationView;
    public NavigationInsetListener(NavigationView navigationView){
        this.navigationView=navigationView;
    }

    @Override
    public void onGlobalLayout() {
        // get layout top position
        navigationView.getLocationOnScreen(navigationView.m);
        int layoutTopY = navigationView.m[1];


        // The top inset is drawn only when the view's top edge sits exactly at screen y 0. Any
        // offset turns it off.
        boolean isTopDraw = layoutTopY == 0;

        // if the top inset state changed, store it and refresh
        NavigationScrimHelper barInsetScrim =navigationView.j;
        // This listener runs on every layout pass, so the scrim is refreshed only when the state
        // actually changes.
        if(barInsetScrim.drawTopInset !=isTopDraw){
            barInsetScrim.drawTopInset =isTopDraw;
            barInsetScrim.refresh();
        }

        navigationView.setDrawTopInsetForeground(isTopDraw);

        // find the activity behind the view's context
        Context context =  navigationView.getContext();
        Activity activity = null;
        // Unwraps context wrappers until the first Activity is found. If none is found, the bottom
        // inset keeps its previous state.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // the bottom inset is drawn only when the view spans the content
        // and the navigation bar color is not fully transparent
        if (activity != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // if the content view is as high as the navigation view
            boolean isShown =
                    activity.findViewById(android.R.id.content).getHeight()
                            == (navigationView.getHeight());
            // if the navigation bar color has a non-zero alpha
            boolean isBarCovered = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
            // getNavigationBarColor needs API 21. Below that, the bottom inset is never updated
            // here. It is drawn only when both heights match and the bar color has some alpha.
            navigationView.setDrawBottomInsetForeground(isShown && isBarCovered);
        }
    }
}
