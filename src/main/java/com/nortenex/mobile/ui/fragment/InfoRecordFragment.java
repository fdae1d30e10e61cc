/*
 * Shows the current user's vehicle service records in a list, with an empty-state layout when
 * there are none. Each resume fetches the records through OBDHelper, and the request reports back
 * through onHandlerSuccess or onHandlerFailure. A successful non-empty result replaces the list,
 * binds it to the adapter and shows an action-bar button that toggles edit mode. The adapter gets
 * the handler, and any message it posts leaves edit mode and fetches the records again.
 */
package com.nortenex.mobile.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortenex.mobile.GlobalApplication;
import com.nortenex.mobile.db.dal.UserInfo;
import com.nortenex.mobile.recver.ActionBarHelper;
import com.nortenex.mobile.ui.adapter.InfoRecordAdapter;
import com.nortenex.obd.vo.ServiceInfo;
import com.evsarix.common.JocApplication;
import com.evsarix.model.resources.OBDHelper;
import com.torrarix.jocyjt.R;

import java.util.ArrayList;
import java.util.List;

public class InfoRecordFragment extends BaseFragment {
	private static final String TAG = InfoRecordFragment.class.getSimpleName();
	private Context mContext;
	private Button mBtnNewServiceInfo;
	private List<ServiceInfo> mServiceInfoList;
	private View mContentView;
	private LinearLayout m_null_layout;
	private ListView m_lst_main;
	private InfoRecordAdapter mRecordAdapter;
	private Button mActionBarButton;

	public InfoRecordFragment(int id) {
		super(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext must be set before initView, because the adapter is built from this fragment
		// and used right after.
		mContext = getActivitySafe();
		mContentView = inflater.inflate(R.layout.info_record, null);
		initView();
		return mContentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the spinner and hides the shared action-bar button so neither stays visible after
		// this fragment pauses.
		ActionBarHelper.stopProgress();
		GlobalApplication.getApplication().getHomeActivity().hideActionBarButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		requestRecordInfo();
		// Each resume leaves edit mode, so the row buttons start hidden even if they were shown
		// before the pause.
		onEditAble(false);
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Leaves edit mode before the new fetch, so the reloaded rows start with their buttons
			// hidden.
			onEditAble(false);
			requestRecordInfo();
		}
	};

	/**
	 * 设置是否可编辑
	 * 
	 * @param isShowBtn 是否显示编辑按钮
	 */
	public void onEditAble(boolean isShowBtn) {
		mRecordAdapter.setShowBtnLayout(isShowBtn);
		mRecordAdapter.notifyDataSetChanged();
		// mServiceInfoList is created in initView, so the null check only matters before that. An
		// empty list falls back to the empty layout.
		if (mServiceInfoList != null && mServiceInfoList.size() == 0) {
			clearList();
		}
	}

	private void initView() {
		m_null_layout = (LinearLayout) mContentView
				.findViewById(R.id.info_record_frameLayout);
		m_lst_main = (ListView) mContentView
				.findViewById(R.id.info_record_lst_main);
		m_lst_main.setDividerHeight(0);

		mBtnNewServiceInfo = (Button) mContentView.findViewById(R.id.info_new);
		mBtnNewServiceInfo.setOnClickListener(mOnClickListener);
		// The adapter is bound to this same list instance, and later results rebind it through
		// setDataList.
		mServiceInfoList = new ArrayList();
		mRecordAdapter = new InfoRecordAdapter(this,handler);
		mRecordAdapter.setDataList(mServiceInfoList);
		m_lst_main.setAdapter(mRecordAdapter);
	}

	/**
	 * 请求服务记录信息
	 */
	private void requestRecordInfo() {
		UserInfo userinfo = GlobalApplication.getApplication().getCurrUser();
		if (userinfo != null) {
			// The spinner started here is stopped in both the success and the failure callbacks.
			ActionBarHelper.startProgress();
			OBDHelper.getVehicleService(userinfo.name, userinfo.pswd, this);
		} else {
			clearList();
		}
	}

	public void clearList() {
		m_null_layout.setVisibility(View.VISIBLE);
		m_lst_main.setVisibility(View.GONE);
		mRecordAdapter.setDataList(mServiceInfoList);
		mRecordAdapter.notifyDataSetChanged();
		GlobalApplication.getApplication().getHomeActivity().hideActionBarButton();
	}

	private void showList() {
		m_null_layout.setVisibility(View.GONE);
		m_lst_main.setVisibility(View.VISIBLE);
		mRecordAdapter.setDataList(mServiceInfoList);
		mRecordAdapter.notifyDataSetChanged();
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_new:
				ServiceInfo info = new ServiceInfo();
				// A new record gets the current vehicle's vid only when vehicle info exists.
				// Otherwise its vid is left unset.
				if (JocApplication.getVehicleInfo() != null) {
					info.setVid(Integer.valueOf(JocApplication.getVehicleInfo().getVid()));
				}
				mRecordAdapter.edit(info);
				break;

			}
		}
	};

	@Override
	protected void onHandlerFailure(Object obj) {
		ActionBarHelper.stopProgress();
		super.onHandlerFailure(obj);
		clearList();
	}

	@Override
	protected void onHandlerSuccess(Object obj) {
		ActionBarHelper.stopProgress();
		if (obj != null) {
			// An empty result falls through to clearList just like a null one.
			List<ServiceInfo> lstData = (List<ServiceInfo>) obj;
			if (lstData != null && lstData.size() > 0) {
				// Empties the old list and then swaps in the new one, and showList passes that new
				// list to the adapter.
				mServiceInfoList.clear();
				mServiceInfoList = lstData;
				showList();
				mActionBarButton = GlobalApplication.getApplication()
						.getHomeActivity().showActionBarButton("编辑");
				mActionBarButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the adapter's edit state and then sets the label from it. For
						// example, false becomes true and the label reads "取消", and a second click
						// turns it back to "编辑".
						onEditAble(!mRecordAdapter.isShowBtnLayout());
						if(mRecordAdapter.isShowBtnLayout()){
							mActionBarButton.setText("取消");
						}else{
							mActionBarButton.setText("编辑");
						}
						
					}
				});
			} else {
				clearList();
			}
		} else {
			clearList();
		}
	}
}
