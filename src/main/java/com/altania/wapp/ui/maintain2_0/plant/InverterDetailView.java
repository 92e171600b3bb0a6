package com.altania.wapp.ui.maintain2_0.plant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altania.wapp.R;

/**
 * 逆变器详情View
 */
public class InverterDetailView extends FrameLayout {

	private TextView mName;// 逆变器ID

	private TextView mElectricTension;// 电压

	private TextView mElectricCurrent;// 电流

	/**
	 * 构造方法
	 * @param context 上下文环境
	 */
	public InverterDetailView(final Context context) {
		// Delegates with null attributes, so both constructors inflate the same layout.
		this(context, null);
	}

	/**
	 * 构造方法
	 * @param context 上下文环境
	 * @param attrs 属性资源文件
	 */
	public InverterDetailView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates pv_details straight into this frame. The layout must hold tv_name, tv_V and
		// tv_A, or the fields stay null and every setter throws.
		mInflater.inflate(R.layout.pv_details, this);
		// The name id comes from com.huadian.wind.R, while the voltage and current ids come from
		// the app R.
		mName = (TextView) this.findViewById(com.huadian.wind.R.id.tv_name);
		mElectricTension = (TextView) this.findViewById(R.id.tv_V);
		mElectricCurrent = (TextView) this.findViewById(R.id.tv_A);
	}

	/**
	 * 设置内容
	 * @param name ID名称
	 * @param electrucTension 电压
	 * @param electricCurrent 电流
	 */
	public void setTextValue(final String name,
			final String electrucTension,
			final String electricCurrent) {
		mName.setText(name);
		mElectricTension.setText(electrucTension);
		mElectricCurrent.setText(electricCurrent);
	}

	/**
	 * 设置名称的字体颜色
	 * @param nameColor 颜色
	 */
	public void setNameTextColor(final int nameColor) {
		mName.setTextColor(nameColor);
	}

	/**
	 * 设置电压的字体颜色
	 * @param color 颜色
	 */
	public void setTensionTextColor(final int color) {
		mElectricTension.setTextColor(color);
	}

	/**
	 * 设置电流的字体颜色
	 * @param color 颜色
	 */
	public void setCurrentTextColor(final int color) {
		mElectricCurrent.setTextColor(color);
	}

	/**
	 * 设置名称的背景色
	 * @param color 颜色
	 */
	public void setNameBackColor(final int color) {
		mName.setBackgroundColor(color);
	}

	/**
	 * 设置电压的背景色
	 * @param color 颜色
	 */
	public void setTensionBackColor(final int color) {
		mElectricTension.setBackgroundColor(color);
	}

	/**
	 * 设置电流的背景色
	 * @param color 颜色
	 */
	public void setCurrentBackColor(final int color) {
		mElectricCurrent.setBackgroundColor(color);
	}

	/**
	 * 设置前景色，分别对应名称，电压，电流字符颜色
	 * @param nameColor 名称颜色
	 * @param tensionColor 电压颜色
	 * @param currentColor 电流颜色
	 */
	public void setTextColor(final int nameColor, final int tensionColor,
			final int currentColor) {
		// Sets all three colors at once, the same as calling the three single setters in turn.
		mName.setTextColor(nameColor);
		mElectricTension.setTextColor(tensionColor);
		mElectricCurrent.setTextColor(currentColor);
	}

	/**
	 * 设置背景色
	 * @param nameBack Name颜色
	 * @param tensionBack 电压颜色
	 * @param currentBack 电流颜色
	 */
	public void setTextBackground(final int nameBack, final int tensionBack,
			final int currentBack) {
		// Background counterpart of setTextColor, in the same name, voltage, current order.
		mName.setBackgroundColor(nameBack);
		mElectricTension.setBackgroundColor(tensionBack);
		mElectricCurrent.setBackgroundColor(currentBack);
	}
}
