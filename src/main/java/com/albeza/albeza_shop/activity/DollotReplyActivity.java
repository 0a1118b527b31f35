/*
 * Shows a form for replying to an order, fills it from a reply detail passed in the launch bundle
 * when one is given, and submits it with image and file attachments as one multipart request.
 * initView reads the extras, binds and labels the views, and starts downloading the detail's
 * earlier attachments. eventOnClick fetches the reply-result options and wires the picker, photo
 * popup and submit handlers. Local images live in filePaths and in FlowLayout thumbnails tagged by
 * path, while downloaded non-image files live in mAppendixList; both lists share a six-file limit.
 * Submitting stays blocked through isCommit until posMessage has counted every attachment entry.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.model.NetResultBean;
import com.albeza.albeza_shop.model.ReplyRecordInfo;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.model.SelectSurveyOrderDetailRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.DeleteImageView;
import com.albeza.albeza_shop.view.FlowLayout;
import com.albeza.albeza_shop.view.ManyTextView;
import com.albeza.albeza_shop.view.OrientionEditText;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 回复调单
 */
public class DollotReplyActivity extends ABPhotoActivity implements  View.OnClickListener,  DeleteImageView.OnDeleteClickListener {


    //===============================================
    private static final String TAG = "DollotReplyActivity";
    private TitleBar title_bar;
    private HorizontalItemView hiv_reply_result;
    private LabelEditText let_agent_name, let_scardholder_name, let_cardholder_phone, let_agent_realname, let_address, let_agent_phone, let_replyremarks;
    private HorizontalItemView hiv_city;
    private OrientionEditText oet_replyrecord_edittext, oet_address_edittext;
    private TextView rl_reply_remarks_lefttext, rl_address_title;
    private AreaSelectView areaPopView;
    private FlowLayout fLayout_img;
    private RelativeLayout rl_addImage;
    private Button btn_confirm;

    private View popupView;
    private PopupWindow popupWindow;
    private TranslateAnimation animation; // 动画


    private TextView it_add_image;
    private int i;

    /**
     * Downloads are written under downFileDir and read back through dirName, so both must name the
     * same directory; both come from the same FileUtil call.
     */
    private String dirName = FileUtil.getDownFileDir();//文件下载后的地址(在内存卡中的地址)
    private String downFileDir = FileUtil.getDownFileDir();
    /**
     * Holds the two halves of the city row text after toCommit splits it on "-".
     */
    private String strs[];
    /**
     * Set by the area picker on selection, then overwritten in toCommit from the displayed
     * "province-city" text.
     */
    private String province, city;// 省，市

    private ManyTextView tv_dollotreply_remark_right;
    private LeftRightText lrt_reply_remarks;
    private TextView tv_dollotreply_remark_left;

    /**
     * Options for the reply-result picker, taken from the search-params response; onClick reloads
     * it from mSelectSearchParamsRsBean before use.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> replyResults;//回复结果，各个状态数组

    private SelectSearchParamsRsBean mSelectSearchParamsRsBean;
    private SelectSearchParamsRsBean.BodyBean mBodyBean;
    /**
     * When non-null, prefills the form in inintData and supplies the attachments initFile
     * downloads; when null the form starts blank.
     */
    private SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean mReplyDetail;
    private ReplyRecordInfo replyRecordInfo;

    private String orderNo;

    private LeftRightText lrt_reply_processingstatus2;
    /**
     * Attachments of the earlier reply; its size is the number of reports posMessage waits for
     * before submit is allowed.
     */
    private List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> picsLists;
    private String Deal_remark, Deal_status_name;

    /**
     * Absolute paths of the shown images, in the order they were added; each path is also the tag
     * of its DeleteImageView, which onDelete relies on.
     */
    private List<String> filePaths;//选取，拍摄 已添加的图片路径
    /**
     * Downloaded non-image attachments; they are not shown but take slots from the six-file limit
     * and are appended to the upload in toCommit.
     */
    private List<String> mAppendixList = new ArrayList<String>(6);//已下载完的回复调单的附件(非图片)路径

    /**
     * Form values, read from the views by checkIsNull for validation and again by toCommit for the
     * request.
     */
    private String replyResult = "", merName = "", cardPersonName = "", cardPersonMobile = "", realName = "", provinceCity = "";
    private String transAddress = "", merMobile = "", replyRemark = "";
    private String formatUrlParams = "";
    private String url = "";
    private String fileName = "";
    /**
     * Number of attachment entries that have reported through posMessage; reset to 0 when all have
     * reported.
     */
    private int ToNetQueen = 0;//计数器，每次下载完成一张图片或文件后，计数一次，当图片或文件全部下载完后，赋初值为0
    private boolean continueCommit = false;//继续
    /**
     * False only while initFile's entries are still pending; the submit button is refused until it
     * returns to true.
     */
    private boolean isCommit = true;//初始为true，证明图片是已加载完成的状态，点下方按钮可提交

    @Override
    protected void initView() {

        // The inherited launch bundle may be absent; then the detail stays null and the status and
        // remark fields keep their defaults.
        if (bundle != null) {
            mReplyDetail = (SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean) bundle.getSerializable("ReplyDetail");
            orderNo = bundle.getString("orderNo", "");
            Deal_status_name = bundle.getString("Deal_status_name", "");
            Deal_remark = bundle.getString("Deal_remark", "");
        }
        // Created before initFile runs, because finished image downloads append to it through
        // addFilesLayout.
        filePaths = new ArrayList<String>(6);
        title_bar = (TitleBar) getViewById(R.id.title_bar);//标题
        // Runs after the extras are read, since it shows Deal_status_name, Deal_remark and
        // mReplyDetail.
        inintData();
        fLayout_img = (FlowLayout) getViewById(com.albeza.albeza_shop.R.id.layout_image);//装载图片的layout
        rl_addImage = (RelativeLayout) getViewById(com.albeza.albeza_shop.R.id.rl_add_image);//添加图片按钮
        btn_confirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm);//确定按钮
        // Last step, because download callbacks add thumbnails to fLayout_img and need it bound.
        initFile();
    }

    /**
     * 初始化数据
     */
    private void inintData() {
        hiv_reply_result = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hiv_reply_result);//回复结果
        let_agent_name = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.let_agent_name);//商户名称
        let_scardholder_name = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.let_scardholder_name);//刷卡人名称
        let_cardholder_phone = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.let_cardholder_phone);//刷卡人电话
        let_agent_realname = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.let_agent_realname);//实名
        let_address = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.let_address);//真实交易地址名称
        let_agent_phone = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.let_agent_phone);//商户电话
        let_replyremarks = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.let_replyremarks);//回复说明

        hiv_city = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hiv_city);//城市
        oet_replyrecord_edittext = (OrientionEditText) getViewById(com.albeza.albeza_shop.R.id.oet_replyrecord_edittext);//回复说明
        // A scrolling movement method plus the shared touch listener let this multi-line field
        // scroll its own text inside the scrolling page.
        oet_replyrecord_edittext.setMovementMethod(ScrollingMovementMethod.getInstance());
        oet_replyrecord_edittext.setOnTouchListener(onTouchListener);

        rl_reply_remarks_lefttext = (TextView) getViewById(com.albeza.albeza_shop.R.id.rl_reply_remarks_lefttext);//回复说明(左上角文字显示）


        rl_address_title = (TextView) getViewById(com.albeza.albeza_shop.R.id.rl_address_title);//真实交易地址标题
        oet_address_edittext = (OrientionEditText) getViewById(com.albeza.albeza_shop.R.id.oet_address_edittext);//真实交易地址
        it_add_image = (TextView) getViewById(com.albeza.albeza_shop.R.id.it_add_image);//图片数量显示


        lrt_reply_processingstatus2 = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_reply_processingstatus2);
        lrt_reply_remarks = (LeftRightText) getViewById(com.albeza.albeza_shop.R.id.lrt_reply_remarks);//回复说明
        tv_dollotreply_remark_left = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_dollotreply_remark_left);
        tv_dollotreply_remark_right = (ManyTextView) getViewById(com.albeza.albeza_shop.R.id.mtv_dollotreply_remark_right);
        tv_dollotreply_remark_right.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_dollotreply_remark_right.setOnTouchListener(onTouchListener);
        // The status name and the remark from the extras are shown in red only when non-empty;
        // otherwise the layout's defaults stay.
        if (Deal_status_name != null && !TextUtils.isEmpty(Deal_status_name)) {
            lrt_reply_processingstatus2.setRightText(Deal_status_name);
            lrt_reply_processingstatus2.setRightTextColor(com.albeza.albeza_shop.R.color.text_status_red_color);
        }
        if (Deal_remark != null && !TextUtils.isEmpty(Deal_remark)) {
            tv_dollotreply_remark_right.setText(Deal_remark);
            tv_dollotreply_remark_right.setTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.text_status_red_color));
            tv_dollotreply_remark_left.setTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.text_status_red_color));
        }


        // The red asterisk labels mark the same fields checkIsNull requires: reply result,
        // merchant name, city, address, merchant phone and reply remark.
        hiv_reply_result.setLeftText(Html.fromHtml("<font color='#FC3D3D'>*</font>" + "<font color='#666666'>回复结果</font>"));
        let_agent_name.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font>" + "<font color='#666666'>商户姓名</font>"));
        hiv_city.setLeftText(Html.fromHtml("<font color='#FC3D3D'>*</font>" + "<font color='#666666'>归属城市</font>"));
        let_address.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font>" + "<font color='#666666'>真实交易地址</font>"));
        rl_address_title.setText(Html.fromHtml("<font color='#FC3D3D'>*</font>" + "<font color='#666666'>真实交易地址</font>"));
        let_agent_phone.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font>" + "<font color='#666666'>商户电话</font>"));
        rl_reply_remarks_lefttext.setText(Html.fromHtml("<font color='#FC3D3D'>*</font>" + "<font color='#666666'>回复说明</font>"));

        // Without a detail, the two picker rows keep hint gray until the user chooses; with one,
        // they use the normal text color and show the saved values.
        if (mReplyDetail == null) {
            hiv_reply_result.setRightTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.labelTextColor_hint_gray));
            hiv_city.setRightTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.labelTextColor_hint_gray));
        } else {
            hiv_reply_result.setRightTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.labelTextColor_edittext_gray));
            hiv_city.setRightTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.labelTextColor_edittext_gray));
            hiv_reply_result.setRightText(mReplyDetail.getReply_result_name());
            // The right TextView shows the result name but its tag holds the result code;
            // checkIsNull and toCommit read the tag, and onActivityResult replaces both.
            hiv_reply_result.getRightTv().setTag(mReplyDetail.getReply_result());
            let_agent_name.setEditContent(mReplyDetail.getMer_name());
            let_scardholder_name.setEditContent(mReplyDetail.getCard_person_name());
            let_cardholder_phone.setEditContent(mReplyDetail.getCard_person_mobile());
            let_agent_realname.setEditContent(mReplyDetail.getReal_name());

            oet_address_edittext.setText(mReplyDetail.getTrans_address());

            let_agent_phone.setEditContent(mReplyDetail.getMer_mobile());
            // The 11-character length filter on the merchant phone is set only in this prefilled
            // branch.
            let_agent_phone.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制电话号码11位长度
            // Written as "province-city", the same form the area picker writes and toCommit
            // splits; for example "A-B" later yields province A and city B.
            hiv_city.setRightText(mReplyDetail.getProvince() + "-" + mReplyDetail.getCity());

            oet_replyrecord_edittext.setText(mReplyDetail.getReply_remark());
        }
    }


    @Override
    protected void eventOnClick() {
        // Started before the listeners are set; until it succeeds, tapping the reply-result row
        // shows an error toast instead of opening the picker.
        GetSelectSearchParams();//获取接口基本数据：“回复结果”等所有数组

        title_bar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showExitTipDialog();
            }
        });
        rl_addImage.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        hiv_city.setOnClickListener(this);
        hiv_reply_result.setOnClickListener(this);
        // City picker without district level; its listener writes the selection in the same
        // "province-city" form and switches the row to the normal text color.
        areaPopView = new AreaSelectView(mContext);//城市选择
        areaPopView.setShowArea(false);//不选择区域
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(final String address) {
                province = areaPopView.getProvinceSelected();
                city = areaPopView.getCitySelected();
                hiv_city.setRightText(String.format("%s-%s", province, city));
                hiv_city.setRightTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.labelTextColor_edittext_gray));
                areaPopView.dismiss();

            }

        });
    }

    /**
     * 提示框放弃回复
     */
    private void showExitTipDialog() {
        // The dialog's confirm button finishes the screen without saving; it is shown only if the
        // activity is not finishing and the dialog is not already visible.
        CustomDialog customDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "是否放弃回复调单？\n放弃后本次回复不会保存!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (customDialog != null && !isFinishing() && !customDialog.isShowing()) {
            customDialog.show();
        }
    }

    @Override
    protected void selectPhotoPathResult(final File imgFile, Bitmap bitmap) {
        // Downloaded attachments and local images share six slots; for example 2 attachments plus
        // 4 images make 6, so a new pick is dropped with no message.
        int countSize = mAppendixList.size() + filePaths.size();
        if (countSize < 6) {
            addFilesLayout(imgFile);
        }
    }

    /**
     * 展示图片
     *
     * @param imgFile
     */
    private void addFilesLayout(final File imgFile) {
        LogUtils.d("addFilesLayout", "=====imgFile::" + imgFile + "=====imgFile.getAbsolutePath():" + imgFile.getAbsolutePath());
        rl_addImage.setVisibility(View.VISIBLE);
        // The same absolute path goes into filePaths and onto the view tag, so onDelete can find
        // the view and remove the list entry with one string.
        filePaths.add(imgFile.getAbsolutePath());
        final DeleteImageView deleteImageView = new DeleteImageView(mContext);
        deleteImageView.setOnDeleteClickListener(this);
        deleteImageView.setTag(imgFile.getAbsolutePath());
        // Copies the add button's layout params so each thumbnail takes the same size in the flow
        // layout.
        deleteImageView.setLayoutParams(rl_addImage.getLayoutParams());
        deleteImageView.setImageViewUri(Uri.fromFile(imgFile));
        // Index 0 puts the newest thumbnail first.
        fLayout_img.addView(deleteImageView, 0);
        updataContentDesc();//更新最后Tv显示内容
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.albeza.albeza_shop.R.id.hiv_city:
                ABAppUtil.hideSoftInput(this);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(hiv_city, Gravity.BOTTOM, 0, 0);
                break;
            case com.albeza.albeza_shop.R.id.hiv_reply_result://回复结果
                Bundle bundle = new Bundle();
                bundle.putString("select_title", "回复结果");
                bundle.putString("select_key", "ORDER_REPLY_RESULT");
                bundle.putString("intent_flag", "ORDER_REPLY_RESULT");
                //获取标签选择列表数据
                replyResults = (mSelectSearchParamsRsBean == null || mSelectSearchParamsRsBean.getBody() == null)
                        ? null : mSelectSearchParamsRsBean.getBody().getReplyResult();
                if (replyResults == null || replyResults.size() == 0) {
                    showToast("回复状态数据异常");
                    return;
                }
                bundle.putSerializable("select_search_params", (Serializable) replyResults);
                // Request code 106 is matched in onActivityResult to read the picked name and
                // value.
                goActivityForResult(DallotSelectViewActivity.class, bundle, 106);
                break;
            case com.albeza.albeza_shop.R.id.btn_confirm://提交确定按钮
                // isFastClick returns false for a click that follows the previous one too quickly;
                // that click is ignored.
                if (!ClickUtils.isFastClick()) {
                    LogUtils.d(TAG, "====提交按钮点击的太快了！");
                    return;
                }
                // While attachment downloads are pending, the upload would lack files, so submit
                // is refused.
                if (!isCommit) {//如果图片未加载完成，或者网慢等情况下
                    showToast("图片未加载完成，请稍等");
                    return;
                }
                if (!checkIsNull()) {//判断输入参数是否正确，为false时说明有参数未按要求输入
                    return;
                }
                // Status 0 means no network and returns silently; 1 is handled as Wi-Fi and
                // submits at once; any other status asks first, but only when local images exist,
                // so downloaded attachments alone never trigger the prompt.
                int networkStatus = ABAppUtil.getNetWorkStatus(mContext);
                if (networkStatus == 0) {//无网络时
                    return;
                } else if (1 != networkStatus) {//有网络，并且不是wifi的情况下
                    if (!filePaths.isEmpty()) {//如果有上传图片，进行提示框
                        showContinueTipDialog();
                    } else {//没有图片，直接提交
                        confirm();
                    }
                } else {//wifi时，不提示框直接提交，
                    confirm();
                }

                break;
            case com.albeza.albeza_shop.R.id.rl_add_image://加图片按钮
                // The toast gives the image slots left after attachments; with 2 downloaded
                // attachments it reads "不能大于4".
                if ((mAppendixList.size() + filePaths.size()) >= 6) {
                    showToast("图片总数不能大于" + (6 - mAppendixList.size()));
                } else {
                    showPopupWindow();//显示相机、相册按钮
                }
                break;
            case com.albeza.albeza_shop.R.id.tv_photo://弹出的相册
                selectPopupItem(false);
                break;
            case com.albeza.albeza_shop.R.id.tv_camera://弹窗的拍照
                selectPopupItem(true);
                break;
            case com.albeza.albeza_shop.R.id.tv_close://弹出的"取消"
                closePopupWindow();
                break;
        }
    }

    /**
     * 继续提示框
     */
    private void showContinueTipDialog() {
        // The "继续" button runs confirm; "取消" only closes the dialog.
        CustomDialog continueCustomDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您正在使用手机网络，\n是否继续上传文件？", "取消", "继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();//上传图片进行提交
            }
        });
        if (continueCustomDialog != null && mContext != null) {
            if (!continueCustomDialog.isShowing()) {
                continueCustomDialog.show();
            }
        }
    }

    /**
     * 选择弹窗内容 isCamera true 相机，false 相册
     *
     * @param isCamera
     */
    private void selectPopupItem(boolean isCamera) {

        // Relies on showPopupWindow having created the popup; dismissing it fires its dismiss
        // listener, which calls closePopupWindow and clears the field.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        //设置图片名称
        setNowPath(UserData.getUserDataInSP().getMerchantNo() + "_" + String.valueOf(System.currentTimeMillis()));
        if (isCamera) {
            //照相
            selectCamera();
        } else {
            //相册
            selectAlbum();
        }
    }

    /**
     * 点击确定，提交回复调单
     */
    private void confirm() {
        // The progress dialog opened here is closed in the submit callbacks.
        showProgressDialog();
        toCommit();//提交
    }

    private void toCommit() {
        // The values are read again rather than reused from checkIsNull, so the request matches
        // what the views hold at this moment.
        Map<String, String> param = ApiUtil.getParams();
        replyResult = (String) hiv_reply_result.getRightTv().getTag();
        merName = let_agent_name.getEditContent();
        cardPersonName = let_scardholder_name.getEditContent();
        cardPersonMobile = let_cardholder_phone.getEditContent();
        realName = let_agent_realname.getEditContent();
        provinceCity = hiv_city.getRightText();
        transAddress = oet_address_edittext.getText().toString().trim();
        merMobile = let_agent_phone.getEditContent();
        replyRemark = oet_replyrecord_edittext.getText().toString();
        // Index 0 of the split becomes the province and index 1 the city; checkIsNull has already
        // rejected the "请选择省市" placeholder.
        strs = provinceCity.split("-");
        province = strs[0];
        city = strs[1];
        url = ApiUtil.dallot_submitSurveyRelay;

        //取到数据拼接成一个参数串
        param.put("order_no", orderNo);
        param.put("merchant_no", UserData.getUserDataInSP().getMerchantNo());
        param.put("reply_result", replyResult);
        param.put("mer_name", merName);
        param.put("card_person_name", cardPersonName);//刷卡人姓名
        param.put("card_person_mobile", cardPersonMobile);//刷卡人号码
        param.put("real_name", realName);
        param.put("province", province);
        param.put("city", city);
        param.put("trans_address", transAddress);
        param.put("mer_mobile", merMobile);
        param.put("reply_remark", replyRemark);
        // Remembers how many entries are local images before attachments are appended, so the list
        // can be cut back after the arrays are built.
        int imageCount = filePaths.size();
        if (mAppendixList != null && !mAppendixList.isEmpty()) {
            // Attachments follow the images, so their form keys continue the numbering; 3 images
            // and 2 attachments give keys 0 to 4.
            filePaths.addAll(mAppendixList);//进行附件拼接，得到全部文件
        }

        File[] files = null;
        String[] keys = null;
        if (filePaths != null && filePaths.size() > 0) {
            files = new File[filePaths.size()];
            keys = new String[filePaths.size()];
            for (int i = 0; i < filePaths.size(); i++) {
                fileName = filePaths.get(i);
                files[i] = new File(fileName);
                // Images always get a ".jpg" key whatever their real extension, and other files
                // keep theirs; 2 images and "report.pdf" give 0.jpg, 1.jpg and 2.pdf.
                if (ImageFileter.checkImage(fileName)) {
                    keys[i] = i + ".jpg";
                } else {
                    String lastFileName = getLastFileName(fileName);
                    keys[i] = i + "." + lastFileName;
                }

                LogUtils.d("toCommit", "=====fileName::" + fileName + "============keys[i]::" + keys[i]);
            }
        } else {
            files = new File[0];
            keys = new String[0];
        }

        // Drops the appended attachments again, so filePaths once more lists only the shown images
        // and a second submit does not add them twice; 3 images plus 2 attachments leave
        // subList(3, 5) to clear.
        filePaths.subList(imageCount, filePaths.size()).clear();
        LogUtils.d("toCommit", "=====url::" + url);
        submmit(param, files, keys);
    }

    private void submmit(Map<String, String> param, File[] files, String[] keys) {
        try {
            // The request is tagged with url, which lets onDestroy cancel it by the same key.
            OkHttpClientManager.postAsyn(url, files, keys, param, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    LogUtils.d("toCommit", "=====Exception e::" + e.toString());
                    showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("toCommit", "=====response::" + response);
                    if (response == null || TextUtils.isEmpty(response)) {
                        showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                        return;
                    }
                    try {
                        NetResultBean netResultBean = new Gson().fromJson(response, NetResultBean.class);
                        // A failed header with error "0" gets a dialog whose button leads to the
                        // list; any other failure only toasts and leaves the form open for another
                        // try.
                        if (!netResultBean.getHeader().isSucceed()) {
                            if (netResultBean.getHeader().getError() != null && "0".equals(netResultBean.getHeader().getError())) {
                                //success=false && error=0 时弹框提示
                                showOneAgentTipDialog(netResultBean.getHeader().getErrMsg());
                            } else {
                                showToast("" + netResultBean.getHeader().getErrMsg());
                            }
                        } else {
                            // Success uses the same dialog, so its button closes this screen and
                            // opens the list.
                            String errMsg = "提交成功";
                            showOneAgentTipDialog(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                    }
                }
            }, url);
        } catch (IOException e) {
            // postAsyn can throw IOException while building the request; it is reported with the
            // same toast as bad data.
            e.printStackTrace();
            showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
        }
    }

    /**
     * 提示框
     *
     * @param errMsg
     */
    private void showOneAgentTipDialog(String errMsg) {
        // Single-button dialog for both success and the error-"0" case; its button always leaves
        // for the list.
        CustomDialog customDialog = DialogUtil.getSingleOneCustomDialog(mContext, "温馨提示", errMsg, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDollotListActivity();
            }
        });
        if (customDialog != null && !isFinishing() && !customDialog.isShowing()) {
            customDialog.show();
        }
    }


    /**
     * 跳转调单列表并关闭当前页
     */
    private void toDollotListActivity() {
        // 跳转调单订单查询
        SelectBySyskeyInfo selectBySyskeyInfo = new SelectBySyskeyInfo();
        // Builds a query object with every criterion set to an empty string and passes it to the
        // list screen.
        selectBySyskeyInfo.setOrder_no("");
        selectBySyskeyInfo.setAcq_reference_no("");
        selectBySyskeyInfo.setTrans_account_no("");
        selectBySyskeyInfo.setReply_status("");
        selectBySyskeyInfo.setAgent_issue_deal_status("");
        selectBySyskeyInfo.setPay_method("");
        selectBySyskeyInfo.setTrans_status("");
        selectBySyskeyInfo.setCreate_time_start("");
        selectBySyskeyInfo.setCreate_time_end("");
        selectBySyskeyInfo.setReply_end_time_start("");
        selectBySyskeyInfo.setReply_end_time_end("");
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectBySyskeyInfo", selectBySyskeyInfo);
        goActivity(DallotListActivity.class, bundle);
        // Finishing removes this form from the back stack, so returning from the list does not
        // reopen it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 106) {//回复结果选择返回
            // The title extra is read but not used.
            data.getStringExtra("select_title");
            // The name is shown and the value is stored as the row's tag, which is what validation
            // and submit send.
            String sysName = data.getStringExtra("sys_Name");
            String sysValue = data.getStringExtra("sys_Value");
            hiv_reply_result.setRightText(sysName);
            hiv_reply_result.getRightTv().setTag(sysValue);
            hiv_reply_result.setRightTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.labelTextColor_edittext_gray));
        }
    }

    /**
     * 校验输入内容，全部符合要求时返回true
     */
    private boolean checkIsNull() {
        // Checks run in form order; the first failure shows its own toast and returns false, so
        // only one message appears per tap.
        replyResult = (String) hiv_reply_result.getRightTv().getTag();
        merName = let_agent_name.getEditContent();
        cardPersonName = let_scardholder_name.getEditContent();
        cardPersonMobile = let_cardholder_phone.getEditContent();
        realName = let_agent_realname.getEditContent();
        provinceCity = hiv_city.getRightText();
        transAddress = oet_address_edittext.getText().toString().trim();
        merMobile = let_agent_phone.getEditContent();
        replyRemark = oet_replyrecord_edittext.getText().toString();
        // The tag holds the result code, so a missing tag means nothing has been picked yet.
        if (TextUtils.isEmpty(replyResult) || TextUtils.equals("请选择回复结果", replyResult)) {
            showToast("请选择回复结果");
            return false;
        }
        if (TextUtils.isEmpty(merName)) {
            showToast("请填写商户姓名");
            return false;
        }
        // Compares the row text with the "请选择省市" placeholder, so an untouched row counts as empty.
        if (TextUtils.isEmpty(provinceCity) || TextUtils.equals("请选择省市", provinceCity)) {
            showToast("请选择省市");
            return false;
        }
        if (TextUtils.isEmpty(transAddress)) {
            showToast("请填写真实交易地址");
            return false;
        }
        // The pattern needs a leading 1, at least one more digit, then nine digits, so at least
        // eleven digits; whether extra characters are accepted depends on ABRegUtil.
        if (!ABRegUtil.isRegiest(merMobile, "^[1][0-9]+\\d{9}")) {
            showToast("请填写有效的商户电话");
            return false;
        }
        if (TextUtils.isEmpty(replyRemark)) {
            showToast("请填写回复说明");
            return false;
        }
        // Only local images are counted here, not downloaded attachments.
        if (filePaths != null && filePaths.size() > 6) {
            showToast("相片最多能上传6张");
            return false;
        }
        return true;
    }


    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_dollot_reply;
    }


    @Override
    protected String getPhotoPath() {
        return "albeza";
    }


    @Override
    public void onDelete(final String tag) {
        // The tag is the file's absolute path, as set in addFilesLayout, so the view and the list
        // entry go together.
        FlowLayout flowlayout = fLayout_img;
        flowlayout.removeView(flowlayout.findViewWithTag(tag));
        filePaths.remove(tag);//删除操作，需清除path，否则会继续上传。文件为本地路径
        File file = new File(tag);
        // The file is also removed from disk, which includes images that were downloaded into the
        // download directory.
        if (file.exists()) {//如果文件存在的话，进行删除
            file.delete();
        }
        // Refreshes the "count/limit" text after the removal.
        updataContentDesc();
    }


    private void initFile() {
        // With no detail or no attachments, isCommit keeps its initial true and submit is open at
        // once.
        if (mReplyDetail == null) return;
        picsLists = mReplyDetail.getPicsList();
        if (picsLists == null || picsLists.size() == 0) return;
        LogUtils.d("initFile():::downFileDir::" + downFileDir + "========dirName::" + dirName);
        // The counter is reset and submit blocked before any download starts, because every entry
        // must report back through posMessage.
        ToNetQueen = 0;//计数器，记录已下载完成的文件数
        isCommit = false;//全部文件下载完成之前不能提交
        for (int i = 0; i < picsLists.size(); i++) {
            SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean picsListBean = picsLists.get(i);
            String name = picsListBean.getName();
            String url = picsListBean.getUrl();
            // An entry with an empty or non-network URL, an empty name, or a name that leaves
            // the download directory is skipped and counted as done; the loop goes on.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || !URLUtil.isNetworkUrl(url)
                    || !isInsideDir(downFileDir, name)) {
                //地址或名称无效时跳过
                posMessage();
                // Skipped entries are already counted, so the loop moves on to the next one.
                continue;
            }
            // Images become thumbnails when their download finishes; other files only join
            // mAppendixList. The order of finished downloads sets their order in the lists.
            if (ImageFileter.checkImage(name)) {
                //对于图片类的文件，直接展示
                toDownFileData(url, downFileDir, name, true);
            } else {
                //非图片类文件，下载后将路径加入附件列表，提交时一并上传
                toDownFileData(url, downFileDir, name, false);
            }
        }
    }

    /**
     * 下载文件
     *
     * @param downloadUrl
     * @param downFileDir
     * @param fileName
     * @param isImage     true表示图片
     */
    private void toDownFileData(String downloadUrl, String downFileDir, final String fileName, final boolean isImage) {

        LogUtils.d("toDownFileData", "====downloadUrl::" + downloadUrl + "========downFileDir::" + downFileDir + "====fileName::" + fileName);
        // Shown per download; each callback dismisses it.
        showProgressDialog();
        OkHttpClientManager.downloadAsyn(downloadUrl, downFileDir, fileName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed download joins neither list, so that file is left out of the upload.
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====Exception e::" + e.toString());
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====toDownFileData::" + response);
                // Counted before the file is listed; the path is rebuilt from dirName and the name
                // rather than taken from the response.
                posMessage();
                if (isImage) {//对于图片类型文件，直接添加到图片展示区域
                    addFilesLayout(new File(dirName, fileName));
                } else {//list用来拼接，不参与展示。
                    // Each attachment lowers the shown image limit; updataContentDesc turns "0/6"
                    // into "0/5" after one.
                    mAppendixList.add(new File(dirName, fileName).getAbsolutePath());//添加到集合，提交时拼接
                    updataContentDesc();
                }
            }
        }, downloadUrl);
    }

    private boolean isInsideDir(String dir, String name) {
        try {
            // Canonical paths resolve ".." and symbolic links, so the comparison uses the real
            // location; a null dir is treated as an empty path.
            File base = new File(dir == null ? "" : dir).getCanonicalFile();
            String target = new File(base, name).getCanonicalPath();
            // The target must start with the base plus a separator; with base /d, "a.jpg" gives
            // /d/a.jpg and passes, while "../x" gives /x and a sibling /d2/f lacks "/d/", so both
            // fail.
            return target.startsWith(base.getPath().endsWith(File.separator)
                    ? base.getPath() : base.getPath() + File.separator);
        } catch (IOException e) {
            // An unresolvable path is treated as outside and the entry is skipped.
            return false;
        }
    }

    /**
     * Called from a successful download or a skipped entry. Once every entry in picsLists has reported, the
     * counter resets and submitting is allowed again. A failed download never counts, so isCommit
     * stays false in that case.
     */
    private void posMessage() {
        ToNetQueen++;
        // Using >= instead of == still releases submit if more reports arrive than there are
        // entries; with 3 entries, one skipped and two downloaded make 3 and reset the counter.
        if (picsLists != null && ToNetQueen >= picsLists.size()) {
            ToNetQueen = 0;
            isCommit = true;
        }
    }

    /**
     * 拍照或从相册选择图片的PopupWindow
     */
    private void showPopupWindow() {
        // Built fresh whenever the field is null; closePopupWindow nulls it, so each showing after
        // a close builds a new popup and animation.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(com.albeza.albeza_shop.R.layout.item_popupview, null);
            TextView tv_photo = (TextView) popupView.findViewById(com.albeza.albeza_shop.R.id.tv_photo);//弹出的相册
            TextView tv_camera = (TextView) popupView.findViewById(com.albeza.albeza_shop.R.id.tv_camera);//弹出的拍照
            TextView tv_close = (TextView) popupView.findViewById(com.albeza.albeza_shop.R.id.tv_close);//弹出的取消
            tv_photo.setOnClickListener(this);//相册
            tv_camera.setOnClickListener(this);//相机
            tv_close.setOnClickListener(this);//取消
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            // Dims the activity window while the popup is up; closePopupWindow sets alpha back to
            // 1.
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside or the back key dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Any dismissal, including an outside tap, goes through closePopupWindow, so the
            // dimming is always undone.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closePopupWindow();
                }
            });
            // Slides the popup from one parent height below up to its place over 200 ms with an
            // accelerating curve.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }
        // Dismisses an already visible popup so showAtLocation does not show it a second time.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(rl_addImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }

    /**
     * 关闭拍照和选择窗口
     */
    private void closePopupWindow() {
        // Clearing the field makes a second call do nothing, which matters because dismiss() here
        // fires the dismiss listener that calls this method again.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    /**
     * 按下和移动时让父控件不拦截触摸事件，使输入框内容可以滚动；抬起时恢复
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down and move events stop the parent from taking the gesture so the field can
            // scroll; up hands control back.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 告诉父控件不要拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 告诉父控件不要拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 向父控件恢复事件的拦截属性
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false lets the view still handle the event itself for scrolling and cursor
            // placement.
            return false;
        }
    };


    /**
     * 判断EditText是否可以滚动，
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // No difference between content height and visible height means there is nothing to
        // scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // Content 300 px tall in a 200 px view gives a difference of 100; at scrollY 0 the test 0
        // < 99 holds, so it returns true. Content 150 px gives -50, both tests fail at scrollY 0,
        // and it returns false.
        if ((scrollY > 0) || (scrollY < scrollDifference - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取查询条件
     */
    private void GetSelectSearchParams() {
        // Loads the option lists; on success the whole bean is kept, and the reply-result row
        // reads its options from it later.
        showProgressDialog();
        OkHttpClientManager.getAsyn(ApiUtil.dallot_selectSearchParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response == null || TextUtils.isEmpty(response)) {//没有数据
                    showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                    return;
                }
                try {
                    mSelectSearchParamsRsBean = new Gson().fromJson(response, SelectSearchParamsRsBean.class);
                    // On a failed header the parsed bean is still kept, but its error message is
                    // shown and the body is not read.
                    if (!mSelectSearchParamsRsBean.getHeader().isSucceed()) {
                        showToast(mSelectSearchParamsRsBean.getHeader().getErrMsg());
                        return;
                    }
                    mBodyBean = mSelectSearchParamsRsBean.getBody();
                    if (mBodyBean == null) return;
                    replyResults = mBodyBean.getReplyResult();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                }
            }
        }, ApiUtil.dallot_selectSearchParams);
    }

    /**
     * 更新图片数量显示
     */
    private void updataContentDesc() {
        // Shows images added against the slots left after attachments; 2 images and 1 attachment
        // read "2/5".
        it_add_image.setText(filePaths.size() + "/" + (6 - mAppendixList.size()));
    }


    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // The back key gets the same confirmation as the title bar's back button instead of
        // closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitTipDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据文件名得到后缀名
     */
    private String getLastFileName(String fileName) {
        // Returns the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
        // name comes back, for example "report" produces the key "3.report".
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a pending submit, found by its URL tag; attachment downloads and the
        // options fetch are not cancelled here.
        OkHttpClientManager.cancel(ApiUtil.dallot_submitSurveyRelay);
    }

}
