/*
 * Shows the same style of purchase confirmation for a Recharge item, but confirm opens
 * RechargeOrderActivity2. The body text comes straight from the item's explanation, and the
 * agreement URL comes from a string resource. Tapping the agreement link leaves the dialog open.
 * Confirm still requires the agreement checkbox to be checked and otherwise shows a centered
 * toast.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargeOrderActivity2;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RechargeBuyDialog2 extends Dialog {
    /**
     * Forwarded under "tag" on confirm; its effective-days string goes through Integer.parseInt,
     * which throws on null or non-integer text.
     */
    Recharge mRecharge;
    Context mContext;
    protected View _view;
    Button btn_revise_dialog_cancle;
    Button btn_revise_dialog_confirm;
    CheckedTextView cb_xy;
    TextView tv_coupon_name;
    TextView tv_price;
    TextView tv_song;
    TextView tv_xieyi;
    TextView tv_yxq;


    public RechargeBuyDialog2(Context context,Recharge mRecharge ) {
        super(context, R.style.dialog_sign_style);
        mContext=context;
        this.mRecharge=mRecharge;
        // Uses its own layout; findViewById returns null for any id below that this layout lacks.
        this._view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_buy2, null);
        tv_coupon_name=(TextView) _view.findViewById(R.id.tv_coupon_name);
        cb_xy=(CheckedTextView) _view.findViewById(R.id.cb_xy);
        tv_price=(TextView) _view.findViewById(R.id.tv_price);
        tv_song=(TextView) _view.findViewById(R.id.tv_song);
        tv_yxq=(TextView) _view.findViewById(R.id.tv_yxq);
        tv_xieyi=(TextView) _view.findViewById(R.id.tv_xieyi);
        btn_revise_dialog_cancle=(Button) _view.findViewById(R.id.btn_revise_dialog_cancle);
        btn_revise_dialog_confirm=(Button) _view.findViewById(R.id.btn_revise_dialog_confirm);
        // CheckedTextView does not toggle on click by itself, so the state is flipped here on each
        // tap.
        cb_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_xy.isChecked()){
                    cb_xy.setChecked(false);
                }else{
                    cb_xy.setChecked(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        // Back and outside touches are ignored, so only the two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        //窗口宽度为屏幕宽度的80%
        WindowManager.LayoutParams params = getWindow().getAttributes();//获取此窗口的当前布局参数
        // Width is 80% of the display width, truncated: a 720 px wide screen gives 576.
        params.width=(int)(0.8F*screenWidth);
        getWindow().setAttributes(params);

        btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_xy.isChecked()){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag", mRecharge);
                    // Same hand-off as the order flow, with the Recharge under "tag", then the
                    // dialog closes.
                    ScreenSwitch.switchActivity(mContext, RechargeOrderActivity2.class, bundle,-1);
                    dismiss();
                }else{
                    Toast toast = Toast.makeText(mContext, "请同意协议", Toast.LENGTH_LONG);
                    // 显示位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // No dismiss here, so after the agreement page closes the dialog is still showing with its
        // checkbox state intact.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("url", mContext.getString(R.string.app_xy_glj));
                bundle.putSerializable("title", "《鼓励金购买协议》");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle,-1);
            }
        });
        tv_price.setText("￥"+ MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        // Shown verbatim; no points or fee arithmetic is done here.
        tv_song.setText(mRecharge.getCoupon_explain());
        tv_yxq.setText("有效期:"+getDateString(Integer.parseInt(mRecharge.getEffective_days())));
        tv_coupon_name.setText(mRecharge.getCoupon_name());
    }
    /**
     * Same "start-end" yyyy.MM.dd format, but the end is s - 1 days ahead, so the range holds s
     * dates counting both ends. With s = 30 the end is 29 days after today, and s = 1 makes both
     * dates today.
     */
    private String getDateString(int s){
        //产生一个日期，对日期做操作，产生一个日期
        //格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);//Calendar重新设置
        cal.add(Calendar.DATE, s-1);//把默认的日期加上有效期
        //得到最后的日期，Calendar
        Date time = cal.getTime();
        return sdf.format(date)+"-"+sdf.format(time);
    }
}
