/*
 * A numeric keypad that types an amount into a TextView supplied by the caller. After inflation it
 * walks the child tree, gives each Button or RelativeLayout the integer in its tag as its view id,
 * and routes every click to onClick. onClick maps ids 1–10 to digits, 11 to the decimal point, 12
 * to backspace, 13 and 14 to reset and 15 to the pay listener. keyPressed keeps the text in
 * stringBuffer, allowing at most six integer digits and two decimals, and copies it to the
 * TextView after each change. setTextView must be called before any key is pressed, because
 * keyPressed writes to the TextView without a null check.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

import java.util.ArrayList;
import java.util.List;

public class Numpad extends LinearLayout implements View.OnClickListener{
    /**
     * Holds the typed amount; it stays null until the first key press or restart().
     */
    StringBuffer stringBuffer;
    private TextView textView;
    /**
     * Set during wiring to the child tagged 15.
     */
    Button btn_pay;
    /**
     * Receives the click of the key with id 15.
     */
    View.OnClickListener lis;

    /**
     * A keypad built in code does not get onFinishInflate, so this constructor wires the keys
     * itself once the layout has been inflated.
     */
    public Numpad(Context context){
        this(context,null);
        eventOnClick(this);
    }
    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_numpad, this, true);
    }

    @Override
    protected void onFinishInflate() {
       // Runs after inflation from XML, when every child exists and can be wired.
       eventOnClick(this);
        super.onFinishInflate();
    }

    List<Float> list=new ArrayList<>();

    /**
     * Recurses only into LinearLayouts. Every Button or RelativeLayout reached this way must carry
     * a tag whose text parses as an int, otherwise wiring throws.
     */
    private void eventOnClick(ViewGroup conView) {
        int childCount = conView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = conView.getChildAt(i);
            if (child instanceof LinearLayout) {
                eventOnClick((ViewGroup) child);
            } else if (child instanceof Button||child instanceof RelativeLayout) {
                int n = Integer.parseInt(child.getTag().toString());
                // The tag number replaces the view id, so the switch in onClick can select on
                // getId().
                child.setId(n);
                child.setOnClickListener(this);
                if(n==15){
                    // The child tagged 15 is cast to Button, so that key must be a Button.
                    btn_pay= (Button) child;
                }
            }
        }
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
    public void setPayCardListener(OnClickListener lis){
        this.lis=lis;
    }

    /**
     * 重置
     */
    public void restart() {
        // Clears the display if one is set and starts an empty buffer.
        if(textView!=null)
        textView.setText("");
        stringBuffer = new StringBuffer();
        stringBuffer.append("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                keyPressed("1");
                break;
            case 2:
                keyPressed("2");
                break;
            case 3:
                keyPressed("3");
                break;
            case 4:
                keyPressed("4");
                break;
            case 5:
                keyPressed("5");
                break;
            case 6:
                keyPressed("6");
                break;
            case 7:
                keyPressed("7");
                break;
            case 8:
                keyPressed("8");
                break;
            case 9:
                keyPressed("9");
                break;
            case 10:
                keyPressed("0");
                break;
            case 11:
                keyPressed(".");
                break;
            case 12:
                // Backspace does nothing on a null or empty buffer; otherwise it drops the last
                // character, e.g. "12.5" becomes "12.".
                if (stringBuffer == null)
                    return;
                String stringBufferStr = stringBuffer.toString();
                if ("".equals(stringBufferStr))
                    return;
                stringBuffer.deleteCharAt(stringBufferStr.length() - 1);

                textView.setText(stringBuffer.toString());
                break;
            // Keys 13 and 14 both clear the amount.
            case 13:
            restart();
                break;
            case 14:
                restart();
                break;
            case 15:   //点击支付收银
                // The pay listener receives the pressed view.
                if(lis!=null)lis.onClick(v);

                break;
        }
    }

    /**
     * 键盘按压数字
     */
    private void keyPressed(String s) {
        // Created lazily, so digits work even before restart() has been called.
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
            stringBuffer.append("");
        }
        String stringBufferStr = stringBuffer.toString();
        // First character: "." becomes "0.", "00" becomes a single "0", and anything else is
        // appended as typed.
        if ("".equals(stringBufferStr)) {
            if (s.equals(".")) {
                stringBuffer.append("0");
            stringBuffer.append(s);
                textView.setText(stringBuffer.toString());
            }else if (s.equals("0")) {
                stringBuffer.append(s);
                textView.setText(stringBuffer.toString());
            } else if(s.equals("00")){
                stringBuffer.append("0");
                textView.setText(stringBuffer.toString());
            }else{
                stringBuffer.append(s);

                textView.setText(stringBuffer.toString());

            }
            return;
        }
        // With a decimal point present, a second point is ignored. A length minus point index of 3
        // means two decimals already exist, e.g. "12.34" gives 5 - 2 = 3, and the key is dropped.
        if (stringBufferStr.contains(".")) {
            if (s.equals(".")) {
                return;
            }
            if ((stringBufferStr.length() - stringBufferStr.indexOf(".")) == 3) {
                return;
            }
            // With one decimal, "00" adds only one zero, e.g. "12.3" becomes "12.30", so two
            // decimals are never exceeded.
            if ((stringBufferStr.length() - stringBufferStr.indexOf(".")) == 2&&"00".equals(s)) {
                stringBuffer.append("0");
                textView.setText(stringBuffer.toString());
                return;
            }
            stringBuffer.append(s);
            textView.setText(stringBuffer.toString());
        } else {
            // At six integer digits only "." is accepted, e.g. "123456" ignores "7" but takes "."
            // to give "123456.".
            if (stringBufferStr.length() == 6) {
                if (s.equals(".")) {
                    stringBuffer.append(s);
                    textView.setText(stringBuffer.toString());
                }
                return;
            }
            // At five digits, "00" adds a single zero so the six-digit cap holds.
            if (stringBufferStr.length() == 5&&"00".equals(s)) {
                stringBuffer.append("0");
                textView.setText(stringBuffer.toString());
                return;
            }
            boolean flag = false;
            // A lone "0" is replaced by the next non-point key, e.g. "0" then "5" gives "5", and
            // "0" then "00" stays "0". "0" then "." keeps the zero and gives "0.".
            if ("0".equals(stringBuffer.toString())&&!".".equals(s)) {
                stringBuffer = new StringBuffer();
                stringBuffer.append("");
                flag = true;
            }
            if(flag) {
                s = "00".equals(s) ? "0" : s;
                stringBuffer.append(s);
            }else{
                stringBuffer.append(s);
            }
            textView.setText(stringBuffer.toString());

        }
    }

    /**
     * 设置按钮的文字
     */
    public void setPayBtnText(String text){
        // Does nothing until wiring has found the key tagged 15.
        if(btn_pay!=null)btn_pay.setText(text);
    }
}
