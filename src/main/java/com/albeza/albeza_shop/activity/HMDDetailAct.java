/*
 * Shows one risk-control record with the merchant's reply and the risk side's handling, and routes
 * the action button to submit or edit a reply. initView reads merStatus and riskStatus from the
 * incoming bundle, then reqDetailMessage posts riskOrderNo and the stored merchant credentials to
 * the answer-details endpoint. The response fills the views and the shared order-number, reply and
 * file fields. The two status strings then decide the status label, the button text and whether
 * reqFinishdeal is posted. The click handlers in eventOnClick read those fields, so they hold
 * empty values until the response arrives.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.HmdPicGirdAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AnswerdetailsBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HMDDetailAct extends BaseActivity {

	TitleBar titleBar;
	TextView txtConent;
	LeftRightText lrStatus, lrDate;
	LinearLayout layoutSHReceive, layoutFKReceive; //  商家回复和风控回复
	TextView txtFKcontent, txtSHconent; // 风控回复内容，商家回复内容
	LeftRightText txtFKDate, txtSHDate; // 风控回复时间，商家回复时间
	ScrollGridView gridPic;
	Button btnAddUpdate;
	/**
	 * Both come from the launching bundle and default to empty strings; the code acts on merStatus
	 * "1" and on riskStatus "0" and "2".
	 */
	String merStatus = "", riskStatus = "";  // 用来判断商商家状态和风控处理状态
	String riskOrderNo = "", origOrderNo = "",  //风控订单号，原始订单号
			answerOrderNo = "", replyRemark = ""; // 答复订单号，商家答复内容
	/**
	 * Filled from the details response; historyFiles feeds the picture grid, and both are passed
	 * on when an existing reply is edited.
	 */
	String[] replyFilesName, historyFiles; // 图片名称集合,答复图片地址数组
	HmdPicGirdAdapter hmdPicGirdAdapter;
	View view_line_fk;
	String riskDealMsg = "";
	
	@Override
	protected void initView() {
		titleBar = getViewById(R.id.titleBar);
		txtConent = getViewById(R.id.txt_content);
		lrStatus = getViewById(R.id.lrtxt_status_);
		lrDate = getViewById(R.id.lrtxt_date);
		
		layoutSHReceive = getViewById(R.id.layout_sh_receive);
		layoutFKReceive = getViewById(R.id.layout_fk_receive);
		view_line_fk = getViewById(R.id.view_line_fk);
		
		txtFKcontent = getViewById(R.id.txt_fk_content);
		txtFKDate = getViewById(R.id.lrtxt_fk_date);
		txtSHconent = getViewById(R.id.txt_sh_content);
		txtSHDate = getViewById(R.id.lrtxt_sh_date);
		
		gridPic = getViewById(R.id.gv_pic);
		
		btnAddUpdate = getViewById(R.id.btn_add);
		
		merStatus = bundle.getString("merStatus", "");
		riskStatus = bundle.getString("riskStatus", "");
		hmdPicGirdAdapter = new HmdPicGirdAdapter(mContext);
		gridPic.setAdapter(hmdPicGirdAdapter);
		
		reqDetailMessage();
	}

	@Override
	protected void eventOnClick() {
		btnAddUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// merStatus "1" is checked first, so the form opens as a first submission with
				// replyAgain "0" even when riskStatus is "0".
				if (TextUtils.equals(merStatus, "1")) {
					// 代表这一条信息商家这边没有作出答复，跳转到提交答复界面
					bundle.putString("riskOrderNo", riskOrderNo);
					// These puts go into the incoming bundle itself, so its original extras also
					// reach HMDFeedbackAct.
					bundle.putString("origOrderNo", origOrderNo);
					bundle.putString("riskDealMsg", riskDealMsg);
					bundle.putString("replyAgain", "0");  // 代表再次提交答复的标示
					goActivity(HMDFeedbackAct.class, bundle);
				} else if (TextUtils.equals(riskStatus, "0")) {
					// Editing an existing reply passes the earlier reply text, file names and file
					// URLs along with replyAgain "1".
					bundle.putString("orderNo", origOrderNo);
					bundle.putString("riskOrderNo", riskOrderNo);
					bundle.putString("origOrderNo", origOrderNo);
					bundle.putString("answerOrderNo", answerOrderNo);
					bundle.putStringArray("replyFilesName", replyFilesName);
					bundle.putStringArray("historyFiles", historyFiles);
					bundle.putString("replyRemark", replyRemark);
					bundle.putString("riskDealMsg", riskDealMsg);
					bundle.putString("replyAgain", "1");
					goActivity(HMDFeedbackAct.class, bundle);
				}else if(TextUtils.equals(riskStatus, "2")){
					
				}
			}
		});
		
		// The more-records button stays hidden until the response reports more than one history
		// entry.
		titleBar.setShowRight(View.INVISIBLE);
		titleBar.setRightTextView("更多记录 ");
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh bundle replaces the shared one and carries only origOrderNo to the
				// records screen.
				bundle = new Bundle();
				bundle.putString("origOrderNo", origOrderNo);
				goActivity(HMDMoreRecordAct.class, bundle);
			}
		});
		
		gridPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item's name is an entry of historyFiles, and it is handed to the image
				// screen as "text".
				String name = hmdPicGirdAdapter.getItem(position).getName();
				Bundle bundle = new Bundle();
				bundle.putString("text", name);
				goActivity(ShowImageAct.class, bundle);
			}
		});
	}
	
	private void reqDetailMessage() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// Reads riskOrderNo from the launching bundle, because the field is still empty until this
		// response arrives.
		params.put("orderNo", bundle.getString("riskOrderNo"));
		params.put("token", UserData.getUserDataInSP().getToken());
		params.put("authCode", UserData.getUserDataInSP().getAuthCode());
		OkHttpClientManager.postAsyn(ApiUtil.answerdetails_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("merMessageApi : response = " + response);
				Gson gson = new Gson();
				try {
					// Any exception while parsing or reading the nested parts lands in the catch
					// below and shows the data-error toast, and views already set keep their
					// values.
					AnswerdetailsBean ans = gson.fromJson(response, AnswerdetailsBean.class);
					if(ans.getHeader().getSucceed()){
						answerOrderNo = ans.getBody().getUserAnswer().getOrderNo();
						replyFilesName = ans.getBody().getUserAnswer().getReplyFilesName(); // 当次的文件名称集合
						historyFiles = ans.getBody().getUserAnswer().getReplyFilesUrl();  // 图片的集合
						replyRemark = ans.getBody().getUserAnswer().getReplyRemark();
						
						txtConent.setText(ans.getBody().getRiskEvent().getRiskDealMsg());
						lrDate.setRightText(DateUtils.getFormatDate(ans.getBody().getRiskEvent().getCreateTime(), DateUtils.FORMAT_YMDHMS2));
						txtSHconent.setText(ans.getBody().getUserAnswer().getReplyRemark());
						txtSHDate.setRightText(DateUtils.getFormatDate(ans.getBody().getUserAnswer().getCreateTime(), DateUtils.FORMAT_YMDHMS2));
						
						// Unreplied record: the identifiers and message come from the risk-handle
						// part. riskStatus "2" hides the button and posts finishdeal; any other
						// status offers a first reply.
						if (TextUtils.equals(merStatus, "1")) {
							riskDealMsg = ans.getBody().getRiskHandle().getRiskDealMsg();
							riskOrderNo = ans.getBody().getRiskHandle().getOrderNo();
							origOrderNo = ans.getBody().getRiskHandle().getOrigOrderNo();
							
							lrStatus.setRightText("未回复");
							lrStatus.setRightTextColor(R.color.red);
							if(TextUtils.equals(riskStatus, "2")){
								btnAddUpdate.setVisibility(View.GONE);
								reqFinishdeal();
							}else{
								btnAddUpdate.setVisibility(View.VISIBLE);
								btnAddUpdate.setText("提交回复");
							}
							txtFKcontent.setText(ans.getBody().getRiskHandle().getRiskDealMsg());
							txtFKDate.setRightText(DateUtils.getFormatDate(ans.getBody().getRiskHandle().getCreateTime(), DateUtils.FORMAT_YMDHMS2));
							
						} else {
							// 已经答复过
							lrStatus.setRightText("已回复");
							lrStatus.setRightTextColor(R.color.right_text_color);
							// Replied record: the identifiers come from the risk-event part.
							// riskStatus "0" hides the risk reply and offers editing; any other
							// status hides the button and shows the risk reply, and "2" also posts
							// finishdeal.
							riskDealMsg = ans.getBody().getRiskEvent().getRiskDealMsg();
							riskOrderNo = ans.getBody().getRiskEvent().getOrderNo();
							origOrderNo = ans.getBody().getRiskEvent().getOrigOrderNo();
							if (TextUtils.equals(riskStatus, "0")) {
								layoutFKReceive.setVisibility(View.GONE);
								view_line_fk.setVisibility(View.GONE);
								btnAddUpdate.setVisibility(View.VISIBLE);
								btnAddUpdate.setText("修改回复");
							}else{
								btnAddUpdate.setVisibility(View.GONE);
								txtFKcontent.setText(ans.getBody().getRiskHandle().getRiskDealMsg());
								txtFKDate.setRightText(DateUtils.getFormatDate(ans.getBody().getRiskHandle().getCreateTime(), DateUtils.FORMAT_YMDHMS2));
								if(TextUtils.equals(riskStatus, "2")){
									reqFinishdeal();
								}
							}
						}
						
						// For example, a count of 2 reveals the more-records button, while 0 or 1
						// leaves it hidden.
						if(ans.getBody().getHistoryCount()>1){
							titleBar.setShowRight(View.VISIBLE);
						}
						
						// An empty array leaves the grid's earlier list unchanged; a null array
						// throws and ends in the catch toast.
						int length = historyFiles.length;
						if(length>0){
							List<ShopInfo> list = new ArrayList<ShopInfo>();
							for (int i = 0; i < length; i++) {
								ShopInfo info = new ShopInfo();
								info.setName(historyFiles[i]);
								list.add(info);
							}
							hmdPicGirdAdapter.setList(list);
						}
					}else{
						showToast(ans.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					showToast(getString(R.string.exception_getdata));
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Posts origOrderNo from the launching bundle with the stored credentials; the response is
	 * only logged, and an error just closes the progress dialog.
	 */
	private void reqFinishdeal(){
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("origOrderNo", bundle.getString("origOrderNo"));
		params.put("token", UserData.getUserDataInSP().getToken());
		params.put("authCode", UserData.getUserDataInSP().getAuthCode());
		OkHttpClientManager.postAsyn(ApiUtil.finishdeal_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("merMessageApi : response = " + response);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hmddetail_;
	}
	
	
}
