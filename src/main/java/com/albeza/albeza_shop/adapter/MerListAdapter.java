/*
 * Feeds an ExpandableListView with merchants grouped by status. Group rows come from groupList,
 * and each group's children are looked up in the data map by that group's getMerStatus value, so
 * every group needs a matching key in the map before the list is drawn. Child rows use one of two
 * layouts, chosen by the child's own status (CREATE or CHECK_IN), and any other status gets a
 * blank View. setData and setGroupList replace their contents, addData, addAllGroup and addGroup
 * extend them, and each call refreshes the list.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SuperMerInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<SuperMerInfo> groupList;
	private List<SuperMerInfo> childList;
	/**
	 * Keyed by merchant status string; each value holds the children shown under the group that
	 * has that status.
	 */
	private Map<String, List<SuperMerInfo>> data;
	/**
	 * Set by getChildView from the child at the requested position, then used by both switches
	 * there.
	 */
	SuperMerInfo merInfo = null;

	public MerListAdapter(Context context) {
		mContext = context;
		data = new HashMap<String, List<SuperMerInfo>>();
		childList = new ArrayList<SuperMerInfo>();
		groupList = new ArrayList<SuperMerInfo>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: a group with status CREATE whose list in data holds 4 merchants shows 4
		// children.
		return data.get(groupList.get(groupPosition).getMerStatus()).size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids; since hasStableIds returns false, the list does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		// Group views are recycled through the tag, while child views of the two known statuses
		// are not.
		if (convertView != null) {
			holder = (GroupHolder) convertView.getTag();

		} else {
			convertView = inflater.inflate(R.layout.item_income_title, null);
			holder = new GroupHolder();
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
			convertView.setTag(holder);
		}
		holder.dateTv.setText(groupList.get(groupPosition).getTitle());
		// The arrow drawable is set on every bind so a recycled group view matches its current
		// expanded state.
		if (isExpanded) {
			holder.icon.setBackgroundResource(R.drawable.dropdown);// shoukai
		} else {
			holder.icon.setBackgroundResource(R.drawable.pullarrow);// guanbi
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupList.get(groupPosition).getMerStatus()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;

		// The current group's list is read from the map each call, keyed by the group's status.
		childList = data.get(groupList.get(groupPosition).getMerStatus());
		if (childList != null && childList.size()>0){
			merInfo = (SuperMerInfo) childList.get(childPosition);
		}
		// For CREATE and CHECK_IN a new view is inflated on every call and any recycled
		// convertView is ignored, since the two statuses use different layouts and different
		// holder fields.
		switch (merInfo.getMerStatus()) {
			case "CREATE":
				convertView = inflater.inflate(R.layout.item_my_merchant, null);
				// Fixes the row height at 180 pixels, the unit LayoutParams takes.
				convertView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 180));
				holder = new ChildHolder();
				holder.fromTv = (TextView) convertView.findViewById(R.id.tv_name);
				holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
				holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
				convertView.setTag(holder);
			break;
			case "CHECK_IN":
				convertView = inflater.inflate(R.layout.item_mer_list_create, null);
				convertView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 180));
				holder = new ChildHolder();
				holder.creatNameTv = (TextView) convertView.findViewById(R.id.tv_superMer_name);
				holder.creatDateTv = (TextView) convertView.findViewById(R.id.tv_superMer_date);
				convertView.setTag(holder);
			break;
			// For any other status the recycled view is kept, or a blank one is made, and the
			// second switch binds nothing to it.
			default:
				if (convertView == null)
					convertView = new View(mContext);
		}

		// The second pass sets only the fields that are non-empty; empty fields keep the layout's
		// default text because each view here is freshly inflated.
		switch (merInfo.getMerStatus()) {
			case "CREATE":
				if (!TextUtils.isEmpty(merInfo.getMerchantName()))
					holder.fromTv.setText(merInfo.getMerchantName());
				if (!TextUtils.isEmpty(merInfo.getPhone()))
					holder.phoneTv.setText(Util.getHideText(merInfo.getPhone()));
				if (!TextUtils.isEmpty(merInfo.getCreateTime()))
					holder.dateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(), "MM-dd"));
					break;
			case "CHECK_IN":
				if (!TextUtils.isEmpty(merInfo.getPhone()))
					holder.creatNameTv.setText("商户（" + Util.getHideText(merInfo.getPhone()) + ")");
				if (!TextUtils.isEmpty(merInfo.getCreateTime()))
					holder.creatDateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(), "MM-dd"));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public void addData(Map<String, List<SuperMerInfo>> datas) {
		// putAll replaces the list of any status already in the map rather than appending to it.
		this.data.putAll(datas);
		notifyDataSetChanged();
	}

	public void setData(Map<String, List<SuperMerInfo>> datas) {
		this.data.clear();
		this.data.putAll(datas);
		notifyDataSetChanged();

	}

	/**
	 * Replaces the groups but leaves the data map untouched, so callers pair this with setData.
	 */
	public void setGroupList(List<SuperMerInfo> datas) {
		this.groupList.clear();
		this.groupList.addAll(datas);
		notifyDataSetChanged();

	}

	public void addAllGroup(List<SuperMerInfo> datas) {
		this.groupList.addAll(datas);
		notifyDataSetChanged();
	}

	public void addGroup(SuperMerInfo datas) {
		this.groupList.add(datas);
		notifyDataSetChanged();
	}

	public void removeAll() {
		// Clears both the groups and the child map so that no group is left without its key.
		groupList.clear();
		data.clear();
		notifyDataSetChanged();
	}

	// 分组类的ViewHolder
	class GroupHolder {
		TextView dateTv;// 时间
		TextView icon;
	}

	// 子类的Viewholder
	class ChildHolder {
		TextView dateTv, fromTv, phoneTv, creatNameTv, creatDateTv, addTv;
	}

}
