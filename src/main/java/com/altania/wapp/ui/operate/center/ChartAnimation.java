/*
 * Animates a chart by feeding it growing prefixes of its series. A Handler message hands the
 * current prefixes to the chart with setData, advances the prefix length and calls handleData
 * again, which builds the next prefixes and schedules another message. The first step waits 500 ms
 * and each later one 100 ms, until the prefix length passes the first series' length, when the
 * counter resets to 1 and the loop stops. Before the first step the chart's maximum list is filled
 * from the full series, so the scale stays fixed while points appear.
 */
package com.altania.wapp.ui.operate.center;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draw chart animation.
 */
public class ChartAnimation {
    private static final int GAPDRAW = 100;

    private static final int GAPFIRST = 500;

    private List<double[]> newData = new ArrayList<double[]>();

    /**
     * Number of points shown in the next step; it starts at 1 and returns to 1 after the last
     * step, so handleData can run the animation again.
     */
    private int length = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mCharts.setData(newData);
                length++;
                handleData();
            }

        }
    };

    private List<double[]> mData;

    private AllCharts mCharts;

    public ChartAnimation(AllCharts charts, List<double[]> data) {

        mCharts = charts;
        this.mData = data;

    }

    public void handleData() {
        try {
            if (mData == null || mData.isEmpty()) {
                return;
            }
            int len = mData.size();
            // This local is the length of the first series and shadows the field; this.length is
            // the step counter.
            int length = mData.get(0).length;
            List<Double> doubles = new ArrayList<Double>();
            newData.clear();
            for (int i = 0; i < len; i++) {
                double[] doubless = mData.get(i);

                // Maxima come from the full series and are set only when the chart's maximum list
                // does not already hold one entry per series.
                if (mCharts.getMaxList().size() != len) {
                    doubles.add(Utils.getMaxFromArray(doubless));
                }

                if (this.length <= length) {
                    // With five-point series the steps show 1 to 5 points; when the counter
                    // reaches 6, no prefix is built and the branch below resets the counter
                    // instead of scheduling another step.
                    double[] doubleNew = Arrays.copyOf(doubless, this.length);
                    newData.add(doubleNew);
                }
            }

            if (mCharts.getMaxList().size() != len) {
                mCharts.setMaxList(doubles);
            }

            if (this.length == 1) {
                handler.sendEmptyMessageDelayed(0, GAPFIRST);
            } else if (this.length <= length) {
                handler.sendEmptyMessageDelayed(0, GAPDRAW);
            } else {
                this.length = 1;
            }
        } catch (Exception ef) {
            Log.e("ChartAnimation", "there is a fatal error", ef);
        }
    }

}
