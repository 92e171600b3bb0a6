/*
 * A pull-to-refresh frame with the classic header and footer. It decides once per gesture whether
 * the finger moves mainly sideways. Sideways gestures go through dispatchTouchEventSupper, which
 * in PtrFrameLayout skips its own pull handling, while vertical ones go to the normal dispatch.
 * The last-update setters pass a key or object on to the header and footer.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrHorizontalClassicFrameLayout extends PtrFrameLayout {
    
    private PtrClassicDefaultHeader mPtrClassicHeader;
    
    private PtrClassicDefaultFooter mPtrClassicFooter;

    public PtrHorizontalClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrHorizontalClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrHorizontalClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {
        // Every constructor calls this, so the header, footer and slop are set whichever
        // constructor inflation uses.
        mPtrClassicHeader = new PtrClassicDefaultHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
        
        mPtrClassicFooter = new PtrClassicDefaultFooter(getContext());
        setFooterView(mPtrClassicFooter);
        addPtrUIHandler(mPtrClassicFooter);
        
        // The threshold is the paging touch slop for this context; mTouchSlop has no field
        // initializer, so this value is kept.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this.getContext()));
    }
    
    /**
     * get header view of PTR
     */
    public PtrClassicDefaultHeader getHeader()
    {
        return mPtrClassicHeader;
    }
    
    /**
     * Specify the last update time by this key string
     */
    public void setLastUpdateTimeKey(String key)
    {
        // The same key is passed to both the header and the footer.
        setLastUpdateTimeHeaderKey(key);
        setLastUpdateTimeFooterKey(key);
    }
    
    public void setLastUpdateTimeHeaderKey(String key)
    {
        if (null != mPtrClassicHeader)
        {
            mPtrClassicHeader.setLastUpdateTimeKey(key);
        }
    }
    
    public void setLastUpdateTimeFooterKey(String key)
    {
        if (null != mPtrClassicFooter)
        {
            mPtrClassicFooter.setLastUpdateTimeKey(key);
        }
    }
    
    /**
     * Using an object to specify the last update time.
     */
    public void setLastUpdateTimeRelateObject(Object object)
    {
        // The same object is passed to both the header and the footer.
        setLastUpdateTimeHeaderRelateObject(object);
        setLastUpdateTimeFooterRelateObject(object);
    }
    
    public void setLastUpdateTimeHeaderRelateObject(Object object)
    {
        if (null != mPtrClassicHeader)
        {
            mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
        }
    }
    
    public void setLastUpdateTimeFooterRelateObject(Object object)
    {
        if (null != mPtrClassicFooter)
        {
            mPtrClassicFooter.setLastUpdateTimeRelateObject(object);
        }
    }
    
    
    private int mTouchSlop;
    
    private float startX;
    
    private float startY;
    
    private boolean isDeal = false;
    
    private boolean mIsHorizontalMove;

    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // startX and startY, isDeal and mIsHorizontalMove hold one gesture's state, from down to
        // up or cancel.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a direction is decided, it is kept until up or cancel.
                if (!isDeal) {
                    // Set before measuring, so moves that are still undecided are sent through the
                    // sideways path.
                    mIsHorizontalMove  =  true;
                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    float moveHorizonX = Math.abs(currentX - startX);
                    float moveVerticalY = Math.abs(currentY - startY);
                    // Equal movement leaves the gesture undecided; e.g. with slop 16, dx 20 and dy
                    // 5 decide sideways, while dx 10 and dy 30 decide vertical.
                    if (moveVerticalY != moveHorizonX) {
                        if (moveHorizonX > mTouchSlop && moveHorizonX > moveVerticalY) {
                            mIsHorizontalMove = true;
                            isDeal = true;
                        } else if (moveVerticalY > mTouchSlop){
                            mIsHorizontalMove = false;
                            isDeal = true;
                        }
                    }
                    
                }
                
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting before the check below sends up and cancel to the normal dispatch.
                isDeal = false;
                mIsHorizontalMove  =  false;
                break;
            default:
                break;
        }
        
        if (mIsHorizontalMove) {
            // The sideways path skips pull handling so that a child that scrolls sideways gets the
            // events.
            return dispatchTouchEventSupper(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
