/*
 * Shows one page of documents in a fast-scroll RecyclerView backed by a DocumentListAdapter.
 * updateEmptyViewVisibility sets a view visible when the adapter holds no items and gone
 * otherwise. onCreateView builds the binding, applies the animation and scroll-bar preferences,
 * attaches a drag-to-reorder ItemTouchHelper and creates a DocumentManager as the document loader.
 * Dragging reorders items only when the adapter's sortType is 3, and in that mode onPause saves
 * the manual order. Callers use runLayoutAnimation, updateEmptyViewVisibility and
 * getFirstVisibleItemPosition while the view exists.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import base.BaseActivity;
import app.docs.DocumentQuery;
import app.document.DocumentManager;
import app.util.FileUtils;
import databinding.FragmentDocumentPageBinding;
import prefs.PreferencesProvider;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollRecyclerView;

public class FragmentDocumentPage extends Fragment implements DocumentOptionsPerformer.OptionsMarker {
    public interface PageListener {
        void onRefresh();
    }


    public FastScrollRecyclerView recyclerView;
    public DocumentListAdapter adapter;
    public FragmentDocumentPageBinding binding;

    public DocumentQuery documentLoader;
    public SharedPreferences preferences;

    /**
     * Stays null unless a caller assigns it; nothing in this class calls onRefresh.
     */
    public PageListener listener;

    public void runLayoutAnimation() {
        if(recyclerView != null)
            recyclerView.startLayoutAnimation();
    }

    public void updateEmptyViewVisibility() {
        // binding is cleared in onDestroyView, so calls after the view is gone do nothing.
        if(binding == null) return;
        if(adapter.getItemCount() == 0)
            ((ImageView) binding.c).setVisibility(View.VISIBLE);
        else
            ((ImageView) binding.c).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_page, container, false);
        // Tracks which required view was being looked up, so the exception at the end names the
        // one that was missing.
        int missingId = R.id.TextViewNothingHereMsg;
        ImageView emptyView = (ImageView) FileUtils.findChildViewById(view, R.id.TextViewNothingHereMsg);
        if (emptyView != null) {
            missingId = R.id.recyclerview_document_page;
            FastScrollRecyclerView listView = (FastScrollRecyclerView) FileUtils.findChildViewById(view,
                    R.id.recyclerview_document_page);
            if (listView != null) {
                binding = new FragmentDocumentPageBinding((LinearLayout) view, emptyView, listView, 8);

                preferences = PreferencesProvider.getPreferences(requireContext());
                // Animation defaults to on; turning the preference off removes the layout
                // animation, so runLayoutAnimation then has none to play.
                if (!preferences.getBoolean("UI_Animation", true)) {
                    ((FastScrollRecyclerView) binding.d).setLayoutAnimation(null);
                }

                recyclerView = (FastScrollRecyclerView) binding.d;
                recyclerView.setHasFixedSize(true);
                // fails fast when the fragment is detached
                requireContext();
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));

                // Must be attached before the adapter exists; onMove checks adapter for null
                // because drag callbacks read the field later.
                itemTouchHelper.attachToRecyclerView(recyclerView);
                adapter = new DocumentListAdapter(requireContext(), this, (BaseActivity) requireActivity(), null);

                recyclerView.setAdapter(adapter);

                // The fast-scroll bar defaults to off and is enabled only when the preference is
                // set to true.
                if (!preferences.getBoolean("DOCUMENT_LIST_SCROLL_BAR_ENABLED", false)) {
                    recyclerView.getFastScrollDelegate().enabled = false;
                }

                DocumentManager manager = new DocumentManager(requireContext());
                documentLoader = manager;
                manager.compact();
                documentLoader.compact();

                return binding.getRoot();
            }
        }
        // Reached only if either lookup above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public final ItemTouchHelper itemTouchHelper =
            new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(3, 0) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    // Returning false rejects the drag, so items move only when sortType is 3.
                    if(adapter == null || adapter.sortType != 3)
                        return false;
                    adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }
            });

    @Override
    public void onDestroy() { super.onDestroy(); }

    @Override
    public void onDestroyView() {
        // Drops the view binding so the destroyed view hierarchy is not kept alive by the
        // fragment.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Saves the dragged order while leaving the page, as moveItem only rearranges the adapter.
        if(adapter != null && adapter.sortType == 3) {
            adapter.saveManualOrder();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public int getFirstVisibleItemPosition() {
        LinearLayoutManager manager = ((LinearLayoutManager)recyclerView.getLayoutManager());
        // Converts the zero-based index to one-based. Example: if the first fully visible item is
        // at index 4, this returns 5. If no item is fully visible, the layout manager returns
        // NO_POSITION (-1), giving 0.
        return manager.findFirstCompletelyVisibleItemPosition() + 1;
    }
}
