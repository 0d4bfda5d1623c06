/*
 * Binds a list of text-watcher settings to rows, each with a title, an enabled checkbox and a more
 * button. Checkbox changes write straight into the settings list, except that ratio settings
 * cannot be switched on while locked. The more button is shown only for settings with extra
 * options and opens a dialog through MoreClickListener.
 */
package ui.textwatcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

import prefs.PreferencesProvider;
import app.util.AppUtils;
import settings.TextWatcherSetting;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<TextWatcherSetting> items;
    public Context context;
    /**
     * Evaluated once in the constructor from the stored preferences, so a later change takes
     * effect only in a new adapter.
     */
    public boolean unlocked = false;

    public SettingsAdapter(ArrayList<TextWatcherSetting> items, Context context) {
        this.items = items;
        this.context = context;
        this.unlocked = AppUtils.isSettingsValid(PreferencesProvider.getPreferences(context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViewHolder viewHolder = (SettingViewHolder) holder;

        try {
            viewHolder.nameText.setText(items.get(position).getTitleResId()); //set setting name
        } catch (Exception ignored) {}

        // The listener from this holder's previous bind is still attached at this point, so if the
        // box state changes it can fire before the new listener replaces it.
        viewHolder.enabledBox.setChecked(items.get(position).enabled); //set checked state

        viewHolder.enabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean state) {
                // The position is looked up when the event fires, so a recycled or moved holder
                // updates the item it currently shows.
                TextWatcherSetting setting = items.get(holder.getBindingAdapterPosition());

                // Only switching a ratio setting on while locked is refused. Resetting the box
                // fires this listener again with state false, which takes the else branch and
                // stores false. Switching off is always stored.
                if (!unlocked && setting.isRatio() && state) {
                    buttonView.setChecked(false);
                    AppUtils.showPremiumDialog(context);
                } else {
                    items.get(holder.getBindingAdapterPosition()).enabled = state;
                }
            }
        });
        
        if (items.get(position).hasSetting) {  //If the setting contains more options then show the more option button
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            // A new listener is created on each bind, and it resolves its row position itself when
            // clicked.
            viewHolder.moreButton.setOnClickListener(new MoreClickListener(this, holder));
        } else {
            viewHolder.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textwatcher_settingitem, parent, false);
        return new SettingViewHolder(view);
    }

    /**
     * Looks up the three row views once per holder, so binding does not search the layout again.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CheckBox enabledBox;
        public ImageView moreButton;

        public SettingViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.SettingName);
            this.enabledBox = itemView.findViewById(R.id.IsEnabled);
            this.moreButton = itemView.findViewById(R.id.MoreSetting);
        }
    }
}
