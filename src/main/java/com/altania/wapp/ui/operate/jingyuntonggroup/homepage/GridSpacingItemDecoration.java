/*
 * Spaces RecyclerView items in a two-column layout where each item is sized at a third of the list
 * width. The first two adapter positions take the leftover width as their outer margin, every
 * other item gets half the spacing on each side, and every item gets the full spacing below.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能描述:RecyclerView 中的间隔线需要用进行单独设置
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public GridSpacingItemDecoration(int space){
        mSpace = space;
    }

    int mSpace;
    int spanCount = 2;
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int width = parent.getMeasuredWidth();
        //item的宽度为RecyclerView宽度的三分之一

        int itemWidth = width/3;
        //item实际宽度需要减去item间隔所占用的长度

        int itemActaulWidth =  itemWidth - mSpace;

        // 所有item所占用宽度
        int totalWidth = itemActaulWidth*spanCount;

        //剩余宽度
        int offetWidth = width - (spanCount - 1) * mSpace - totalWidth;
        //平均分不的间隔
        int offet = offetWidth/2 ;
        //第一个
        if (itemPosition == 0) {
            // For width 900 and mSpace 30: itemWidth 300, actual width 270, total 540, leftover
            // 900 - 30 - 540 = 330, so offet is 165; position 0 gets left 165 and right 15, and
            // position 1 mirrors that.
            outRect.left = offet;
            outRect.right = mSpace/2;
        //第二个
        } else if(itemPosition == 1) {
            outRect.left = mSpace/2;
            outRect.right = offet;
        }else{
            outRect.left = mSpace/2;
            outRect.right = mSpace/2;
        }
        outRect.bottom = mSpace;// item底部留出间隔
    }

}
