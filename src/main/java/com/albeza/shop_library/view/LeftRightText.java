/*
 * Shows a label on the left and a value on the right, inflated from a layout into this
 * RelativeLayout and set up from XML attributes. The two-argument constructor reads text, sizes,
 * colors, background, right gravity and right padding, then inflates the layout and finds both
 * text views. It applies everything once in setViewContent. Public setters then change the two
 * text views directly, and the color setters take color resource ids rather than color values.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;
import com.albeza.shop_library.utils.ABPixelUtil;

public class LeftRightText extends RelativeLayout {
    public LeftRightText(Context context) {
        this(context,null);
    }

    private final float  defaultRtSize = 15;
    private final float defaultLtSize = 15;
    private TextView tv_left;
    private TextView tv_right;
    private String leftText;
    private String rightText;
    private View view;
    private float leftTextSize;
    private int leftTextColor;
    private int rightTextColor;
    private int backgroundColor;
    private float rightTextSize;
    private Context mContext;
    private boolean toRight;
    private int rightTextPadding;
    public LeftRightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =  context;
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.LeftRightText);
        leftText = array.getString(R.styleable.LeftRightText_left_Text);
        rightText = array.getString(R.styleable.LeftRightText_right_Text);
        // Sizes are read as plain floats with a default of 15 and passed to
        // TextView.setTextSize(float), which treats them as scaled pixels (sp).
        leftTextSize = array.getFloat(R.styleable.LeftRightText_left_text_size, defaultLtSize);
        rightTextSize = array.getFloat(R.styleable.LeftRightText_right_text_size, defaultRtSize);
        rightTextColor = array.getColor(R.styleable.LeftRightText_lrtRightColor,getResources().getColor(R.color.right_text_color));
        leftTextColor = array.getColor(R.styleable.LeftRightText_lrtLeftColor,getResources().getColor(R.color.left_text_color));
        backgroundColor = array.getColor(R.styleable.LeftRightText_background_Color,getResources().getColor(R.color.white));
        toRight = array.getBoolean(R.styleable.LeftRightText_to_right, true);
        // The left padding of the right text comes from a dimension attribute in pixels; when the
        // attribute is absent, the default is ABPixelUtil.dp2px(context, 15).
        rightTextPadding = array.getDimensionPixelSize(R.styleable.LeftRightText_lrtRightPaddingLeft, ABPixelUtil.dp2px(context,15));
        view = LayoutInflater.from(context).inflate(R.layout.view_left_right_text,this,true);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        setViewContent();
        array.recycle();
    }

    private void setViewContent(){
        if (tv_left != null ){
            tv_left.setText(leftText);
        }
        if (tv_right != null){
            tv_right.setText(rightText);
        }
        tv_left.setTextColor(leftTextColor);
        tv_right.setTextColor(rightTextColor);

        tv_left.setTextSize(leftTextSize);
        tv_right.setTextSize(rightTextSize);
        // The background is set on the view returned by inflate, which is this view itself because
        // the layout is attached to this.
        view.setBackgroundColor(backgroundColor);
        tv_right.setGravity(toRight?Gravity.RIGHT:Gravity.NO_GRAVITY);
        // The right padding is always ABPixelUtil.dp2px(mContext, 15), whatever the attributes
        // say; only the left side comes from lrtRightPaddingLeft.
        tv_right.setPadding(rightTextPadding,0,ABPixelUtil.dp2px(mContext,15),0);
    }

    public void setRightText(CharSequence charSequence) {
       tv_right.setText(charSequence);
    }
    public void setRightTextColor(CharSequence charSequence,int colorId) {
        tv_right.setText(charSequence);
        tv_right.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Returns the text as shown, while getRighText below trims it, so " a " comes back as " a "
     * here and as "a" there.
     */
    public String getRightText(){
        return tv_right.getText().toString();
    }

    public void setRightTextColor(int colorId) {
        tv_right.setTextColor(getResources().getColor(colorId));
    }

    public void setLeftText(CharSequence charSequence) {
        tv_left.setText(charSequence);
    }
    public String getLeftText() {
        return tv_left.getText().toString();
    }

    public void setLeftTextColor(int colorId) {
        tv_left.setTextColor(getResources().getColor(colorId));
    }

    public String getRighText(){
        return tv_right.getText().toString().trim();
    }
    public TextView getRighTextView(){
        return  tv_right;
    }

    public void setRightTextClick(OnClickListener listener){
        if (tv_right != null){
            tv_right.setOnClickListener(listener);
        }
    }

    /**
     * Gravity is chosen from the line count before the new text is set, so it reflects the text
     * currently shown. getLineCount gives 0 before the first layout, which falls to right
     * alignment. For example, if the old text wrapped to 2 lines, the new text is laid out
     * left-aligned and vertically centered.
     */
    public void setRightTextAboutLine(CharSequence charSequence){
        if (tv_right.getText() != null){
            int lineCount = tv_right.getLineCount();
            System.out.println("LoginActivity.initView-----------linecount" + lineCount);
            if (lineCount > 1){
                tv_right.setGravity(Gravity.LEFT | Gravity.CENTER);
            }else {
                tv_right.setGravity(Gravity.RIGHT);
            }
        }

        tv_right.setText(charSequence);
    }

}
