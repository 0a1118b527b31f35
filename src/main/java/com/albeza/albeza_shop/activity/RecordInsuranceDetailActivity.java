/*
 * Shows the detail of one insurance order, from a body passed under "ZJX_DETAIL_KEY_FLAG", which
 * RecordDetailActivity does after a successful fetch. initView binds the views and fills them only
 * when that body is present. The clause and claim-process links open WebViewBVActivity with a URL
 * built from the insurer code. Tapping the phone number asks for confirmation, then places the
 * call if CALL_PHONE is granted, or otherwise opens this app's settings page.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.NewCusDialog;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.view.TitleBar;

public class RecordInsuranceDetailActivity extends BaseActivity implements View.OnClickListener {
    TitleBar titleBar;
    private ZjxTransOrderDetailRsBean mZjxTransOrderDetailRsBean;
    private ZjxTransOrderDetailRsBean.BodyBean mBodyBean;

    private TextView tv_desc_value;

    private TextView tv_insurance_no_value;

    private TextView tv_insurance_status_value;

    private TextView tv_insurance_war_value;

    private TextView tv_insurance_pre_value;

    private TextView tv_bd_status_value;

    private TextView tv_insurance_appointtime_value;

    private TextView tv_insurance_startime_value;

    private TextView tv_insurance_endtime_value;

    private TextView tv_insurance_time;

    private TextView tv_insurance_bxname;
    private TextView tv_insurance_time_value;
    private TextView tv_insurance_telephone;

    private TextView tv_insurance_clause;
    private TextView tv_claim_process;
    private TextView tv_order_account_value;

    /**
     * Keeps the last label produced by GetBdTypeMsg.
     */
    private String BdType_msg = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_insurance;
    }

    @Override
    protected void initView() {

        titleBar = getViewById(R.id.title_bar);

        tv_desc_value = getViewById(R.id.tv_desc_value);
        tv_insurance_no_value = getViewById(R.id.tv_insurance_no_value);
        tv_insurance_status_value = getViewById(R.id.tv_insurance_status_value);
        tv_insurance_war_value = getViewById(R.id.tv_insurance_war_value);
        tv_insurance_pre_value = getViewById(R.id.tv_insurance_pre_value);
        tv_bd_status_value = getViewById(R.id.tv_bd_status_value);
        tv_insurance_appointtime_value = getViewById(R.id.tv_insurance_appointtime_value);
        tv_insurance_startime_value = getViewById(R.id.tv_insurance_startime_value);
        tv_insurance_endtime_value = getViewById(R.id.tv_insurance_endtime_value);
        tv_insurance_time = getViewById(R.id.tv_insurance_time);
        tv_insurance_bxname = getViewById(R.id.tv_insurance_bxname);
        tv_insurance_time_value = getViewById(R.id.tv_insurance_time_value);
        tv_insurance_telephone = getViewById(R.id.tv_insurance_telephone);
        tv_insurance_clause = getViewById(R.id.tv_insurance_clause);
        tv_claim_process = getViewById(R.id.tv_claim_process);
        tv_order_account_value = (TextView) getViewById(R.id.tv_order_account_value);

        // Null when the screen is started without the body; the views then keep their layout
        // defaults, and the clause and claim links do nothing.
        mBodyBean = (ZjxTransOrderDetailRsBean.BodyBean) bundle.getSerializable("ZJX_DETAIL_KEY_FLAG");

        if (mBodyBean != null) {
            setData(mBodyBean);
        }
    }


    @Override
    protected void eventOnClick() {
        tv_insurance_clause.setOnClickListener(this);
        tv_claim_process.setOnClickListener(this);
        tv_insurance_telephone.setOnClickListener(this);

    }

    private void setData(ZjxTransOrderDetailRsBean.BodyBean mBodyBean) {
        // Prefixing "" turns a null field into the text "null" instead of throwing; the same
        // applies to each line below.
        tv_desc_value.setText("" + mBodyBean.getProName());
        tv_insurance_no_value.setText("" + mBodyBean.getBx_order_no());
        tv_insurance_status_value.setText(GetBdTypeMsg(mBodyBean.getBx_type()));
        tv_insurance_war_value.setText("" + mBodyBean.getThird_order_no());
        tv_insurance_pre_value.setText("" + mBodyBean.getN_fee());
        // These two rows are fixed, whatever the body holds: the status is blank and the
        // appointment time always reads "24小时内".
        tv_bd_status_value.setText("");
        tv_insurance_appointtime_value.setText("24小时内");
        tv_insurance_startime_value.setText("" + mBodyBean.getT_begin_time());
        tv_insurance_endtime_value.setText("" + mBodyBean.getT_end_time());
        tv_insurance_time_value.setText("" + mBodyBean.getT_time());
        tv_insurance_telephone.setText("" + mBodyBean.getPhone());
        // String.format with a null insurer name gives "由null承担".
        String bxName = String.format("由%s承担", mBodyBean.getBx_unit_zh());
        tv_insurance_bxname.setText(bxName);
        tv_order_account_value.setText("" +mBodyBean.getN_prm());
    }

    /**
     * Uses the same status mapping as RecordDetailActivity.getInsuranceStatusMsg; an unknown or
     * null code gives a single space.
     */
    private String GetBdTypeMsg(String bdType) {
        if ("SUCCESS".equals(bdType)) {
            BdType_msg = "投保成功";
        } else if ("FAILED".equals(bdType)) {
            BdType_msg = "投保失败";
        } else if ("INIT".equals(bdType)) {
            BdType_msg = "初始化";
        } else if ("OVERLIMIT".equals(bdType)) {
            BdType_msg = "已退保";
        } else {
            BdType_msg = " ";
        }
        return BdType_msg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_claim_process://理赔流程
                if (mBodyBean != null) {
                    Bundle bundle = new Bundle();
                    // "0" selects the claim process and "1" (below) the clause; with bx_unit "ABC"
                    // the URL ends in "0&name=ABC".
                    bundle.putString("url", ApiUtil.get_zjxExplanation + "0&name=" + mBodyBean.getBx_unit());
                    goActivity(WebViewBVActivity.class, bundle);
                }
                break;
            case R.id.tv_insurance_clause://保险条款
                if (mBodyBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ApiUtil.get_zjxExplanation + "1&name=" + mBodyBean.getBx_unit());
                    goActivity(WebViewBVActivity.class, bundle);
                }
                break;
            case R.id.tv_insurance_telephone://承保机构电话
                // Reads the number from the displayed text rather than the body, and strips
                // dashes, so "400-123" is dialled as "400123".
                if (!TextUtils.isEmpty(tv_insurance_telephone.getText().toString().trim())) {
                    showHelpDialog(tv_insurance_telephone.getText().toString().trim().replace("-", ""));
                }
                break;
            default:
                break;
        }

    }

    /**
     * The dialog's title holds the number and its content view is hidden; the number is dialled
     * only when OK is pressed.
     */
    private void showHelpDialog(final String information) {
        final NewCusDialog mNewCusDialog = new NewCusDialog(mContext);
        mNewCusDialog.getTitle().setText(information);
        mNewCusDialog.getContent().setVisibility(View.GONE);
        mNewCusDialog.getOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Without permission the user is sent to this app's details settings to grant it;
                // the dialog is dismissed in both branches.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showToast("请先设置拨打电话权限");
                    intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    startActivity(intent);
                } else {
                    // ACTION_CALL dials at once without the dialer, which is why the permission
                    // check above is required.
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + information));
                    mContext.startActivity(intent);
                }
                mNewCusDialog.dismiss();
            }
        });
        mNewCusDialog.show();
    }
}
