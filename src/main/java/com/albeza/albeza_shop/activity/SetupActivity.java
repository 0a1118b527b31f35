/*
 * Presents the account settings screen and sends each tapped row to the matching change or reset
 * screen, checking merchant data from UserData.getUserDataInSP() before some of them. Changing the
 * phone needs a merchant number, changing the pay password needs one to be set already, and
 * changing the settlement card needs the merchant status check to pass; otherwise a dialog is
 * shown instead of navigating.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.view.TitleBar;

public class SetupActivity extends BaseActivity implements View.OnClickListener{

	private TitleBar titleBar;

	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_setup;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.title_bar);
	}

	@Override
	protected void eventOnClick() {
		// onClick dispatches by view id, so each id registered here needs a matching case there;
		// an id without a case is simply ignored.
		setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_update_phone, this);
		setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_update_pwd, this);
		setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_update_pay_pwd, this);
		setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_reset_pay_pwd, this);
		setViewOnclickListener(com.albeza.albeza_shop.R.id.hv_change_settle_card, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case com.albeza.albeza_shop.R.id.hv_update_phone:
				// TextUtils.isEmpty treats null and "" alike, so a missing merchant number shows
				// AllUtils.showDialog instead of opening the phone change flow.
				if(!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
					goActivity(ChangePhone1Activity.class);
				}else{
					AllUtils.showDialog(this);
				}

				break;
			case com.albeza.albeza_shop.R.id.hv_update_pwd:
				goActivity(ChangePass1Activity.class);
				break;
			case com.albeza.albeza_shop.R.id.hv_update_pay_pwd:
				if(UserData.getUserDataInSP().isPay_pwd()){
					goActivity(ChangePayPwd1Activity.class);
				}else {
					// With no pay password set, a dialog offers to open the set-pay-password flow;
					// the negative button's handler does nothing.
					CustomDialog dialog = new CustomDialog(mContext);
					dialog.setTitles("提示");
					dialog.setMessage("您尚未设置支付密码,请先进行设置");
					dialog.setCancelable(true);
					dialog.setPositiveButton("去设置", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goActivity(SetPayPwd1Activity.class);
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					dialog.show();
				}
				break;
			case com.albeza.albeza_shop.R.id.hv_reset_pay_pwd:
				// Resetting opens the set flow directly, without checking whether a pay password
				// already exists.
				goActivity(SetPayPwd1Activity.class);
				break;
			case com.albeza.albeza_shop.R.id.hv_change_settle_card:
				if(isStatusNormal()){
					goActivity(ChangeCardActivity.class);
				}
				break;

		}
	}


	/**
	 * 商户资质是否正常
	 */
	private boolean isStatusNormal() {
		// Returns true only when the stored status equals "4"; any other value, including null,
		// fails. On failure, a missing merchant number shows the generic dialog, while a present
		// one passes the status to showExamDialog.
		String status = UserData.getUserDataInSP().getMerStatus();
		if(!"4".equals(status)){
			if(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
				AllUtils.showDialog(SetupActivity.this);
			}else{
				AllUtils.showExamDialog(mContext, status);
			}
			return false;
		}
		return true;
	}

}
