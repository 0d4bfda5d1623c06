/*
 * Routes clicks for two unrelated actions through one listener, chosen by an integer kind, so the
 * three untyped Object slots must be filled in the order and with the types the matching branch
 * casts them to. Kind 0 fills a recovery action's command with a document name and runs it through
 * a DevCommandSheet. Any other kind handles a tap on a document list row: it recolors that row
 * with the theme's colorPrimaryVariant and reports the item's name, or asks for an unlock when the
 * item is locked.
 */
package com.valvarel.WordCounter.free.ui.bsd;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.ui.actions.DevCommandSheet;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.document.DocumentListAdapter;
import app.recovery.RecoveryAction;
import app.document2.DocumentSummary;
import app.util.AppUtils;

/**
 * Holds its arguments as raw Objects, so a wrong type or order only fails with a
 * ClassCastException when the click happens.
 */
public final class OptionClickListener implements View.OnClickListener {
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;

  public OptionClickListener(Object first, Object second, Object third, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      // first is the performer that supplies the activity and lock view model, second is the
      // recovery action and third is the document name.
      case 0: {
        DocumentOptionsPerformer performer = (DocumentOptionsPerformer) first;
        RecoveryAction action = (RecoveryAction) second;
        String docName = (String) third;
        // Every "(id)" in the command is replaced, so a command of "open (id)" with name "notes"
        // becomes "open notes".
        String target = action.command.replace("(id)", docName);
        new DevCommandSheet(performer.activity, target, performer.lockViewModel).executeCommand();
        break;
      }

      // first is the adapter, second is the holder whose binding position picks the item, and
      // third is the holder whose views get recolored.
      default: {
        DocumentListAdapter adapter = (DocumentListAdapter) first;
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) second;
        DocumentListAdapter.DocumentViewHolder holder = (DocumentListAdapter.DocumentViewHolder) third;
        // Rows do nothing on click unless the adapter's sortDateCreated flag is set.
        if (adapter.sortDateCreated) {
          DocumentSummary documentSummary = adapter.items.get(viewHolder.getBindingAdapterPosition());
          // A locked summary opens only while the view model reports dirty; otherwise the listener
          // gets onUnlockRequested.
          if (adapter.viewModel.getDirty() || !documentSummary.locked) {
            holder.titleView.setTextColor(AppUtils.resolveThemeAttr(adapter.context, "colorPrimaryVariant"));
            holder.dateView.setTextColor(AppUtils.resolveThemeAttr(adapter.context, "colorPrimaryVariant"));
            // setImageTintList exists only from API 21, so on older devices the icon keeps its
            // tint while the texts change color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              holder.iconView.setImageTintList(ColorStateList.valueOf(AppUtils.resolveThemeAttr(adapter.context,
                "colorPrimaryVariant")));
            }
            // Reads the item again at the same binding position, so this is the same summary that
            // passed the lock check above.
            adapter.listener.onItemLongClick(adapter.items.get(viewHolder.getBindingAdapterPosition()).name);
          } else {
            adapter.listener.onUnlockRequested();
          }
        }
        break;
      }
    }
  }
}
