/*
 * Shows the detail of one survey order, named by the orderNo in the launch bundle, and lets the
 * user reply to it or open its attachments. Each onResume fetches the detail over HTTP and parses
 * it with Gson, then setDetailData fills the label rows, the reply section and the attachment
 * lists. That fill also stores the deal status, deal remark, reply detail and two flags,
 * isUpdateDollot and isShowMore. The flags decide which entries the title bar popup shows, and the
 * stored values are packed into the bundle when onClick opens the reply or reply history screen.
 * Tapping an attachment zooms an image in a dialog or downloads any other file, asking first when
 * the phone is not on wifi.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.LockPattern.util.LockPatternUtil;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectSurveyOrderDetailRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CallOtherOpeanFileUtils;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ManyTextView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 详情
 */
public class DollotDetailActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar titleBar;
    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Set by showMoreButton, and true only when there is more than one reply record; it controls
     * the "more replies" popup entry and, with isUpdateDollot, the title bar's right button.
     */
    private boolean isShowMore = false;
    /**
     * Copied from the response's show-update-reply flag on each fill; it controls the popup entry
     * that opens the reply screen for editing.
     */
    private boolean isUpdateDollot = false;
    /**
     * Read from the launch bundle, defaulting to an empty string when the key is missing; it goes
     * into the request URL and into every bundle that onClick builds.
     */
    private String  orderNo;
    private String  Deal_status_name;  //处理状态名称
    private String  Deal_remark;       //处理失败的备注
    /**
     * Compared with "8" both when the remark is displayed and when it is passed on, so the next
     * screen only gets a remark when one was shown here.
     */
    private String  dealStatusValue;   //处理状态 传递过去

    private String replyRecordCount; //回复记录条数
    private SelectSurveyOrderDetailRsBean.BodyBean  mSelectSurveyOrderDetailRsBean;
    /**
     * Assigned only when a response carries a reply detail, so a later response without one leaves
     * the earlier value in place; it stays null if no response has had one.
     */
    private SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean  mReplyDetail;


    private LeftRightText
    lrt_order_no,lrt_order_type,lrt_businesstype,lrt_system_no,
    lrt_replystatus,lrt_processingstatus,lrt_agent_no,
    lrt_card_num,lrt_transactionamount,lrt_settleamount,
    lrt_Affiliateagent,lrt_transactiontype,lrt_transactionstatus,
    lrt_senddate,lrt_end_date,lrt_processingstatus2;
    private LeftRightText lrt_reply_result,lrt_agent_name,lrt_scardholder_name,
    lrt_cardholder_phone,lrt_agent_realname,lrt_city,lrt_address,lrt_agent_phone,
    lrt_remarks,lrt_replyremarks,lrt_replytime;
    private LinearLayout ll_replyrecord,ll,ll2;
    private RelativeLayout rl_new_remarks;
    private TextView rl_new_remarks_lefttext;
    private Button btn_confirm;

    private ManyTextView mtv_replyrecord_text,mtv_detail_text;  //回复备注(商家地址)
    private TextView tv_surverydetail_remark_left;      //处理备注文字
    private ManyTextView mtv_surverydetail_remark_right;    //处理备注
    private String  showReplyButton ="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_detail;
    }

    @Override
    protected void initView() {
        // bundle comes from BaseActivity; when it is null, orderNo stays null and appending it to
        // the URL puts the text "null" into the query.
        if (bundle != null) {
            orderNo = bundle.getString("orderNo","");
        }
        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        lrt_order_no =  getViewById(R.id.lrt_order_no);
        lrt_order_type =  getViewById(R.id.lrt_order_type);
        lrt_businesstype =  getViewById(R.id.lrt_businesstype);
        lrt_system_no =  getViewById(R.id.lrt_system_no);
        lrt_replystatus =  getViewById(R.id.lrt_replystatus);
        lrt_processingstatus =  getViewById(R.id.lrt_processingstatus);
        lrt_agent_no =  getViewById(R.id.lrt_agent_no);
        lrt_card_num =  getViewById(R.id.lrt_card_num);
        lrt_transactionamount =  getViewById(R.id.lrt_transactionamount);
        lrt_settleamount =  getViewById(R.id.lrt_settleamount);
        lrt_Affiliateagent =  getViewById(R.id.lrt_Affiliateagent);
        lrt_transactiontype =  getViewById(R.id.lrt_transactiontype);
        lrt_transactionstatus =  getViewById(R.id.lrt_transactionstatus);
        lrt_senddate =  getViewById(R.id.lrt_senddate);
        lrt_end_date =  getViewById(R.id.lrt_end_date);
        lrt_processingstatus2 =  getViewById(R.id.lrt_processingstatus2);
        lrt_remarks =  getViewById(R.id.lrt_remarks);
        ll_replyrecord =  getViewById(R.id.ll_replyrecord);
        ll =  getViewById(R.id.ll);
        ll2 =  getViewById(R.id.ll2);
        lrt_reply_result =  getViewById(R.id.lrt_reply_result);
        lrt_agent_name =  getViewById(R.id.lrt_agent_name);
        lrt_scardholder_name =  getViewById(R.id.lrt_scardholder_name);
        lrt_cardholder_phone =  getViewById(R.id.lrt_cardholder_phone);
        lrt_agent_realname =  getViewById(R.id.lrt_agent_realname);
        lrt_city =  getViewById(R.id.lrt_city);
        lrt_address =  getViewById(R.id.lrt_address);
        lrt_agent_phone =  getViewById(R.id.lrt_agent_phone);
        lrt_replyremarks =  getViewById(R.id.lrt_replyremarks);

        // 新增处理
        rl_new_remarks=(RelativeLayout)getViewById(R.id.rl_new_remarks);
        rl_new_remarks_lefttext=(TextView)getViewById(R.id.rl_new_remarks_lefttext);

        lrt_replytime =  getViewById(R.id.lrt_replytime);
        btn_confirm=getViewById(R.id.btn_confirm);

        //内容过长时可滚动，避免与外层滑动冲突
        mtv_replyrecord_text=(ManyTextView)getViewById(R.id.mtv_replyrecord_text);
        // The scrolling movement method lets long text scroll inside its own bounds, and the touch
        // listener keeps the enclosing scroll container from taking the drag.
        mtv_replyrecord_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        mtv_replyrecord_text.setOnTouchListener(onTouchListener);

        mtv_detail_text=(ManyTextView)getViewById(R.id.mtv_detail_text);

        tv_surverydetail_remark_left=(TextView)getViewById(R.id.tv_surverydetail_remark_left);

        mtv_surverydetail_remark_right=(ManyTextView)getViewById(R.id.mtv_surverydetail_remark_right);
        mtv_surverydetail_remark_right.setMovementMethod(ScrollingMovementMethod.getInstance());
        mtv_surverydetail_remark_right.setOnTouchListener(onTouchListener);

        // The right button is shown here and is hidden later by setDetailData once the data shows
        // that neither popup entry applies.
        initTitleBar();
    }

    /**
     * 描述：初始化TitleBar
     */
    private void initTitleBar() {
        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightResource(R.drawable.listdallot);
    }

    @Override
    protected void eventOnClick() {
        // The title bar's right button opens the popup; its entries are then handled by this
        // activity's onClick together with the confirm button.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
               showPopupWindow();
            }
        });
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, so coming back from the reply screen reloads the
        // detail, the button visibility and the popup flags.
        sendHttpRequest();
    }

    private String url = "";
    /**
     * 描述：获取网络数据
     */
    private void sendHttpRequest() {
        // The query is built from the detail endpoint, the merchant number from the stored user
        // data and orderNo, with the values appended as they are, without URL encoding.
        StringBuffer sb = new StringBuffer();
        sb.append(ApiUtil.dallot_selectSurveyOrderDetail);
        sb.append("?merchant_no=").append(UserData.getUserDataInSP().getMerchantNo());
        sb.append("&order_no=").append(orderNo);
        url = sb.toString();
        showProgressDialog();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // A null or empty body, a failed header check and any exception during parsing or
                // filling all end in the same data exception toast.
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        // The parsed response lives only in this local variable, which shadows the
                        // field of the same name.
                        SelectSurveyOrderDetailRsBean mSelectSurveyOrderDetailRsBean = gson.fromJson(response, SelectSurveyOrderDetailRsBean.class);

                        // getHeader() is dereferenced directly; if the header is missing, the
                        // exception is caught below and shown as a data exception.
                        if (mSelectSurveyOrderDetailRsBean != null && mSelectSurveyOrderDetailRsBean.getHeader().isSucceed()) {
                            setDetailData(mSelectSurveyOrderDetailRsBean.getBody());
                        } else {
                            showToast(getString(R.string.data_exception));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                } else {
                    showToast(getString(R.string.data_exception));
                }
            }
        }, url);
    }

    /**
     * Fills the whole screen from one response body; the parameter shares its name with the field
     * and shadows it here.
     */
    private void setDetailData(SelectSurveyOrderDetailRsBean.BodyBean mSelectSurveyOrderDetailRsBean) {
        SelectSurveyOrderDetailRsBean.BodyBean.SurveyOrderDetailBean detail = mSelectSurveyOrderDetailRsBean.getSurveyOrderDetail();

        // Visibility follows the response flag, but onClick only acts once the text has become
        // 立即回复, which happens further down when a reply detail is also present.
        if (mSelectSurveyOrderDetailRsBean.isShowInsertReplyButton()) {
            btn_confirm.setVisibility(View.VISIBLE);
        }else {
            btn_confirm.setVisibility(View.GONE);
        }

        if (detail != null) {
            lrt_order_no.setRightText(detail.getTrans_order_no());
            lrt_order_type.setRightText(detail.getOrder_type_code_name());
            lrt_businesstype.setRightText(detail.getOrder_service_code_name());
            lrt_system_no.setRightText(detail.getAcq_reference_no());

            lrt_replystatus.setRightText(detail.getReply_status_name());
            lrt_replystatus.setRightTextColor(R.color.text_status_red_color);
            lrt_processingstatus.setRightText(detail.getDeal_status_name());
            lrt_processingstatus.setRightTextColor(R.color.text_status_red_color);

            lrt_agent_no.setRightText(detail.getMerchant_no());
            // The card number is masked by CardTools before it is displayed.
            lrt_card_num.setRightText(CardTools.hideCardNumWithStar(detail.getTrans_account_no()));
            lrt_transactionamount.setRightText(detail.getTrans_amount());
            lrt_settleamount.setRightText(detail.getAmount());
            lrt_Affiliateagent.setRightText(detail.getAgent_name());
            lrt_transactiontype.setRightText(detail.getPay_method_name());
            lrt_transactionstatus.setRightText(detail.getTrans_status_name());
            lrt_senddate.setRightText(detail.getCreate_time());
            lrt_end_date.setRightText(detail.getReply_end_time());
            //附件
            showAppendix(detail.getPicsList(),ll2);

            detail.getReply_status();           //回复状态
            detail.getReply_status();

            detail.getDeal_status();       //处理状态（8：未成功）
            // The status, name and remark are kept in fields because onClick needs them after this
            // method has returned.
            dealStatusValue = detail.getDeal_status();
            Deal_status_name = detail.getDeal_status_name();
            Deal_remark =detail.getDeal_remark();

            lrt_processingstatus2.setRightText(detail.getDeal_status_name());
            lrt_processingstatus2.setRightTextColor(R.color.text_status_red_color);

            // The remark is shown in red only when the deal status is "8" and the remark is
            // non-empty; every other case clears the remark text.
            if (TextUtils.equals(dealStatusValue,"8")){
                if ((detail.getDeal_remark()!=null)&& !TextUtils.isEmpty(detail.getDeal_remark())) {
                    mtv_surverydetail_remark_right.setText(detail.getDeal_remark());
                    mtv_surverydetail_remark_right.setTextColor(getResources().getColor(R.color.text_status_red_color));
                    tv_surverydetail_remark_left.setTextColor(getResources().getColor(R.color.text_status_red_color));
                }else {
                    mtv_surverydetail_remark_right.setText("");
                }
            }else {
                mtv_surverydetail_remark_right.setText("");
            }

        }


        //处理回复
        replyRecordCount = ""+mSelectSurveyOrderDetailRsBean.getReply_record_count();
        SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean replyDetail = mSelectSurveyOrderDetailRsBean.getReplyDetail();
        showMoreButton(replyRecordCount);  //显示是否有更多回复记录
        isUpdateDollot =mSelectSurveyOrderDetailRsBean.isShowUpdateReplyButton(); //是否显示修改回复按钮

        if (replyDetail != null) {
            mReplyDetail = replyDetail;
            replyRecordCount = ""+mSelectSurveyOrderDetailRsBean.getReply_record_count();
            ll_replyrecord.setVisibility(View.VISIBLE);
            lrt_reply_result.setRightText(replyDetail.getReply_result_name());
            lrt_agent_name.setRightText(replyDetail.getMer_name());
            lrt_scardholder_name.setRightText(replyDetail.getCard_person_name());
            lrt_cardholder_phone.setRightText(replyDetail.getCard_person_mobile());
            lrt_agent_realname.setRightText(replyDetail.getReal_name());
            // The province and city are joined with a hyphen, for example "P-C"; a null part
            // appears as the text "null".
            lrt_city.setRightText(replyDetail.getProvince()+"-"+replyDetail.getCity());
            lrt_address.setRightText(replyDetail.getTrans_address());
            mtv_detail_text.setText(replyDetail.getTrans_address());
            lrt_agent_phone.setRightText(replyDetail.getMer_mobile());

            mtv_replyrecord_text.setText(replyDetail.getReply_remark());

            lrt_replytime.setRightText(""+replyDetail.getCreate_time());
            //附件
            showAppendix(replyDetail.getPicsList(),ll);

            // The text changes only when the button is visible and a reply exists; otherwise it
            // keeps whatever text it had, and onClick ignores the tap.
            if (btn_confirm.getVisibility()==View.VISIBLE) {
                btn_confirm.setText("立即回复");
            }
        }else {
            ll_replyrecord.setVisibility(View.GONE);
        }

        // The right button is hidden when both flags are false, since the popup would then have no
        // visible entry.
        if (isUpdateDollot == false && isShowMore == false){
            titleBar.setShowRight(View.GONE);
        }else {
            titleBar.setShowRight(View.VISIBLE);
        }

    }

    /**
     * 附件显示
     * @param picsListsDetail
     */
    private void showAppendix(List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> picsListsDetail, LinearLayout ll) {
        // The container is cleared in both branches, so refilling on each resume does not stack
        // duplicate rows.
        if (picsListsDetail == null || picsListsDetail.isEmpty()) {
            ll.removeAllViews();
            ll.setVisibility(View.GONE);
        } else {
            ll.removeAllViews();
            ll.setVisibility(View.VISIBLE);
            for (int i=0;i<picsListsDetail.size();i++) {
                SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean appendix = picsListsDetail.get(i);
                String url = appendix.getUrl();
                String urlName = appendix.getName();
                LeftRightText appENdixView = new LeftRightText(mContext);
                appENdixView.setRightTextClick(onClick);
                // Labels start at 1, so two attachments appear as 附件1 and 附件2.
                int num = i + 1;
                appENdixView.setLeftText("附件" + num);
                // The URL is stored on the right text view's tag, and the shown name becomes that
                // view's text; the onClick listener reads both back to choose the download target
                // and the file name.
                appENdixView.getRighTextView().setTag(url);
                appENdixView.setRightTextColor(urlName, R.color.unify_blue);
                ll.addView(appENdixView);
            }
        }
    }

    /**
     * Handles taps on attachment rows. It acts only when the URL and name are non-empty, the URL
     * is an http or https address, and the name resolves inside the download directory. Image
     * names open the zoom dialog, and all other names go through the network check before
     * download.
     */
    final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView tv = (TextView) view;
            String downloadUrl = (String) tv.getTag();
            String downFileDir = FileUtil.getDownFileDir();
            String fileName = tv.getText().toString().trim();
            if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName) && URLUtil.isNetworkUrl(downloadUrl)
                    && isInsideDir(downFileDir, fileName)) {       //检测是否为网络地址
                if (ImageFileter.checkImage(fileName)) {
                    imgMax(downloadUrl, downFileDir, fileName);
                } else {
                    checkNetStatus(downloadUrl,downFileDir,fileName);
                }
            }
        }
    };

    /**
     * Resolves both paths to canonical form and accepts the name only if the result lies strictly
     * below the directory. For example, directory /d with name ../x.pdf resolves to /x.pdf, which
     * does not start with "/d/", so it returns false. A null directory is treated as the current
     * directory, and an IOException also returns false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir == null ? "" : dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //listview和ManyTextView事件冲突解决
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // On down and move the parent is asked not to intercept, so the text view can scroll
            // itself; on up the parent regains control. Returning false leaves the event to the
            // view's normal handling.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_MOVE) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP) {

                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    private View.OnTouchListener onTouchListener_Remarks = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_MOVE) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP) {

                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    /**
     * 是否继续下载
     */
    private void checkNetStatus(final String downloadUrl, final String downFileDir, final String fileName) {
        // Code 0 shows a network error and 1 downloads at once; any other value, including unknown
        // codes, asks for confirmation first.
        int netType = ABAppUtil.getNetWorkStatus(mContext);
        switch (netType) {
            case 0:     //无网络
                showToast("网络异常!");
                break;
            case 1:     //wifi
                toDownFileData(downloadUrl, downFileDir, fileName);
                break;
            default:
                showContinueTipDialog(downloadUrl, downFileDir, fileName);
                break;
        }
    }

    /**
     * 下载数据
     */
    private void toDownFileData(String downloadUrl, final String downFileDir, final String fileName) {
        LogUtils.d("toDownFileData", "====downloadUrl::"+downloadUrl+"========downFileDir::"+downFileDir+"====fileName::"+fileName);
        showProgressDialog();
        // The file is written to downFileDir under fileName, which is the same place the open step
        // below looks for it.
        OkHttpClientManager.downloadAsyn( downloadUrl, downFileDir, fileName,new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====Exception e::"+e.toString());
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====toDownFileData::"+response);
                // Images are not opened here, because imgMax displays them itself; other files are
                // handed to an external app only when FileUtil.checkResult approves the name. The
                // completion toast appears in every success case.
                boolean result = FileUtil.checkResult(fileName);
                boolean isImg = ImageFileter.checkImage(fileName);
                if (result && !isImg) {
                    LogUtils.d("打开toDownFileData", "====downFileDir::"+downFileDir+"=====fileName::"+fileName);
                    File file = new File(downFileDir, fileName);
                    CallOtherOpeanFileUtils.openFile(mContext, file);
                }
                showToast(fileName + "下载完成");
            }
        }, downloadUrl);
    }

    /**
     * 非wifi 网络下下载时dialog
     */
    private void showContinueTipDialog(final String downloadUrl, final String downFileDir, final String fileName) {
        // Only the listener passed here starts the download; no other action is wired to this
        // dialog.
        CustomDialog dialog = DialogUtil.getDoubleCustomDialog(mContext,
                "温馨提示", "您正在使用手机网络，\n是否继续下载文件？", "取消", "继续",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDownFileData(downloadUrl, downFileDir, fileName);
                    }
                });
        // The dialog is skipped when the activity is finishing, so it is never attached to a
        // window that is going away.
        if (dialog != null && !isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // One handler serves the confirm button and both popup entries, which are told apart by
        // view id.
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // The text check ties this action to setDetailData having found a reply detail while
            // the button was visible.
            if (TextUtils.equals(btn_confirm.getText().toString().trim(),"立即回复")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ReplyDetail", mReplyDetail);
                bundle.putString("orderNo", orderNo);

                bundle.putString("Deal_status_name", Deal_status_name);
                // The remark is passed only for deal status "8" and as an empty string otherwise,
                // which matches what the detail screen displayed.
                if (TextUtils.equals(dealStatusValue, "8")) {
                    bundle.putString("Deal_remark", Deal_remark);
                } else {
                    bundle.putString("Deal_remark", "");
                }

                goActivity(DollotReplyActivity.class,bundle);
            }
        } else if (id == R.id.tv_updatedollot) {
            // Dismissing triggers the dismiss listener, which nulls popupWindow; that is why it is
            // not used again after this point.
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("ReplyDetail", mReplyDetail);
            bundle.putString("orderNo", orderNo);

            bundle.putString("Deal_status_name", Deal_status_name);
            if (TextUtils.equals(dealStatusValue, "8")) {
                bundle.putString("Deal_remark", Deal_remark);
            } else {
                bundle.putString("Deal_remark", "");
            }
            goActivity(DollotReplyActivity.class,bundle);
        } else if (id == R.id.tv_morereplay) {
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            // The reply history screen only needs the order number.
            Bundle bundle1 = new Bundle();
            bundle1.putString("orderNo", orderNo);

            goActivity(ReplyRecordActivity.class,bundle1);
        }
    }

    /**
     * 显示PopupWindow
     */
    private void showPopupWindow() {
        // A new popup view is inflated on each open, so entry visibility always matches the latest
        // flags.
        popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview_detail, null);
        TextView updateDollotview = (TextView) popupView.findViewById(R.id.tv_updatedollot);
        TextView updateMoreReplay = (TextView) popupView.findViewById(R.id.tv_morereplay);

        updateDollotview.setVisibility(isUpdateDollot ? View.VISIBLE: View.GONE);
        updateMoreReplay.setVisibility(isShowMore ? View.VISIBLE: View.GONE);

        updateDollotview.setOnClickListener(this);
        updateMoreReplay.setOnClickListener(this);

        // With both entries visible the popup wraps its content; with one entry the height is
        // fixed at 45dp, converted to pixels.
        if (isUpdateDollot && isShowMore) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT
                    ,  LockPatternUtil.dip2px(mContext,45));
        }
        // A background, focus and outside touch are set so that tapping outside the popup or
        // pressing back dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopupWindow();
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup drops down below the title bar's right text view, which is the button that
        // opened it.
        popupWindow.showAsDropDown(titleBar.getRightTextView());
    }

    /**
     * 关闭PopupWindow
     */
    private void closePopupWindow() {
        // Runs from the dismiss listener; setting the field to null means the next open always
        // builds a new window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 查询是否有更多回复记录
     * @param replyRecordCount  回复条数
     */
    private void showMoreButton(String replyRecordCount) {
        // An empty string or a count of 1 or less clears the flag. For example, "3" sets it and
        // "1" clears it. A non-numeric string makes Integer.valueOf throw, which the response
        // handler's catch turns into a data exception toast.
        if (!TextUtils.isEmpty(replyRecordCount)) {
            if (Integer.valueOf(replyRecordCount) > 1) {
                isShowMore = true;
            }else {
                isShowMore = false;
            }
        }else {
            isShowMore = false;
        }
    }

    /**
     * 日期 转换为 时间戳
     * @param date_str
     * @param format
     * @return
     */
    public static String date2TimeStamp(String date_str,String format){
        // Parses the text with the given pattern in the default time zone and divides the
        // milliseconds by 1000 to get seconds. For example, 10 seconds after the epoch in a UTC
        // zone gives "10". A failed parse, a null argument or a bad pattern returns an empty
        // string.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime()/1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shows the image full size in a dialog with a placeholder while Picasso loads it from the
     * network. Tapping the image area closes the dialog. The save action shows the saved toast
     * when FileUtil.checkResult approves the name, and otherwise starts the download through the
     * network check.
     */
    public  void imgMax(final String url, final String downFileDir, final String fileName) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_photoview, null);
        final AlertDialog mImgMaxDialog = new AlertDialog.Builder(mContext).create();
        ImageView img = (ImageView) view.findViewById(R.id.large_image);
        TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
        // The transparent window background leaves only the inflated photo layout visible.
        mImgMaxDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Picasso.with(this).load(url)
                .placeholder(R.drawable.ic_launcher)
                .priority(Picasso.Priority.HIGH).into(img);
        mImgMaxDialog.setView(view);
        mImgMaxDialog.show();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgMaxDialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = FileUtil.checkResult(fileName);
                if (result) {
                    showToast("已保存在eeepay文件下");
                } else {
                    checkNetStatus(url,downFileDir,fileName);
                }
            }
        });
    }



}
