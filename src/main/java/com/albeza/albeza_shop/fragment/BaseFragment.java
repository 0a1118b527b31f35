/*
 * Gives fragments a fixed lifecycle template. onAttach keeps the host activity and onCreate keeps
 * the arguments. onCreateView inflates getLayoutId and keeps the root view, then onViewCreated
 * runs initView followed by eventOnClick. The progress dialog is created on its first show and
 * dismissed in onDestroy. Toasts and the dialog do nothing while no host is attached.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.R;

/**
 * Base of the app's fragments, the counterpart of BaseActivity: the view comes from
 * getLayoutId, then initView and eventOnClick run on it. mContext is the hosting activity and
 * bundle the fragment's arguments (null if none).
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected Bundle bundle;
    private View rootView;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other Context throws ClassCastException.
        // This class does not clear mContext again.
        mContext = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is already set here, so getViewById works inside initView. Views set up there
        // are ready when eventOnClick attaches listeners.
        initView();
        eventOnClick();
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps an open dialog from outliving the fragment's window.
        dismissProgressDialog();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void eventOnClick();

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        // Valid only after onCreateView; before that rootView is null and this throws
        // NullPointerException.
        return (T) rootView.findViewById(id);
    }

    public void setViewOnclickListener(int id, View.OnClickListener listener) {
        rootView.findViewById(id).setOnClickListener(listener);
    }

    public void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int msgRes) {
        if (mContext != null) {
            showToast(mContext.getString(msgRes));
        }
    }

    public void showProgressDialog() {
        if (mContext != null) {
            showProgressDialog(mContext.getString(R.string.shoplib_loading));
        }
    }

    public void showProgressDialog(String msg) {
        // Showing a dialog with no host, or on a finishing activity, can fail, so both cases are
        // skipped.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        // Created on the first show, tied to the activity attached at that moment.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        // A repeat call only updates the message, so dialogs never stack.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void goActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Called on the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }
}
