/*
 * Drop-down list of item names that reuses WechatPopupWindow's list and click handling. It only
 * adds a way to show the popup under an anchor, matching the anchor's width.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_shop.model.PopupItemInfo;

import java.util.List;

/**
 * 文字选项下拉框：在锚点下方列出各项名称（列表与点击同 WechatPopupWindow）
 */
public class TextPopupWindow extends WechatPopupWindow {

    public TextPopupWindow(Context context, List<PopupItemInfo> items) {
        super(context, items);
    }

    /**
     * 在锚点下方弹出，宽度与锚点相同
     * @param offY 纵向偏移（px）
     */
    public void showView(View anchor, int offY) {
        // Before the anchor is laid out its width is 0, so the popup falls back to wrapping its
        // content.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor, 0, offY);
    }
}
