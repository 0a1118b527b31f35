/*
 * Builds the income list as an expandable list. Groups are date strings in groupList, and each
 * group's key maps in data to its profit records. Child rows show either an invite reward or a
 * profit share, with an entry-status badge, a masked phone and a date. Callers must keep every
 * entry in groupList present as a key in data before the list draws, or the child lookups fail.
 * The add and set methods refresh the view after each change.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SuperProfitInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InComeAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Points at the child list of the group drawn last, so it shares that list object with the map
     * in data.
     */
    private List<SuperProfitInfo> childList;

    /**
     * Group key mapped to its records; putAll stores the caller's list objects, not copies.
     */
    private Map<String, List<SuperProfitInfo>> data;

    /**
     * Group order as shown; each entry is the lookup key into data and the group header text.
     */
    private List<String> groupList;

    public InComeAdapter(Context context) {
        this.mContext = context;
        data = new HashMap<>();
        childList = new ArrayList<>();
        groupList = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if a group has no entry in data, because get returns null.
        return data.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupId) {
        // Group and child ids are their positions, so they change whenever lists are reordered or
        // added to.
        return groupId;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A recycled view brings its GroupHolder in its tag, which skips the inflate and the
        // findViewById calls.
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_income_title, null);
            holder = new GroupHolder();
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(holder);
        }
        holder.dateTv.setText(groupList.get(groupPosition));
        // The arrow drawable follows the expanded state and is set on every bind so recycled
        // headers stay right.
        if (isExpanded) {
            holder.icon.setBackgroundResource(R.drawable.dropdown);

        } else {
            holder.icon.setBackgroundResource(R.drawable.pullarrow);

        }
        return convertView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView != null) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_income_new, null);
            // Each child row gets a fixed height of 180 pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 180);
            convertView.setLayoutParams(lp);
            holder = new ChildHolder();
            holder.addTv = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.amountTv = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            holder.amountTitle = (TextView) convertView.findViewById(R.id.tv_amount_title);
            holder.profitTitle = (TextView) convertView.findViewById(R.id.tv_profit_title);
            // The layout's title texts are saved as tags once, so reward rows can overwrite them
            // and profit rows can restore them later.
            holder.amountTitle.setTag(holder.amountTitle.getText());
            holder.profitTitle.setTag(holder.profitTitle.getText());
            convertView.setTag(holder);
        }
        childList = data.get(groupList.get(groupPosition));
        // isProfit selects the layout: "0" is a reward and any other value, including null, is a
        // profit share.
        String shareStatus = childList.get(childPosition).getShareStatus();
        String isProfit = childList.get(childPosition).getIsProfit();// 0-奖励 1-分润

        // Reward rows change the titles and clear the amount; the else branch restores the
        // layout's titles saved at inflate time.
        if ("0".equals(isProfit)) {// 0-奖励
            holder.amountTitle.setText("邀请好友奖励");
            holder.profitTitle.setText("金额：");
            holder.amountTv.setText("");
            holder.addTv.setText("￥" +MathUtil.twoNumber( childList.get(childPosition).getProfit()));
        } else {// 1-分润
            holder.amountTitle.setText((CharSequence) holder.amountTitle.getTag());
            holder.profitTitle.setText((CharSequence) holder.profitTitle.getTag());
            holder.amountTv.setText("￥" + MathUtil.twoNumber(childList.get(childPosition).getTransAmount()));
            holder.addTv.setText("￥" + MathUtil.twoNumber(childList.get(childPosition).getProfit()));
        }

        // A status of "1" on a reward changes the profit title to already credited and empties the
        // badge; on a profit share it shows a credited badge.
        if ("0".equals(shareStatus)) {
            holder.stateTv.setText("未入账");
            holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.stateTv.setBackgroundColor(mContext.getResources().getColor(R.color.green_2));
        } else if ("1".equals(shareStatus)) {
            if ("0".equals(isProfit)) {// 奖励
                holder.profitTitle.setText("已入账：");
                holder.stateTv.setText("");
            } else {
                holder.stateTv.setText("入账");
                holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.stateTv.setBackgroundColor(mContext.getResources().getColor(R.color.green_2));
            }

        } else if ("2".equals(shareStatus)) {
            holder.stateTv.setText("入账失败");
            holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.stateTv.setBackgroundColor(mContext.getResources().getColor(R.color.huise));
        }

        // The mobile number goes through Util.getHideText before it is displayed.
        holder.phoneTv.setText(Util.getHideText(childList.get(childPosition).getMobile()));
        holder.dateTv.setText(childList.get(childPosition).getDateStr());
        return convertView;
    }

    class GroupHolder {
        TextView dateTv;
        TextView icon;
    }

    class ChildHolder {
        TextView amountTv, addTv, phoneTv, dateTv, stateTv, amountTitle, profitTitle;
    }

    /**
     * Merges new group keys into data; a key that already exists has its list replaced, not
     * extended.
     */
    public void addData(Map<String, List<SuperProfitInfo>> data) {
        this.data.putAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces all child data; groupList is left unchanged, so its keys must still exist in the
     * new map.
     */
    public void setData(Map<String, List<SuperProfitInfo>> data) {
        this.data.clear();
        this.data.putAll(data);
        notifyDataSetChanged();
    }

    public void setGroupList(List<String> groupList) {
        this.groupList.clear();
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Appends groups to the end; their keys need matching entries in data before the next draw.
     */
    public void addAllGroup(List<String> groupList) {
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addGroup(String group) {
        this.groupList.add(group);
        notifyDataSetChanged();
    }

    /**
     * Clears all three collections. Because childList is the last shown group's list, this also
     * empties that list object wherever else it is held.
     */
    public void removeAll() {
        this.groupList.clear();
        this.childList.clear();
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
