/*
 * Shows growth charts of one document's text statistics, one card with a line chart for each
 * enabled statistic, and lets the user pick the time span they cover. onCreateView reads each
 * statistic's switch from preferences into itemVisibility, creates one chart holder for each shown
 * item, then setupCharts fills them in item order. A folder instead starts a GrowthStatisticTask.
 * Holders are matched to items by position, so creating and filling must apply the same filter to
 * the items in the same order. GrowthMarkerView is the tap marker that shows a point's value and
 * time and keeps itself inside the chart.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.docs.Document;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.util.AppUtils;
import app.wordcount.StatsConfig;
import app.wordcounter.handlers.GrowthRangeClickListener;
import app.wordcounter.handlers.GrowthStatisticTask;

import binding.GrowthChartHolder;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.textview.MaterialTextView;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItem;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItemBody;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItemMeta;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.WjDocGrowth;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;

import content.ContentExporter;
import app.util.FileUtils;
import prefs.PreferenceUtils;
import prefs.PreferencesProvider;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FragmentGrowthStatistic extends Fragment {
    /**
     * Cleared in onDestroyView; setupCharts checks it for null before reading the range label.
     */
    public ContentExporter viewBinding;
    public SharedPreferences preferences;
    public DocumentStore documentCatalog;
    public WjDocGrowth growthDocument;
    /**
     * One holder for each shown growth item, in the order the items are visited; setupCharts
     * indexes this list with its own running counter.
     */
    public ArrayList<GrowthChartHolder> chartHolders;
    public String documentName;
    public int textColor, accentColor;
    public GradientDrawable fadeDrawable;
    /**
     * Maps each growth item name to its preference switch; a name missing from the map is treated
     * as hidden.
     */
    public HashMap<String, Boolean> itemVisibility;
    /**
     * When false, only the character count chart is shown, whatever the other switches say.
     */
    public boolean showAllItems = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_growth_statistic, container, false);
        // Each required child is looked up, and a missing one fails at once with its resource name
        // in the message rather than causing a later null dereference.
        CardView periodCard = (CardView) FileUtils.findChildViewById(view, R.id.cardViewPeriodContainer);
        if (periodCard == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.cardViewPeriodContainer)));
        }
        LinearLayout chartsLayout = (LinearLayout) FileUtils.findChildViewById(view, R.id.charts);
        if (chartsLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.charts)));
        }
        MaterialTextView periodText = (MaterialTextView) FileUtils.findChildViewById(view, R.id.textViewPeriod);
        if (periodText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.textViewPeriod)));
        }
        viewBinding = new ContentExporter((LinearLayout) view, periodCard, chartsLayout, periodText, 11);

        documentCatalog = new DocumentManager(requireContext());

        preferences = PreferencesProvider.getPreferences(requireContext());
        // Decides whether statistics other than character count may be charted at all; see
        // isItemVisible.
        showAllItems = AppUtils.isSettingsValid(preferences);

        Bundle fragmentArgs = getArguments();
        documentName = fragmentArgs.getString("DOCUMENT_NAME", null);

        // Every switch uses its preference key as the map key; only the character count defaults
        // to on, so with no saved preferences just that one chart appears.
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        SharedPreferences sharedPreferences = this.preferences;
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_CHARACTER_COUNT", true, map, "GROWTH_CHARACTER_COUNT");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_WORD_COUNT", false, map, "GROWTH_WORD_COUNT");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_SENTENCE_COUNT", false, map, "GROWTH_SENTENCE_COUNT");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_PARAGRAPH_COUNT", false, map, "GROWTH_PARAGRAPH_COUNT");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_UNIQUE_WORD_COUNT", false, map, "GROWTH_UNIQUE_WORD_COUNT");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_UNIQUE_WORD_PERCENTAGE", false, map, "GROWTH_UNIQUE_WORD_PERCENTAGE");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_LEXICAL_DENSITY", false, map, "GROWTH_LEXICAL_DENSITY");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_LEXICAL_DIVERSITY", false, map, "GROWTH_LEXICAL_DIVERSITY");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_LEXICAL_WORD_COUNT", false, map, "GROWTH_LEXICAL_WORD_COUNT");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_GRAMMAR_WORD_COUNT", false, map, "GROWTH_GRAMMAR_WORD_COUNT");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_AVERAGE_WORD_LENGTH", false, map, "GROWTH_AVERAGE_WORD_LENGTH");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_AVERAGE_SENTENCE_LENGTH", false, map, "GROWTH_AVERAGE_SENTENCE_LENGTH");
        PreferenceUtils.readBooleanInto(sharedPreferences, "GROWTH_AVERAGE_PARAGRAPH_LENGTH", false, map, "GROWTH_AVERAGE_PARAGRAPH_LENGTH");
        this.itemVisibility = map;

        textColor = AppUtils.resolveThemeAttr(requireContext(), "colorOnPrimary");
        accentColor = AppUtils.resolveThemeAttr(requireContext(), "colorAccent");
        // The fill under each line fades from the accent colour at the top to colour 0, which is
        // fully transparent, at the bottom; this one drawable is shared by every data set.
        fadeDrawable = new GradientDrawable();
        this.fadeDrawable.setColors(new int[]{this.accentColor, 0});
        this.fadeDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        this.fadeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.fadeDrawable.setShape(GradientDrawable.RECTANGLE);

        // Tapping the period card offers four spans; each option gets its own listener carrying
        // the fragment and an index from 0 to 3 in the order listed, and what that index triggers
        // is left to GrowthRangeClickListener.
        viewBinding.periodCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowOptionsDialog flowOptionsDialog = new FlowOptionsDialog(requireContext());
                Integer imageResIcon_time = R.drawable.ic_time_24;
                flowOptionsDialog.addOption(
                        R.string.lifetime,
                        imageResIcon_time,
                        new GrowthRangeClickListener(new RangeButtonListener(FragmentGrowthStatistic.this), flowOptionsDialog, 0)
                );
                flowOptionsDialog.addOption(
                        R.string.month,
                        imageResIcon_time,
                        new GrowthRangeClickListener(new RangeButtonListener(FragmentGrowthStatistic.this), flowOptionsDialog, 1)
                );
                flowOptionsDialog.addOption(
                        R.string.week,
                        imageResIcon_time,
                        new GrowthRangeClickListener(new RangeButtonListener(FragmentGrowthStatistic.this), flowOptionsDialog, 2)
                );
                flowOptionsDialog.addOption(
                        R.string.day,
                        imageResIcon_time,
                        new GrowthRangeClickListener(new RangeButtonListener(FragmentGrowthStatistic.this), flowOptionsDialog, 3)
                );
                flowOptionsDialog.show();
            }
        });

        // Cleared first so no cards from an earlier view remain before new holders are added.
        viewBinding.chartsLayout.removeAllViews();
        chartHolders = new ArrayList<>();
        Document document = documentCatalog.loadDocument(documentName);
        // A single document is charted here during view creation; a folder is handed to
        // GrowthStatisticTask with a loading dialog, and anything that is neither shows no charts.
        if (document.meta.checkIsDocument()) {
            growthDocument = documentCatalog.loadGrowthStats(documentName, false);
            int itemCount = growthDocument.getGrowthItemCount();
            for (int i = 0; i < itemCount; i++) {
                GrowthItemMeta growthItemMeta = growthDocument.getGrowthItemsMeta().get(i);
                // Same test as setupCharts: the item must be switched on in preferences and be
                // either the character count or allowed by showAllItems. For example, word count
                // switched on with showAllItems false gets no holder.
                Boolean item_visible = this.itemVisibility.get(growthItemMeta.getItemName());
                if (item_visible != null && item_visible) {
                    if (!growthItemMeta.itemName.equals("GROWTH_CHARACTER_COUNT") && showAllItems) {
                        chartHolders.add(createChartHolder());
                    } else {
                        if (growthItemMeta.itemName.equals("GROWTH_CHARACTER_COUNT")) {
                            chartHolders.add(createChartHolder());
                        }
                    }
                }
            }
            // -1 falls to the default branch in setupCharts, so the first drawing covers the whole
            // recorded history.
            setupCharts(-1);
        } else {
            if (document.meta.checkIsFolder()) {
                new GrowthStatisticTask(this, requireContext(), R.string.growth, R.string.loading_please_wait, false).show2();
            }
        }

        return viewBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewBinding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Inflates one chart card unattached, wires its views into a GrowthChartHolder, styles the
     * chart and appends the card to the charts layout, so card order on screen follows call order.
     * On a missing child, i holds the id of the first one not found, and the NullPointerException
     * names it.
     */
    public final GrowthChartHolder createChartHolder() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.part_growth_chart, null, false);
        int i = R.id.lineChart;
        LineChart lineChart = (LineChart) FileUtils.findChildViewById(view, R.id.lineChart);
        if (lineChart != null) {
            // The inflated root is itself the CardView and is passed to the holder twice, once as
            // root and once as card.
            CardView cardView = (CardView) view;
            TextView textView = (TextView) FileUtils.findChildViewById(view, R.id.textViewGrowthItemName);
            if (textView != null) {
                TextView textViewGrowthItemValue = (TextView) FileUtils.findChildViewById(view, R.id.textViewGrowthItemValue);
                if (textViewGrowthItemValue != null) {
                    TextView textViewVs = (TextView) FileUtils.findChildViewById(view, R.id.textViewVs);
                    if (textViewVs != null) {
                        TextView textViewVsValue = (TextView) FileUtils.findChildViewById(view, R.id.textViewVsValue);
                        if (textViewVsValue != null) {
                            GrowthChartHolder growthChartHolder = new GrowthChartHolder
                                    (
                                            cardView,
                                            lineChart,
                                            cardView,
                                            textView,
                                            textViewGrowthItemValue,
                                            textViewVs,
                                            textViewVsValue
                                    );

                            // Styling: no pinch zoom, no right axis, no X labels, no grid or axis
                            // lines, no description, and axis and legend text in the theme's
                            // on-primary colour.
                            lineChart.setTouchEnabled(true);
                            lineChart.setPinchZoom(false);
                            lineChart.getXAxis().removeAllLimitLines();
                            lineChart.getXAxis().setTextColor(this.textColor);
                            lineChart.getAxisLeft().setTextColor(this.textColor);
                            lineChart.getAxisLeft().removeAllLimitLines();
                            lineChart.getAxisRight().setEnabled(false);
                            lineChart.getXAxis().setDrawLabels(false);
                            lineChart.getAxisLeft().setDrawGridLines(false);
                            lineChart.getXAxis().setDrawGridLines(false);
                            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                            lineChart.getXAxis().setDrawAxisLine(false);
                            lineChart.getAxisLeft().setDrawAxisLine(false);
                            lineChart.setDrawBorders(false);
                            lineChart.getLegend().setTextColor(this.textColor);
                            lineChart.getDescription().setEnabled(false);

                            viewBinding.chartsLayout.addView(cardView);
                            return growthChartHolder;
                        }
                        i = R.id.textViewVsValue;
                    } else {
                        i = R.id.textViewVs;
                    }
                } else {
                    i = R.id.textViewGrowthItemValue;
                }
            } else {
                i = R.id.textViewGrowthItemName;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Second half of the visibility rule: the character count is always allowed, and every other
     * item only when showAllItems is true. Callers check the preference switch separately.
     */
    public boolean isItemVisible(GrowthItemMeta growthItemMeta) {

        if (!growthItemMeta.itemName.equals("GROWTH_CHARACTER_COUNT")) {
            if (showAllItems) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Fills the holders for one time span; selectedRange 2, 3 and 4 choose one day, seven days and
     * thirty days, and any other value chooses the full history. For each shown item it sets the
     * title, animates the latest value and the change against the previous span, and loads the
     * chart with one point per value of the generated table. i advances only for shown items, so
     * it stays aligned with chartHolders.
     */
    public final void setupCharts(int selectedRange) {
        int i = 0;
        for (Iterator<GrowthItem> it = this.growthDocument.growthItemIterator(); it.hasNext(); ) {
            long timeRange;
            GrowthItem growthItem = it.next();
            GrowthItemMeta growthItemMeta = growthItem.getGrowthItemMeta();
            Boolean item_visible = (Boolean) this.itemVisibility.get(growthItemMeta.getItemName());
            if (item_visible != null && item_visible && isItemVisible(growthItemMeta)) {
                GrowthChartHolder chartHolder = (GrowthChartHolder) this.chartHolders.get(i);
                if (selectedRange == 2) {
                    timeRange = GrowthItemBody.INTERVAL_DAY;
                } else if (selectedRange == 3) {
                    timeRange = GrowthItemBody.INTERVAL_DAY * 7;
                } else if (selectedRange == 4) {
                    timeRange = GrowthItemBody.INTERVAL_DAY * 30;
                } else {
                    timeRange = -1;
                }

                // For example, selectedRange 3 passes INTERVAL_DAY * 7 here, while -1 is passed
                // through unchanged for the full history.
                GrowthItemBody growthItemBody = growthItem.getGrowthItemBody().autoGenerateTimeValueTable(timeRange);
                ArrayList<Float> valueList = growthItemBody.getValueList();
                ArrayList<Long> timeList = growthItemBody.getTimeList();

                // str is still empty while the counters below use it as prefix and suffix; it
                // becomes the range label only when the data set is built, so this order matters.
                String str = "";
                int string;
                HashMap<String, Integer> map = StatsConfig.growthLabels;
                String itemName = growthItem.getGrowthItemMeta().getItemName();

                // Items without an entry in StatsConfig.growthLabels get the generic unknown title
                // instead of failing.
                if (map.containsKey(itemName)) {
                    string = ((Integer) map.get(itemName)).intValue();
                } else {
                    string = R.string.unknown;
                }
                chartHolder.textViewGrowthItemName.setText(string);

                // The float is truncated to int before counting up, so an average of 4.8 shows as
                // 4; items with valueType 3 get a percent sign.
                int lastValue = (int) growthItem.getGrowthItemBody().obtainLastValue();
                String suffix = growthItem.getGrowthItemMeta().valueType == 3 ? "%" : str;
                AppUtils.animateCounter(chartHolder.textViewGrowthItemValue, 0, lastValue, str, suffix, 1200);

                // Counts up from 0 over 1200 ms to the change for the same span, with "+" in front
                // only when it is positive and always a percent sign after.
                int vsValue = (int) growthItem.getGrowthItemBody().calculateVsPrevious(timeRange);
                AppUtils.animateCounter(chartHolder.textViewVsValue, 0, vsValue, vsValue > 0 ? "+" : str, "%", 1200);

                // X values start at 1 because counter is raised before each add, so the first
                // value is x = 1 and the fifth is x = 5; GrowthMarkerView subtracts 1 to find the
                // matching time.
                int counter = 0;
                ArrayList<Entry> values = new ArrayList<Entry>();
                Iterator<Float> it2 = valueList.iterator();
                while (it2.hasNext()) {
                    counter++;
                    values.add(new Entry(counter, it2.next().floatValue()));
                }

                LineChart chart = chartHolder.lineChart;
                // Each chart gets its own marker holding that item's time list, so a tapped point
                // can show when it was recorded.
                GrowthMarkerView markerView = new GrowthMarkerView(requireContext(), R.layout.custom_marker_view, timeList, growthItemMeta);
                markerView.setChartView(chart);
                chart.setMarker(markerView);

                if (this.viewBinding != null) {
                    str = ((MaterialTextView) this.viewBinding.rangeLabel).getText().toString();
                }
                // The range label becomes the legend text; if the view is already gone, the text
                // stays empty.
                LineDataSet dataSet = new LineDataSet(values, str);
                dataSet.setDrawCircles(false);
                dataSet.setHighLightColor(AppUtils.resolveThemeAttr(requireContext(), "colorOnPrimary"));
                dataSet.setDrawFilled(true);
                dataSet.setFillDrawable(this.fadeDrawable);
                int accentColor = this.accentColor;
                dataSet.setColor(accentColor);
                LineData data = new LineData(dataSet);
                // Value numbers are turned off on every data set, so only the line and its fill
                // are drawn.
                Iterator<ILineDataSet> it3 = data.getDataSets().iterator();
                while (it3.hasNext()) {
                    ILineDataSet iDataSet = it3.next();
                    iDataSet.setDrawValues(false);
                }
                chart.setData(data);

                // Both axes animate over 3000 ms, longer than the 1200 ms counters.
                chart.animateXY(3000, 3000, Easing.Linear);
                i++;
            }
        }
    }

    /**
     * Owner handed to the range options: the fragment whose charts they redraw.
     */
    public static class RangeButtonListener {
        public final FragmentGrowthStatistic fragment;

        public RangeButtonListener(FragmentGrowthStatistic fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Marker drawn at a highlighted point: refreshContent writes the point's value and relative
     * time into the marker layout, and getOffsetForDrawingAtPoint shifts the marker so it stays
     * inside the chart.
     */
    public static class GrowthMarkerView extends MarkerView {
        public final TextView dateText;
        public final ArrayList<Long> timeList;
        /**
         * Reused for every offset result, so no point object is allocated per draw and callers
         * must not keep it.
         */
        public final MPPointF offset = new MPPointF();
        public final TextView valueText;
        /**
         * Held weakly so the marker does not keep the chart alive on its own.
         */
        public WeakReference<Chart> chartView;

        public GrowthMarkerView(Context context, int layoutResource, ArrayList<Long> timeList, GrowthItemMeta growthItemMeta) {
            super(context, layoutResource);
            this.dateText = (TextView) findViewById(R.id.textViewItemDate);
            this.valueText = (TextView) findViewById(R.id.textViewItemValue);
            this.timeList = timeList;
        }

        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            TextView textView = this.valueText;
            if (textView != null) {
                // Shows at most one decimal, so 12.34 shows as 12.3 and 7.0 as 7.
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setMaximumFractionDigits(1);
                ((TextView) findViewById(R.id.textViewItemValue)).setText(decimalFormat.format(entry.getY()));
            }
            //Update Date
            if (this.dateText != null && this.timeList != null) {
                // Entries were numbered from 1, so x = 3 maps to timeList index 2; the bound check
                // skips the date when the entry lies past the end of the list.
                int index = (int) entry.getX();
                index -= 1;
                if (index <= this.timeList.size() - 1) {
                    long millis = this.timeList.get(index).longValue();
                    this.dateText.setText(AppUtils.getRelativeTime(millis));
                }
            }
            super.refreshContent(entry, highlight);
        }

        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

            // Starts from the marker's base offset, copied into the reused point, then clamps each
            // axis.
            MPPointF offset = getOffset();
            MPPointF offsetRef = this.offset;
            offsetRef.x = offset.x;
            offsetRef.y = offset.y;

            Chart chart = this.chartView == null ? null : this.chartView.get();
            float width = getWidth();
            float height = getHeight();


            // Example: with chart width 500, marker width 100, posX 450 and offset x 0, the marker
            // overflows the right edge, so x becomes 500 - 450 - 100 = -50 and the marker ends at
            // the edge. A left overflow sets x to -posX so the marker starts at 0.
            if (posX + offsetRef.x < 0.0f) {
                offsetRef.x = -posX;
            } else if (chart != null && (posX + width) + offsetRef.x > chart.getWidth()) {
                offsetRef.x = (chart.getWidth() - posX) - width;
            }

            if (posY + offsetRef.y < 0.0f) {
                offsetRef.y = -posY;
            } else if (chart != null && (posY + height) + offsetRef.y > chart.getHeight()) {
                offsetRef.y = (chart.getHeight() - posY) - height;
            }

            // When the marker would reach below the chart bottom, it is moved up by its full
            // height again after the clamp. For example, chart height 300, marker height 80 and
            // posY 250 give y = -30 from the clamp and then -110.
            if (chart != null) {
                if ((posY + getHeight()) > chart.getHeight()) {
                    offsetRef.y -= (float) getHeight();
                }
            }

            return offsetRef;
        }

        @Override
        public Chart getChartView() {
            if (this.chartView == null) {
                return null;
            }
            return this.chartView.get();
        }

        @Override
        public void setChartView(Chart chart) {
            // Wraps the chart in a new WeakReference on each call; getChartView returns null once
            // the chart is unset or collected, and getOffsetForDrawingAtPoint then skips the right
            // and bottom checks.
            this.chartView = new WeakReference<Chart>(chart);
        }
    }
}
