package com.valvarel.WordCounter.free.ui.document;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.j0_2;
import androidx.fragment.app.m_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n;

import app.base.BaseActivity;
import app.docs.DocumentQuery;
import app.document.DocumentManager;
import app.prefs.PreferencesProvider;
import app.view.ViewFinder;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollRecyclerView;

public class FragmentDocumentPage extends m_2 implements DocumentOptionsPerformer.OptionsMarker {
    public interface PageListener {
        void onRefresh();
    }


    public FastScrollRecyclerView recyclerView;
    public DocumentListAdapter adapter;
    public j0_2 binding;

    public DocumentQuery documentLoader;
    public SharedPreferences preferences;

    public PageListener listener;

    public void runLayoutAnimation() {
        if(recyclerView != null)
            recyclerView.startLayoutAnimation();
    }

    public void updateEmptyViewVisibility() {
        // binding is cleared in T, so a call after that does nothing.
        if(binding == null) return;
        if(adapter.c() == 0)
            ((ImageView) binding.c).setVisibility(View.VISIBLE);
        else
            ((ImageView) binding.c).setVisibility(View.GONE);
    }

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_page, container, false);
        // missingId follows the lookup in progress, so the exception below names whichever view
        // was not found.
        int missingId = R.id.TextViewNothingHereMsg;
        ImageView emptyView = (ImageView) ViewFinder.findChildViewById(view, R.id.TextViewNothingHereMsg);
        if (emptyView != null) {
            missingId = R.id.recyclerview_document_page;
            FastScrollRecyclerView listView = (FastScrollRecyclerView) ViewFinder.findChildViewById(view,
                    R.id.recyclerview_document_page);
            if (listView != null) {
                binding = new j0_2((LinearLayout) view, emptyView, listView, 8);

                preferences = PreferencesProvider.getDefault(m0());
                // Animations default to on; the layout animation is removed only when the
                // preference is explicitly false.
                if (!preferences.getBoolean("UI_Animation", true)) {
                    ((FastScrollRecyclerView) binding.d).setLayoutAnimation(null);
                }

                recyclerView = (FastScrollRecyclerView) binding.d;
                recyclerView.setHasFixedSize(true);
                // fails fast when the fragment is detached
                m0();
                recyclerView.setLayoutManager(new LinearLayoutManager(1, false));

                itemTouchHelper.i(recyclerView);
                adapter = new DocumentListAdapter(m0(), this, (BaseActivity) l0(), null);

                recyclerView.setAdapter(adapter);

                // The fast scroll bar defaults to off and stays enabled only when the preference
                // is true.
                if (!preferences.getBoolean("DOCUMENT_LIST_SCROLL_BAR_ENABLED", false)) {
                    recyclerView.getFastScrollDelegate().enabled = false;
                }

                DocumentManager manager = new DocumentManager(m0());
                documentLoader = manager;
                manager.compact();
                documentLoader.compact();

                return binding.k();
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Field initialisers run during construction, so this helper already exists when R attaches it
     * to the list.
     */
    public final n itemTouchHelper =
            new n(new n.g(3, 0) {
                @Override
                public void h(RecyclerView.b0_2 viewHolder, int direction) {}

                @Override
                public boolean g(RecyclerView recyclerView,
                                      RecyclerView.b0_2 source, RecyclerView.b0_2 target) {
                    // Dragging reorders items only under sortType 3; in any other sort the move is
                    // refused and the list stays as it is.
                    if(adapter == null || adapter.sortType != 3)
                        return false;
                    adapter.moveItem(source.e(), target.e());
                    return true;
                }
            });

    @Override
    public void S() { super.S(); }

    @Override
    public void T() {
        binding = null;
        super.T();
    }

    @Override
    public void Y() {
        // Only sortType 3 keeps a manual order, so only then is the order saved.
        if(adapter != null && adapter.sortType == 3) {
            adapter.saveManualOrder();
        }
        super.Y();
    }

    @Override
    public void b0() {
        super.b0();
    }

    public int getFirstVisibleItemPosition() {
        LinearLayoutManager manager = ((LinearLayoutManager)recyclerView.getLayoutManager());
        View view = manager.b1(0, manager.z(), true, false);
        // Returns the found position plus one, so position 4 gives 5 and no view gives 0.
        return (view == null ? -1 : manager.S(view)) + 1;
    }
}
