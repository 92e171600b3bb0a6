/*
 * Configures MPAndroidChart views in two ways: a combined chart of two bar series sharing the left
 * axis with an optional line on the right axis, and a ring-style pie chart. setCombineChartTwoBar
 * sets interaction, marker, axes and legend, builds its data through generateTwoBarData and the
 * single-list generateLineData, and only then pads the x-axis from the loaded data's range and
 * animates. setPieChart sets appearance and legend, then hands off to setPieChartData, which
 * builds entries, picks colours and redraws. All methods are static; the only shared state is the
 * PIE_COLORS_OTHER palette.
 */
package com.altania.wapp.platform.util;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.DoubleFormatter;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.MPChartMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MPChartHelper {
    /**
     * Slice palette for setPieChartData; the data set reuses colours by slice index modulo the
     * list size, so a fifth slice gets the first colour again.
     */
    public static final int[] PIE_COLORS_OTHER = {
            Color.parseColor("#70BF47"),
            Color.parseColor("#F1C90E"),
            Color.parseColor("#B2B2B2"),
            Color.parseColor("#02C8CC")};

    /**
     * 设置双柱状图以及折线图
     *
     * @param chart         图表
     * @param xAxisValues   X坐标值集合
     * @param leftYValues   第一组柱状图值集合
     * @param rightYValues  第二组柱状图值集合
     * @param currentYValue 折线图Y轴值集合
     * @param leftTitle     第一组柱状图标题
     * @param rightTitle    第二组柱状图标题
     * @param lineTitle     折线图标题
     * @param isShowLine    是否带有折线图
     */
    public static void setCombineChartTwoBar(final CombinedChart chart, final List<String> xAxisValues,
                                             List<Float> leftYValues, List<Float> rightYValues,
                                             List<Float> currentYValue, String leftTitle,
                                             String rightTitle, String lineTitle, boolean isShowLine) {
        // Clears any highlight left from earlier data so the marker does not point at an entry
        // that may no longer exist.
        chart.clearHighlight();
        chart.getDescription().setEnabled(false);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setAutoScaleMinMaxEnabled(true);
        MPChartMarkerView markerView = new MPChartMarkerView(chart.getContext(),
                R.layout.custom_marker_view);
        // Uses the width from the chart's last measure pass at call time.
        markerView.setTotalWidth(chart.getMeasuredWidth());
        chart.setMarker(markerView);
        chart.highlightValues(null);
        chart.setAlpha(0.8f);
        // Bars come before the line in the draw order, so the line is painted on top of both bar
        // series.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE});
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-30f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values outside the label list get an empty label, which covers the extra ticks
                // added by the padding at the end of the method. For example, with three labels,
                // ticks -1 and 3 show nothing, and tick 2 shows the third label. The cast
                // truncates, and granularity 1 keeps ticks on whole numbers.
                if (value < 0 || value > xAxisValues.size() - 1) {
                    return "";
                }
                return xAxisValues.get((int) value);
            }
        });
        LargeValueFormatter formatter = new LargeValueFormatter();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Only the left list is checked for emptiness, but Collections.max throws on an empty
        // list, so rightYValues must also be non-empty whenever leftYValues is.
        if (leftYValues.size() != 0) {
            double maxLeft = Collections.max(leftYValues);
            double maxRight = Collections.max(rightYValues);
            double maxValue = maxLeft > maxRight ? maxLeft : maxRight;

            // The left axis top is the larger bar maximum, used unrounded; for example, maxima
            // 37.5 and 20 give 37.5. A maximum of exactly 0 or -1 falls back to 1 so the axis
            // still has a range.
            if (maxValue != 0 && maxValue != -1) {
                leftAxis.setAxisMaximum((float) maxValue);
            } else {
                leftAxis.setAxisMaximum(1f);
            }
        }
        leftAxis.setAxisMinimum(0f);
        // Forcing six labels splits the range from 0 to the maximum into five equal steps.
        leftAxis.setLabelCount(6, true);
        leftAxis.setValueFormatter(new DoubleFormatter());
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setDrawGridLines(false);
        if (currentYValue.size() != 0) {
            double rMax = Collections.max(currentYValue);
            if (rMax != 0 && rMax != -1) {
                // Rounds up to a multiple of 5 that is strictly above the integer part, so the six
                // forced labels land on whole steps. For example, 12.3 gives 13 and then 15, 10
                // gives 11 and then 15, and 4.2 gives 5.
                int max = (int) rMax + 1;
                while (!(max % 5 == 0)) {
                    max++;
                }
                rightAxis.setAxisMaximum(max);
            } else {
                rightAxis.setAxisMaximum(1f);
            }
        }
        rightAxis.setLabelCount(6, true);
        rightAxis.setAxisMinimum(0f);
        // The right axis is shown only when the line is drawn, but its maximum is still computed
        // from currentYValue either way.
        if (isShowLine) {
            rightAxis.setEnabled(true);
        } else {
            rightAxis.setEnabled(false);
        }
        // The legend is turned off here, so the styling that follows has no visible effect unless
        // it is enabled again.
        chart.getLegend().setEnabled(false);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setWordWrapEnabled(true);
        l.setDrawInside(true);
        l.setXOffset(-10f);
        l.setXEntrySpace(10f);
        l.setTextSize(8f);
        CombinedData data = new CombinedData();
        // Bars are always added and the line only on request; the combined data holds at most one
        // data object of each type.
        data.setData(generateTwoBarData(leftYValues, leftTitle, rightYValues, rightTitle));
        if (isShowLine) {
            data.setData(generateLineData(currentYValue, lineTitle));
        }
        chart.setData(data);
        // Pads the x range by one unit on each side so the first and last bar slots are not
        // clipped at the edges. This must run after setData because it reads the loaded data's x
        // range.
        xAxis.setAxisMinimum(chart.getCombinedData().getXMin() - 1f);
        xAxis.setAxisMaximum(chart.getCombinedData().getXMax() + 1f);
        chart.setExtraTopOffset(30f);
        chart.setExtraBottomOffset(10f);
        // Animates 2000 ms along x and 1000 ms along y.
        chart.animateXY(2000, 1000, Easing.EasingOption.EaseInOutCubic, Easing.EasingOption.EaseInOutCubic);
        chart.invalidate();
    }

    // 折线图
    private static LineData generateLineData(List<Float> lineValues, String lineTitle) {
        // Each point uses its list index as x, so it lines up with the bar at the same index and
        // with the x-axis labels; every segment gets the same colour.
        ArrayList<Entry> lineEntries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        int size = lineValues.size();
        for (int i = 0; i < size; i++) {
            lineEntries.add(new Entry(i, lineValues.get(i)));
            colors.add(Color.parseColor("#009DDF"));
        }
        new ArrayList<>();
        LineDataSet lineDataSet = new LineDataSet(lineEntries, lineTitle);
        Log.d("lineEntries:", lineEntries.toString());
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleColor(Color.parseColor("#009DDF"));
        lineDataSet.setCircleColorHole(Color.WHITE);
        // Plotted against the right axis, whose maximum was computed from these same values.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setColors(colors);
        lineDataSet.setHighlightEnabled(false);

        LineData lineData = new LineData(lineDataSet);
        lineData.setValueTextSize(10f);
        lineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Rounds to two places through Utils.round.
                return Utils.round(value, 2);
            }
        });
        return lineData;
    }

    /**
     * Builds one line data set from explicit x values and skips any y value of -1. Because x comes
     * from xValues rather than the index, later points keep their positions across gaps. When a
     * value is skipped, the last colour added is replaced by the constant 0x111234. For example,
     * values [5, -1, 7] with colour C give points at xValues[0] and xValues[2] and colours
     * [0x111234, C]. xValues must be at least as long as lineValues.
     */
    private static LineDataSet generateLineData(List<Float> xValues, List<Float> lineValues, String lineTitle,
                                                int color, String axis) {
        ArrayList<Entry> lineEntries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        int size = lineValues.size();
        for (int i = 0; i < size; i++) {
            if (lineValues.get(i) != -1) {
                lineEntries.add(new Entry(xValues.get(i), lineValues.get(i)));
                colors.add(color);
            } else {
                if (colors.size() != 0) {
                    colors.remove(colors.size() - 1);
                    colors.add(0x111234);
                }
            }
        }
        LineDataSet lineDataSet = new LineDataSet(lineEntries, lineTitle);
        Log.d("lineEntries:", lineEntries.toString());
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleColor(color);
        lineDataSet.setCircleColorHole(Color.WHITE);
        // The string "lift" selects the left axis and "right" selects the right axis; any other
        // string keeps the data set's default. axis must be non-null, since equals is called on
        // it.
        if (axis.equals("lift")) {
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        }
        if (axis.equals("right")) {
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        }
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setColors(colors);
        return lineDataSet;
    }

    //双柱状图
    private static BarData generateTwoBarData(List<Float> leftYValues, String leftTitle,
                                              List<Float> rightYValues, String rightTitle) {
        // Both series use the index as x, so each pair of bars shares one slot. The loop runs over
        // leftYValues, so rightYValues must be at least as long, and any extra right values are
        // ignored. Each entry is built from a one-element value array.
        ArrayList<BarEntry> leftEntries1 = new ArrayList<>();
        ArrayList<BarEntry> leftEntries2 = new ArrayList<>();

        int size = leftYValues.size();
        for (int i = 0; i < size; i++) {
            leftEntries1.add(new BarEntry(i, new float[]{leftYValues.get(i)}));
            leftEntries2.add(new BarEntry(i, new float[]{rightYValues.get(i)}));
        }

        //设置第一组柱状图属性
        BarDataSet leftDataSet1 = new BarDataSet(leftEntries1, leftTitle);
        leftDataSet1.setColors(new int[]{Color.parseColor("#FFFFFF")});
        leftDataSet1.setValueTextColor(Color.rgb(145, 98, 102));
        leftDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        leftDataSet1.setDrawValues(false);
        leftDataSet1.setHighlightEnabled(true);
        // Only the first series sets a highlight alpha; the second keeps the library default.
        leftDataSet1.setHighLightAlpha(30);

        //设置第二组柱状图属性
        BarDataSet rightDataSet1 = new BarDataSet(leftEntries2, rightTitle);
        rightDataSet1.setColor(Color.parseColor("#009DDF"));
        rightDataSet1.setValueTextColor(Color.rgb(159, 143, 186));
        rightDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        rightDataSet1.setDrawValues(false);
        rightDataSet1.setHighlightEnabled(true);

        BarData barData = new BarData(leftDataSet1, rightDataSet1);
        barData.setValueTextSize(10f);
        // groupBars is not called, so both series' bars at the same x take the same 0.5-wide slot,
        // and the second set is drawn over the first.
        barData.setBarWidth(0.5f);
        barData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return Utils.round(value, 2);
            }
        });
        return barData;
    }


    /**
     * 初始化饼状图属性
     */
    public static void setPieChart(PieChart pieChart, float[] pieValues, String[] pieNames, String centerText,
                                   boolean isShowLegend) {
        // Percent mode, combined with the PercentFormatter set in setPieChartData, labels each
        // slice with its share of the total, not its raw value.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 5, 5, 5);
        pieChart.setCenterText(centerText);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setCenterTextSize(12f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(120);
        pieChart.setRotationEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawMarkers(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(65f);
        // The transparent circle has the same radius as the hole, so no translucent ring shows
        // around the hole.
        pieChart.setTransparentCircleRadius(65f);
        Legend mChartLegend = pieChart.getLegend();
        if (isShowLegend) {
            mChartLegend.setEnabled(true);
            mChartLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            mChartLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            mChartLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            mChartLegend.setDrawInside(false);
            mChartLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        } else {
            mChartLegend.setEnabled(false);
        }
        setPieChartData(pieChart, pieValues, pieNames);
        pieChart.animateX(1500, Easing.EasingOption.EaseInOutQuad);
    }

    private static void setPieChartData(PieChart pieChart, float[] pieValues, String[] pieNames) {
        ArrayList<PieEntry> barEntries = new ArrayList<>();
        // pieNames must have at least as many elements as pieValues; extra names are ignored.
        for (int i = 0; i < pieValues.length; i++) {
            barEntries.add(new PieEntry(pieValues[i], pieNames[i]));
        }
        PieDataSet pieDataSet = new PieDataSet(barEntries, "");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);
        List<Integer> colors = new ArrayList<>();
        // When the first name is a single space, the whole pie uses one grey colour, and value
        // labels are hidden further down. pieNames must therefore be non-empty.
        if (" ".equals(pieNames[0])) {
            colors.add(Color.parseColor("#eeeeee"));
        } else {
            for (int color : PIE_COLORS_OTHER) {
                colors.add(color);
            }
        }
        pieDataSet.setColors(colors);
        pieDataSet.setValueLinePart1OffsetPercentage(80.f);
        pieDataSet.setValueLinePart1Length(0.3f);
        pieDataSet.setValueLinePart2Length(0.4f);
        pieDataSet.setValueLineColor(Color.BLUE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.DKGRAY);
        if (" ".equals(pieNames[0])) {
            pieData.setDrawValues(false);
        }
        pieChart.setData(pieData);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }


}
