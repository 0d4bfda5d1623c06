/*
 * Loads a document's growth statistics behind a progress dialog. runInBackground stores the
 * catalog's growth data for documentName in the fragment's growthDocument. onFinished reads it
 * back, adds one chart holder per shown item and then draws the charts with -1.
 */
package app.wordcounter.handlers;

import android.content.Context;

import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItemMeta;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGrowthStatistic;

import app.dialog.ProgressDialog;

public class GrowthStatisticTask extends ProgressDialog {
	public final FragmentGrowthStatistic statistic;

	@Override
	public void runInBackground() {
		FragmentGrowthStatistic fragment = this.statistic;
		fragment.growthDocument = fragment.documentCatalog
				.getGrowthStats(fragment.documentName);
	}

	@Override
	public void onFinished() {
		int items = this.statistic.growthDocument.getGrowthItemCount();

		// An item gets a holder only when itemVisibility maps its name to true and isItemVisible
		// accepts it; a missing map entry counts as hidden.
		for(int i = 0; i < items; ++i) {
			GrowthItemMeta meta = this.statistic.growthDocument
					.getGrowthItemsMeta().get(i);
			Boolean show = this.statistic.itemVisibility
					.get(meta.getItemName());

			if((show != null) && (show) && this.statistic.isItemVisible(meta)) {
				this.statistic.chartHolders.add(this.statistic.createChartHolder());
			}
		}

		this.statistic.setupCharts(-1);
	}

	public GrowthStatisticTask(FragmentGrowthStatistic statistic,
	                           Context context, Integer title, Integer message,
	                           boolean indeterminate) {
		super(context, title, message, indeterminate);

		this.statistic = statistic;
	}
}
