// Stand-in for the linked three-level options picker (com.contrarywind picker, not served by any
// registry). Shows a dialog with a title bar (cancel, title, confirm) and one NumberPicker per
// level; the second and third levels follow the choice above them. Confirm hands the chosen
// indexes to the listener (0 for a level with no options). An option shows its
// getPickerViewText() where it has one, else its toString().
package com.contrarywind.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.contrarywind.builder.SimpleOptionsPickerBuilder;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class SimpleOptionsPickerView<T> {

    private final SimpleOptionsPickerBuilder options;
    private List<T> items1 = Collections.emptyList();
    private List<? extends List<T>> items2;
    private List<? extends List<? extends List<T>>> items3;
    private Dialog dialog;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;

    public SimpleOptionsPickerView(SimpleOptionsPickerBuilder options) {
        this.options = options;
    }

    /** items2.get(i) are the options under items1's i, items3.get(i).get(j) those under items2.get(i)'s j. */
    public void setPicker(List<T> items1, List<? extends List<T>> items2,
                          List<? extends List<? extends List<T>>> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        fill(picker1, items1);
        updateLevel2();
        dialog.show();
    }

    private Dialog createDialog() {
        final Context context = options.context;
        float density = context.getResources().getDisplayMetrics().density;

        final Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(options.cancelColor);
        cancel.setBackgroundColor(options.titleBgColor);
        TextView title = new TextView(context);
        title.setText(options.titleText);
        title.setTextColor(options.titleColor);
        title.setGravity(Gravity.CENTER);
        final Button submit = new Button(context);
        submit.setText("确定");
        submit.setTextColor(options.submitColor);
        submit.setBackgroundColor(options.titleBgColor);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.titleBgColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);

        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);

        picker1 = newPicker(context);
        picker2 = newPicker(context);
        picker3 = newPicker(context);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setBackgroundColor(options.bgColor);
        for (NumberPicker picker : new NumberPicker[]{picker1, picker2, picker3}) {
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateLevel2();
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateLevel3();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) density)));
        root.addView(wheels);

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (options.listener != null && !items1.isEmpty()) {
                    options.listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue(), v);
                }
            }
        });
        return d;
    }

    private NumberPicker newPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(options.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private void updateLevel2() {
        List<T> level2 = items2 == null || items2.size() <= picker1.getValue()
                ? null : items2.get(picker1.getValue());
        fill(picker2, level2);
        updateLevel3();
    }

    private void updateLevel3() {
        List<? extends List<T>> cities = items3 == null || items3.size() <= picker1.getValue()
                ? null : items3.get(picker1.getValue());
        fill(picker3, cities == null || cities.size() <= picker2.getValue() ? null : cities.get(picker2.getValue()));
    }

    /** Shows the options in the picker and selects the first; a level with none is hidden. */
    private void fill(NumberPicker picker, List<T> items) {
        boolean empty = items == null || items.isEmpty();
        String[] texts = new String[empty ? 1 : items.size()];
        texts[0] = "";
        for (int i = 0; !empty && i < items.size(); i++) {
            texts[i] = textOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        picker.setVisibility(empty && picker != picker1 ? View.GONE : View.VISIBLE);
    }

    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }
}
