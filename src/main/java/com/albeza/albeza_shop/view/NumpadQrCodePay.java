/*
 * A numeric keypad for QR-code payment that types an amount into a TextView supplied by the
 * caller. After inflation it walks the child tree, gives each Button or RelativeLayout the integer
 * in its tag as its view id, and routes clicks to onClick. Ids 1–10 are digits, 11 the point, 16 a
 * double zero, 12 backspace and 13 reset. Ids 14 and 15 both forward to one listener. keyPressed
 * keeps the amount in stringBuffer, with at most eight integer digits and two decimals, and copies
 * it to the TextView after each change, so setTextView must be called before any key is pressed.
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

public class NumpadQrCodePay extends LinearLayout implements View.OnClickListener{

    /**
     * The typed amount; it stays null until the first key press or restart().
     */
    StringBuffer stringBuffer;
    private TextView textView;
    /**
     * Set during wiring to the RelativeLayouts tagged 14 and 15.
     */
    RelativeLayout  rl_wechatPay,rl_aliPay;
    /**
     * Shared by both payment tiles; the listener tells them apart by getId(), which is 14 or 15
     * after wiring.
     */
    View.OnClickListener lis;
    /**
     * A keypad built in code does not get onFinishInflate, so this constructor wires the keys
     * itself after the layout has been inflated.
     */
    public NumpadQrCodePay(Context context){
        this(context,null);
        eventOnClick(this);
    }
    public NumpadQrCodePay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_numpad_qrcode, this, true);
    }

    @Override
    protected void onFinishInflate() {
       eventOnClick(this);
        super.onFinishInflate();
    }

    List<Float> list=new ArrayList<>();

    /**
     * Recurses only into LinearLayouts. Each Button or RelativeLayout reached needs a tag whose
     * text parses as an int, and that number becomes its view id for the switch in onClick.
     */
    private void eventOnClick(ViewGroup conView) {
        int childCount = conView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = conView.getChildAt(i);
            if (child instanceof LinearLayout) {
                eventOnClick((ViewGroup) child);
            } else if (child instanceof Button||child instanceof RelativeLayout) {
                int n = Integer.parseInt(child.getTag().toString());
                child.setId(n);
                child.setOnClickListener(this);
                // Tags 14 and 15 are cast to RelativeLayout, so those two keys must be
                // RelativeLayouts.
                if(n==14){
                    rl_wechatPay= (RelativeLayout) child;
                }else if(n==15){
                    rl_aliPay= (RelativeLayout) child;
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
        // Clears the display if one is set and replaces the buffer with an empty one.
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
                // Backspace is a no-op on a null or empty buffer; otherwise it drops the last
                // character, e.g. "8.05" becomes "8.0".
                if (stringBuffer == null)
                    return;
                String stringBufferStr = stringBuffer.toString();
                if ("".equals(stringBufferStr))
                    return;
                stringBuffer.deleteCharAt(stringBufferStr.length() - 1);
                textView.setText(stringBuffer.toString());

                break;
            case 13:
            restart();
                break;
            case 14:   //点击 微信 收银
                // Both payment tiles call the same listener with the pressed view.
                if(lis!=null)lis.onClick(v);
                break;
            case 15:   //点击支付宝收银

               if(lis!=null)lis.onClick(v);

                break;
            case 16:
                // The double-zero key sends "00"; keyPressed may shorten it to one zero to respect
                // the limits.
                keyPressed("00");
                break;
        }
    }

    /**
     * 键盘按压数字
     */
    private void keyPressed(String s) {
        // Created lazily, so keys work even before restart() has been called.
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
            stringBuffer.append("");
        }
        String stringBufferStr = stringBuffer.toString();
        // First character: "." becomes "0.", "0" stays "0", "00" is appended as "00", and other
        // digits are appended as typed.
        if ("".equals(stringBufferStr)) {
            if (s.equals(".")) {
                stringBuffer.append("0");
            stringBuffer.append(s);
                textView.setText(stringBuffer.toString());
            }else if (s.equals("0")) {
                stringBuffer.append(s);
                textView.setText(stringBuffer.toString());
            } else if(s.equals("00")){
                stringBuffer.append("00");
                textView.setText(stringBuffer.toString());
            }else{
                stringBuffer.append(s);

                textView.setText(stringBuffer.toString());

            }
            return;
        }
        // With a decimal point present, a second point is ignored, and a length minus point index
        // of 3 means two decimals are full, e.g. "7.25" gives 4 - 1 = 3.
        if (stringBufferStr.contains(".")) {
            if (s.equals(".")) {
                return;
            }
            if ((stringBufferStr.length() - stringBufferStr.indexOf(".")) == 3) {
                return;
            }
            // With one decimal, "00" adds a single zero, e.g. "7.2" becomes "7.20".
            if ((stringBufferStr.length() - stringBufferStr.indexOf(".")) == 2&&"00".equals(s)) {
                stringBuffer.append("0");
                textView.setText(stringBuffer.toString());
                return;
            }
            stringBuffer.append(s);
            textView.setText(stringBuffer.toString());
        } else {
            // At eight integer digits only "." is accepted, e.g. "12345678" ignores "9".
            if (stringBufferStr.length() == 8) {
                if (s.equals(".")) {
                    stringBuffer.append(s);
                    textView.setText(stringBuffer.toString());
                }
                return;
            }
            // At seven digits, "00" adds one zero, e.g. "1234567" becomes "12345670", keeping the
            // eight-digit cap.
            if (stringBufferStr.length() == 7&&"00".equals(s)) {
                stringBuffer.append("0");
                textView.setText(stringBuffer.toString());
                return;
            }
            boolean flag = false;
            // A buffer of exactly "0" is replaced by the next non-point key, e.g. "0" then "3"
            // gives "3", and "0" then "00" gives "0".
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


}
