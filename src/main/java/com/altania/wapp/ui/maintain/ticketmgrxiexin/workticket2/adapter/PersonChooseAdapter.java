/*
 * Renders a list of people to pick from. Each row shows a name, account, position and
 * registration-site text, plus an expandable panel with up to three thumbnails. setData replaces
 * the model and setMoreData appends to it, while setClickNum marks one row as checked by its
 * position. Expanding a row records the state on its entity so that getView restores it after
 * views are recycled. The toggle also asks the hosting PersonChooseActivity to scroll, and it
 * smooth-scrolls that activity's static list when the panel is clipped. Image paths get a base
 * address from LocalData before Picasso loads them or ImageBrowseActivity opens them.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PersonChooseBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonChooseAdapter extends BaseAdapter {
    /**
     * Position of the checked row; the start value of -2 matches no row because positions start at
     * 0.
     */
    int pos = -2;
    /**
     * Screen height in pixels, captured once in the constructor and used by scrollDistance to find
     * how much room is left below a panel.
     */
    int height;
    /**
     * Non-null only when the adapter is built with a PersonChooseActivity as its context;
     * otherwise scroll requests from listViewScrollBy are skipped.
     */
    PersonChooseActivity personChooseActivity;
    private Context context;
    private List<PersonChooseBean.PersonChooseEntity> model;

    public PersonChooseAdapter(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        height = outMetrics.heightPixels;
        this.context = context;
        if (context instanceof PersonChooseActivity) {
            this.personChooseActivity = (PersonChooseActivity) context;
        }
    }

    /**
     * Replaces all rows; temp must not be null, since ArrayList.addAll throws on a null
     * collection.
     */
    public void setData(List<PersonChooseBean.PersonChooseEntity> temp) {
        if (model == null) {
            model = new ArrayList<>();
        }
        model.clear();
        model.addAll(temp);
        notifyDataSetChanged();
    }

    /**
     * Appends rows for paging; existing positions stay the same, so the checked position in pos
     * still points to the same person.
     */
    public void setMoreData(List<PersonChooseBean.PersonChooseEntity> temp) {
        if (model == null) {
            model = new ArrayList<>();
        }
        model.addAll(temp);
        notifyDataSetChanged();
    }

    private class PersonHolder {
        ImageView isChoseImg, isHasIcon, showImg1, showImg2, showImg3;
        TextView personName, userName, show, userDivide, userDuty, personModel;
        View picDivide;
        RelativeLayout expandLayout;
        LinearLayout noImgLayout, imgLayout;
        View itemDivider;
    }

    @Override
    public int getCount() {
        // Returns 0 before the first setData or setMoreData, because model is created lazily.
        return model == null ? 0 : model.size();
    }

    @Override
    public Object getItem(int position) {
        return model == null ? null : model.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the position alone, for example 4 * 123 = 492.
        return position * 123;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PersonHolder holder;
        if (convertView == null) {
            holder = new PersonHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_choose, parent, false);
            holder.isChoseImg = (ImageView) convertView.findViewById(R.id.img_isChose);
            holder.isHasIcon = (ImageView) convertView.findViewById(R.id.img_isHasIcon);
            holder.personName = (TextView) convertView.findViewById(R.id.person_choose_name);
            holder.show = (TextView) convertView.findViewById(R.id.tv_person_show);
            holder.picDivide = convertView.findViewById(R.id.person_divide_line);
            holder.expandLayout = (RelativeLayout) convertView.findViewById(R.id.person_choose_expand);

            holder.noImgLayout = (LinearLayout) convertView.findViewById(R.id.no_Img_layout);
            holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.img_layout);
            holder.showImg1 = (ImageView) convertView.findViewById(R.id.show_img_1);
            holder.showImg2 = (ImageView) convertView.findViewById(R.id.show_img_2);
            holder.showImg3 = (ImageView) convertView.findViewById(R.id.show_img_3);
            holder.userName = (TextView) convertView.findViewById(R.id.person_userName);
            holder.userDivide = (TextView) convertView.findViewById(R.id.person_choose_divide);
            holder.userDuty = (TextView) convertView.findViewById(R.id.person_userDuty);
            holder.itemDivider = convertView.findViewById(R.id.divide_view);
            holder.personModel = (TextView) convertView.findViewById(R.id.person_model);

            convertView.setTag(holder);
        } else {
            holder = (PersonHolder) convertView.getTag();
        }
        // Exactly one row, the one equal to pos, shows the checked icon; every other row is reset
        // to unchecked because its view may be recycled.
        if (position == pos) {
            holder.isChoseImg.setImageResource(R.drawable.checked);
        } else {
            holder.isChoseImg.setImageResource(R.drawable.uncheckedmark);
        }
        final PersonChooseBean.PersonChooseEntity personChooseEntity = model.get(position);
        // The expand state is read from the entity rather than the view, so a recycled view shows
        // this row's own state.
        if (personChooseEntity.isExpand()) {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.picDivide.setVisibility(View.VISIBLE);
            holder.show.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.drop_down_arrow), null);
        } else {
            holder.expandLayout.setVisibility(View.GONE);
            holder.picDivide.setVisibility(View.GONE);
            holder.show.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.drop_up_arrow), null);
        }
        final List<String> imgUrls = personChooseEntity.getmImagUrl();
        if (imgUrls != null && !imgUrls.isEmpty()) {
            holder.isHasIcon.setVisibility(View.VISIBLE);

            holder.noImgLayout.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.VISIBLE);
            int count;
            // At most three thumbnails appear; for example, 5 URLs give count 3.
            if (imgUrls.size() > 3) {
                count = 3;
            } else {
                count = imgUrls.size();
            }
            // Pending loads into slots 2 and 3 are cancelled and the slots cleared, so a recycled
            // row with fewer images shows no images from its previous row; slot 1 is always
            // reloaded when the list is non-empty.
            Picasso.with(context).cancelRequest(holder.showImg2);
            Picasso.with(context).cancelRequest(holder.showImg3);
            holder.showImg2.setImageDrawable(null);
            holder.showImg3.setImageDrawable(null);
            // count is always 1, 2 or 3 here because the list is non-empty and capped, so no
            // default branch is needed.
            switch (count) {
                case 1:
                    Picasso.with(context).load(paseImgUrl(imgUrls.get(0)))
                            .placeholder(R.drawable.wuzizhi)
                            .error(R.drawable.wuzizhi)
                            .into(holder.showImg1);
                    break;
                case 2:
                    Picasso.with(context).load(paseImgUrl(imgUrls.get(0)))
                            .placeholder(R.drawable.wuzizhi)
                            .error(R.drawable.wuzizhi)
                            .into(holder.showImg1);
                    Picasso.with(context).load(paseImgUrl(imgUrls.get(1)))
                            .placeholder(R.drawable.wuzizhi)
                            .error(R.drawable.wuzizhi)
                            .into(holder.showImg2);
                    break;
                case 3:
                    Picasso.with(context).load(paseImgUrl(imgUrls.get(0)))
                            .placeholder(R.drawable.wuzizhi)
                            .error(R.drawable.wuzizhi)
                            .into(holder.showImg1);
                    Picasso.with(context).load(paseImgUrl(imgUrls.get(1)))
                            .placeholder(R.drawable.wuzizhi)
                            .error(R.drawable.wuzizhi)
                            .into(holder.showImg2);
                    Picasso.with(context).load(paseImgUrl(imgUrls.get(2)))
                            .placeholder(R.drawable.wuzizhi)
                            .error(R.drawable.wuzizhi)
                            .into(holder.showImg3);
            }
        } else {
            holder.isHasIcon.setVisibility(View.GONE);
            holder.noImgLayout.setVisibility(View.VISIBLE);
            holder.imgLayout.setVisibility(View.GONE);
        }
        holder.personModel.setText(personChooseEntity.getUserregistesite());
        // The listeners are rebuilt on every bind so they capture this row's imgUrls, not a
        // recycled row's.
        holder.showImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgUrls == null) {
                    return;
                }
                // The full URL list is passed, not only the first three, and the index picks the
                // starting image; for example, with 5 URLs the first thumbnail opens at index 0 of
                // all five.
                ArrayList<String> imgList = new ArrayList<>();
                for (int i = 0; i < imgUrls.size(); i++) {
                    imgList.add(paseImgUrl(imgUrls.get(i)));
                }
                ImageBrowseActivity.startActivity(context, imgList, 0);

            }
        });
        holder.showImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgUrls == null) {
                    return;
                }
                ArrayList<String> imgList = new ArrayList<>();
                for (int i = 0; i < imgUrls.size(); i++) {
                    imgList.add(paseImgUrl(imgUrls.get(i)));
                }
                // Starts the browser at the second image of the list.
                ImageBrowseActivity.startActivity(context, imgList, 1);

            }
        });
        holder.showImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgUrls == null) {
                    return;
                }
                ArrayList<String> imgList = new ArrayList<>();
                for (int i = 0; i < imgUrls.size(); i++) {
                    imgList.add(paseImgUrl(imgUrls.get(i)));
                }
                // Starts the browser at the third image of the list.
                ImageBrowseActivity.startActivity(context, imgList, 2);

            }
        });
        holder.personName.setText(personChooseEntity.getUsername());
        holder.userName.setText(personChooseEntity.getName());
        // A null or empty position becomes an empty string, and the divider before it is hidden so
        // no separator is left dangling.
        String temp = TextUtils.isEmpty(personChooseEntity.getPosition()) ? "" : personChooseEntity.getPosition();
        holder.userDuty.setText(temp);
        if (TextUtils.isEmpty(temp)) {
            holder.userDivide.setVisibility(View.GONE);
        } else {
            holder.userDivide.setVisibility(View.VISIBLE);
        }

        // Final copies let the click listener reach this bind's view and holder.
        final View finalConvertView = convertView;
        final PersonHolder finalHolder = holder;
        holder.show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity is asked to scroll before the toggle, using this row's
                // position and view.
                listViewScrollBy(position, finalConvertView);
                // The toggle reads the panel's current visibility and writes the new state back to
                // the entity, which getView reads on the next bind.
                if (finalHolder.expandLayout.getVisibility() == View.GONE) {
                    finalHolder.expandLayout.setVisibility(View.VISIBLE);
                    finalHolder.picDivide.setVisibility(View.VISIBLE);
                    personChooseEntity.setExpand(true);
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.drop_down_arrow), null);
                    // If the panel just made visible is clipped, the list scrolls down by the
                    // hidden amount over 1000 ms.
                    if (isCover(finalHolder.expandLayout)) {
                        PersonChooseActivity.personChooseListView.smoothScrollBy(scrollDistance(finalHolder.expandLayout), 1000);
                    }
                } else {
                    finalHolder.expandLayout.setVisibility(View.GONE);
                    finalHolder.picDivide.setVisibility(View.GONE);
                    personChooseEntity.setExpand(false);
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.drop_up_arrow), null);
                }
            }
        });

        return convertView;
    }

    /**
     * Only one position is stored, so choosing a row unchecks the previous one; the refresh
     * rebinds every visible row.
     */
    public void setClickNum(int position) {
        pos = position;
        notifyDataSetChanged();
    }

    /**
     * Calls are skipped when there is no hosting activity or it is finishing.
     */
    private void listViewScrollBy(int position, View parentItem) {
        if (personChooseActivity != null && !personChooseActivity.isFinishing()) {
            personChooseActivity.scrollBy(position, parentItem);
        }
    }

    /**
     * Joins a base address, built by Utils.parseUrl from a LocalData value, with the relative
     * image path.
     */
    private String paseImgUrl(String str) {
        return Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")) + str;
    }


    /**
     * 判断item是否越过了listview。
     *
     * @param view
     * @return 是否越界
     */
    protected boolean isCover(View view) {
        // Compares the laid-out height with the measured height; a panel that was just made
        // visible may still have a height of 0 against a positive measured height, which returns
        // true.
        int top = view.getHeight();
        int bottom = view.getMeasuredHeight();
        if (view.getHeight() < view.getMeasuredHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 计算偏移值
     */
    protected int scrollDistance(View tar) {
        // Gets the panel's visible part in screen coordinates. If the room from its top to the
        // screen bottom is less than its full measured height, it returns the hidden amount; for
        // example, with a screen height of 1920, a top of 1800, a measured height of 300 and a
        // visible height of 120, the room is 120, which is less than 300, so it returns 180.
        Rect rect = new Rect();
        tar.getGlobalVisibleRect(rect);
        if (height - rect.top < tar.getMeasuredHeight()) {
            return tar.getMeasuredHeight() - rect.height();
        } else {
            return 0;
        }
    }
}
