/*
 * Marker popup for a chart, showing the rounded Y values of the highlighted entries in two or
 * three text views and sitting horizontally centred over the point.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;

public class MPChartMarkerView extends MarkerView {
	private Context context;
	private TextView tvBlue, tvWhite, tvCircle;
	private MPPointF mOffset;
	/**
	 * Only stored by setTotalWidth and returned by getTotalWidth; nothing here computes it.
	 */
	private int totalWidth;

	public MPChartMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		this.context = context;
		tvBlue = (TextView) findViewById(R.id.blue);
		tvWhite = (TextView) findViewById(R.id.white);
		tvCircle = (TextView) findViewById(R.id.circle);
	}

	@Override
	public void refreshContent(Entry[] e, Highlight highlight, boolean isShowLine) {
		// With isShowLine, e must hold three entries (circle, white, blue); without it, two
		// entries (white, blue) and the circle view is hidden. Each value is rounded to two
		// places.
		if (e != null) {
			if (isShowLine) {
				tvCircle.setVisibility(View.VISIBLE);
				tvCircle.setText(Utils.round(e[0].getY(), 2));
				tvWhite.setText(Utils.round(e[1].getY(), 2));
				tvBlue.setText(Utils.round(e[2].getY(), 2));
			} else {
				tvWhite.setText(Utils.round(e[0].getY(), 2));
				tvBlue.setText(Utils.round(e[1].getY(), 2));
				tvCircle.setVisibility(View.GONE);
			}
		}
		super.refreshContent(e, highlight, isShowLine);
	}

	@Override
	public int getTotalWidth() {
		return totalWidth;
	}

	public void setTotalWidth(int totalWidth) {
		this.totalWidth = totalWidth;
	}

	@Override
	public MPPointF getOffset() {
		// Shifting left by half the marker's width centres it on the point; a new point is made on
		// each call.
		mOffset = new MPPointF(-(getWidth() / 2), 0);
		return mOffset;
	}
}
