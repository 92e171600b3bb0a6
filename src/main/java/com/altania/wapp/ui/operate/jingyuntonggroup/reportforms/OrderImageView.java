/*
 * Sort-direction icon that shows an ascending or descending arrow, blue while active and white
 * otherwise. Focus changes and isOrderIndex switch between the two colours. When the view is
 * inactive, setOrderType first makes it active and redraws with the stored direction, ignoring its
 * argument; only later calls store a new direction.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.altania.wapp.R;

public class OrderImageView extends ImageView {
    private boolean hasFoucus;
    private boolean mIsASC = true;
    private Context mContext;
    public OrderImageView(Context context) {
        super(context);
    }
    public OrderImageView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public OrderImageView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            setOrderType(mIsASC);
        }else {
            setNoFocusOrderType(mIsASC);
        }
    }

    private void setNoFocusOrderType(boolean isASC) {
        if (isASC) {
            setImageResource(R.drawable.rank_aes_white);
        } else {
            setImageResource(R.drawable.rank_desc_white);
        }
    }

    /**
     * With direction ascending and the view inactive, setOrderType(false) shows the blue ascending
     * icon; a second setOrderType(false) then switches to blue descending.
     */
    public void setOrderType(boolean isASC) {
        if (!hasFoucus) {
            hasFoucus = !hasFoucus;
            isOrderIndex(hasFoucus);
        } else {
            mIsASC = isASC;
            if (isASC) {
                setImageResource(R.drawable.rank_aes_blue);
            } else {
                setImageResource(R.drawable.rank_desc_blue);
            }
        }
    }
    /**
     * true redraws blue through setOrderType and false redraws white; the stored direction is kept
     * either way.
     */
    public void isOrderIndex(boolean order) {
        this.hasFoucus = order;
        if(order){
            setOrderType(mIsASC);
        }else {
            setNoFocusOrderType(mIsASC);
        }
    }
    public boolean ismIsASC() {
        return mIsASC;
    }
}
