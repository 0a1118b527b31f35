// Stand-in for the options picker builder (com.contrarywind picker, not served by any registry):
// collects the title, colours, text size and dialog settings and builds a SimpleOptionsPickerView.
package com.contrarywind.builder;

import android.content.Context;
import android.graphics.Color;

import com.contrarywind.listener.OnSimpleOptionsSelectListener;
import com.contrarywind.view.SimpleOptionsPickerView;

public class SimpleOptionsPickerBuilder {

    public final Context context;
    public final OnSimpleOptionsSelectListener listener;
    public String titleText = "";
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.BLACK;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleBgColor = Color.WHITE;
    public int bgColor = Color.WHITE;
    public boolean outSideCancelable = true;
    /** In sp. */
    public int contentTextSize = 18;
    /** true: a dialog in the middle of the screen; false: a panel at the bottom. */
    public boolean isDialog;

    public SimpleOptionsPickerBuilder(Context context, OnSimpleOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SimpleOptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public SimpleOptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public SimpleOptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public SimpleOptionsPickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public SimpleOptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public SimpleOptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public SimpleOptionsPickerBuilder setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    public SimpleOptionsPickerBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public SimpleOptionsPickerBuilder setOutSideCancelable(boolean outSideCancelable) {
        this.outSideCancelable = outSideCancelable;
        return this;
    }

    public SimpleOptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public SimpleOptionsPickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public <T> SimpleOptionsPickerView<T> build() {
        return new SimpleOptionsPickerView<>(this);
    }
}
