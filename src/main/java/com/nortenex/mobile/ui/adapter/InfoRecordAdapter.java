/*
 * Lists service records, binding each ServiceInfo's date, mileage, cost and content to a row. Each
 * row has edit and delete buttons, shown only while the flag from setShowBtnLayout is on. Edit
 * opens a dialog that writes the fields back into the same ServiceInfo and sends it with
 * OBDHelper.editServiceInfo; delete sends the record with OBDHelper.deleteServiceInfo. Both report
 * to one shared listener: success posts empty message 0 to the fragment's handler, and failure
 * toasts the server message. The list is supplied from outside, and the adapter never calls
 * notifyDataSetChanged itself.
 */
package com.nortenex.mobile.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarix.model.Result;
import com.evsarix.model.resources.OBDHelper;
import com.evsarix.net.listener.OnCallbackListener;
import com.nortenex.mobile.ui.fragment.InfoRecordFragment;
import com.nortenex.mobile.util.ToastShow;
import com.nortenex.obd.vo.ServiceInfo;
import com.torrarix.jocyjt.R;

import java.util.List;

/**
 * 保养记录ListView适配器
 * 
 */
public class InfoRecordAdapter extends BaseAdapter {
	/**
	 * Supplies the context, through getActivitySafe, for inflation, dialogs and toasts.
	 */
	private InfoRecordFragment mFragment;
	/** 保存或删除成功后通知界面刷新 **/
	private Handler mHandler;
	/**
	 * Held by reference rather than copied; while it is null the list shows zero rows.
	 */
	private List<ServiceInfo> mDataList;
	/** 是否显示编辑、删除按钮 **/
	private boolean isShowBtnLayout = false;
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call.
	 */
	private ViewHolder mViewHolder;

	public InfoRecordAdapter(InfoRecordFragment fragment, Handler handler) {
		mFragment = fragment;
		mHandler = handler;
	}

	public void setDataList(List<ServiceInfo> dataList) {
		mDataList = dataList;
	}

	public void setShowBtnLayout(boolean isShow) {
		isShowBtnLayout = isShow;
	}

	public boolean isShowBtnLayout() {
		return isShowBtnLayout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be attached before data arrives.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with a null parent, so the layout params of the row XML's root are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(mFragment.getActivitySafe()).inflate(
					R.layout.info_record_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.date = (TextView) convertView.findViewById(R.id.info_record_item_date);
			mViewHolder.numOfKm = (TextView) convertView.findViewById(R.id.info_record_item_numofkm);
			mViewHolder.tuition = (TextView) convertView.findViewById(R.id.info_record_item_tuition);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.info_record_item_content);
			mViewHolder.btnLayout = (LinearLayout) convertView.findViewById(R.id.info_record_item_btn_layout);
			mViewHolder.edit = convertView.findViewById(R.id.info_edit);
			mViewHolder.delete = convertView.findViewById(R.id.info_delete);
			// The tag lets a recycled row reuse the views already looked up.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this row's record. The listeners are replaced
		// on every bind, so a recycled row never acts on its previous record.
		final ServiceInfo info = mDataList.get(position);
		mViewHolder.date.setText(info.getServiceDate());
		mViewHolder.numOfKm.setText(info.getMileage());
		mViewHolder.tuition.setText(info.getCost());
		mViewHolder.content.setText(info.getContent());
		// Reset on every bind, because a recycled row keeps whatever visibility it had last.
		mViewHolder.btnLayout.setVisibility(isShowBtnLayout ? View.VISIBLE : View.GONE);
		mViewHolder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit(info);
			}
		});
		mViewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OBDHelper.deleteServiceInfo(info, mOnCallbackListener);
			}
		});
		return convertView;
	}

	/**
	 * 打开保养记录编辑框，保存时提交到服务器；没有记录ID时为新增
	 */
	public void edit(final ServiceInfo info) {
		Context context = mFragment.getActivitySafe();
		final View view = LayoutInflater.from(context).inflate(R.layout.info_record_edit, null);
		final EditText date = (EditText) view.findViewById(R.id.info_service_edt_benci);
		final EditText numOfKm = (EditText) view.findViewById(R.id.info_service_edt_gongli);
		final EditText tuition = (EditText) view.findViewById(R.id.info_record_item_tuition);
		final EditText content = (EditText) view.findViewById(R.id.info_service_tv_content);
		date.setText(info.getServiceDate());
		numOfKm.setText(info.getMileage());
		tuition.setText(info.getCost());
		content.setText(info.getContent());
		// Changes reach info only when Save is pressed; Cancel leaves the record untouched.
		new AlertDialog.Builder(context).setView(view)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When opened from a row, info is the list's own object, so the row shows
						// the new values on its next bind even before the server replies.
						info.setServiceDate(date.getText().toString());
						info.setMileage(numOfKm.getText().toString());
						info.setCost(tuition.getText().toString());
						info.setContent(content.getText().toString());
						OBDHelper.editServiceInfo(info, mOnCallbackListener);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Shared by edit and delete. Message 0 carries no data, so the handler's owner decides what to
	 * refresh.
	 */
	private OnCallbackListener mOnCallbackListener = new OnCallbackListener() {
		@Override
		public void onSuccess(Result result) {
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void onFailure(Result result) {
			ToastShow.show(mFragment.getActivitySafe(), result.head.resMsg);
		}
	};

	/**
	 * Caches a row's views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView date;
		TextView numOfKm;
		TextView tuition;
		TextView content;
		LinearLayout btnLayout;
		View edit;
		View delete;
	}
}
