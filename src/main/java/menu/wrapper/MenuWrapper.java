/*
 * Returns a wrapper for any menu item or submenu that is a support-library instance, and passes
 * every other object through unchanged. Each kind has its own cache, created on first use and
 * keyed by the support instance. A wrapper is built and stored only when the lookup yields null,
 * so repeated calls with the same instance return the same wrapper.
 */
package menu.wrapper;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

public abstract class MenuWrapper {
    /**
     * Handed to every wrapper this class creates.
     */
    public final Context context;

    /**
     * Stays null until the first support menu item is wrapped, and the submenu cache below works
     * the same way.
     */
    public p.g<SupportMenuItem, MenuItem> menuItemCache;
    public p.g<SupportSubMenu, SubMenu> subMenuCache;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuitem) {
        if (menuitem instanceof SupportMenuItem) {
            SupportMenuItem mMenuItem = (SupportMenuItem) menuitem;
            if (menuItemCache == null) {
                menuItemCache = new p.g<>();
            }
            // The null default means a missing entry and a stored null look alike, and both lead
            // to a new wrapper.
            MenuItem menuItem = menuItemCache.getOrDefault(menuitem, null);
            if (menuItem == null) {
                menuItem = new MenuItemWrapper(context, mMenuItem);
                menuItemCache.put(mMenuItem, menuItem);
            }
            return menuItem;
        }
        return menuitem;
    }

    public final SubMenu wrapSubMenu(SubMenu submenu) {
        if (!(submenu instanceof SupportSubMenu)) {
            return submenu;
        } else {
            SupportSubMenu mMenu = (SupportSubMenu) submenu;
            if (subMenuCache == null) {
                subMenuCache = new p.g<>();
            }

            SubMenu subMenu = subMenuCache.get(mMenu);
            if (subMenu == null) {
                subMenu = new SubMenuWrapper(this.context, mMenu);
                subMenuCache.put(mMenu, subMenu);
            }

            return subMenu;
        }
    }
}
