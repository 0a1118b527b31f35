/*
 * A title bar that inflates a fixed layout holding a left button, left text, centre title, right
 * button, search button and divider. It hands those views out through getters and chainable
 * show/hide methods. Both constructors run init, which must finish before any other method because
 * each method uses a cached child view. The setters only replace the reference held here; the view
 * inside the layout stays in place.
 */
package chat.icloudsoft.userwebchatlib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;

public class TopMenuBar extends RelativeLayout {

	/**
	 * init uses this context to build its inflater.
	 */
	private Context context;
	/**
	 * second子布局
	 */
    private LinearLayout layout_2;
	
	private Button leftButton;
	private TextView titleTextView;
	private Button rightButton;
	private TextView title_text_left;       //返回文字
	private Button title_btn_right_search;
	private View title_div;
	private LayoutInflater inflater;
	

	public TopMenuBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TopMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

    /**
     * 初始化
     */
    public void init() {
        // Clearing first means a repeated init call leaves one copy of the bar, not two.
        removeAllViews();
    	//获得布局加载器
    	inflater = LayoutInflater.from(context);
    	//加载标题栏布局
    	layout_2 = (LinearLayout) inflater.inflate(R.layout.whcd_base_view_title_bar, null);
    	addView(layout_2);
    	
    	// These cached references back every getter and show/hide method below.
    	leftButton = (Button) layout_2.findViewById(R.id.title_btn_left);
    	title_text_left = (TextView) layout_2.findViewById(R.id.title_text_left);
    	titleTextView = (TextView) layout_2.findViewById(R.id.title_text);
    	rightButton = (Button) layout_2.findViewById(R.id.title_btn_right);
    	title_btn_right_search = (Button) layout_2.findViewById(R.id.title_btn_right_search);
    	title_div = layout_2.findViewById(R.id.title_div);
    	
	}
    
    /**
     * 隐藏横线
     */
    public void hiddenDiv(){
    	title_div.setVisibility(View.GONE);
    }

	public Button getLeftButton() {
        return leftButton;
    }

    /**
     * Only swaps the field; the inflated button stays in the layout, and later hide/show calls act
     * on the button passed in.
     */
    public TopMenuBar setLeftButton(Button leftButton) {
        this.leftButton = leftButton;
        return this;
    }

    /**
     * 隐藏
     */
    public TopMenuBar hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        return this;
    }
    /**
     * 显示
     */
	public TopMenuBar showLeftButton(){
		leftButton.setVisibility(View.VISIBLE);
		return this;
	}

    /**
     * setTitle
     */
    public TopMenuBar setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    public TextView getTitle() {
        return titleTextView;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public TopMenuBar setRightButton(Button rightButton) {
        this.rightButton = rightButton;
        return this;
    }

    /**
     * 隐藏
     */
    public TopMenuBar hideRightButton() {
        // INVISIBLE keeps the button's space so the rest of the bar does not shift, unlike the
        // GONE used by the other hide methods.
        rightButton.setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * 显示
     */
	public Button showRightButton(){
		rightButton.setVisibility(View.VISIBLE);
		return rightButton;
	}
	
	/*****************title_text_left 文本******************/
	
	
	public TextView getTitle_text_left() {
		return title_text_left;
	}

	/**
	 * Like the other setters, this changes only the field, not the view shown in the bar.
	 */
	public void setTitle_text_left(TextView title_text_left) {
		this.title_text_left = title_text_left;
	}
 
	/**
     * 隐藏
     */
    public TopMenuBar hideTitle_text_left() {
        title_text_left.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示
     */
	public TopMenuBar showTitle_text_left(){
		title_text_left.setVisibility(View.VISIBLE);
		return this;
	}
	
	/*************搜索按钮 *****************/
	
	public Button gettitle_btn_right_search() {
		return title_btn_right_search;
	}

	public TopMenuBar settitle_btn_right_search(Button title_btn_right_search) {
		this.title_btn_right_search = title_btn_right_search;
		return this;
	}
	
	/**
     * 隐藏
     */
    public TopMenuBar hidetitle_btn_right_search() {
    	title_btn_right_search.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示
     */
	public Button showtitle_btn_right_search(){
		title_btn_right_search.setVisibility(View.VISIBLE);
		return title_btn_right_search;
	}
}
