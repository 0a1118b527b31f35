/*
 * A popup with a confirm row above three equal-width scroll pickers for province, city and
 * district, fed by lists from CityPickerUtils. The three indexes hold the shared selection.
 * Choosing a province resets city and district to 0 and refills both lower pickers; choosing a
 * city resets and refills the district picker. Every lookup goes through a bounds-checked helper,
 * so a missing or short list gives an empty column or an empty name instead of an exception.
 * Confirm joins the selected names and hands them to the listener.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.utils.CityPickerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级选择弹窗（数据来自CityPickerUtils）；点“确定”把所选地址交给监听者
 */
public class AreaSelectView extends PopupWindow {

    private final ScrollerNumberPicker provincePicker;
    private final ScrollerNumberPicker cityPicker;
    private final ScrollerNumberPicker areaPicker;
    private final ArrayList<Cityinfo> provinces;
    /**
     * Nested in step with provinces: cities.get(p) holds the cities of province p, and
     * areas.get(p).get(c) holds the districts of city c in province p.
     */
    private final ArrayList<ArrayList<Cityinfo>> cities;
    private final ArrayList<ArrayList<ArrayList<Cityinfo>>> areas;
    /**
     * Each index only means something relative to the indexes above it; a change at a higher level
     * resets the ones below to 0.
     */
    private int provinceIndex, cityIndex, areaIndex;
    private boolean showArea = true;
    private OnAreaSelectedListener listener;

    public AreaSelectView(Context context) {
        super(context);
        CityPickerUtils.initData(context);
        provinces = CityPickerUtils.getOptions1Items(context);
        cities = CityPickerUtils.getOptions2Items(context);
        areas = CityPickerUtils.getOptions3Items(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        confirm.setPadding(pad, pad, pad, pad);
        root.addView(confirm);
        LinearLayout pickers = new LinearLayout(context);
        // 200 dp in pixels, e.g. 600 px at density 3. With width 0 and weight 1, each picker gets
        // a third of the row.
        int pickerHeight = (int) (200 * context.getResources().getDisplayMetrics().density);
        provincePicker = new ScrollerNumberPicker(context, null);
        cityPicker = new ScrollerNumberPicker(context, null);
        areaPicker = new ScrollerNumberPicker(context, null);
        pickers.addView(provincePicker, new LinearLayout.LayoutParams(0, pickerHeight, 1));
        pickers.addView(cityPicker, new LinearLayout.LayoutParams(0, pickerHeight, 1));
        pickers.addView(areaPicker, new LinearLayout.LayoutParams(0, pickerHeight, 1));
        root.addView(pickers);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Together with the focusable and outside-touchable settings, a background drawable lets a
        // touch outside close the popup; a transparent one keeps it invisible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The columns are filled before the listeners are attached, starting at province 0 and
        // cascading through fillCities.
        provincePicker.setData(names(provinces));
        fillCities();
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // The reported id is stored as the index into the province list.
                provinceIndex = id;
                fillCities();
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                cityIndex = id;
                fillAreas();
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        areaPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                areaIndex = id;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The names are joined without a separator, e.g. "A" + "B" + "C" gives "ABC".
                    // A level whose index is out of range adds an empty string.
                    String address = getProvinceSelected() + getCitySelected();
                    if (showArea) {
                        address += getAreaSelected();
                    }
                    listener.onSelected(address);
                }
            }
        });
    }

    private static List<String> names(List<Cityinfo> list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (Cityinfo info : list) {
                names.add(info.getPickerViewText());
            }
        }
        return names;
    }

    private static <T> T at(List<T> list, int index) {
        // Returns null for a null list or an index outside 0..size-1, so nested lookups can chain;
        // names() turns that null into an empty list.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private void fillCities() {
        // City goes back to 0 because the old city index may not exist in the new province;
        // fillAreas then resets the district in the same way.
        cityIndex = 0;
        cityPicker.setData(names(at(cities, provinceIndex)));
        fillAreas();
    }

    private void fillAreas() {
        areaIndex = 0;
        // Reads the districts of the current province and city, and yields an empty column when
        // either level is missing.
        areaPicker.setData(names(at(at(areas, provinceIndex), cityIndex)));
    }

    /** false时只选省市，不显示区 */
    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
        // GONE removes the district column, and the two remaining pickers share the width by
        // weight.
        areaPicker.setVisibility(showArea ? View.VISIBLE : View.GONE);
    }

    public String getProvinceSelected() {
        Cityinfo info = at(provinces, provinceIndex);
        return info == null ? "" : info.getPickerViewText();
    }

    public String getCitySelected() {
        Cityinfo info = at(at(cities, provinceIndex), cityIndex);
        return info == null ? "" : info.getPickerViewText();
    }

    private String getAreaSelected() {
        Cityinfo info = at(at(at(areas, provinceIndex), cityIndex), areaIndex);
        return info == null ? "" : info.getPickerViewText();
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAreaSelectedListener {
        void onSelected(String address);
    }
}
