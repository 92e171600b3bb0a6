/*
 * Grid adapter for patrol photos. The constructor picks the mode: file paths loaded through
 * Picasso, or in-memory bitmaps. In either mode an optional trailing cell holds an add icon. Each
 * photo cell can show a delete icon, which reports its position through the listener given to
 * setShowDel.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.List;

public class PatrolPicAdapter extends BaseAdapter {
	/**
	 * View-type values returned by getItemViewType. TYPE_COUNT must stay at 2 to match them.
	 */
	public final int TYPE_PIC = 0;
	public final int TYPE_ADD = 1;
	private final int TYPE_COUNT = 2;
	/**
	 * Becomes true once the add cell is drawn in bitmap mode while hasBitmap is set. It is never
	 * reset to false.
	 */
	private boolean done = false;
	private Context mContext;
	private List<Bitmap> mBitmaps;
	private ArrayList<String> mImagePaths;

	private boolean hasBitmap = false;

	private boolean showDel = false;

	/**
	 * True only for the path constructor. It decides which list every method reads.
	 */
	private boolean pathShowImage = false;
	OnDelClick onDelClickListener;

	private boolean isShowAdd = true;

	public PatrolPicAdapter(Context context, ArrayList<String> imgPaths, boolean isShowAdd) {
		mContext = context;
		mImagePaths = imgPaths;
		pathShowImage = true;
		this.isShowAdd = isShowAdd;
	}

	public PatrolPicAdapter(Context context, List<Bitmap> bitmaps) {
		mContext = context;
		mBitmaps = bitmaps;
	}

	public boolean isDone() {
		return done;
	}

	public void hasBitmap(boolean b) {
		hasBitmap = b;
	}

	@Override
	public int getCount() {

		if (pathShowImage) {
			// With 3 paths and the add cell enabled, the count is 4, and position 3 is the add
			// cell.
			return isShowAdd ? mImagePaths.size() + 1 : mImagePaths.size();
		}
		return isShowAdd ? mBitmaps.size() + 1 : mBitmaps.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The add cell is the position equal to the list size. When isShowAdd is false, no
		// position reaches the size, so every cell is a photo.
		if (pathShowImage)
			return position != mImagePaths.size() ? TYPE_PIC : TYPE_ADD;
		else
			return position != mBitmaps.size() ? TYPE_PIC : TYPE_ADD;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing item, so null is returned for it.
		if (getItemViewType(position) != TYPE_PIC)
			return null;
		return pathShowImage ? mImagePaths.get(position) : mBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh view gets a ViewHolder stored in its tag. Recycled views reuse the holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_squarerelativelayout, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		int itemViewType = getItemViewType(position);

		if (itemViewType == TYPE_PIC) {
			if (pathShowImage) {
				Uri fileUir = Uri.parse("file://");
				Picasso.with(mContext).load(fileUir + mImagePaths.get(position)).into(holder.iv);
			}
			else
				holder.iv.setImageBitmap(mBitmaps.get(position));

			// The delete icon is only ever made visible here. It is hidden only for the add cell.
			if (showDel) {
				holder.ivDel.setVisibility(View.VISIBLE);
			}
		}
		else {
			holder.iv.setImageResource(R.drawable.gis_pic);
			holder.ivDel.setVisibility(View.GONE);
		}

		// Bound again on every call, so a recycled view reports its current position.
		holder.ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDelClickListener != null)
					onDelClickListener.onDelClick(position);
			}
		});
		if (!pathShowImage) {
			if ((position == mBitmaps.size() && hasBitmap)) {
				done = true;
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv, ivDel;
	}

	public List<Bitmap> getDatas() {
		return mBitmaps;
	}

	interface OnDelClick {
		public void onDelClick(int position);
	}

	public void setShowDel(boolean isTrue, OnDelClick listener) {
		showDel = isTrue;
		onDelClickListener = listener;
	}
}
