/*
 * Pager adapter that shows one bitmap per page. Tapping an image hides the whole pager container
 * it was added to.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;

import java.util.List;

/**
 * 图片预览的ViewPager适配器.
 */
public class PicViewPagerAdapter extends PagerAdapter implements
		View.OnClickListener {

	/** 要显示的图片列表. */
	private List<Bitmap> mData;
	/** ViewPager容器，点击图片时隐藏. */
	private ViewGroup mContainer;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// A null list means no pages.
		return (mData == null) ? 0 : mData.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Kept so onClick can hide the pager. It stays null until a page has been created.
		mContainer = container;
		View contentView = LayoutInflater.from(WApplication.getContext())
				.inflate(R.layout.item_preview, container, false);

		if (mData != null) {
			ImageView iv = (ImageView) contentView.findViewById(R.id.iv);
			iv.setImageBitmap(mData.get(position));
			iv.setOnClickListener(this);
			container.addView(contentView);
		}
		return contentView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view itself is the key object, which matches the identity check in
		// isViewFromObject.
		container.removeView((View) object);
	}

	/**
	 * 设置数据.
	 * 
	 * @param data
	 *            要显示的图片列表
	 */
	public void setData(List<Bitmap> data) {
		this.mData = data;
	}

	@Override
	public void onClick(View v) {
		Log.i("GisVPAdapter", "GisVPAdapter onClick");
		if (mContainer != null) {
			mContainer.setVisibility(View.GONE);
		}
	}
}
