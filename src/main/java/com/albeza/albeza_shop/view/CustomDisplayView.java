/*
 * Shows a paging banner with a row of indicator dots and advances it on a timer. setAdapter
 * creates one radio button per page with the page index as its id, so dot checks and page
 * selections map to each other by index. It then starts a background thread that every 3 seconds
 * posts the next index to a Handler, which sets the current page and wraps to 0 after the last.
 * Height reports from the pager are passed on to an optional listener.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;

public class CustomDisplayView extends RelativeLayout {

	private CustomViewPager disPager;//轮播图viewPager
	private RadioGroup vpRadioGroup; // 指示点radiogroup
	private int CountPager;
	private View view;
	private onGetViewHeightListener listener;

	public CustomViewPager getDisPager() {
		return disPager;
	}

	public CustomDisplayView(Context context) {
		super(context);
		InitView(context);
	}

	private void InitView(Context context) {
		view = View.inflate(context, R.layout.sale_viewpager, this);
		disPager = (CustomViewPager) view.findViewById(R.id.display_viewpager);
		vpRadioGroup = (RadioGroup) view.findViewById(R.id.vp_radiogroup);
		InitListener();
	}

	private void InitListener() {
		disPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				((RadioButton) vpRadioGroup.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		vpRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Works because each dot's id equals its page index, as set in setAdapter.
						disPager.setCurrentItem(checkedId);
					}
				});
	}

	public void setAdapter(PagerAdapter adapter) {
		CountPager = adapter.getCount();
		// Calling setAdapter again appends another set of dots and starts a second timer thread.
		for (int i = 0; i < CountPager; i++) {
			RadioButton btn = new RadioButton(getContext());
			btn.setButtonDrawable(R.drawable.radio_selector);
			// Ids run 0 to n-1, so check(0) below selects the first dot.
			btn.setId(i);
			btn.setPadding(3, 0, 3, 0);
			vpRadioGroup.addView(btn);
		}
		// 刚开始进入时默认显示第一张
		vpRadioGroup.check(0);
		// With zero or one page the dots are hidden.
		if (CountPager <= 1) {
			// 当广告页数不超过1时，不显示指示点
			vpRadioGroup.setVisibility(View.GONE);
		}
		disPager.setAdapter(adapter);
		disPager.setIGetViewHeight(new CustomViewPager.IGetViewHeightListener() {

			@Override
			public void getViewHeight(int height) {
				if (listener != null) {
					listener.getHeight(height);
				}
			}
		});
		SwitchViewPager();
	}

	// 切换ViewPager的内容
	private void SwitchViewPager() {

		// Created on the thread that calls setAdapter, so messages are handled on that thread's
		// Looper and setCurrentItem runs there rather than on the timer thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				disPager.setCurrentItem(((Integer) msg.obj).intValue());
			}
		};
		new Thread(new Runnable() {
			public void run() {
				int i = 0;
				// The loop has no exit; an interrupt is only printed and the loop continues.
				while (true) {
					try {
						Message msg = Message.obtain();
						msg.obj = i;
						// 当循环结束时
						if (++i == CountPager) {
							i = 0;
						}
						handler.sendMessage(msg);

						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	public void setOnGetViewHeightListener(onGetViewHeightListener listener) {
		this.listener = listener;
	}

	public interface onGetViewHeightListener {
		void getHeight(int height);
	}
}
