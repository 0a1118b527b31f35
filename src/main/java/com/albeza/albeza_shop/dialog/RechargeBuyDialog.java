/*
 * Shows a confirmation dialog for buying one Recharge item. The constructor inflates the layout
 * and wires the agreement checkbox. onCreate sizes the window, fills the text from the Recharge
 * and wires the buttons. Confirm goes ahead only while the checkbox is checked, passing the
 * Recharge to RechargeOrderActivity through ScreenSwitch; otherwise a centered long toast appears.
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
import com.albeza.albeza_shop.activity.RechargeOrderActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RechargeBuyDialog extends Dialog {
    Context mContext;
    protected View _view;
    Button btn_revise_dialog_cancle;
    Button btn_revise_dialog_confirm;
    CheckedTextView cb_xy;
    /**
     * Integer.parseInt is applied to this item's count, gift and effective-days strings in
     * onCreate, so any of them being null or not a whole number throws NumberFormatException.
     */
    Recharge mRecharge;
    TextView tv_coupon_name;
    TextView tv_price;
    TextView tv_song;
    TextView tv_xieyi;
    TextView tv_yxq;


    public RechargeBuyDialog(Context context, Recharge mRecharge) {
        super(context, R.style.dialog_sign_style);
        mContext = context;
        this.mRecharge = mRecharge;
        // Inflated with a null parent so the child views can be looked up here, before onCreate
        // attaches this same view as the content.
        this._view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_buy, null);
        tv_coupon_name = (TextView) _view.findViewById(R.id.tv_coupon_name);
        tv_price = (TextView) _view.findViewById(R.id.tv_price);
        tv_song = (TextView) _view.findViewById(R.id.tv_song);
        tv_yxq = (TextView) _view.findViewById(R.id.tv_yxq);
        tv_xieyi = (TextView) _view.findViewById(R.id.tv_xieyi);
        btn_revise_dialog_cancle = (Button) _view.findViewById(R.id.btn_revise_dialog_cancle);
        btn_revise_dialog_confirm = (Button) _view.findViewById(R.id.btn_revise_dialog_confirm);
        cb_xy = (CheckedTextView) _view.findViewById(R.id.cb_xy);
        // CheckedTextView does not toggle itself on click, so each tap flips the state by hand;
        // the confirm handler reads it.
        cb_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_xy.isChecked()) {
                    cb_xy.setChecked(false);
                } else {
                    cb_xy.setChecked(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        // Back presses and outside touches do not close the dialog, leaving cancel, confirm and
        // the agreement link as the ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        //窗口宽度为屏幕宽度的80%
        WindowManager.LayoutParams params = getWindow().getAttributes();//获取此窗口的当前布局参数
        // Truncated to int: a 1080 px wide display gives 864.
        params.width = (int) (0.8F * screenWidth);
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
                if (cb_xy.isChecked()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag", mRecharge);
                    // The Recharge travels under the key "tag", and the dialog closes once the
                    // order screen is launched.
                    ScreenSwitch.switchActivity(mContext, RechargeOrderActivity.class, bundle, -1);
                    dismiss();
                } else {
                    Toast toast = Toast.makeText(mContext, "请同意协议", Toast.LENGTH_LONG);
                    //显示位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Opening the agreement page also dismisses the dialog, so it is no longer showing when
        // the page is left and the checkbox state is gone.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
                 	bundle.putSerializable("url", "https://www.payment-provider.example/Integral.html");
                 	bundle.putSerializable("title", "超级积分协议");
                 	ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                 	dismiss();
			}
		});
        // Points are the purchased plus gifted counts; the float cast applies before the division
        // by 100, so 500 + 150 = 650 points gives 6.5 rather than 6.
        int sstd=Integer.parseInt(mRecharge.getCount_recharge())+Integer.parseInt(mRecharge.getGift_recharge());
        tv_price.setText("￥"+ MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        tv_song.setText("得"+sstd+"分可抵"+MathUtil.twoNumber((float)sstd/100)+"元交易手续费");
        tv_yxq.setText("有效期:"+getDateString(Integer.parseInt(mRecharge.getEffective_days())));
        tv_coupon_name.setText(mRecharge.getCoupon_name());
    }

    /**
     * Returns "start-end" in yyyy.MM.dd using the default time zone, where end is s calendar days
     * after today; Calendar.add carries across month and year ends, and s = 30 gives dates 30 days
     * apart.
     */
    private String getDateString(int s){
        //产生一个日期，对日期做操作，产生一个日期
        //格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);//Calendar重新设置
        cal.add(Calendar.DATE, s);//把默认的日期加上有效期
        //得到最后的日期，Calendar
        Date time = cal.getTime();
        return sdf.format(date)+"-"+sdf.format(time);
    }
}
