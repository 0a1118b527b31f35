/*
 * A clickable row with a title on the left and an image on the right that acts as a check mark:
 * the image is visible exactly when the row is selected. Taps and setIsSelected both change the
 * selection, and both are ignored while canChoose is false. A type id string is stored for the
 * caller to read back.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/*
 * 自定义选择控件
 */
public class CustomChooseView extends LinearLayout {
    private Context mContext;
    private TextView tv_leftTitle; //左边标题
    private ImageView iv; //右边图片
    /**
     * Mirrors the visibility of iv and is only changed together with it.
     */
    private boolean isSelected = false;//默认不选中
    private boolean canChoose = true;//是否可选 默认可选
    private String leftTitle; //左边标题
    private String typeId; // 类目ID

    public CustomChooseView(Context context) {
        this(context, null);
    }

    public CustomChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The inflated layout is attached to this view, so view is this object itself and the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_choose_view, this, true);

        tv_leftTitle = (TextView) view.findViewById(R.id.tv_left_title);
        iv = (ImageView) view.findViewById(R.id.iv_right);
        this.setOnClickListener(onClickListener);
    }

    public CustomChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置title
    public void setTitle(String title) {
        this.leftTitle = title;
        tv_leftTitle.setText(title);
    }

    //获取title
    public String getLeftTitle() {
        return leftTitle;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    /**
     * When canChoose is false the call is dropped and neither the flag nor the image changes.
     */
    public void setIsSelected(boolean isSelected) {
        if(canChoose){
            this.isSelected = isSelected;
            if (isSelected) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves the current selection as it is and only freezes it until choosing is enabled again.
     */
    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    // 点击事件
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(canChoose){
                if (isSelected) { // 已经选择过了 再次点击  变为不选中
                    iv.setVisibility(View.GONE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                }
                // Flipping after the visibility change keeps flag and image in step: a selected
                // row hides the image and becomes unselected.
                isSelected = !isSelected;
            }
        }
    };
}
