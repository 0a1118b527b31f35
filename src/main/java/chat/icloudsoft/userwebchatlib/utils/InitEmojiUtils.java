/*
 * Builds the emoji panel for a chat input field. initFaceMap fills mFaceMap, in insertion order,
 * with bracketed codes mapped to drawable ids; getGridView then builds one seven-column page
 * backed by FaceAdapter, whose click handler either deletes before the cursor or appends the
 * chosen emoji as an image span. The handler finds the emoji by its absolute index, mCurrentPage *
 * NUM + position, and uses that index both in mFaceMap's values and in the key list it was given,
 * so initFaceMap must run first, mCurrentPage must match the page shown, and the key list must
 * follow mFaceMap's order.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.ui.adapter.FaceAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InitEmojiUtils {
    private static final String TAG = "InitEmojiUtils";
    public static final int NUM_PAGE = 5;
    /**
     * Emojis per page; the grid cell at position NUM, the 21st, is handled as the delete button
     * rather than an emoji.
     */
    public static int NUM = 20;

    /**
     * A LinkedHashMap so that values().toArray() keeps the order of the put calls, which the click
     * handler relies on to turn an index into a drawable.
     */
    public static Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
    public static Map<String, String> mWeiXinFaceMap = new LinkedHashMap<String, String>();
    public static Map<String, String> mQqConvertWeiXinFaceMap = new LinkedHashMap<String, String>();

    /**
     * Read by the click handler to work out the absolute emoji index; it is not set here, so
     * whatever pages the panel must keep it current.
     */
    public static int mCurrentPage = 0;
    /**
     * Holds the absolute index of the last emoji clicked, written on every emoji click.
     */
    public static int defaultCount = 0;

    /**
     * 初始化表情存储
     */
    public static Map<String, Integer> initFaceMap() {
        /**初始化表情映射*/
        mFaceMap.put("[B014]", R.drawable.f0);
        // The order of these calls, not the numbers inside the codes, sets each emoji's index:
        // "[B014]" is index 0 and "[B000]" is index 14.
        mFaceMap.put("[B001]", R.drawable.f1);
        mFaceMap.put("[B002]", R.drawable.f2);
        mFaceMap.put("[B003]", R.drawable.f3);
        mFaceMap.put("[B004]", R.drawable.f4);
        mFaceMap.put("[B005]", R.drawable.f5);
        mFaceMap.put("[B006]", R.drawable.f6);
        mFaceMap.put("[B007]", R.drawable.f7);
        mFaceMap.put("[B008]", R.drawable.f8);
        mFaceMap.put("[B009]", R.drawable.f9);
        mFaceMap.put("[B010]", R.drawable.f10);
        mFaceMap.put("[B011]", R.drawable.f11);
        mFaceMap.put("[B012]", R.drawable.f12);
        mFaceMap.put("[B013]", R.drawable.f13);
        mFaceMap.put("[B000]", R.drawable.f14);
        mFaceMap.put("[B050]", R.drawable.f15);
        mFaceMap.put("[B051]", R.drawable.f16);
        mFaceMap.put("[B096]", R.drawable.f17);
        mFaceMap.put("[B053]", R.drawable.f18);
        mFaceMap.put("[B054]", R.drawable.f19);
        mFaceMap.put("[B073]", R.drawable.f20);
        mFaceMap.put("[B074]", R.drawable.f21);
        mFaceMap.put("[B075]", R.drawable.f22);
        mFaceMap.put("[B076]", R.drawable.f23);
        mFaceMap.put("[B077]", R.drawable.f24);
        mFaceMap.put("[B078]", R.drawable.f25);
        mFaceMap.put("[B055]", R.drawable.f26);
        mFaceMap.put("[B056]", R.drawable.f27);
        mFaceMap.put("[B057]", R.drawable.f28);
        mFaceMap.put("[B058]", R.drawable.f29);
        mFaceMap.put("[B079]", R.drawable.f30);
        mFaceMap.put("[B080]", R.drawable.f31);
        mFaceMap.put("[B081]", R.drawable.f32);
        mFaceMap.put("[B082]", R.drawable.f33);
        mFaceMap.put("[B083]", R.drawable.f34);
        mFaceMap.put("[B084]", R.drawable.f35);
        mFaceMap.put("[B085]", R.drawable.f36);
        mFaceMap.put("[B086]", R.drawable.f37);
        mFaceMap.put("[B087]", R.drawable.f38);
        mFaceMap.put("[B088]", R.drawable.f39);
        mFaceMap.put("[B097]", R.drawable.f40);
        mFaceMap.put("[B098]", R.drawable.f41);
        mFaceMap.put("[B099]", R.drawable.f42);
        mFaceMap.put("[B100]", R.drawable.f43);
        mFaceMap.put("[B101]", R.drawable.f44);
        mFaceMap.put("[B102]", R.drawable.f45);
        mFaceMap.put("[B103]", R.drawable.f46);
        mFaceMap.put("[B104]", R.drawable.f47);
        mFaceMap.put("[B105]", R.drawable.f48);
        mFaceMap.put("[B106]", R.drawable.f49);
        mFaceMap.put("[B107]", R.drawable.f50);
        mFaceMap.put("[B108]", R.drawable.f51);
        mFaceMap.put("[B109]", R.drawable.f52);
        mFaceMap.put("[B110]", R.drawable.f53);
        mFaceMap.put("[B111]", R.drawable.f54);
        mFaceMap.put("[B112]", R.drawable.f55);
        mFaceMap.put("[B032]", R.drawable.f56);
        mFaceMap.put("[B113]", R.drawable.f57);
        mFaceMap.put("[B114]", R.drawable.f58);
        mFaceMap.put("[B115]", R.drawable.f59);
        mFaceMap.put("[B063]", R.drawable.f60);
        mFaceMap.put("[B064]", R.drawable.f61);
        mFaceMap.put("[B059]", R.drawable.f62);
        mFaceMap.put("[B033]", R.drawable.f63);
        mFaceMap.put("[B034]", R.drawable.f64);
        mFaceMap.put("[B116]", R.drawable.f65);
        mFaceMap.put("[B036]", R.drawable.f66);
        mFaceMap.put("[B037]", R.drawable.f67);
        mFaceMap.put("[B038]", R.drawable.f68);
        mFaceMap.put("[B091]", R.drawable.f69);
        mFaceMap.put("[B092]", R.drawable.f70);
        mFaceMap.put("[B093]", R.drawable.f71);
        mFaceMap.put("[B029]", R.drawable.f72);
        mFaceMap.put("[B117]", R.drawable.f73);
        mFaceMap.put("[B072]", R.drawable.f74);
        mFaceMap.put("[B045]", R.drawable.f75);
        mFaceMap.put("[B042]", R.drawable.f76);
        mFaceMap.put("[B039]", R.drawable.f77);
        mFaceMap.put("[B062]", R.drawable.f78);
        mFaceMap.put("[B046]", R.drawable.f79);
        mFaceMap.put("[B047]", R.drawable.f80);
        mFaceMap.put("[B071]", R.drawable.f81);
        mFaceMap.put("[B095]", R.drawable.f82);
        mFaceMap.put("[B118]", R.drawable.f83);
        mFaceMap.put("[B119]", R.drawable.f84);
        mFaceMap.put("[B120]", R.drawable.f85);
        mFaceMap.put("[B121]", R.drawable.f86);
        mFaceMap.put("[B122]", R.drawable.f87);
        mFaceMap.put("[B123]", R.drawable.f88);
        mFaceMap.put("[B124]", R.drawable.f89);
        mFaceMap.put("[B027]", R.drawable.f90);
        mFaceMap.put("[B021]", R.drawable.f91);
        mFaceMap.put("[B023]", R.drawable.f92);
        mFaceMap.put("[B025]", R.drawable.f93);
        mFaceMap.put("[B026]", R.drawable.f94);
        mFaceMap.put("[B125]", R.drawable.f95);
        mFaceMap.put("[B126]", R.drawable.f96);
        mFaceMap.put("[B127]", R.drawable.f97);
        mFaceMap.put("[B128]", R.drawable.f98);
        mFaceMap.put("[B129]", R.drawable.f99);

        // Repeated calls overwrite the same keys and keep their first insertion order, so the
        // indices stay the same.
        return mFaceMap;
    }

    /**
     * 根据动态的page，来显示第几页数据
     */
    public static GridView getGridView(final int page, final EditText mEtMsg, List<String> list_key) {
        // Uses the static ContextHelper.context field, so it must be set before this overload is
        // called.
        return getGridView(ContextHelper.context, page, mEtMsg, list_key);
    }

    /**
     * 根据动态的page，来显示第几页数据
     */
    public static GridView getGridView(final Context mContext, final int page, final EditText mEtMsg, final List<String> mKeyList) {
        GridView gv = new GridView(mContext);
        gv.setNumColumns(7);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing(2);
        gv.setVerticalSpacing(2);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        // The adapter gets the page argument while the click handler uses mCurrentPage, so both
        // must name the same page.
        gv.setAdapter(new FaceAdapter(mContext, page));
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position ==NUM){//删除按钮：删除光标前的一个表情或字符
                    int selection = mEtMsg.getSelectionStart();
                    String newstr = mEtMsg.getText().toString();
                    // With the cursor at 0 there is nothing before it, so nothing is deleted.
                    if (selection > 0) {
                        // This takes everything from the character before the cursor to the end,
                        // so it equals "]" only when the cursor sits right after a "]" that ends
                        // the text.
                        String text = newstr.substring(selection - 1);
                        if ("]".equals(text)) {
                            // The whole code is removed from the last "[" in the text up to the
                            // cursor: with "hi[B001]" and the cursor at 8, start is 2 and
                            // delete(2, 8) leaves "hi".
                            int start = newstr.lastIndexOf("[");
                            int end = selection;
                            mEtMsg.getText().delete(start, end);
                            return;
                        }
                        mEtMsg.getText().delete(selection - 1, selection);
                    }
                } else {
                    // Absolute index across pages: on page 2, position 5 gives 2 * 20 + 5 = 45,
                    // the 46th value of mFaceMap.
                    int count = mCurrentPage * NUM + position;
                    defaultCount = count;

                    // count must be below mFaceMap's size, or the array access throws.
                    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), (int) mFaceMap.values().toArray()[count]);

                    if (bmp != null) {
                        //设置表情需要缩小，所以这里对应的缩放
                        int rawHeigh = bmp.getHeight();
                        int rawWidth = bmp.getWidth();
                        int newHeight = AppUtil.dip2px(mContext, 20);//这里需要注意 这里需要和表情的大小相对应
                        int newWidth = AppUtil.dip2px(mContext, 20);
                        // 计算缩放比例
                        float heightScale = ((float) newHeight) / rawHeigh;
                        float widthScale = ((float) newWidth) / rawWidth;
                        // 取得想要缩放的matrix参数
                        Matrix matrix = new Matrix();
                        matrix.postScale(widthScale, heightScale);
                        // 得到新的图片
                        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, rawWidth, rawHeigh, matrix, true);
                        ImageSpan imageSpan = new ImageSpan(mContext, newbmp);
                        String emojiStr = mKeyList.get(count);
                        SpannableString spannableString = new SpannableString(emojiStr);
                        // The span runs from the first '[' through the first ']' inclusive, so the
                        // whole code shows as one image while the underlying text still holds the
                        // code.
                        spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Appended at the end of the text, not at the cursor as in the fallback
                        // branch.
                        mEtMsg.append(spannableString);
                    } else {
                        // Fallback when the drawable cannot be decoded: the plain code is inserted
                        // at the cursor instead.
                        String ori = mEtMsg.getText().toString();
                        int index = mEtMsg.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mKeyList.get(count));
                        // The text is rebuilt from a plain string, so image spans already in the
                        // field are not kept.
                        mEtMsg.setText(stringBuilder.toString());
                        // Puts the cursor just after the inserted code, for example index 3 plus
                        // the 6 characters of "[B001]" gives 9.
                        mEtMsg.setSelection(index + mKeyList.get(count).length());
                    }
                }
            }
        });
        return gv;
    }

    private static View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only ACTION_MOVE stops the grid from scrolling while down and up
                // events still reach it, so item clicks keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        };
    }

}
