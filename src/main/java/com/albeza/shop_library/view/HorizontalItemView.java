/*
 * Builds a settings-style row by inflating a layout into this RelativeLayout and filling its left
 * text, right text, left and right icon views and an alert image from XML attributes. The
 * constructor reads every attribute first, then inflates and looks up the child views, then calls
 * setViewContent once to apply visibility, text, colors and icons. The public setters afterwards
 * change the same child views directly and leave the stored attribute fields untouched. Icons are
 * shown as compound drawables of text views, so each drawable is given bounds from its minimum
 * size before it is attached.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

public class HorizontalItemView extends RelativeLayout implements View.OnClickListener {
    private View view;
    private Context mContext;
    private TextView leftTv;
    private TextView rightTv;
    private TextView iconLeft;
    private TextView iconRight;
    private ImageView alertIv;
    private String leftText;
    private String rightText;
    private int rightTextColor;
    private int leftTextColor;
    private boolean showRightText;//右边文本
    private boolean showLeftText;//左边文本
    private boolean showRightDraw;//右边图标
    private boolean showLeftDraw;//左边图标
    private Drawable right_drawable;
    private Drawable left_drawable;

    public HorizontalItemView(Context context) {
        this(context, null);
    }

    public HorizontalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors come here with null attrs and style 0. With null
     * attrs every attribute takes its default, so all four parts are shown and the right icon is
     * right_arrow_nor.
     */
    public HorizontalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemView);
        this.leftText = array.getString(R.styleable.HorizontalItemView_leftText);
        this.rightText = array.getString(R.styleable.HorizontalItemView_rightText);
        this.showLeftDraw = array.getBoolean(R.styleable.HorizontalItemView_showLeftDraw, true);
        this.showRightDraw = array.getBoolean(R.styleable.HorizontalItemView_showRightDraw, true);
        this.showLeftText = array.getBoolean(R.styleable.HorizontalItemView_showLeftText, true);
        this.showRightText = array.getBoolean(R.styleable.HorizontalItemView_showRightText, true);
        this.rightTextColor = array.getColor(R.styleable.HorizontalItemView_rightTextColor, getResources().getColor(R.color.right_text_color));
        this.leftTextColor = array.getColor(R.styleable.HorizontalItemView_leftTextColor, getResources().getColor(R.color.left_text_color));
        // The right icon always resolves to a drawable, falling back to right_arrow_nor. The left
        // icon uses -1 as a "not given" marker and then stays null, so the left icon view keeps
        // whatever the layout gives it.
        int iconRightInt = array.getResourceId(R.styleable.HorizontalItemView_iconRight, R.drawable.right_arrow_nor);
        this.right_drawable = context.getResources().getDrawable(iconRightInt);
        int iconLeftInt = array.getResourceId(R.styleable.HorizontalItemView_iconLeft, -1);
        if (iconLeftInt != -1){
            this.left_drawable = context.getResources().getDrawable(iconLeftInt);
        }
        // Inflation must come before the lookups and setViewContent, because those read the child
        // views that this inflate call attaches to this view.
        view = LayoutInflater.from(context).inflate(R.layout.view_horizontal_itemviews, this, true);
        leftTv = (TextView) view.findViewById(R.id.tv_hiv_leftText);
        rightTv = (TextView) view.findViewById(R.id.tv_hiv_rightText);
        iconLeft = (TextView) view.findViewById(R.id.tv_hiv_iconLeft);
        iconRight = (TextView) view.findViewById(R.id.tv_hiv_iconRight);
        alertIv = (ImageView) view.findViewById(R.id.iv_alert);
        setViewContent();
        array.recycle();
    }

    private void setViewContent() {

        leftTv.setVisibility(showLeftText ? VISIBLE : GONE);
        rightTv.setVisibility(showRightText ? VISIBLE : GONE);
        iconLeft.setVisibility(showLeftDraw  ? VISIBLE : GONE);
        iconRight.setVisibility(showRightDraw ? VISIBLE : GONE);
        // A null text from a missing attribute is skipped, so the layout's own text remains.
        if (this.leftText != null) {
            leftTv.setText(leftText);
        }
        if (this.right_drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds must be
            // set first. For example, a drawable with a 24x24 minimum size gets bounds
            // (0,0,24,24).
            right_drawable.setBounds(0, 0, right_drawable.getMinimumWidth(), right_drawable.getMinimumHeight());
            iconRight.setCompoundDrawables(null, null, right_drawable, null);
        }
        if (this.left_drawable != null) {
            left_drawable.setBounds(0, 0, left_drawable.getMinimumWidth(), left_drawable.getMinimumHeight());
            iconLeft.setCompoundDrawables(left_drawable, null, null, null);
        }
        if (this.rightText != null) {
            rightTv.setText(rightText);
        }
        // A missing attribute already falls back to a resource color, so both colors are always
        // set, opaque white (-1) included.
        rightTv.setTextColor(rightTextColor);
        leftTv.setTextColor(leftTextColor);
    }

    public void setRightBackgroundResource(int resid){
        rightTv.setBackgroundResource(resid);
    }

    /**
     * Loads the drawable by resource id and attaches it on the left side of the right text view.
     * It replaces every compound drawable already on that view and sizes the new one from its
     * minimum width and height.
     */
    public void setRightResource(int id){
        Drawable drawable = mContext.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightTv.setCompoundDrawables(drawable, null, null, null);
    }

    public void setRightTextColor(int color){
        if (rightTv != null){
            rightTv.setTextColor(color);
        }
    }
    /**
     * 设置左边文本颜色
     *
     */
    public void setLeftTextColor(int color) {
        if (leftTv != null) {
            leftTv.setTextColor(color);
        }
    }


    public void setLeftText(Spanned src) {
        if (leftTv != null) {
            leftTv.setText(src);
        }
    }

    public void setLeftText(String  src) {
        if (leftTv != null) {
            leftTv.setText(src);
        }
    }
    /**
     * 设置右边text
     *
     * @param rightContent
     */
    public void setRightText(String rightContent) {
        if (rightTv != null) {
            rightTv.setText(rightContent);
        }
    }
    /**
     * Toggles only the right icon view and has no null check, unlike the text setters.
     */
    public void showRightDraw(boolean flag){
        iconRight.setVisibility(flag? VISIBLE:GONE);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) directly, whereas
     * showRightDraw maps a boolean to VISIBLE or GONE.
     */
    public void showRightText(int visibility){
        if (rightTv != null) {
            rightTv.setVisibility(visibility);
        }
    }

    public TextView getRightTv(){
        return rightTv;
    }

    /**
     * Returns the shown text trimmed at both ends, so " 12 " comes back as "12".
     */
    public String getRightText(){
        return rightTv.getText().toString().trim();
    }
    /**
     * A null drawable is ignored and the current left icon stays. Otherwise the drawable is sized
     * like the constructor's icons and replaces all compound drawables of the left icon view.
     */
    public void setLeftIcon(Drawable leftDrawable){
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            iconLeft.setCompoundDrawables(leftDrawable, null, null, null);
        }
    }

    public void showAlertIv(boolean visible){
        alertIv.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    /**
     * Sets the image as the alert view's background, not as its source; its visibility is switched
     * separately through showAlertIv.
     */
    public void setAlertIv(int drawableId){
        alertIv.setBackgroundResource(drawableId);
    }


    @Override
    public void onClick(View v) {
    }
}
