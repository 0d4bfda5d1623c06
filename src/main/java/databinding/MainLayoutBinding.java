/*
 * Keeps the views of a tabbed activity layout as final fields set once by the constructor, so
 * callers reach the toolbar, tabs and pager without further look-ups; getRoot returns the outer
 * LinearLayout.
 */
package databinding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * View binding of the tabbed activity layouts activity_analysis (kind 0) and activity_backup_agent
 * (kind 1): toolbar, tabs and pager.
 */
public final class MainLayoutBinding {
    public final LinearLayout rootView;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager2 viewPager;
    /**
     * One class serves both layouts, so kind is the only field that tells which one was bound.
     */
    public final int kind;

    public MainLayoutBinding(LinearLayout rootView, TabLayout tabLayout, Toolbar toolbar, ViewPager2 viewPager, int kind) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
        this.kind = kind;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
