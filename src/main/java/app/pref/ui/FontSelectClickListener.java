/*
 * Handles a tap on a font entry by moving the selection highlight from the previously selected
 * button to the tapped one. The fragment's selectedButtonId holds the view id of the highlighted
 * button, or -1 when none is selected, and this listener updates it after each selection.
 */
package app.pref.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.ui.preference.FragmentChooseFont;

import java.util.Objects;

import app.util.AppUtils;

public final class FontSelectClickListener implements View.OnClickListener
{
	public final FragmentChooseFont             fragment;
	public final FragmentChooseFont.FontEntry   item;
	public final int                            position;

	public FontSelectClickListener(FragmentChooseFont f, FragmentChooseFont.FontEntry i, int p)
	{
		this.fragment = f;
		this.item = i;
		this.position = p;
	}

	@Override
	public final void onClick(View v)
	{
		FragmentChooseFont f = fragment;
		FragmentChooseFont.FontEntry item = this.item;
		int position = this.position;
		Objects.requireNonNull(f);

		// A locked entry stops here when checkProOrPrompt returns true; otherwise selection
		// proceeds as for an unlocked entry.
		if (item.locked && f.checkProOrPrompt()) return;

		v.setBackgroundColor(AppUtils.resolveThemeAttr(f.requireContext(), "colorAccent"));
		int id = f.selectedButtonId;

		// Reset the previously selected button
		if (id != -1) {
			MaterialButton prev =
					((LinearLayout) f.binding.child).findViewById(id);
			prev.setBackgroundColor(Color.TRANSPARENT);
			prev.setTextColor(AppUtils.resolveThemeAttr(f.requireContext(), "colorOnPrimary"));
			prev.setIconTint(ColorStateList.valueOf(
					AppUtils.resolveThemeAttr(f.requireContext(), "colorOnPrimary")));
		}
		// position doubles as the button's view id inside the list container, so it is both looked
		// up by findViewById and stored as the new selection.
		f.styleSelectedButton((MaterialButton) (((LinearLayout) f.binding.child).findViewById(position)));
		f.selectedButtonId = position;
    }
}
