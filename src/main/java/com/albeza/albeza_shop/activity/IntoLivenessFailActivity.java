/*
 * Shows a liveness-check failure screen and closes itself when its single button is tapped. The
 * two tip lines are chosen from the "tag" string passed in the bundle.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

public class IntoLivenessFailActivity extends BaseActivity implements View.OnClickListener{
    private TextView txtTipsOne,txtTipsTwo;
    private Button nextBtn;
    String tag = "";

    @Override
    protected void initView() {
        txtTipsOne=(TextView) getViewById(R.id.txt_tips_one);
        txtTipsTwo=(TextView) getViewById(R.id.txt_tips_two);
        nextBtn=(Button) getViewById(R.id.btn_into_next);
        tag=bundle.getString("tag");
        // A tag of exactly "0" means the live photo could not be recognised. Any other value,
        // including a missing tag, falls to the timeout texts.
        if (TextUtils.equals("0", tag)){
            txtTipsOne.setText("验证失败:活体照片识别失败");
            txtTipsTwo.setText("请按照提示匀速缓慢进行操作");
        }else {
            txtTipsOne.setText("验证失败:验证超时");
            txtTipsTwo.setText("验证超时，请重新进行真人验证");
        }
    }

    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

            // Only nextBtn registers this listener, so any click here simply closes the screen and
            // returns to the caller.
            finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liveness_fail;
    }
}
