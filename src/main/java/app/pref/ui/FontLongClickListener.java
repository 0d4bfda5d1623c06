/*
 * On a long press of a font entry, builds a delete confirmation task from the choose-font
 * fragment, its context, the delete title and question, the pressed view and the entry, then shows
 * it.
 */
package app.pref.ui;

import android.view.View;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.preference.FragmentChooseFont;
import com.valvarel.WordCounter.free.ui.preference.FragmentChooseFontDeleteTask;

public final class FontLongClickListener implements View.OnLongClickListener
{
	public final FragmentChooseFont             fragment;
	public final FragmentChooseFont.FontEntry   item;

	public FontLongClickListener(FragmentChooseFont f, FragmentChooseFont.FontEntry i)
	{
		this.fragment = f;
		this.item = i;
    }

	@Override
	public final boolean onLongClick(View v)
	{
		FragmentChooseFont f = fragment;
		FragmentChooseFont.FontEntry item = this.item;
		FragmentChooseFontDeleteTask task = new FragmentChooseFontDeleteTask(
			f, f.requireContext(), f.getString(R.string.delete),
			f.getString(R.string.do_you_want_to_delete_this_font),
			v, item
		);
		task.show2();
		// Returning true consumes the long press, so no ordinary click is delivered for it.
		return true;
    }
}
