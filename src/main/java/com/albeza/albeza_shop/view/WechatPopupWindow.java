/*
 * Drop-down menu anchored to a view. A white ListView shows each item by name, and the caller's
 * item-click listener receives the picked row, whose PopupItemInfo it can read back from the
 * adapter. show() sizes the menu from a dp width and opens it below the anchor, aligned to the
 * anchor's end edge and shifted by the offsets from setOff. The offsets stay 0 until setOff is
 * called, so setOff has to come before show to take effect.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.model.PopupItemInfo;

import java.util.List;

/**
 * 标题栏右侧弹出的菜单：列出各项名称，点击交给调用方
 */
public class WechatPopupWindow extends PopupWindow {

    private final ListView listView;
    private int offX, offY;

    public WechatPopupWindow(Context context, List<PopupItemInfo> items) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // the items themselves, shown by name: callers read the picked PopupItemInfo back
        listView.setAdapter(new ArrayAdapter<PopupItemInfo>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                // The row's text is replaced with getName(), because ArrayAdapter on its own would
                // show the item's toString().
                v.setText(getItem(position).getName());
                return v;
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable, with a background drawable set below, so a touch
        // outside the menu closes it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** 弹出位置相对锚点的偏移 */
    public void setOff(int x, int y) {
        this.offX = x;
        this.offY = y;
    }

    /**
     * @param width 菜单宽度（dp）
     */
    public void show(View anchor, int width) {
        // Converts dp to pixels: 120 dp at density 3.0 gives 360 px, and any fraction is dropped
        // by the int cast.
        setWidth((int) (width * anchor.getResources().getDisplayMetrics().density));
        showAsDropDown(anchor, offX, offY, Gravity.END);
    }
}
