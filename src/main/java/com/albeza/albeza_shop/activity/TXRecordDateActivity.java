/*
 * Lets the user pick a start time, an end time and at most one transaction status, then hands them
 * back to the calling screen as an activity result. initView finds the views, tags the three
 * status views with 1, 2 and 3, and fills both time fields with initDateTime. eventOnClick wires
 * the title bar's right button to close without a result, routes the status views and the
 * clear/confirm buttons to onClick, and binds a picker to each time field. changeTXStatus keeps
 * the status views and the status field in step. On confirm, checkDate parses both fields into
 * longStartTime and longEndTime, and only a start that is not after the end is returned with
 * RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.view.TitleBar;

import java.util.Calendar;

public class TXRecordDateActivity extends BaseActivity implements View.OnClickListener {

    TitleBar titleBar;
    TextView tv_setttle_hint;
    TextView tv_startTime; // 开始时间
    TextView tv_endTime; // 结束时间
    /**
     * Index order is 0 success, 1 processing, 2 failed, matching the positions onClick passes to
     * changeTXStatus.
     */
    private TextView[] tv_sels; // 交易状态选择

    /**
     * Both longs are filled only by checkDate, which sets 0 for an empty field.
     */
    long longStartTime; // 开始时间
    long longEndTime; // 结束时间

    /**
     * Built by initDate as year年month月day日 hour:minute.
     */
    String initDateTime;

    /**
     * An empty string means no status filter; otherwise it holds "1", "2" or "3", taken from the
     * selected view's tag.
     */
    private String status = "";

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        // The right button reads "收起" and, as wired in eventOnClick, closes the screen without
        // setting a result.
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("收起");
        tv_setttle_hint = getViewById(com.albeza.albeza_shop.R.id.tv_settle_hint);
        tv_startTime = getViewById(com.albeza.albeza_shop.R.id.tv_start_time);
        tv_endTime = getViewById(com.albeza.albeza_shop.R.id.tv_end_time);
        tv_sels = new TextView[3];
        tv_sels[0] = getViewById(com.albeza.albeza_shop.R.id.tv_tx_succeed);
        // The tag, not the array index, becomes the returned status, so selecting the first view
        // yields "1".
        tv_sels[0].setTag(1); // 成功
        tv_sels[1] = getViewById(com.albeza.albeza_shop.R.id.tv_tx_ing);
        tv_sels[1].setTag(2); // 处理中
        tv_sels[2] = getViewById(com.albeza.albeza_shop.R.id.tv_tx_failed);
        tv_sels[2].setTag(3); // 失败
        tv_startTime.setText(initDateTime);
        tv_endTime.setText(initDateTime);
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        tv_sels[0].setOnClickListener(this);
        tv_sels[1].setOnClickListener(this);
        tv_sels[2].setOnClickListener(this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_clear_all, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_confirm, this);

        //绑定选择器
        DateUtils.newDateTimePicker(mContext,tv_startTime, 2);
        DateUtils.newDateTimePicker(mContext,tv_endTime, 2);
    }

    private void initDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; hour and minute are not zero-padded, so 9:05
        // is written as 9:5.
        initDateTime = c.get(Calendar.YEAR) + "年"
                + (c.get(Calendar.MONTH) + 1) + "月"
                + c.get(Calendar.DAY_OF_MONTH) + "日"
                + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_tx_record_date;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case com.albeza.albeza_shop.R.id.tv_tx_succeed: // 成功
                changeTXStatus(0);
                break;
            case com.albeza.albeza_shop.R.id.tv_tx_ing: // 处理中
                changeTXStatus(1);
                break;
            case com.albeza.albeza_shop.R.id.tv_tx_failed: // 失败
                changeTXStatus(2);
                break;
            // Clear resets both time fields and the status, and restores every status view to the
            // unselected look; the screen stays open and no result is set.
            case com.albeza.albeza_shop.R.id.btn_clear_all: // 清空
                tv_startTime.setText("");
                tv_endTime.setText("");
                status = "";
                for (TextView tv : tv_sels) {
                    tv.setSelected(false);
                    unSetDrawableLeft(tv);
                }
                break;
            case com.albeza.albeza_shop.R.id.btn_confirm: // 确定
                // The times travel as decimal strings of the parsed longs, so an empty field is
                // sent as "0".
                if (checkDate()) {
                    intent = new Intent();
                    intent.putExtra("status", status);
                    intent.putExtra("startDate", longStartTime + "");
                    intent.putExtra("endDate", longEndTime + "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("开始时间不能大于结束时间");
                }
                break;
        }
    }

    // 检查时间
    private boolean checkDate() {
        // Text is trimmed so that a field holding only spaces counts as empty.
        String startTime = tv_startTime.getText().toString().trim();
        String endTime = tv_endTime.getText().toString().trim();

        // An empty field counts as 0, so an empty start always passes, while a filled start with
        // an empty end gives start > 0 and fails.
        if (TextUtils.isEmpty(startTime)){
            longStartTime = 0;
        } else {
            // Parsed with the pattern "yyyy-MM-dd HH:mm".
            longStartTime = TimeUtil.stringToLong(startTime, "yyyy-MM-dd HH:mm");
        }
        if (TextUtils.isEmpty(endTime)){
            longEndTime = 0;
        } else {
            longEndTime = TimeUtil.stringToLong(endTime, "yyyy-MM-dd HH:mm");
        }

        // Equal times are accepted; only a start strictly later than the end is rejected.
        if (longStartTime > longEndTime) {
            return false;
        } else {
            return true;
        }
    }

    // 设置交易状态
    private void changeTXStatus(int position) {
        // Tapping the selected view clears it and empties status; tapping another view selects it
        // and deselects the rest. Example: with "1" selected, tapping processing sets status to
        // "2" and unselects view 0.
        for (int i = 0; i < tv_sels.length; i++) {
            if (i == position) {
                if (tv_sels[i].isSelected()) { // 已选中
                    status = "";
                    tv_sels[i].setSelected(false);
                    unSetDrawableLeft(tv_sels[i]);
                } else {
                    status = tv_sels[i].getTag() + ""; // 返回的状态
                    tv_sels[i].setSelected(true); // 设置为选中状态
                    setDrawableLeft(tv_sels[i]);
                }
            } else {
                tv_sels[i].setSelected(false);
                unSetDrawableLeft(tv_sels[i]);
            }
        }
    }

    /**
     * 选中状态显示勾选图标和白色文字
     */
    private void setDrawableLeft(final TextView tv) {
        Drawable drawable = mContext.getResources().getDrawable(com.albeza.albeza_shop.R.drawable.tick);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon gets its intrinsic
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.white));
    }

    /**
     * 未选中状态
     */
    private void unSetDrawableLeft(final TextView tv) {
        tv.setCompoundDrawables(null, null, null, null);
        // Reapplying the style and background selector undoes the white text and icon that
        // setDrawableLeft applied.
        tv.setTextAppearance(mContext, com.albeza.albeza_shop.R.style.status_style);
        tv.setBackgroundResource(com.albeza.albeza_shop.R.drawable.tx_status_selector);

    }
}
