/*
 * Feeds an ExpandableListView with repayment records. Each group is a record showing its parent
 * title. Its children come from the inner list at the same index in mChildArray, and each child
 * shows six text fields. resetAdapter swaps both lists and asks the view to refresh. The count and
 * getter methods treat null lists as empty. Child and group rows reuse recycled views through
 * holders kept in the view tags.
 */
package com.pridalia.imobpay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.finacial_manager.MyFanancialBackMoneyRecordsInfo;

import java.util.LinkedList;
import java.util.List;

/**
 *  还款记录 ExpandableListViewAdapter.java,
 *
 */
public class BackMoneyExpandableListViewAdapter extends BaseExpandableListAdapter {

	Activity activity;

	private List<MyFanancialBackMoneyRecordsInfo> mGroupArray;

	/**
	 * Inner list i holds the children of group i; a null inner list counts as zero children.
	 */
	private LinkedList<LinkedList<MyFanancialBackMoneyRecordsInfo>> mChildArray;



	/**
	 * 为了确定从哪个模块进入的
	 *			
	 */
	// 构造函数
	public BackMoneyExpandableListViewAdapter(Activity a,
											  LinkedList<MyFanancialBackMoneyRecordsInfo> mGroupArray,
											  LinkedList<LinkedList<MyFanancialBackMoneyRecordsInfo>> mChildArray,
											  int requestCode) {
		// requestCode is accepted here and in resetAdapter but never stored.
		activity = a;
		this.mGroupArray = mGroupArray;
		this.mChildArray = mChildArray;
	}
	/**
	 * Only the references are replaced; notifyDataSetChanged then makes the list read the counts
	 * and views again.
	 */
	public void resetAdapter(
			LinkedList<MyFanancialBackMoneyRecordsInfo> mGroupArray,
			LinkedList<LinkedList<MyFanancialBackMoneyRecordsInfo>> mChildArray,
			int requestCode) {
		this.mGroupArray = mGroupArray;
		this.mChildArray = mChildArray;
		notifyDataSetChanged();
	}

	public class ChildViewHolder {
		TextView child_backmoney_title_tv;
		TextView child_backmoney_date_tv;
		TextView child_backmoney_deadmoney_tv;
		TextView child_backmoney_totalmoney_tv;
		TextView child_backmoney_totalvalue_tv;
		TextView child_backmoney_status_tv;

	}
	public class GroupViewHolder {
		TextView backmoney_title_tv;
	}


	// ----------------------------------------------------------------
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for a group whose child list is null, instead of throwing.
		return mChildArray.get(groupPosition) == null ? null : mChildArray
				.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	public View getChildViewByNormal(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup view) {
		// 获取当前组中所有子选项
		List<MyFanancialBackMoneyRecordsInfo> child_items = mChildArray
				.get(groupPosition);
		ChildViewHolder mChildViewHolder;
		// The holder is created and tagged only when a view is inflated. The lookups that follow
		// run on every call, so a recycled view's holder is refilled each time.
		if (convertView == null) {
			convertView = LinearLayout.inflate(activity,
					R.layout.financial_back_money_records_child_list, null);
			mChildViewHolder = new ChildViewHolder();

			convertView.setTag(mChildViewHolder);
		} else {
			mChildViewHolder = (ChildViewHolder) convertView.getTag();
		}
		/**
		 * 根据xml 中的顺序申明控件
		 */
		mChildViewHolder.child_backmoney_title_tv = (TextView) convertView
				.findViewById(R.id.child_backmoney_title_tv);
		mChildViewHolder.child_backmoney_date_tv = (TextView) convertView
				.findViewById(R.id.child_backmoney_date_tv);

		mChildViewHolder.child_backmoney_deadmoney_tv = (TextView) convertView
				.findViewById(R.id.child_backmoney_deadmoney_tv);
		mChildViewHolder.child_backmoney_totalmoney_tv = (TextView) convertView
				.findViewById(R.id.child_backmoney_totalmoney_tv);
		mChildViewHolder.child_backmoney_totalvalue_tv = (TextView) convertView
				.findViewById(R.id.child_backmoney_totalvalue_tv);
		mChildViewHolder.child_backmoney_status_tv = (TextView) convertView
				.findViewById(R.id.child_backmoney_status_tv);

		/**
		 * 为每一个控制设置值
		 */
		mChildViewHolder.child_backmoney_title_tv.setText(child_items.get(childPosition).getChildTitle());
		mChildViewHolder.child_backmoney_date_tv.setText(child_items.get(childPosition).getRecordsDate());

		mChildViewHolder.child_backmoney_deadmoney_tv.setText(child_items.get(childPosition).getDeadMoney());
		mChildViewHolder.child_backmoney_totalmoney_tv.setText(child_items.get(childPosition).getTotalMoney());
		mChildViewHolder.child_backmoney_totalvalue_tv.setText(child_items.get(childPosition).getTotalValue());
		mChildViewHolder.child_backmoney_status_tv.setText(child_items.get(childPosition).getRecordsStatus());

		// The color is set in both branches because a recycled row would otherwise keep the color
		// of its last record. A status of "已还" is shown in text_blue, and every other status uses
		// back_money_status_color.
		if(mChildViewHolder.child_backmoney_status_tv.getText().toString().equalsIgnoreCase("已还"))
		{
			mChildViewHolder.child_backmoney_status_tv
					.setTextColor(activity.getResources().getColor(com.example.payresources.R.color.text_blue));
		}else
		{
			mChildViewHolder.child_backmoney_status_tv
					.setTextColor(activity.getResources().getColor(com.example.payresources.R.color.back_money_status_color));
		}



		return convertView;
	};

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		return getChildViewByNormal(groupPosition, childPosition, isLastChild,
				convertView, parent);

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null outer list or a null inner list both give 0 children.
		return mChildArray == null || mChildArray.get(groupPosition) == null ? 0
				: mChildArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupArray == null ? null : mGroupArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null group list shows no groups at all.
		return mGroupArray == null ? 0 : mGroupArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Unlike the child view, the title view is looked up only when the row is inflated, and
	 * recycled rows reuse the holder's reference.
	 */
	public View getGroupViewBySpecial(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String text = mGroupArray.get(groupPosition).getParentTitle();
		GroupViewHolder groupViewHolder;

		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();

			convertView = LinearLayout.inflate(activity,
					R.layout.financial_back_money_records_parent_list, null);
			convertView.setTag(groupViewHolder);

		groupViewHolder.backmoney_title_tv = (TextView) convertView
				.findViewById(R.id.backmoney_title_tv);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.backmoney_title_tv.setText(text);

		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		return getGroupViewBySpecial(groupPosition, isExpanded, convertView,
				parent);

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets every child row receive click events.
		return true;
	}
}
