package com.altania.wapp.ui.maintain.patrol;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.patrol.entity.PatrolItem;

/**
 * One check item of a patrolled object: its name, the result (normal / abnormal) and a remark.
 * getItem hands back the item with what the user set.
 */
public class GisView extends LinearLayout {

    /** annexItemResult of a check item found in order. */
    public static final int RESULT_NORMAL = 0;

    /** annexItemResult of a check item found at fault. */
    public static final int RESULT_ABNORMAL = 1;

    private PatrolItem mItem;
    private TextView mName;
    private RadioGroup mResult;
    private RadioButton mNormal;
    private RadioButton mAbnormal;
    private ContainsEmojiEditText mRemark;

    public GisView(Context context) {
        super(context);
        View.inflate(context, R.layout.gis_item_view, this);
        mName = (TextView) findViewById(R.id.tv_gis_item_name);
        mResult = (RadioGroup) findViewById(R.id.rg_gis_item_result);
        mNormal = (RadioButton) findViewById(R.id.rb_gis_item_normal);
        mAbnormal = (RadioButton) findViewById(R.id.rb_gis_item_abnormal);
        mRemark = (ContainsEmojiEditText) findViewById(R.id.et_gis_item_remark);
    }

    public void setItem(PatrolItem item) {
        mItem = item;
        mName.setText(item.getAnnexItemName());
        if (item.getAnnexItemResult() == RESULT_ABNORMAL) {
            mAbnormal.setChecked(true);
        } else {
            mNormal.setChecked(true);
        }
        mRemark.setText(item.getAnnexItemRemark() == null ? "" : item.getAnnexItemRemark());
    }

    /**
     * The item given to setItem, with the chosen result and the typed remark.
     */
    public PatrolItem getItem() {
        mItem.setAnnexItemResult(mResult.getCheckedRadioButtonId() == R.id.rb_gis_item_abnormal
                ? RESULT_ABNORMAL : RESULT_NORMAL);
        mItem.setAnnexItemRemark(mRemark.getText().toString());
        return mItem;
    }

    /**
     * A finished object (status 3) is shown read-only.
     */
    public void setStautsEditable(boolean editable) {
        mNormal.setEnabled(editable);
        mAbnormal.setEnabled(editable);
        mRemark.setEnabled(editable);
    }
}
