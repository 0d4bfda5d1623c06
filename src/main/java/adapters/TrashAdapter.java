/*
 * Backs a RecyclerView of LanguageItem rows. Binding copies each item's nameRes and checked flag
 * onto the row's radio button and sets a click handler that rewrites the checked flags across the
 * whole items list. That list is the adapter's only state. The field holds the caller's ArrayList
 * itself, so changes made elsewhere show up once the adapter is notified. listener is optional and
 * may stay null.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

/**
 * Single-choice list of languages: one radio row per item; a tap checks that row alone and
 * reports its position to the listener.
 */
public class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.ItemViewHolder> {

    public interface OnItemSelectedListener {
        void onLanguageSelected(int position);
    }

    public final ArrayList<LanguageItem> items;
    public final Context context;
    public OnItemSelectedListener listener;

    public TrashAdapter(ArrayList<LanguageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Notifying after the add keeps getItemCount in step with the insert; the new row is always at
     * the last index.
     */
    public void addItem(LanguageItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_single_choice_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        LanguageItem item = items.get(position);
        holder.radio.setText(item.nameRes);
        holder.radio.setChecked(item.checked);
        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from bind, because the row
                // may have moved since. NO_POSITION means the holder is not attached to a
                // position, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Every flag is rewritten, so exactly one stays true. With three items and a tap
                // on position 1, the flags become false, true, false.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).checked = i == pos;
                }
                // A full refresh is used because the row that was checked before can be anywhere
                // in the list.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onLanguageSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton radio;

        public ItemViewHolder(View view) {
            super(view);
            radio = view.findViewById(R.id.radioSingleChoice);
        }
    }
}
