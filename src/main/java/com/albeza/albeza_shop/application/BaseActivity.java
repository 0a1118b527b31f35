package com.albeza.albeza_shop.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.utils.ExitUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import butterknife.ButterKnife;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the app's screens. onCreate keeps the activity (mContext) and the extras it was
 * started with (bundle), sets the layout from getLayoutId, binds the @BindView / @OnClick of the
 * screen (its *_ViewBinding), then runs initView and eventOnClick.
 * It also gives the subclasses one shared progress dialog, toasts and screen switching, and
 * registers the screen with ExitUtils while it exists.
 */
public abstract class BaseActivity extends ABBaseActivity {

    protected Activity mContext;
    /** The extras of the starting intent (null if none); subclasses also reuse it for the next screen. */
    protected Bundle bundle;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. ButterKnife.bind needs the views that setContentView creates. initView
        // needs the bound fields. eventOnClick runs last, on views already filled in.
        super.onCreate(savedInstanceState);
        mContext = this;
        bundle = getIntent().getExtras();
        // The screen stays registered with ExitUtils until onDestroy removes it.
        ExitUtils.getInstance().addActivity(this);
        progressDialog = new ProgressDialog(this);
        // A touch outside does not close the dialog. The back key still does unless
        // setCancelable(false) is called.
        progressDialog.setCanceledOnTouchOutside(false);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        eventOnClick();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left showing on a
        // destroyed activity.
        dismissProgressDialog();
        ExitUtils.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void eventOnClick();

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        // The cast is unchecked. A wrong type fails with ClassCastException where the result is
        // used.
        return (T) findViewById(id);
    }

    public void setViewOnclickListener(int id, View.OnClickListener listener) {
        // Throws NullPointerException when the id is not in the layout.
        findViewById(id).setOnClickListener(listener);
    }

    /** Sets the text of the TextView with this id. */
    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public int getResColor(int colorRes) {
        return getResources().getColor(colorRes);
    }

    public Drawable getResDrawable(int drawableRes) {
        return getResources().getDrawable(drawableRes);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msgRes) {
        showToast(getString(msgRes));
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.shoplib_loading));
    }

    public void showProgressDialog(String msg) {
        // The message changes even on a dialog already showing. The dialog is not shown again, and
        // never on a finishing activity.
        progressDialog.setMessage(msg);
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // progressDialog is null until onCreate has made it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Whether the user may cancel the shared progress dialog (back key). */
    public void setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    public void showProgressDialogShow() {
        showProgressDialog();
    }

    public void dismissProgressDialogDismiss() {
        dismissProgressDialog();
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    /**
     * The bundle parameter hides the field. Only the one passed in goes to the next screen.
     */
    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void goActivityForResult(Class<?> cls, int requestCode) {
        goActivityForResult(cls, null, requestCode);
    }

    public void goActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /** What a screen does with the body of an answer whose header reports success. */
    public interface BodyCallback {
        void onBody(JSONObject body) throws Exception;
    }

    /**
     * Posts the form under the progress dialog. A failed request or a refusal shows its message; a
     * success hands the answer's body (empty when it has none) to callback.
     */
    public void postForBody(String url, Map<String, String> params, final BodyCallback callback) {
        // Both the error path and the response path dismiss the dialog first.
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // A missing header throws NullPointerException. It is caught below like
                    // unparsable JSON and shows exception_getdata.
                    JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                    if (!json.getHeader().getSucceed()) {
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }
                    // A missing body, or one that is not an object, becomes an empty JSONObject,
                    // so callback never gets null.
                    JSONObject body = new JSONObject(response).optJSONObject("body");
                    callback.onBody(body == null ? new JSONObject() : body);
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
