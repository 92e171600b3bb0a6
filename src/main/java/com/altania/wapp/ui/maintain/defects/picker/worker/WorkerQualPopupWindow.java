/*
 * Popup that shows a worker's name above a grid of qualification images loaded from the given
 * URLs, and opens ImageBrowseActivity at the tapped image. The constructor inflates the layout,
 * binds an ImageAdapter over the URL list, and sets the popup to full width, content height and
 * focusable. The caller then places and shows it. The URL list is kept by reference, so both the
 * grid and the browse activity read the caller's list.
 */
package com.altania.wapp.ui.maintain.defects.picker.worker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.List;

public class WorkerQualPopupWindow extends PopupWindow {

    private Context c;
    private View view;
    private TextView tvWorkerName;
    private GridView gridView;
    private ImageAdapter imAdapter;
    private List<String> urls;

    /**
     * Does not show the popup; the caller must call showAsDropDown or showAtLocation after
     * construction.
     */
    public WorkerQualPopupWindow(Activity context, List<String> uris, String mName) {
        super(context);
        c = context;
        urls = uris;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.qual_pic_popupwindow, null);
        tvWorkerName = (TextView) view.findViewById(R.id.tv_worker_name);
        tvWorkerName.setText(mName);
        gridView = (GridView) view.findViewById(R.id.gv_qual_pic);
        imAdapter = new ImageAdapter(c, uris);
        gridView.setAdapter(imAdapter);
        gridView.setOnItemClickListener(listener);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
    }

    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Passes the whole URL list with the tapped index so browsing starts at that image;
            // the cast requires the caller to have supplied an ArrayList.
            ImageBrowseActivity.startActivity(c, (ArrayList<String>) urls, position);
        }
    };

    /**
     * Grid adapter with one square ImageView per URL; items are just their positions, since a cell
     * needs only the index to pick its URL.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> uri;

        public ImageAdapter(Context c, List<String> s) {
            mContext = c;
            uri = s;
        }

        public int getCount() {
            return uri == null ? 0 : uri.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, final View convertView, ViewGroup parent) {
            final ImageView ivQualPic;
            if (convertView == null) {
                ivQualPic = new ImageView(mContext);
                // Fixed 300 by 300 pixel cells, with each image scaled to fit inside while keeping
                // its aspect ratio.
                ivQualPic.setLayoutParams(new AbsListView.LayoutParams(300, 300));
                ivQualPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // A recycled cell is reused as it is; the load below replaces its previous image.
                ivQualPic = (ImageView) convertView;
            }

            // Both network and memory caching are bypassed, so each bind fetches the image again.
            // The placeholder shows while loading, and the success and error callbacks do nothing.
            Picasso.with(mContext)
                    .load(uri.get(position))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.wuzizhi)
                    .into(ivQualPic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
            return ivQualPic;
        }
    }

}
