/*
 * Handles the rows of the range chooser in the growth statistics. Each click closes the chooser,
 * shows the range name in the fragment's rangeLabel and redraws the charts through setupCharts
 * with the value tied to that range. mode picks the range: 0 is lifetime with -1, 1 month with 4,
 * 2 week with 3, and any other value day with 2.
 */
package app.wordcounter.handlers;

import android.view.View;

import com.google.android.material.textview.MaterialTextView;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGrowthStatistic;

import java.util.Objects;

/**
 * A click listener used when choosing a range of time within the growth statistic.
 */
public final class GrowthRangeClickListener implements View.OnClickListener {
	public final int mode;

	/**
	 * Gives access to the fragment whose label and charts change.
	 */
	public final FragmentGrowthStatistic.RangeButtonListener owner;

	public final FlowOptionsDialog dialog;

	public GrowthRangeClickListener(FragmentGrowthStatistic.RangeButtonListener owner,
	                                FlowOptionsDialog dialog, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		switch(this.mode) {
			case 0:
				final FragmentGrowthStatistic.RangeButtonListener owner = this.owner;
				final FlowOptionsDialog dialog = this.dialog;

				Objects.requireNonNull(owner);

				// The dialog is dismissed before the redraw, so it is already closed even if
				// setupCharts throws.
				dialog.dismiss();
				((MaterialTextView) owner.fragment.viewBinding.rangeLabel)
						.setText(R.string.lifetime);
				// -1 is the same value GrowthStatisticTask passes for the first drawing of the
				// charts.
				owner.fragment.setupCharts(-1);
				break;
			case 1:
				final FragmentGrowthStatistic.RangeButtonListener owner2 = this.owner;
				final FlowOptionsDialog dialog2 = this.dialog;

				Objects.requireNonNull(owner2);

				dialog2.dismiss();
				((MaterialTextView) owner2.fragment.viewBinding.rangeLabel)
						.setText(R.string.month);
				owner2.fragment.setupCharts(4);
				break;
			case 2:
				final FragmentGrowthStatistic.RangeButtonListener owner3 = this.owner;
				final FlowOptionsDialog dialog3 = this.dialog;

				Objects.requireNonNull(owner3);

				dialog3.dismiss();
				((MaterialTextView) owner3.fragment.viewBinding.rangeLabel)
						.setText(R.string.week);
				owner3.fragment.setupCharts(3);
				break;
			// Any mode other than 0, 1 or 2 falls here and selects the day range.
			default:
				final FragmentGrowthStatistic.RangeButtonListener owner4 = this.owner;
				final FlowOptionsDialog dialog4 = this.dialog;

				Objects.requireNonNull(owner4);

				dialog4.dismiss();
				((MaterialTextView) owner4.fragment.viewBinding.rangeLabel)
						.setText(R.string.day);
				owner4.fragment.setupCharts(2);
		}
	}
}
