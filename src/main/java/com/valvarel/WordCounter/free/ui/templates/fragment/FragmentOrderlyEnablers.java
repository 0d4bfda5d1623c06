/*
 * Shows a list of on/off rows backed by adapter.items that can be reordered. onCreateView inflates
 * the layout, finds the RecyclerView and attaches an ItemTouchHelper; its moves swap entries in
 * items, so the list keeps the order shown on screen. Each row's switch asks the optional
 * EnablerListener before accepting a change, then writes the accepted state into that row's
 * EnablerDataHolder. The adapter belongs to the fragment rather than to its view, so the items
 * survive when the view is recreated, while binding is cleared in onDestroyView.
 */
package com.valvarel.WordCounter.free.ui.templates.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;
import java.util.Collections;

import app.util.FileUtils;
import layouts.HistoryBinding;

/**
 * A list of items that can each be switched on or off and dragged into another order. The host
 * fragment fills adapter.items and reads them back, in the order shown, when it saves.
 */
public class FragmentOrderlyEnablers extends Fragment {

    public HistoryBinding binding;
    /**
     * Created once per fragment instance, so its items keep their order and states across
     * onDestroyView and a later onCreateView.
     */
    public final EnablerAdapter adapter = new EnablerAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderly_enablers, container, false);
        RecyclerView list = FileUtils.findChildViewById(view, R.id.recyclerview_enablers);
        // Fails at once, naming the missing view's resource, if the layout has no list.
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.recyclerview_enablers)));
        }
        binding = new HistoryBinding(view, list, 0);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        // A long press on a row starts dragging it up or down.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                                  @NonNull RecyclerView.ViewHolder to) {
                // Each call swaps two rows in items and notifies the adapter, keeping the data in
                // the order shown. When the helper moves a row one place at a time, a drag from 0
                // to 3 arrives as the swaps 0↔1, 1↔2 and 2↔3.
                int a = from.getBindingAdapterPosition();
                int b = to.getBindingAdapterPosition();
                Collections.swap(adapter.items, a, b);
                adapter.notifyItemMoved(a, b);
                // Returning true tells the helper that the move was applied.
                return true;
            }

            // The swipe directions are 0, so swiping is off and this is not called.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(list);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view references are dropped; the adapter and its items stay.
        binding = null;
    }

    /**
     * One row: an id the host understands, an optional icon (0 for none), a label and the on/off
     * state. defaultValue is free for the host's own use.
     */
    public static class EnablerDataHolder {
        public int id;
        public int iconResId;
        public int labelResId;
        public boolean checked;
        public Boolean defaultValue;

        public EnablerDataHolder(int id, int iconResId, int labelResId, boolean checked) {
            this.id = id;
            this.iconResId = iconResId;
            this.labelResId = labelResId;
            this.checked = checked;
        }

        /**
         * Passes icon 0, which hides the image view when the row is bound.
         */
        public EnablerDataHolder(int id, int labelResId, boolean checked) {
            this(id, 0, labelResId, checked);
        }
    }

    /**
     * Asked before a row is switched; returning false leaves the row as it was.
     */
    public interface EnablerListener {
        boolean onCheckedChange(EnablerDataHolder item, boolean checked);
    }

    public static class EnablerAdapter extends RecyclerView.Adapter<EnablerAdapter.EnablerViewHolder> {
        /**
         * Rows are bound by index into this list. A change made from outside needs the matching
         * notify call.
         */
        public final ArrayList<EnablerDataHolder> items = new ArrayList<>();
        /**
         * Optional; when it is null, every switch change is accepted.
         */
        public EnablerListener listener;

        @NonNull
        @Override
        public EnablerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EnablerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.part_enabler_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final EnablerViewHolder holder, int position) {
            final EnablerDataHolder item = items.get(position);
            // Both branches set visibility because holders are recycled, and a row without an icon
            // may reuse a holder that showed one.
            if (item.iconResId != 0) {
                holder.icon.setImageResource(item.iconResId);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.label.setText(item.labelResId);
            // Removing any checked-change listener before setChecked means restoring a recycled
            // switch's state triggers nothing.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(item.checked);
            // A click listener is used, so only user taps reach the host; the setChecked calls
            // here and in the revert below do not.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the switch, so this is the new state.
                    boolean state = holder.check.isChecked();
                    if (listener != null && !listener.onCheckedChange(item, state)) {
                        // Puts the switch back to its old state and leaves item.checked unchanged.
                        // setChecked does not fire the click listener, so there is no loop.
                        holder.check.setChecked(!state);
                        return;
                    }
                    // Written to the holder captured at bind time, which moves with the row when
                    // it is dragged.
                    item.checked = state;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class EnablerViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView label;
            public final CompoundButton check;

            public EnablerViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.imageEnablerIcon);
                label = view.findViewById(R.id.textEnablerLabel);
                check = view.findViewById(R.id.switchEnabler);
            }
        }
    }
}
