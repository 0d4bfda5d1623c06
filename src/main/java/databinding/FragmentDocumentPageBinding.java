package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.FileUtils;

import com.valvarel.WordCounter.free.R;

/**
 * View binding of fragment_document_page (c = the empty-list image, d = the list) and, built by
 * inflate, of fragment_search_document (c = the search box, d = the document page container).
 */
public final class FragmentDocumentPageBinding {
    public final LinearLayout rootView;
    public final View c;
    public final View d;
    public final int layoutTag;

    public FragmentDocumentPageBinding(LinearLayout rootView, View c, View d, int layoutTag) {
        this.rootView = rootView;
        this.c = c;
        this.d = d;
        this.layoutTag = layoutTag;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the search screen: a search box above the embedded document page.
     */
    public static FragmentDocumentPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_search_document, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        int id = R.id.searchText;
        View searchText = FileUtils.findChildViewById(view, id);
        if (searchText != null) {
            id = R.id.fragment_document_page;
            View page = FileUtils.findChildViewById(view, id);
            if (page != null) {
                return new FragmentDocumentPageBinding((LinearLayout) view, searchText, page, 9);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
