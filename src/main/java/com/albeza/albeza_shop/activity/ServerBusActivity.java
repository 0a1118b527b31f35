/*
 * Shows a business-address form built from a list of management entries passed in the launching
 * bundle, and hands the edited list back as the activity result. initView looks for entries with
 * mri_id "7", splits their dash-joined content into an area field and a detail field, and allows
 * editing only when the status is "2". Every other entry's sys_name goes into the industry label.
 * Tapping the area field opens an AreaSelectView whose callback fills that field. On confirm,
 * checkUpate writes "area-detail" back into the entry, a 35-character limit is checked, and the
 * list is returned.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.shop_library.utils.ABAppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerBusActivity extends BaseActivity implements View.OnClickListener{
    private TextView edtxt_hangye;
    private TextView txtAddress;
    private EditText edtxtDetail;
    private Button btnConfirm;
    /**
     * Entries read from the "opetate" extra; checkUpate edits them in place, and onClick returns
     * this same list.
     */
    private List<ServerPhotoInfo.BodyBean.ManagementBean> datas;
    /**
     * Value of the "tag" extra; "fail" switches the button text and the checkUpate toasts to their
     * modify wording.
     */
    private String type;
    private AreaSelectView areaPopView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_bus;
    }

    @Override
    protected void initView() {
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>) bundle.getSerializable("opetate");
        type = bundle.getString("tag");
        edtxt_hangye = (TextView) getViewById(R.id.tv_hangye);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        edtxtDetail = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_next);

        // The button stays disabled unless an mri_id "7" entry with status "2" turns it on in the
        // loop below.
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            // Only mri_id "7" entries drive the address fields; status "2" makes them editable,
            // shows them in red and enables the button, while any other status locks both fields.
            if ("7".equals(datas.get(i).getMri_id())) {
                if ("2".equals(datas.get(i).getStatus())) {
                    txtAddress.setEnabled(true);
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    edtxtDetail.setEnabled(true);
                    edtxtDetail.setTextColor(getResources().getColor(R.color.red));
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                } else {
                    txtAddress.setEnabled(false);
                    edtxtDetail.setEnabled(false);
                }
                if (!TextUtils.isEmpty(datas.get(i).getContent()) && !TextUtils.isEmpty(datas.get(i).getContent())) {
                    String contentValue = datas.get(i).getContent();
                    // Counts the dashes. For example, "A-B-C-D" splits into four parts, so len is
                    // 3, index1 is 1, index2 is 3 and index3 is 5; the area gets "A-B-C" and the
                    // detail gets "D". With two or fewer dashes the whole content goes into the
                    // area field.
                    int len = contentValue.split("-").length - 1;//先获取长度
                    int index1 = contentValue.indexOf("-");
                    int index2 = 0;
                    if (len > 1) {
                        index2 = contentValue.indexOf("-", index1 + 1);
                    }
                    int index3 = 0;
                    if (len > 2) {
                        index3 = contentValue.indexOf("-", index2 + 1);
                    }
                    if(len > 2){
                        txtAddress.setText(contentValue.substring(0, index3));
                        edtxtDetail.setText(contentValue.substring(index3+1));
                    } else {
                        txtAddress.setText(contentValue);
                    }
                }
            } else {
                // Each non-"7" entry overwrites the industry label, so the last such entry in list
                // order is the one shown.
                edtxt_hangye.setText(datas.get(i).getSys_name());

            }

        }
    }

    @Override
    protected void eventOnClick() {
        edtxt_hangye.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The popup is created here with its selection listener, and onClick reuses this instance
        // when the area field is tapped.
        areaPopView = new AreaSelectView(mContext);
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                // 把选择的地区信息显示到界面
                txtAddress.setText(area);
                areaPopView.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_address:
                ABAppUtil.hideSoftInput(mContext);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_next:
                if (checkUpate()) {
                    String addressDetail = edtxtDetail.getText().toString().trim();
                    // Both parts are measured after StringUtils.getAdressValueFilter with "-". If
                    // their sum exceeds 35, a toast is shown and the screen stays open.
                    int length = getTxtAddressValue().length() + getedtxtDetailValue().length();
                    if (length > 35) {
                        showToast("经营地址总长度不能超过35字!");
                        return;
                    }
                    intent = new Intent();
                    // The list, with content rewritten by checkUpate, goes back under the same
                    // "opetate" key it arrived with.
                    intent.putExtra("opetate", (Serializable) datas);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * For each editable mri_id "7" entry, builds "area-detail" from the trimmed fields. On the
     * first save, if that string equals the current content, it shows a toast and returns false.
     * Otherwise it stores the string and sets isUpdate, so later saves overwrite the content
     * without comparing. This runs before the length check, so an entry may already be changed
     * when the limit keeps the screen open.
     */
    private boolean checkUpate() {
        for (ServerPhotoInfo.BodyBean.ManagementBean mb : datas) {
            if ("7".equals(mb.getMri_id()) && "2".equals(mb.getStatus())) {
                if (!mb.isUpdate()) {
                    if ((txtAddress.getText().toString().trim() + "-" + edtxtDetail.getText().toString().trim())
                            .equals(mb.getContent())) {
                        if ("fail".equals(type)) {
                            showToast("请修改经营地区");
                        } else {
                            showToast("请选择经营地区");
                        }
                        return false;
                    } else {
                        mb.setContent(txtAddress.getText().toString().trim() + "-" + edtxtDetail.getText().toString().trim());
                        mb.setIsUpdate(true);
                    }
                } else {
                    mb.setContent(txtAddress.getText().toString().trim() + "-" + edtxtDetail.getText().toString().trim());
                }
            }
        }
        return true;
    }

    /**
     * 获取经营地址
     */
    public String getTxtAddressValue() {
        return StringUtils.getAdressValueFilter(txtAddress.getText().toString().trim(), "-");
    }

    /**
     * 获取经营地址详细信息
     */
    public String getedtxtDetailValue() {
        return StringUtils.getAdressValueFilter(edtxtDetail.getText().toString().trim(), "-");
    }
}
