/*
 * Supplies the rows of an Android list with one row per UserInfo, showing each user's name.
 * getView inflates the more_act_item layout only when no recycled view is offered, stores its four
 * child views in a ViewHolder set as the view's tag, and reads that tag back when the list
 * recycles the row.
 */
package com.nortenex.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenex.mobile.db.dal.UserInfo;
import com.torrarix.jocyjt.R;

import java.util.List;

/**
 * 账户设置界面ListView适配器
 * 
 */
public class MoreAccountEditAdapter extends BaseAdapter {
	private Context mContext;
	/** 布局解析器 **/
	private LayoutInflater mInflater;
	/** 用户数据集合 **/
	private List<UserInfo> mUserList;
	/**
	 * Shared across calls and overwritten on every getView, so it only refers to the holder of the
	 * row built most recently.
	 */
	private ViewHolder mViewHolder;

	public MoreAccountEditAdapter(Context context, List<UserInfo> lstUserInfo) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept by reference, so later changes the caller makes to this list change what getCount
		// and getView return.
		this.mUserList = lstUserInfo;
	}

	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LinearLayout linearLayout = (LinearLayout) mInflater.inflate(
					R.layout.more_act_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.label = (TextView) linearLayout
					.findViewById(R.id.more_accountManage_add__tv);
			mViewHolder.iscurr = (ImageView) linearLayout
					.findViewById(R.id.more_accountManage_add_left_igv);
			mViewHolder.delete = (ImageView) linearLayout
					.findViewById(R.id.more_accountManage_delect_igv);
			mViewHolder.modify = (ImageView) linearLayout
					.findViewById(R.id.more_accountManage_update_igv);
			// Set only when a row is first inflated; recycled rows keep these icons as they
			// already are.
			mViewHolder.modify.setVisibility(View.VISIBLE);
			mViewHolder.delete.setVisibility(View.VISIBLE);
			convertView = linearLayout;

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo = mUserList.get(position);

		// Appending an empty string turns a null name into the text "null".
		mViewHolder.label.setText(userInfo.name + "");

		return convertView;
	}

	private static class ViewHolder {
		TextView label;
		ImageView iscurr;
		ImageView delete;
		ImageView modify;
	}
}
