package com.albeza.shop_library.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * The title bar of the app's screens: a back button on the left (it closes the activity unless
 * a LeftBtnOnClickListener is set), the title in the middle, and a right button plus an
 * optional second right button (hidden until setShowSecondRight). Title, right text and the
 * visibility of both sides can also come from XML (TitleBar_* attributes).
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private final TextView leftTv;
    private final TextView titleTv;
    private final TextView rightTv;
    private final TextView rightSecondTv;

    private LeftBtnOnClickListener leftListener;
    private RightBtnOnClickListener rightListener;
    private RightSecondBtnOnClickListener rightSecondListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.shoplib_title_bar_bg));
        }
        LayoutInflater.from(context).inflate(R.layout.shoplib_view_title_bar, this, true);
        leftTv = (TextView) findViewById(R.id.tv_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightSecondTv = (TextView) findViewById(R.id.tv_rightsecond);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleTv.setText(array.getString(R.styleable.TitleBar_titleText));
        rightTv.setText(array.getString(R.styleable.TitleBar_rightText));
        leftTv.setVisibility(array.getBoolean(R.styleable.TitleBar_showLeft, true) ? VISIBLE : GONE);
        rightTv.setVisibility(array.getBoolean(R.styleable.TitleBar_showRight, true) ? VISIBLE : GONE);
        array.recycle();

        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        rightSecondTv.setOnClickListener(this);
    }

    public interface LeftBtnOnClickListener {
        void onClick(View v);
    }

    public interface RightBtnOnClickListener {
        void onClick(View v);
    }

    public interface RightSecondBtnOnClickListener {
        void onClick(View v);
    }

    public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightBtnOnClickListener(RightBtnOnClickListener listener) {
        this.rightListener = listener;
    }

    public void setRighSecondBtnOnClickListener(RightSecondBtnOnClickListener listener) {
        this.rightSecondListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == leftTv) {
            if (leftListener != null) {
                leftListener.onClick(v);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == rightTv) {
            if (rightListener != null) {
                rightListener.onClick(v);
            }
        } else if (v == rightSecondTv) {
            if (rightSecondListener != null) {
                rightSecondListener.onClick(v);
            }
        }
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setTiteTextView(String title) {
        titleTv.setText(title);
    }

    public void setTitleAllText(String title) {
        titleTv.setText(title);
    }

    public String getCenterText() {
        return titleTv.getText().toString();
    }

    /** A MARQUEE title scrolls for as long as it is too long for the bar. */
    public void setTitleEllipsizeType(TextUtils.TruncateAt where) {
        titleTv.setEllipsize(where);
        if (where == TextUtils.TruncateAt.MARQUEE) {
            titleTv.setMarqueeRepeatLimit(-1);
            titleTv.setSelected(true);
        }
    }

    public void setShowLeft(int visibility) {
        leftTv.setVisibility(visibility);
    }

    public void setShowRight(int visibility) {
        rightTv.setVisibility(visibility);
    }

    public void setShowSecondRight(int visibility) {
        rightSecondTv.setVisibility(visibility);
    }

    public void setLeftText(CharSequence text) {
        leftTv.setText(text);
    }

    public void setLeftTextView(CharSequence text) {
        leftTv.setText(text);
    }

    /** Replaces the back arrow by the given drawable. */
    public void setLeftResource(int resId) {
        leftTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Removes the back arrow, e.g. to leave only a text on the left. */
    public void setLeftNullResource() {
        leftTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void setRightText(CharSequence text) {
        rightTv.setText(text);
    }

    public void setRightTextView(CharSequence text) {
        rightTv.setText(text);
    }

    public TextView getRightTextView() {
        return rightTv;
    }

    /** Shows an icon as the right button, in place of a text. */
    public void setRightResource(int resId) {
        rightTv.setText("");
        rightTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
