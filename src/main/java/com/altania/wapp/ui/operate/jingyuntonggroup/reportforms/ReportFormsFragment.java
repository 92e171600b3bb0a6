/*
 * Shows a menu of three report entries and hides each entry whose access right has no address in
 * SvrVarietyLocalData. Tapping an entry opens the matching report activity. The host activity is
 * cast to IDomainClickListener when the fragment attaches. It supplies the header title, the
 * back-button state and the current domain id, which is passed to the opened activity as the
 * "domainId" extra.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altania.wapp.R;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.operate.jingyuntonggroup.IDomainClickListener;

public class ReportFormsFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private IDomainClickListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement IDomainClickListener; any other host makes attach fail with a
        // ClassCastException.
        mListener = (IDomainClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_report_forms_jyt, null,false);
        findView(inflate);
        return inflate;
    }

    LinearLayout llProductPowerRatio;
    LinearLayout llRestrictedLayout;
    LinearLayout llGridPopwer;
    private void findView(View view) {
        llGridPopwer = (LinearLayout) view.findViewById(R.id.ll_grid_power);
        llGridPopwer.setOnClickListener(this);
        llProductPowerRatio = (LinearLayout) view.findViewById(R.id.ll_product_power_ratio);
        llProductPowerRatio.setOnClickListener(this);
        llRestrictedLayout = (LinearLayout) view.findViewById(R.id.ll_restricted_report);
        llRestrictedLayout.setOnClickListener(this);

        // An entry stays visible only when getIP returns a non-null value for its right type. The
        // three checks are independent, so any subset of entries can be shown.
        if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CHD_REPORT_COMPLETIONRATE) == null)
            llProductPowerRatio.setVisibility(View.GONE);
        if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CHD_REPORT_LIMITPOWER) == null)
            llRestrictedLayout.setVisibility(View.GONE);
        if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CHD_REPORT_GRIDPOWER) == null)
            llGridPopwer.setVisibility(View.GONE);
        // The title is set here for the first display; onHiddenChanged covers later show/hide
        // transitions.
        if (mListener != null) {
            mListener.setHeadTitle(getResources().getString(R.string.report_forms_jyt));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, the header title is restored and the back button
        // is made invisible.
        if (!hidden) {
            if (mListener != null) {
                mListener.setHeadTitle(getResources().getString(R.string.report_forms_jyt));
                mListener.setBackVisiable(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Without a listener the extra is an empty string rather than null, so the receiving
        // activity always finds the key.
        intent.putExtra("domainId", ((mListener == null) ? "" : mListener.getCurrentDomainId()));
        switch (v.getId()) {
            // Ids and targets pair exactly as written here: the product-power-ratio row opens
            // PlanApprochActivity and the grid-power row opens ProductPowerActivity.
            case R.id.ll_product_power_ratio:
                intent.setClass(mContext, PlanApprochActivity.class);
                break;
            case R.id.ll_restricted_report:
                intent.setClass(mContext, RestrictedActivity.class);
                break;
            case R.id.ll_grid_power:
                intent.setClass(mContext, ProductPowerActivity.class);
                break;
            default:
                break;

        }
        startActivity(intent);
    }
}
