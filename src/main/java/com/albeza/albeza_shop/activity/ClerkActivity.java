/*
 * Runs the clerk's home screen, which swaps between two panes: a paged list of collection records
 * and a receive-payment QR code that can be shared to WeChat or saved as an image. initView
 * registers a local broadcast receiver, fills the header from the stored user data, then starts
 * two asynchronous requests: the first page of records and the gather-code data. The gather-code
 * response stores settleMent, gatherCode and ip in fields. getQrcodeMsg builds the payment link
 * from those fields plus the optional amount and orderNo, and the QR image, the share setup and
 * the saved picture are all built from that link or the bitmap made from it. Leaving the screen
 * goes through the title-bar logout, because the back key is consumed.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ClerkRecordAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop.view.WechatMoneyDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店员登录首页
 */

public class ClerkActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private Button btn_record;
    private Button btn_sweep;
    private TextView tv_clerkName;
    private SwipeRefreshLayout mSwipeLayout;
    private ListView lv_record;
    private ScrollView scroll_sweep;
    private TextView tv_setAmount;
    private ImageView iv_qrCode;
    protected ClerkRecordAdapter listAdapter;
    /**
     * 1-based page number sent as "p". It is reset to 1 on refresh and when switching to records,
     * incremented on load-more, and stepped back when a later page fails, so 1 means replace the
     * list and anything larger means append.
     */
    private int currPage = 1;
    /**
     * Set only by the gather-code response, where receiveType is derived from settleMent; all of
     * them feed the QR link built by getQrcodeMsg.
     */
    private String settleMent, receiveType, gatherCode, ip;
    /**
     * Optional link parameters; each is appended to the QR link only when it is non-empty.
     */
    String amount, orderNo;

    private ImageView ivewHY;
    private ImageView ivewPY;
    private ImageView ivewSave;
    /**
     * Push registration ID read in initView and sent in the QR link as android_registerID.
     */
    private static String registerID;

    /**
     * Last QR image produced by setQrcode; the friend share thumbnail and the saved picture both
     * reuse it instead of regenerating it.
     */
    Bitmap bitmap;
    /**
     * Half the device width in pixels, e.g. 1080 wide gives 540; used for the QR view size, the QR
     * image and the saved picture.
     */
    int qrCodeWidth;
    WechatMoneyDialog wechatMoneyDialog;

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private TextView tv_money;


    /**
     * Shared by both share methods; it only reports the outcome with a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk;
    }

    @Override
    protected void initView() {
        // Registered before the views are bound and unregistered in onDestroy; the filter matches
        // only this single action.
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.WxPayResultActivity");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titleBar = getViewById(R.id.titleBar);
        btn_record = getViewById(R.id.btn_record);
        tv_clerkName = getViewById(R.id.tv_clerk_name);
        btn_sweep = getViewById(R.id.btn_sweep_receive);
        mSwipeLayout = getViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH enables pull-to-refresh and pull-up loading, which the two listeners set in
        // eventOnClick turn into page-1 reloads and next-page loads.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        lv_record = getViewById(R.id.lv_record);
        listAdapter = new ClerkRecordAdapter(mContext);
        lv_record.setAdapter(listAdapter);
        scroll_sweep = getViewById(R.id.scroll_sweep);
        tv_money = getViewById(R.id.wechat_tv_money);
        tv_setAmount = getViewById(R.id.wechat_tv_set_amount);
        tv_setAmount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        iv_qrCode = getViewById(R.id.wechat_ivew_qrcode);
        ivewHY = (ImageView) getViewById(R.id.wechat_ivew_hy);
        ivewPY = (ImageView) getViewById(R.id.wechat_ivew_py);
        ivewSave = (ImageView) getViewById(R.id.wechat_ivew_save);
        registerID = JPushInterface.getRegistrationID(mContext);

        // The records pane opens first, and its button is disabled because the disabled button
        // marks the current pane.
        mSwipeLayout.setVisibility(View.VISIBLE);
        scroll_sweep.setVisibility(View.GONE);
        btn_record.setEnabled(false);
        btn_sweep.setEnabled(true);
        titleBar.setTitleText(UserData.getUserDataInSP().getMerchantName());
        tv_clerkName.setText(UserData.getUserDataInSP().getUserName());
        qrCodeWidth = (int) (0.5 * ABAppUtil.getDeviceWidth(mContext));
        //获取交易记录
        selectCollectionRecord();
        //获取收款码
        getGatherCodeApi("3", "");
    }

    @Override
    protected void eventOnClick() {
        //设置标题栏点击事件
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.getDoubleCustomDialog(mContext, "温馨提醒", "您确定要退出吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored user info is cleared before opening login, and finish removes
                        // this screen from the back stack.
                        UserData.removeUserInfo();
                        goActivity(LoginActivity.class);
                        finish();
                    }
                }).show();
            }
        });
        //设置View点击事件
        btn_record.setOnClickListener(this);
        btn_sweep.setOnClickListener(this);
        ivewHY.setOnClickListener(this);
        ivewPY.setOnClickListener(this);
        ivewSave.setOnClickListener(this);
        setViewOnclickListener(R.id.wechat_tv_set_amount, this);
        //注册下拉刷新
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the response replaces the list instead of
                // appending.
                currPage = 1;
                selectCollectionRecord();
            }
        });
        //注册上拉加载监听器
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before the request; onError steps it back, so a failed load
                // retries the same page next time.
                currPage++;
                selectCollectionRecord();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                // The disabled button marks the tab being shown. Switching to records also reloads
                // the list from the first page.
                btn_record.setEnabled(false);
                btn_sweep.setEnabled(true);
                mSwipeLayout.setVisibility(View.VISIBLE);
                scroll_sweep.setVisibility(View.GONE);
                currPage = 1;
                selectCollectionRecord();
                break;
            case R.id.btn_sweep_receive:
                btn_record.setEnabled(true);
                btn_sweep.setEnabled(false);
                // Switching to the QR pane does not reload anything; the code shown was built when
                // the gather-code response arrived.
                mSwipeLayout.setVisibility(View.GONE);
                scroll_sweep.setVisibility(View.VISIBLE);
                break;
            case R.id.wechat_ivew_hy://微信好友
                toShareToFriend();
                break;
            case R.id.wechat_ivew_py://微信朋友圈
                toShareToZone();
                break;
            case R.id.wechat_ivew_save://保存到相册
                // This local variable hides the field; gatherPic composes a new picture from the
                // field's QR bitmap.
                Bitmap bitmap = gatherPic();
                ShareUtils.saveImageToGallery(mContext, bitmap);
                break;
            case R.id.wechat_tv_set_amount:
                wechatMoneyDialog = new WechatMoneyDialog(mContext, "");
                wechatMoneyDialog.show();

                wechatMoneyDialog.setClicklistener(new WechatMoneyDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        amount = wechatMoneyDialog.getDealPrice();
                        // Accepts only non-empty input that parses to a positive number: "12.5"
                        // passes, while "0" and "abc" (parseAmount returns 0) fall to the error
                        // toast and leave the dialog open.
                        if (!TextUtils.isEmpty(wechatMoneyDialog.getDealPrice()) && (
                                parseAmount(wechatMoneyDialog.getDealPrice()) > 0)) {
                            wechatMoneyDialog.dismiss();

                            amount = wechatMoneyDialog.getDealPrice();
                            tv_money.setVisibility(View.VISIBLE);
                            tv_money.setText(String.format(getString(R.string.record_title_amount), amount));

                            // The share link is refreshed to include the new amount and the QR is
                            // redrawn from the same link, so the shared URL and the displayed code
                            // agree.
                            ShareInfo.getInstance().setShareurl(getQrcodeMsg());
                            setQrcode();

                        } else {
                            showToast("请输入正确金额");
                        }
                    }

                    @Override
                    public void doCancel() {
                        // Cancel clears only the dialog input; the amount field keeps whatever it
                        // last held.
                        wechatMoneyDialog.clearDeaPrice();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Non-numeric text yields 0, so the caller treats it like a non-positive amount.
     */
    private static double parseAmount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取交易记录
     */
    private void selectCollectionRecord() {
        // Common API parameters plus the page number and the merchant number of the stored user.
        Map<String, String> map = ApiUtil.getParams();
        map.put("p", currPage + "");
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.clerk_record_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only pages after the first are rolled back, which keeps currPage at 1 or above.
                if (currPage > 1) {
                    currPage--;
                }
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("selectCollectionRecord : onResponse = " + response);
                dismissProgressDialog();
                // The dialog and the swipe indicators are stopped before parsing, so a failure
                // header or a parse error still leaves the screen idle.
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    // Flattens each day into one header row (flag 1, date and day total) followed
                    // by one row per transaction in its listCount (flag 2). For example, days with
                    // 3 and 1 transactions give 6 rows: H, T, T, T, H, T.
                    List<RecordInfo> listT0 = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    final JSONArray jsonArray = jsonObject.getJSONArray("body");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        RecordInfo t0Info = new RecordInfo();
                        t0Info.setFlag(1);
                        t0Info.setTrans_date(jsonObject.getString("trans_date"));
                        t0Info.setT0Money(jsonObject.getString("money"));
                        listT0.add(t0Info);

                        JSONArray jsonArray2 = jsonObject.getJSONArray("listCount");
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            RecordInfo t1info = new RecordInfo();
                            t1info.setFlag(2);
                            t1info.setTrans_time(jsonArray2.getJSONObject(j).getString("trans_time"));
                            t1info.setTrans_amount(jsonArray2.getJSONObject(j).getString("trans_amount"));
                            t1info.setPay_method(jsonArray2.getJSONObject(j).getString("pay_method"));
                            t1info.setPay_method_n(jsonArray2.getJSONObject(j).getString("pay_method_n"));
                            t1info.setNonce_str(jsonArray2.getJSONObject(j).getString("nonce_str"));
                            listT0.add(t1info);
                        }
                    }
                    // Page 1 replaces the adapter list, so an empty body clears it; later pages
                    // append.
                    if (currPage == 1) {
                        listAdapter.setList(listT0);
                    } else {
                        listAdapter.addAll(listT0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    //判断加载和刷新是否关闭
    public void checkoutRefreshIsOver() {
        // At most one indicator is cleared per call, and refreshing is checked first.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    /**
     * The resource argument is sent as "source"; initView calls this with "3".
     */
    private void getGatherCodeApi(String resource, String result) {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("source", resource);
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity headerEntity = jsonHeader.getHeader();
                    if (!headerEntity.getSucceed()) {
                        showToast(headerEntity.getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("body");
                    settleMent = jsonObject2.getString("settleMent");
                    // settleMent "1" and "3" give receiveType "0", and "2" gives "1"; any other
                    // value leaves receiveType as it was.
                    if ("1".equals(settleMent)) {//T0,(普)
                        receiveType = "0";
                    } else if ("2".equals(settleMent)) {//T1,（非普）
                        receiveType = "1";
                    } else if ("3".equals(settleMent)) {//开通T1和T0
                        receiveType = "0";
                    }
                    gatherCode = jsonObject2.getString("gatherCode");
                    ip = jsonObject2.getString("ip");

                    // The QR view is sized to a qrCodeWidth square before the first code is drawn
                    // into it.
                    ViewGroup.LayoutParams linearParams = iv_qrCode.getLayoutParams();
                    linearParams.width = qrCodeWidth;
                    linearParams.height = qrCodeWidth;
                    iv_qrCode.setLayoutParams(linearParams);
                    // The QR is drawn first, then initShare builds the share data from the same
                    // freshly stored fields.
                    setQrcode();
                    initShare();
                } catch (Exception e) {
                    // On a parse failure, the fields keep their earlier values and no message is
                    // shown.
                    e.printStackTrace();
                }
            }
        });
    }

    //更新二维码
    private void setQrcode() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        try {
            // If generation throws, bitmap keeps its previous image and the view shows that.
            bitmap = ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iv_qrCode.setImageBitmap(bitmap);
    }

    /*
     * 初始化分享资料
     */
    private void initShare() {
        // Both share targets get the same title built from the stored user name, and the image URL
        // is left empty; the share methods attach their own thumbnails.
        ShareInfo.getInstance().setTitleZone("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareInfo.getInstance().setTitleFriend("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareInfo.getInstance().setDes("点击向我付款");
        ShareInfo.getInstance().setShareurl(getQrcodeMsg());
        ShareInfo.getInstance().setImgurl("");
    }

    //获取二维码链接
    private String getQrcodeMsg() {
        // The host comes from the ip in the gather-code response. Every later parameter starts
        // with "&", so the ApiUtil path is expected to already open the query string; merchantName
        // carries the stored user name.
        String url = "http://" + ip + ApiUtil.wechat_qrcode_content_url +
                "&android_registerID=" + registerID + "&settleMent=" + receiveType +
                "&gatherCode=" + gatherCode + "&merchantName=" + UserData.getUserDataInSP().getUserName() +
                "&clientVersion=" + ConfigPorperties.getInstance().getVersionName();

        // For example, amount "12.5" and an empty orderNo end the link with
        // "&clientVersion=…&amount=12.5" and no orderNo.
        if (!TextUtils.isEmpty(amount)) {
            url += "&amount=" + amount;
        }
        if (!TextUtils.isEmpty(orderNo)) {
            url += "&orderNo=" + orderNo;
        }
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加结果处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /** 分享到微信好友
     */
    private void toShareToFriend() {

        // The friend share uses the current QR bitmap as its thumbnail, while the moments share
        // uses the app icon.
        UMImage thumb = new UMImage(mContext, bitmap);
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(ShareInfo.getInstance().getDes())
                .withTitle(ShareInfo.getInstance().getTitleFriend())
                .withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(thumb)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 分享到微信朋友圈
     */
    private void toShareToZone() {

        // The app icon from resources serves as the moments thumbnail.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        UMImage thumb = new UMImage(mContext, b);
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(ShareInfo.getInstance().getDes())
                .withTitle(ShareInfo.getInstance().getTitleZone())
                .withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(thumb)
                .setCallback(umShareListener)
                .share();

    }
    //保存到相册用的方法集合
    private Bitmap gatherPic() {

        Bitmap bm;
        // The picture is qrCodeWidth plus 7dp wide and 4/3 of qrCodeWidth high; for example, 540
        // px at density 3 gives 561 × 720.
        int width = qrCodeWidth + ABPixelUtil.dp2px(7, mContext);
        int heigh = qrCodeWidth + qrCodeWidth / 3;
        bm = Bitmap.createBitmap(width, heigh, Bitmap.Config.ARGB_8888);
        try {
            ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
            Bitmap mergeBitmap = bitmap;
            int w = bm.getWidth();
            int h = bm.getHeight();
            int mergeW = mergeBitmap.getWidth();
            int mergeH = mergeBitmap.getHeight();

            // The QR is centered horizontally with its bottom 7dp above the picture's bottom; a
            // 540-px-square QR in 561 × 720 starts at x = 10, y = 159, leaving the top band for
            // text.
            int startWidth = (w - mergeW) / 2;
            int startHeigh = h - mergeH - ABPixelUtil.dp2px(7, mContext);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FAKE_BOLD_TEXT_FLAG);
            paint.setDither(true);
            paint.setFilterBitmap(true);

            Rect src = new Rect(0, 0, mergeW, mergeH);
            Rect dst = new Rect(startWidth, startHeigh, startWidth + mergeW,
                    startHeigh + mergeH);

            //创建一张画布
            Canvas canvas = new Canvas(bm);
            // A new ARGB_8888 bitmap starts transparent, so white is painted before the QR and the
            // text.
            canvas.drawColor(getResources().getColor(R.color.white));
            canvas.drawBitmap(mergeBitmap, src, dst, paint);

            String userName = UserData.getUserDataInSP().getUserName();
            // The text is drawn from a top offset of 0; drawStatusText places the name and hint
            // lines below that offset.
            drawStatusText(canvas, paint, userName, w, 0);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // A failure here, such as a null QR bitmap, returns the picture as drawn so far.
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 画出分享二维码上边的状态文字
     *
     * @param canvas
     * @param paint
     */
    private void drawStatusText(Canvas canvas, Paint paint, String userName, int w, int h) {
        // The name is drawn at 20sp and the hint at 15sp, with baselines 35dp and 70dp below h.
        int textSize1 = ABPixelUtil.sp2px(20f, mContext);
        int textSize2 = ABPixelUtil.sp2px(15f, mContext);

        paint.setColor(mContext.getResources().getColor(R.color.anhei));//设置颜色最好遵循设计图
        paint.setTextSize(textSize1);//绘制字体大小
        int textLength = (int) paint.measureText(userName);
        // Centered by halving the leftover width: with w = 561 and a 200-px name, x = 180; y is
        // the text baseline.
        canvas.drawText(userName, (w - textLength) / 2, h + ABPixelUtil.dp2px(35, mContext), paint);

        Paint paint2 = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(mContext.getResources().getColor(R.color.anhei));//设置颜色最好遵循设计图
        paint2.setTextSize(textSize2);//绘制字体大小
        String str = "长按识别二维码,向我付钱";
        // The hint line uses its own paint so its size and flags do not change the paint shared
        // with the QR drawing.
        canvas.drawText(str, (w - (int) paint2.measureText(str)) / 2, h + ABPixelUtil.dp2px(70, mContext), paint2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed, so back never closes this screen; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initView.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    /**
     * Registered in initView for the single action string and unregistered in onDestroy, so it
     * only listens while this screen exists.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            "com.albeza.albeza_shop.WxPayResultActivity".equals(intent.getAction());
        }
    }
}
