/*
 * Combines a label, an editable field and an optional clickable right-side text into one row
 * inflated into this RelativeLayout. The constructor reads all attributes with their defaults,
 * inflates the layout, finds the three child views and calls setViewContent once. That call
 * applies editability, visibility, colors, gravity, input type, length limit and paddings. Later
 * setters act on the child views directly. Clicks on the right text come back to this view's
 * onClick, which forwards them to a RightOnClickListener registered through
 * setOnRightClickListener.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

public class LabelEditText extends RelativeLayout implements View.OnClickListener{

    private EditText editText;
    private TextView labelTv;
    private TextView rightTv;
    private String label;
    private String hint;
    private String rightBtnText;
    private Boolean isEdit;
    private Boolean isNumber;
    private int labelTextColor;
    private int maxLength;
    private boolean showRight;
    private int hintTextColor;
    private int rightTextColor;
    private boolean toLeftGravity;
    private int labelPaddingLeft;
    private float editPaddingLeft;
    private int leftMinWid;
    private boolean labelTextIsShow ;

    public LabelEditText(Context context) {
        this(context,null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array =  context.obtainStyledAttributes(attrs, R.styleable.LabelEditText);
        this.label = array.getString(R.styleable.LabelEditText_labelText);
        this.hint = array.getString(R.styleable.LabelEditText_hintText);
        this.rightBtnText = array.getString(R.styleable.LabelEditText_rightBtnText);
        // Defaults when attributes are absent: editable, free text, no right button, a
        // 25-character limit, label shown, field text aligned right and a field padding of 15.
        this.isEdit = array.getBoolean(R.styleable.LabelEditText_isEdit,true);
        this.isNumber = array.getBoolean(R.styleable.LabelEditText_isNumber,false);
        this.showRight = array.getBoolean(R.styleable.LabelEditText_showRightBtn,false);
        this.maxLength = array.getInt(R.styleable.LabelEditText_maxLength,25);
        this.hintTextColor = array.getColor(R.styleable.LabelEditText_hintTextColor,getResources().getColor(R.color.lrt_textColor));
        this.labelTextColor = array.getColor(R.styleable.LabelEditText_labelTextColor, getResources().getColor(R.color.lrt_textColor));
        this.rightTextColor = array.getColor(R.styleable.LabelEditText_editTxtColor, getResources().getColor(R.color.lrt_textColor));
        this.toLeftGravity = array.getBoolean(R.styleable.LabelEditText_toLeftGravity, false);
        // The paddings and the minimum width are read as plain numbers and passed straight to
        // setPadding and setMinWidth, so they count in pixels, not dp. The float field padding is
        // truncated toward zero, so 15.9 becomes 15.
        this.labelPaddingLeft = array.getInt(R.styleable.LabelEditText_labelPaddingLeft, 0);
        this.editPaddingLeft = array.getFloat(R.styleable.LabelEditText_editPaddingLft, 15);
        this.leftMinWid = array.getInt(R.styleable.LabelEditText_leftMinWid, 0);
        this.labelTextIsShow = array.getBoolean(R.styleable.LabelEditText_labelTextIsShow, true);
        View view = LayoutInflater.from(context).inflate(R.layout.view_label_edittext, this,true);
        labelTv = (TextView) view.findViewById(R.id.tv_let_label);
        editText = (EditText) view.findViewById(R.id.et_input);
        rightTv = (TextView) view.findViewById(R.id.tv_let_right);
        setViewContent();
        array.recycle();
    }
    private void setViewContent(){
        // A read-only field is made both disabled and unfocusable, so it cannot take focus by
        // touch or keyboard. setEnableEdit later changes only the enabled state.
        this.editText.setEnabled(this.isEdit);
        this.editText.setFocusableInTouchMode(this.isEdit);
        this.editText.setFocusable(isEdit);
        rightTv.setVisibility(this.showRight?VISIBLE:GONE);
        labelTv.setVisibility(this.labelTextIsShow?VISIBLE:GONE);
        if (this.label != null){
            labelTv.setText(this.label);
        }
        if (this.rightBtnText != null){
            rightTv.setText(this.rightBtnText);
        }
        if (editText != null){
            editText.setHint(hint);
        }
        // A color equal to -1 (opaque white as an ARGB int) is not applied, so the layout's own
        // color remains for that part.
        if (this.hintTextColor != -1){
            this.editText.setHintTextColor(this.hintTextColor);
        }
        if (this.labelTextColor != -1){
            labelTv.setTextColor(this.labelTextColor);
        }
        if (this.rightTextColor != -1){
            this.editText.setTextColor(this.rightTextColor);
        }
        if (toLeftGravity) {
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }else {
            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        // The number input type and the length filter are independent, so a numeric field still
        // holds at most maxLength characters.
        if (this.isNumber){
            this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setFilter(this.maxLength);
        // This view handles right-text clicks itself, so onClick can forward them to whatever
        // listener is set later.
        rightTv.setOnClickListener(this);
        // Only the left padding is given a value; top, right and bottom are set to 0, which
        // replaces any padding from the layout.
        labelTv.setPadding(labelPaddingLeft,0,0,0);
        labelTv.setMinWidth(leftMinWid);
        this.editText.setPadding((int) editPaddingLeft,0,0,0);
    }
    public String getLabel() {
        return labelTv.getText().toString();
    }
    public void setLeftLabelText(String text) {
        labelTv.setText(text);
    }

    public void setLeftLabelText(Spanned text) {
        labelTv.setText(text);
    }
    public void setLabelTextColor(int color) {
        // The argument is a color resource id resolved here, unlike setHintTextColor, which takes
        // a color value directly.
        labelTv.setTextColor(getResources().getColor(color));
    }
    public TextView getLabelView(){
        return labelTv;
    }
    public String getEditContent(){
        return editText.getText().toString().trim();
    }
    public EditText getEditText(){
        return editText;
    }
    public void setEditContent(String content){
        editText.setText(content);
    }
    public boolean setSubViewFocus() {
        return editText.requestFocus();
    }

    public void setEnableEdit(boolean isEnable){
        editText.setEnabled(isEnable);
    }
    public void setHintTextColor(int hintTextColor) {
        editText.setHintTextColor(hintTextColor);
    }

    public void setRightBackDrawable( Drawable dra){
        if (editText != null) {
            editText.setBackgroundDrawable(dra);
        }
    }

    public void showRight(boolean flag){
        rightTv.setVisibility(flag?VISIBLE:GONE);
    }
    public void setRightBtnText(String rightBtnText){
        rightTv.setText(rightBtnText);
    }
    /**
     * 设置输入文字的长度
     *
     * @param maxLength
     */
    public void setFilter(int maxLength) {
        // Replaces every input filter on the field with a single length filter, so any filter
        // added elsewhere is dropped. With 25, typed or pasted text beyond 25 characters is cut
        // off.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
    private RightOnClickListener rightClickListener;

    public void setOnRightClickListener(RightOnClickListener listener){
        rightClickListener = listener;
    }
    public interface RightOnClickListener {
        void onRightClick(View v);
    }
    /**
     * Adds rather than replaces: each call registers one more watcher, and every registered
     * watcher is notified of each change.
     */
    public void setEditListener(TextWatcher watcher){
        editText.addTextChangedListener(watcher);
    }

    /**
     * Only three values are handled. The decimal flag gives a number field that allows decimals,
     * the phone class gives a phone field, and the text class installs the key listener below. Any
     * other value leaves the field unchanged.
     */
    public void setInputType(int type){
        switch (type) {
            case InputType.TYPE_NUMBER_FLAG_DECIMAL:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case InputType.TYPE_CLASS_PHONE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case InputType.TYPE_CLASS_TEXT:
                // digits plus X/x only
                editText.setKeyListener(new NumberKeyListener() {

                    // Reporting the text class keeps a text keyboard so that X can be typed, while
                    // getAcceptedChars drops every other character.
                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_TEXT;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        char[] numberChars = {'1', '2', '3', '4', '5', '6',
                                '7', '8', '9', '0', 'X', 'x'};
                        return numberChars;
                    }
                });
                break;

        }
    }
    @Override
    public void onClick(View v) {
        // The id check limits forwarding to clicks from the right text view; when no listener is
        // set, a click does nothing.
        if (v.getId() == R.id.tv_let_right) {
            if (rightClickListener != null) {
                rightClickListener.onRightClick(v);
            }
        }
    }
    public void setLeftlabelTv(String labelTvStr){
        labelTv.setText(labelTvStr);
    }

    public void setLeftlabelTv(Spanned labelTvStr){
        labelTv.setText(labelTvStr);
    }
}
