package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.model.PopupItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字选项下拉框：在锚点下方列出各项名称
 */
public class TextPopupWindow extends PopupWindow {

    private final ListView listView;

    public TextPopupWindow(Context context, List<PopupItemInfo> items) {
        super(context);
        List<String> names = new ArrayList<>();
        for (PopupItemInfo item : items) {
            names.add(item.getName());
        }
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 在锚点下方弹出，宽度与锚点相同
     * @param offY 纵向偏移（px）
     */
    public void showView(View anchor, int offY) {
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor, 0, offY);
    }
}
