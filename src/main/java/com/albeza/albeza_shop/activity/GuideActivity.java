/*
 * Shows a four-page swipeable introduction and, from a button on the last page, records that it
 * has been seen and moves on to login. initView has initWidget inflate the four pages into the
 * shared pageViews list, then inflates the container layout, takes its ViewPager and attaches the
 * inner GuidePageAdapter. The adapter serves and removes the page views from that list by
 * position.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private View firstGuidePage;
	private View secondGuidePage;
	private View thirdGuidePage;
	private View fourthGuidePage;
	private ImageView imageView;
	private Button mStartBtn;
	private ViewGroup main;
	private Context mContext;

	LayoutInflater inflater;

	@Override
	protected void initView() {
		mContext = this;
		pageViews = new ArrayList<View>();
		// Must run first, because it assigns inflater and the four page views that the list and
		// the container inflation below depend on.
		initWidget();
		pageViews.add(firstGuidePage);
		pageViews.add(secondGuidePage);
		pageViews.add(thirdGuidePage);
		pageViews.add(fourthGuidePage);
		// The ViewPager is looked up in this freshly inflated tree, so this same tree has to be
		// the one passed to setContentView.
		main = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(8, 0, 8, 0);
		}

		setContentView(main);
		viewPager.setAdapter(new GuidePageAdapter());
		
		
	}

	protected void initWidget() {
		//实例化引导页面的view对象
		inflater = getLayoutInflater();
		firstGuidePage = inflater.inflate(R.layout.guide_item00, null);
		secondGuidePage = inflater.inflate(R.layout.guide_item01, null);
		thirdGuidePage = inflater.inflate(R.layout.guide_item02, null);
		fourthGuidePage = inflater.inflate(R.layout.guide_item03, null);
	}

	@Override
	protected void eventOnClick() {

	}

	@Override
	public boolean isShowCustomView() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is itself the key returned by instantiateItem, so identity comparison
			// matches a page to its key.
			return view == (object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			//在加载到最后一页时，设置最后一页button的监听
			if(position==pageViews.size()-1){
				View view = pageViews.get(pageViews.size()-1);
				mStartBtn = (Button) view.findViewById(R.id.btn_start_use); 
				mStartBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the current app version under "is_use" before leaving; finish()
						// keeps back navigation from returning to the guide.
						PreferenceUtils.saveParam("is_use", ABAppUtil.getAppVersion(mContext));
						goActivity(LoginActivity.class);
						finish();
						
					}
				});
			}
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

}
