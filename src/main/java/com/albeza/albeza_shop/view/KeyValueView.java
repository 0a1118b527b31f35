/*
 * A horizontal row of a key label and a value label: the int type chooses which layout is inflated
 * into the row, styled attributes supply the starting texts and key color, and the public setters
 * change text, size, color or height of either label afterwards.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ABPixelUtil;

public class KeyValueView extends LinearLayout{
    private TextView tv_key,tv_value;
    public KeyValueView(Context context) {
        this(context,null);
    }
    public KeyValueView(Context context,int type) {
        this(context,null,type);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Attributes are read by index into R.styleable.KeyValueView: index 0 as key text, 2 as value
     * text, 1 as key color with left_text_color as fallback. Type 0 inflates value_item_layout and
     * type 1 inflates value_item_dev_layout.
     */
    public KeyValueView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        View view=null;
        this.setOrientation(HORIZONTAL);
        // 13 dp on left and right, converted to pixels for this context by ABPixelUtil.
        setPadding(ABPixelUtil.dp2px(13,context),0,ABPixelUtil.dp2px(13,context),0);
        TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.KeyValueView);
        String key=array.getString(0);
        String value=array.getString(2);
        int left_text_color=array.getColor(1,(getResources().getColor(R.color.left_text_color)));
        if(type==0) {
            // With attachToRoot true the layout's children join this row and inflate returns this
            // row, so the lookups below search the row itself.
            view=LayoutInflater.from(context).inflate(R.layout.value_item_layout, this, true);
        }else if(type==1){
            view=LayoutInflater.from(context).inflate(R.layout.value_item_dev_layout, this, true);
        }
        tv_key= (TextView) view.findViewById(R.id.tv_key);
        tv_value= (TextView) view.findViewById(R.id.tv_value);
        // The key color is applied only together with a non-empty key, so without one the label
        // keeps the layout's own color.
        if(!TextUtils.isEmpty(key)) {
            tv_key.setText(key);
            tv_key.setTextColor(left_text_color);
        }
        if(!TextUtils.isEmpty(value))tv_value.setText(value);
        // Recycled only after every attribute has been read.
        array.recycle();
    }


    public void setTextKey(String key){
        tv_key.setText(key);
    }
    /**
     * TextView.setTextSize takes sp, so the int here and the float below are both scaled sizes.
     */
    public void setTextKeySize(int size){
        tv_key.setTextSize(size);
    }
    public void setTextKeyColor(ColorStateList color){
        tv_key.setTextColor(color);
    }
    public void setTextKeyColor(int color){
        tv_key.setTextColor(color);
    }

    public void setTextValue(String value){
        tv_value.setText(value);
    }
    public void setTextValueSize(float size){
        tv_value.setTextSize(size);
    }
    public void setTextValueColor(ColorStateList color){
        tv_value.setTextColor(color);
    }
    public void setTextValueColor(int color){
        tv_value.setTextColor(color);
    }

    /**
     * TextView.setHeight takes pixels and fixes both labels to the same height.
     */
    public void setHeight(int height){
        tv_key.setHeight(height);
        tv_value.setHeight(height);
    }
}
