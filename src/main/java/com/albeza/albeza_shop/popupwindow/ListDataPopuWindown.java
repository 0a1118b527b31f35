/*
 * A CommonPopupWindow subclass holding a list view and adapter; its sole constructor is private,
 * so only this class can create instances.
 */
package com.albeza.albeza_shop.popupwindow;

import android.content.Context;
import android.widget.ListView;

import com.albeza.albeza_shop.adapter.PopupAdapter;

/**
 * @ClassName: ListDataPopuWindown
 * @Description: 列表数据
 */
public class ListDataPopuWindown extends CommonPopupWindow {
    private ListView listView;
    private PopupAdapter popupAdapter;

    private ListDataPopuWindown(Context context) {
        super(context);
    }
}
