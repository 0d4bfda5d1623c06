/*
 * Inflates one option row and collects its icon and label, stopping with an exception when either
 * is absent; the two inflate methods differ only in the layout they pass to bind.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.FileUtils;

import com.valvarel.WordCounter.free.R;

/**
 * View binding of one option row of the option sheets: item_menu_option (icon above its label,
 * for the wrapping grid) or, as the variant, item_menu_option_line (icon beside its label).
 */
public final class MenuItemBinding {
    public final View root;
    public final ImageView icon;
    public final TextView label;

    public MenuItemBinding(View root, ImageView icon, TextView label) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    public View getRoot() {
        return root;
    }

    public static MenuItemBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false the row comes back unattached, so its root's
        // layout_ attributes are not applied and the caller must add it to a container.
        return bind(inflater.inflate(R.layout.item_menu_option, null, false));
    }

    public static MenuItemBinding inflateVariant(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.item_menu_option_line, null, false));
    }

    public static MenuItemBinding bind(View view) {
        ImageView icon = FileUtils.findChildViewById(view, R.id.icon);
        TextView label = FileUtils.findChildViewById(view, R.id.btnText);
        if (icon == null || label == null) {
            // When both views are missing, the icon's ID is the one named in the message, since it
            // is tested first.
            int id = icon == null ? R.id.icon : R.id.btnText;
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return new MenuItemBinding(view, icon, label);
    }
}
