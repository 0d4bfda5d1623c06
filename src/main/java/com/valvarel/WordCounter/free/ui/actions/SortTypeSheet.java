/*
 * Abstract bottom sheet offering five sort orders. A subclass supplies onSortTypeSelected and
 * receives a numeric code for the chosen order. The codes are 0 for modified date, 1 for name, 2
 * for type, 3 for manual and 4 for created date. onClick and highlightOption share these codes, so
 * the highlighted option matches the reported choice. Callers build the sheet, may highlight the
 * current order, then call show; each tap reports once and closes the sheet.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bindings.SortTypeBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;

import app.util.FileUtils;
import app.util.AppUtils;

public abstract class SortTypeSheet implements View.OnClickListener {
    public BottomSheetDialog dialog;
    public SortTypeBinding binding;
    public Context context;

    /**
     * A style of "tags" hides the manual and type options, so codes 2 and 3 cannot be chosen
     * there. Null or any other value shows all five options.
     */
    public SortTypeSheet(Context context, String style) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bsd_choose_sort_type, null, false);
        // missingId tracks the lookup in progress, so the exception names the first missing view.
        int missingId = R.id.ManualSort;
        TextView manualSort = (TextView) FileUtils.findChildViewById(view, R.id.ManualSort);
        if (manualSort != null) {
            missingId = R.id.SortByCreatedDate;
            TextView sortByCreatedDate = (TextView) FileUtils.findChildViewById(view, R.id.SortByCreatedDate);
            if (sortByCreatedDate != null) {
                missingId = R.id.SortByModifiedDate;
                TextView sortByModifiedDate = (TextView) FileUtils.findChildViewById(view, R.id.SortByModifiedDate);
                if (sortByModifiedDate != null) {
                    missingId = R.id.SortByName;
                    TextView sortByName = (TextView) FileUtils.findChildViewById(view, R.id.SortByName);
                    if (sortByName != null) {
                        missingId = R.id.SortByType;
                        TextView sortByType = (TextView) FileUtils.findChildViewById(view, R.id.SortByType);
                        if (sortByType != null) {
                            binding = new SortTypeBinding((LinearLayout) view, manualSort, sortByCreatedDate,
                                    sortByModifiedDate, sortByName, sortByType, 0);
                            // One listener serves all five options; onClick tells them apart by
                            // view identity.
                            dialog.setContentView(binding.getRoot());

                            ((TextView) binding.sortByName).setOnClickListener(this);
                            ((TextView) binding.sortByModifiedDate).setOnClickListener(this);
                            ((TextView) binding.sortByCreatedDate).setOnClickListener(this);
                            ((TextView) binding.sortByType).setOnClickListener(this);
                            ((TextView) binding.manualSort).setOnClickListener(this);

                            if (style != null && style.equals("tags")) {
                                ((TextView) binding.manualSort).setVisibility(View.GONE);
                                ((TextView) binding.sortByType).setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Colours only the option for the given code with the theme's colorAccent, and the other
     * options keep their colour. A code outside 0 to 4 changes nothing. Calling it twice with
     * different codes leaves both options highlighted.
     */
    public void highlightOption(int option) {
        int colorAccent = AppUtils.resolveThemeAttr(this.context, "colorAccent");
        switch (option) {
            case 0:
                ((TextView) binding.sortByModifiedDate).setTextColor(colorAccent);
                break;

            case 1:
                ((TextView) binding.sortByName).setTextColor(colorAccent);
                break;

            case 2:
                ((TextView) binding.sortByType).setTextColor(colorAccent);
                break;

            case 3:
                ((TextView) binding.manualSort).setTextColor(colorAccent);
                break;

            case 4:
                ((TextView) binding.sortByCreatedDate).setTextColor(colorAccent);
                break;
        }
    }

    public void show() {
        if (this.dialog != null)
            this.dialog.show();
    }

    /**
     * A view that matches none of the options reports nothing, but the sheet is still dismissed.
     */
    public void onClick(View view) {
        if (view == (TextView) binding.sortByModifiedDate) {
            onSortTypeSelected(0);
        } else if (view == (TextView) binding.sortByCreatedDate) {
            onSortTypeSelected(4);
        } else if (view == (TextView) binding.sortByName) {
            onSortTypeSelected(1);
        } else if (view == (TextView) binding.sortByType) {
            onSortTypeSelected(2);
        } else if (view == (TextView) binding.manualSort) {
            onSortTypeSelected(3);
        }

        this.dialog.dismiss();
    }

    /**
     * Called once per tap, before the sheet is dismissed.
     */
    public abstract void onSortTypeSelected(int val);
}
