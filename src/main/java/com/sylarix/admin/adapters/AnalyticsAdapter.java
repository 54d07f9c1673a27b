/*
 * Binds a list of LinkItem rows into cards that show the item's title and URL above one chart.
 * Each bind builds ten random points, and the item's id picks the chart: 1 line, 2 bar, 3 donut,
 * while other ids get no chart. The view holder looks up all three chart views once, so a recycled
 * row only has its visibility and data reset.
 */
package com.sylarix.admin.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.db.williamchart.view.BarChartView;
import com.db.williamchart.view.DonutChartView;
import com.db.williamchart.view.LineChartView;
import com.sylarix.admin.model.LinkItem;
import com.sylarix.android.admin.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AnalyticsAdapter extends RecyclerView.Adapter<AnalyticsAdapter.ChartViewHolder> {
    /**
     * Raw list whose elements must be LinkItem objects, because onBindViewHolder casts each one.
     */
    private List items;

    public AnalyticsAdapter(List list) {
        this.items = list;
    }

    @Override
    public void onBindViewHolder(ChartViewHolder chartViewHolder, int i) {
        LinkItem linkItem = (LinkItem) this.items.get(i);
        chartViewHolder.title.setText(linkItem.getTitle());
        chartViewHolder.subtitle.setText(linkItem.getUrl());
        // Insertion order is kept, so the labels run "1" to "10" in order. Each value is 5 plus up
        // to 30, so it lies in [5, 35). A fresh set is drawn on every bind, so a row scrolled back
        // into view shows new numbers.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Random sample values for the chart
        for (int index = 1; index <= 10; index++) {
            linkedHashMap.put("" + index, (float) ((Math.random() * 30.0d) + 5.0d));
        }
        // Typed as the shared axis chart so the line and bar cases can share the animate call at
        // the end.
        com.db.williamchart.view.AxisChartView chartView;
        int id = linkItem.getId();
        // The row shows only the chart its id names, the one given data below.
        chartViewHolder.lineChart.setVisibility(id == 1 ? View.VISIBLE : View.GONE);
        chartViewHolder.barChart.setVisibility(id == 2 ? View.VISIBLE : View.GONE);
        chartViewHolder.donutChart.setVisibility(id == 3 ? View.VISIBLE : View.GONE);
        // Id 1 fills the line chart, 2 the bar chart, and 3 the donut chart. Any
        // other id returns before data is set.
        if (id == 1) {
            // The fill fades from a translucent light grey to 0, which is fully transparent.
            int[] gradientColors = new int[]{Color.parseColor("#81F0F0F0"), 0};
            chartViewHolder.lineChart.setGradientFillColors(gradientColors);
            chartViewHolder.lineChart.getAnimation().setDuration(1200L);
            chartView = chartViewHolder.lineChart;
        } else if (id == 2) {
            chartView = chartViewHolder.barChart;
        } else if (id != 3) {
            return;
        } else {
            // The donut needs a colour for each value: shades of the line chart's light grey.
            int[] donutColors = new int[linkedHashMap.size()];
            // Alpha drops by 20 per slice: slice 0 gets 255 and slice 9 gets 255 - 180 = 75, so
            // all ten stay visible.
            for (int k = 0; k < donutColors.length; k++) donutColors[k] = Color.argb(255 - 20 * k, 240, 240, 240);
            chartViewHolder.donutChart.setDonutColors(donutColors);
            chartViewHolder.donutChart.animate(new ArrayList<Float>(linkedHashMap.values()));
            return;
        }
        chartView.animate(linkedHashMap);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ChartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_analytics, viewGroup, false));
    }

    public class ChartViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        LineChartView lineChart;
        BarChartView barChart;
        DonutChartView donutChart;

        private ChartViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.subtitle = view.findViewById(R.id.subtitle);
            this.lineChart = view.findViewById(R.id.chart);
            this.barChart = view.findViewById(R.id.bchart);
            this.donutChart = view.findViewById(R.id.donutChart);
        }
    }
}
