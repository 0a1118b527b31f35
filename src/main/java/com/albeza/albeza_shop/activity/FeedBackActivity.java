/*
 * Collects a feedback report made of a problem type, text and an optional photo, and posts it. On
 * start it fetches the problem types into bodyBeans. Tapping relativeLayout lists those types in a
 * popup, and picking one stores problemType and writes its name into tv_type. The photo comes from
 * the ABPhotoActivity album picker through selectPhotoPathResult, which records its path. btn_next
 * checks for a type name and content, then uploads them with the optional file. A success reply
 * closes the screen, and onDestroy cancels both requests by their tags.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.FeedBackTypeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.Bimp;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends ABPhotoActivity implements View.OnClickListener {


    ImageView iv_result_photo;
    TextView tv_type;
    EditText etxtContent;
    RelativeLayout relativeLayout;
    List<FeedBackTypeInfo.BodyBean> bodyBeans;
    String problemType;
    String path;
    Button btnNext;


    @Override
    protected void selectPhotoPathResult(File imgFile, Bitmap bitmap) {
        // Only the preview uses a compressed bitmap; path keeps the original file, which is what
        // reqFeedBackUpLoad sends.
        iv_result_photo.setImageBitmap(Bimp.compressBitmap(imgFile.getPath(), 100, 100));
        path = imgFile.getAbsolutePath();
    }

    @Override
    protected void initView() {
        iv_result_photo = (ImageView) getViewById(R.id.iv_result_photo);
        tv_type = (TextView) getViewById(R.id.tv_type);
        etxtContent = (EditText) getViewById(R.id.et_feedback_content);
        relativeLayout = (RelativeLayout) getViewById(R.id.relativeLayout);
        getViewById(R.id.btn_next).setOnClickListener(this);
        // The type list is requested as soon as the views exist; until a successful reply arrives,
        // bodyBeans stays null and tapping the selector only shows an error toast.
        reqFeedBackTypeQuery();
    }


    @Override
    protected void eventOnClick() {
        getViewById(R.id.iv_photo).setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:         // 选择图片
                setNowPath("feedBackPhoto");
                selectAlbum();
                break;
            case R.id.relativeLayout:
                showPopup(bodyBeans);
                break;
            case R.id.btn_next:
                // The label is checked instead of problemType; in this class tv_type is written
                // only by the popup, which sets problemType at the same moment.
                if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
                    showToast("请选择问题反馈类型");
                    return;
                }
                if (TextUtils.isEmpty(etxtContent.getText().toString())) {
                    showToast("请输入反馈内容");
                    return;
                }
                reqFeedBackUpLoad();
                break;
            default:
                break;
        }
    }


    /**
     * Each BodyBean becomes a PopupItemInfo carrying its display name and problem_type. A null
     * list shows a toast, while an empty list still opens a popup with no rows.
     */
    private void showPopup(List<FeedBackTypeInfo.BodyBean> bodyBeans) {
        if (bodyBeans == null) {
            showToast("获取反馈问题类型错误");
            return;
        }
        List<PopupItemInfo> list = new ArrayList<>();
        for (FeedBackTypeInfo.BodyBean bodyBean : bodyBeans) {
            PopupItemInfo popupItemInfo = new PopupItemInfo();
            popupItemInfo.setName(bodyBean.getType_name());
            popupItemInfo.setProblem_type(bodyBean.getProblem_type());
            list.add(popupItemInfo);
        }
        final WechatPopupWindow pop = new WechatPopupWindow(mContext, list);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, then the chosen item is read back from the adapter
                // to set both the code sent to the server and the visible label.
                pop.dismiss();
                PopupItemInfo itemAtPosition = (PopupItemInfo) parent.getItemAtPosition(position);
                problemType = itemAtPosition.getProblem_type();
                tv_type.setText(itemAtPosition.getName());
            }
        });

        pop.setOff(ABPixelUtil.dp2px(0, mContext), 0);
        pop.show(relativeLayout, 40);
    }

    private void reqFeedBackTypeQuery() {

        // Only the common parameters are sent. The URL passed as the last argument also serves as
        // the tag that onDestroy cancels.
        Map<String, String> params = ApiUtil.getParams();
        OkHttpClientManager.postAsyn(ApiUtil.feedback_type_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqFeedBackTypeQuery : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    // The header is parsed first, and the body is parsed into FeedBackTypeInfo
                    // only when succeed is true. Malformed JSON or a missing header ends in the
                    // catch block, which shows the data-error toast.
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        FeedBackTypeInfo typeInfo = new Gson().fromJson(response, FeedBackTypeInfo.class);
                        bodyBeans = typeInfo.getBody();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.feedback_type_qurey_url);
    }


    private void reqFeedBackUpLoad() {
        // Empty arrays send no file part. When a photo was picked, exactly one file is sent under
        // the key "feedback".
        File[] files = new File[0];
        String[] fileKeys = new String[0];

        if (!TextUtils.isEmpty(path)) {
            files = new File[]{new File(path)};
            fileKeys = new String[]{"feedback"};
        }

        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("problemType", problemType);
        params.put("content", etxtContent.getText().toString().trim());

        // The dialog opened here is closed in both callbacks.
        showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.feedback_url, files, fileKeys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("login : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                        // On success the screen finishes. Parse failures here are only printed,
                        // with no toast, unlike the type query.
                        if (!jsonHeader.getHeader().getSucceed()) {
                            showToast(jsonHeader.getHeader().getErrMsg());
                        } else {
                            showToast("提交成功，我们将尽快处理您反馈的问题");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ApiUtil.feedback_url);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String getPhotoPath() {
        return "albeza";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests using the URLs that were passed as tags in the two postAsyn
        // calls.
        OkHttpClientManager.cancel(ApiUtil.feedback_type_qurey_url);
        OkHttpClientManager.cancel(ApiUtil.feedback_url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

}
