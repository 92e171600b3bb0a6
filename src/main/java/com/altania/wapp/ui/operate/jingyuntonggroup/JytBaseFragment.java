/*
 * Provides an abstract fragment that inflates getLayoutId() in onCreateView, hands the result to
 * initViewAndData, and offers view lookups scoped to that inflated view. setUserVisibleHint
 * records ViewPager visibility. If the page is already visible when its view is created,
 * onViewCreated fires fragmentFristVisibleInViewPager followed by fragmentVisibleInViewPager, and
 * later changes to visible fire only fragmentVisibleInViewPager. Like the base activity, it can
 * hide a chosen view while the soft keyboard is up, registering the listener in onResume and
 * removing it in onPause.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.KeyboardUtils;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

/**
 *
 * 公共的BaseFragment
 *
 */
public abstract class JytBaseFragment extends Fragment {
    private static final String TAG = "JytBaseFragment";

    protected CustomProgressDialogManager mCustomProgressDialogManager;

    protected Context mContext;

    protected Activity mActivity;

    protected GroupKpiProvider mGroupKpiProvider;

    protected String url;

    /**
     * 继承此fragment，重写该方法，设置布局文件
     */
    protected abstract int getLayoutId();

    private boolean visibleInViewPager;

    private boolean firstInitInViewPager = true;

    /**
     * Null when getLayoutId() returns 0; the fragment then has no view, and both lookup helpers
     * return null.
     */
    protected View createView;

    /**
     * scrollview以下布局隐藏与显示
     */
    private View viewBelowScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assigned on attach so that initNetworkRequest, which builds its dialog from mContext,
        // works in any later callback.
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getLayoutId() != 0) {
            createView = inflater.inflate(getLayoutId(), container, false);
            if (createView != null) {
                // initViewAndData runs inside onCreateView, before onViewCreated and therefore
                // before either visibility hook.
                initViewAndData(createView);
            }
        }
        return createView;

    }

    /**
     * 通过这个方法初始化界面和对界面进行数据填充，在onCreateView方法中被调用， 其中view参数为加载出的布局
     */
    protected abstract void initViewAndData(View view);

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return createView == null ? null : (T) createView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewWithTag(Object tag) {
        if (tag == null) {
            return null;
        }
        return createView != null ? (T) createView.findViewWithTag(tag) : null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes that arrive before the view exists are only recorded here; onViewCreated
        // acts on them.
        visibleInViewPager = getUserVisibleHint();
        if (!firstInitInViewPager && visibleInViewPager) {
            fragmentVisibleInViewPager();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //此处必须将标志位设为true，onViewCreated之后才将firstInitInViewPager修改为false
        firstInitInViewPager = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page the ViewPager marks visible before creation gets both hooks once here. A page
        // created while hidden never gets fragmentFristVisibleInViewPager, only
        // fragmentVisibleInViewPager once it is later shown.
        if (visibleInViewPager && firstInitInViewPager) {
            fragmentFristVisibleInViewPager();
            fragmentVisibleInViewPager();
        }
        firstInitInViewPager = false;
    }

    protected void fragmentFristVisibleInViewPager() {
    }

    protected void fragmentVisibleInViewPager() {
    }

    protected void initNetworkRequest() {
        url = SvrVarietyLocalData.getInstance().getGroupIP();

        mGroupKpiProvider = GroupKpiProvider.getInstance();
        //创建一个营控的ProgressDialog
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext, false);
    }

    /**
     * Unlike the activity version, there is no visibility flag, so a registered view is always
     * hidden when the keyboard height exceeds 200 and shown otherwise.
     */
    private void hideViewBelowScrollView() {
        if (viewBelowScrollView != null) {
            KeyboardUtils.registerSoftInputChangedListener(mActivity, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    if (height > 200) {
                        // 键盘弹起
                        viewBelowScrollView.setVisibility(View.GONE);
                    } else {
                        // 键盘收回
                        viewBelowScrollView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    public void setViewBelowScrollView(View viewBelowScrollView) {
        this.viewBelowScrollView = viewBelowScrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideViewBelowScrollView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewBelowScrollView != null) {
            // Removes the listener from the host activity's window, which is the window the
            // listener was registered on.
            KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        }
    }
}
