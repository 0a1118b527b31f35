/*
 * Links two scroll pickers that choose a merchant industry and one of its sub-industries from JSON
 * data. The JSON constructor parses the data into a list of industry names and a map from each
 * name to its sub-industry names, then inflates the pickers and seeds both with the first entry.
 * Choosing a new industry reloads the second picker and then notifies the OnSelectingListener
 * through a Handler message. The getters read the pickers' current text to produce codes and a
 * combined name. The other two constructors neither load nor inflate, so the pickers stay null
 * until onInflate runs.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerNewType;
import com.albeza.albeza_shop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InduPicker extends LinearLayout {

	private String json;

	private Context context;

	private ScrollerNumberPicker merTypePicker; // 一级行业
	private ScrollerNumberPicker industryPicker; // 二级行业
	private List<MerNewType> list;
	private List<MerNewType.InduType> induTypeList;

	private static final int REFRESH_VIEW = 0x001;

	private int tempProvinceIndex = -1;
	private int temInduIndex = -1;
	private int tempCounyIndex = -1;

	private ArrayList<String> merTypeList =new ArrayList<String>();
	/**
	 * Maps an industry name to its sub-industry names in JSON order; if two industries share a
	 * name, the later list replaces the earlier one.
	 */
	private HashMap<String, ArrayList<String>> mcc_map = new HashMap<String, ArrayList<String>>();

	// 商户行业编号
	private String merMcc;
	// 二级行业编号
	private String induMcc;
	// 商户行业名称+二级行业名称
	private String merName;
	// 二级行业名称
	private String induName;
	/**
	 * 选择监听器
	 */
	public static interface OnSelectingListener {

		/**
		 * 选择回调
		 */
		public void selected(boolean selected);
	}

	private OnSelectingListener onSelectingListener;

	public InduPicker(Context context) {
		super(context);
		this.context = context;
	}

	public InduPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public InduPicker(Context context, String json) {
		super(context);
		this.context = context;
		this.json = json;
		getMccType();
		onInflate();
	}

	// 从json文件中获取到商户一级行业和二级行业的数据
	public void getMccType() {
		// Does nothing when json is null. merTypeList is filled in the same order as list, so a
		// picker index maps straight to list.get(index).
		if (json != null) {
			list = JsonUtils.getMerType(json);
			mcc_map.clear();
			for (int i = 0; i < list.size(); i++) {
				ArrayList<String> induTypeList = new ArrayList<String>();
				merTypeList.add(list.get(i).getIndustryName());

				this.induTypeList = list.get(i).getSubIndustryMccList();

				for (int j = 0; j < this.induTypeList.size(); j++) {
					induTypeList.add(this.induTypeList.get(j).getIndustryName());
				}
				mcc_map.put(list.get(i).getIndustryName(), induTypeList);
			}

		}
	}
	public void onInflate() {
		LayoutInflater.from(getContext()).inflate(R.layout.industry_picker,
				this);

		merTypePicker = (ScrollerNumberPicker) findViewById(R.id.snp_merType);
		industryPicker = (ScrollerNumberPicker) findViewById(R.id.snp_induType);
		// Seeding reads the first industry's first sub-industry without a guard, so that industry
		// must have at least one.
		if (merTypeList != null && merTypeList.size() > 0) {
			merTypePicker.setData(merTypeList);
			merTypePicker.setDefault(0);
			merMcc = list.get(0).getMcc();

			industryPicker.setData(mcc_map.get(merTypeList.get(0)));
			industryPicker.setDefault(0);
			induTypeList = list.get(0).getSubIndustryMccList();
			induMcc = list.get(0).getSubIndustryMccList().get(0).getMcc();
		}
		merTypePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				if(text != null && !text.equals("")){
					// endSelect fires on every settle, but the reload runs only when the index
					// differs from the last one handled.
					if(tempProvinceIndex != id){
						String selectDay = industryPicker.getSelectedText();
						//依据商户行业选取二级行业
						merMcc = list.get(id).getMcc();

						//将二级行业的内容提取出来
						induTypeList = list.get(id).getSubIndustryMccList();

						// With no sub-industry text selected, this returns before reloading the
						// second picker, updating tempProvinceIndex or notifying the listener.
						if(selectDay == null || selectDay.equals("")){
							return ;
						}

						industryPicker.setData(mcc_map.get(merTypeList.get(id)));// 展示所选商户行业的二级行业
						industryPicker.setDefault(0);
						int listSize = merTypePicker.getListSize();
						if(id > listSize){ // 超出列表范围时选中最后一项
							merTypePicker.setDefault(listSize - 1);
						}
					}
					tempProvinceIndex = id ;
					// Sending through the handler delivers selected(true) on a later pass of its
					// looper, not inside the picker's callback.
					Message msg =new Message();
					msg.what = REFRESH_VIEW;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void selecting(int id, String text) {

			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this view.
	 */
	Handler handler = new Handler(){
    	
    	public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			if (msg.what == REFRESH_VIEW ) {
				if (onSelectingListener!=null) {
					onSelectingListener.selected(true);
				}
			}
		}
    	
    };
	
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * 商户行业标识
	 */
	public String getMerMcc() {
		return merMcc;
	}

	/**
	 * 二级行业标识
	 */
	public String getInduMcc() {
		// Finds the sub-industry code by matching the selected text against names. With no match,
		// the previous induMcc is returned; when names repeat, the last match wins.
		if(induTypeList != null && induTypeList.size() > 0) {
			for (int i = 0; i < induTypeList.size(); i++) {
				Log.d("industry"," induMcc: " +industryPicker.getSelectedText());
				if (industryPicker.getSelectedText().equals(induTypeList.get(i).getIndustryName())) {
					induMcc = induTypeList.get(i).getMcc();
				}
			}
		}
		return induMcc;
	}

	/**
	 * 商户行业名称+二级行业名称
	 */
	public String getmerName(){
		// Equal texts give just one name; otherwise the two are joined with a dash, so "Food" and
		// "Fast food" give "Food-Fast food".
		if (merTypePicker.getSelectedText().equals(industryPicker.getSelectedText())) {
			merName = merTypePicker.getSelectedText();
		}else {
			merName = merTypePicker.getSelectedText() + "-" + industryPicker.getSelectedText();
		}


		return merName;
	}


}
