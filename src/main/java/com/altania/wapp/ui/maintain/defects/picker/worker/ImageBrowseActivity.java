/*
 * Shows image addresses passed in the intent as full-screen pages the user swipes through,
 * starting at a chosen index and labelling the current page "n/total". startActivity packs the
 * list and index into extras, and onCreate reads them back. It then builds a ViewPager whose
 * adapter creates one ImageView per page and loads it with Picasso. The activity itself is both
 * the page listener that updates the label and the click listener that closes the screen.
 */
package com.altania.wapp.ui.maintain.defects.picker.worker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of photos: swipes through the given addresses (file:// paths of photos on the
 * phone or http addresses of attachments), starting at the given one, with "n/total" above. A tap
 * on a photo closes the viewer.
 */
public class ImageBrowseActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_POSITION = "position";

    private List<String> images;
    private TextView tvIndex;

    public static void startActivity(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from a context that is not an Activity, such as an application or
        // service context, requires FLAG_ACTIVITY_NEW_TASK; from an Activity the viewer joins the
        // caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // A missing list becomes empty, so the adapter reports zero pages and the label stays
        // blank instead of failing on null.
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        tvIndex = (TextView) findViewById(R.id.tv_image_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_browse);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(ImageBrowseActivity.this);
                Picasso.with(container.getContext()).load(images.get(position)).into(iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(this);
        // An index outside the list falls back to the first page: position 7 with 3 images, or any
        // position with an empty list, becomes 0.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        pager.setCurrentItem(position, false);
        // ViewPager does not report a page it is already on, such as 0, through onPageSelected, so
        // the label for the starting page is set here.
        onPageSelected(position);
    }

    @Override
    public void onPageSelected(int position) {
        // The label counts from one, so index 2 of 5 images shows "3/5".
        tvIndex.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
