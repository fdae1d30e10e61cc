/*
 * Places a service call to a call-center number after first reporting the call to the server.
 * onCalling makes sure a local phone number is stored, asking for an 11-character one if not.
 * doCalling records the call type and number in JocApplication, and connentCallCenter then shows a
 * cancellable wait dialog, starts a ten-second countdown, sends GPS data and, two seconds later,
 * uploads the call type. Success, failure and timeout all share the flags reset by resetProperty,
 * and isCancleCalling makes the first outcome final. For call type -3 the number is dialed only
 * after both the GPS reply and the type upload have succeeded.
 */
package com.evsarix.net.tcp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.common.util.DroidTools;
import com.evsarix.model.Result;
import com.evsarix.model.resources.OBDHelper;
import com.evsarix.net.listener.OnCallbackListener;
import com.evsarix.net.listener.OnMessageListener;

public class CallCenterWorker {

	private static final String TAG = CallCenterWorker.class.getSimpleName();

	public static final int TYPE_TICKET = 1;// 出票
	public static final int TYPE_HOTEL = 2;// 订房
	public static final int TYPE_FOOD = 3;// 订餐
	public static final int TYPE_TRAFFIC = 4;// 路况播报
	public static final int TYPE_UPKEEP = 5;// 养护
	public static final int TYPE_REPAIR = 6;// 维修
	public static final int TYPE_DRIVE = 7;// 代驾
	public static final int TYPE_RESCUE = 8;// 救援
	public static final int TYPE_OIL = 9;// 加油
	public static final int TYPE_NAVI = 153;// 导航
	public static final int TYPE_STOP = 16;// 停车

	/**
	 * Wait limit in milliseconds: UpdateMsgThread turns 10000 into a 10-step countdown, and the
	 * same value also serves as the Handler message code for a timeout.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Bound to the main looper, so the delayed type upload posted in connentCallCenter runs on the
	 * UI thread.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());
	private Context mContext = null;
	private AlertDialog mInputPhoneNoDialog;
	private AlertDialog mUploadCallTypeDialog;
	/**
	 * Set by cancel and by the first success, failure or timeout; once it is true, later callbacks
	 * and GPS replies are ignored, so only one outcome acts per call.
	 */
	private boolean isCancleCalling = false;
	/**
	 * This flag and the next one meet for call type -3: whichever of the GPS reply and the type
	 * upload succeeds second finds the other already true and dials.
	 */
	private boolean isSuccessForUploadGpsData = false;
	private boolean isSuccessForUploadTypeData = false;
	/**
	 * Accepts only the first GPS_UPLOAD_DATA reply with resCode 0 while the call is live and
	 * unregisters itself at once; if the type upload has already succeeded and the countdown has
	 * not expired, it dials the number stored in JocApplication.
	 */
	private OnMessageListener mOnGpsCallMessageListener = new OnMessageListener() {
		@Override
		public void onReceived(Result result) {
			LogUtil.out(TAG, "OnMessageListener for onReceived....");
			if (result.head.resCode == 0 && !isCancleCalling && result.head.netId == MessageCenter.netId.GPS_UPLOAD_DATA && !isSuccessForUploadGpsData) {//标识上传GPS成功
				isSuccessForUploadGpsData = true;
				unregisterMessageListener();
				if (!isWaittingTimeOut && isSuccessForUploadTypeData) {
					mUploadCallTypeDialog.dismiss();
					stopUpdateMsgThread();
					DroidTools.callingPhone(mContext,JocApplication.getCurCallNumber());
					if (mCallbackListener != null) {
						mCallbackListener.onSuccess(result);
					}
				}
			}
		}
	};
	private OnCallbackListener mCallbackListener;// the caller of the call in progress
	private UpdateMsgThread mUpdateMsgThread;
	/**
	 * Set by the countdown thread when it reaches zero; it blocks a late dial in the -3 path,
	 * where both successes must land before the timeout.
	 */
	private boolean isWaittingTimeOut = false;

	public CallCenterWorker(Context c) {
		mContext = c;
	}

	/**
	 * Nothing happens when isNetworkUnvailable returns true. With a stored local number the call
	 * goes straight to doCalling; otherwise an input dialog is shown (reused if already on
	 * screen), and the call continues only from its confirm button.
	 */
	public void onCalling(int callType, final String callNumber, final OnCallbackListener callbackListener) {
		if (!DroidTools.getInstance().isNetworkUnvailable(mContext)) {
			String strNum = JocApplication.initPhoneNumber(mContext);
			if (strNum != null && !"".equals(strNum)) {
				doCalling(callType, callNumber, callbackListener);
			} else {
				String title = "请输入本机号码：";
				if (mInputPhoneNoDialog != null && mInputPhoneNoDialog.isShowing()) {
					mInputPhoneNoDialog.show();
				} else {
					final LinearLayout fView = DroidTools.generateEditView(mContext);
					AlertDialog.Builder fBuilder = new AlertDialog.Builder(mContext);
					fBuilder.setTitle(title);
					fBuilder.setView(fView);
					mInputPhoneNoDialog = fBuilder.create();
					mInputPhoneNoDialog.setButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DroidTools.dismissDialog(mInputPhoneNoDialog, false);
							final EditText editTextPhone = (EditText) fView.getChildAt(0);
							if (editTextPhone != null) {
								String strPhone = editTextPhone.getText().toString().trim();
								// Only the trimmed length is checked, and it must be exactly 11;
								// for example, a 10-character entry just shows the toast and no
								// call is placed. The characters are not checked to be digits.
								if (strPhone == null || "".equals(strPhone) || strPhone.length() != 11) {
									Toast.makeText(mContext, "请输入本机号码,11位数字", Toast.LENGTH_LONG).show();
								} else {
									JocApplication.savePhoneNumber(mContext, strPhone);
									doCalling(callType, callNumber, callbackListener);
									DroidTools.dismissDialog(mInputPhoneNoDialog, true);
								}
							}
						}
					});
					mInputPhoneNoDialog.setButton2("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DroidTools.dismissDialog(mInputPhoneNoDialog, true);
						}
					});
					mInputPhoneNoDialog.show();
				}
			}
		}
	}

	/**
	 * Storing the type and number in JocApplication first lets the GPS listener dial
	 * JocApplication.getCurCallNumber() later without these parameters.
	 */
	private void doCalling(int callType, final String callNumber, final OnCallbackListener callbackListener) {
		JocApplication.setCurCallType(callType);
		JocApplication.setCurCallNumber(callNumber);
		connentCallCenter(callType, callNumber, callbackListener);
	}

	private void connentCallCenter(final int callType, final String callNumber, final OnCallbackListener callbackListener) {
		// A wait dialog still on screen means a call is in progress, so it is shown again and no
		// new upload starts.
		if (mUploadCallTypeDialog != null && mUploadCallTypeDialog.isShowing()) {
			mUploadCallTypeDialog.show();
		} else {
			final LinearLayout fView = DroidTools.generateWaitView(mContext);
			AlertDialog.Builder fBuilder = new AlertDialog.Builder(mContext);
			fBuilder.setTitle("请稍候...");
			fBuilder.setView(fView);
			fBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel sets isCancleCalling before stopping, so a reply already in flight is
					// ignored instead of dialing.
					isCancleCalling = true;
					stopUpdateMsgThread();
					unregisterMessageListener();
					mUploadCallTypeDialog.dismiss();
				}
			});
			mUploadCallTypeDialog = fBuilder.show();
			// One callback receives both outcomes of the type upload through OBDHelper and the
			// countdown's timeout, which is why it adds onTimeOut to OnCallbackListener.
			final OnCallBackForCalling onCallbackListener = new OnCallBackForCalling() {
				@Override
				public void onSuccess(Result result) {
					LogUtil.out(TAG, "OnCallbackListener for onSuccess....");
					if (!isCancleCalling) {
						// Any type other than -3 dials on the upload's success alone; -3 also
						// waits for the GPS reply.
						if (callType != -3) {
							isCancleCalling = true;
							mUploadCallTypeDialog.dismiss();
							stopUpdateMsgThread();
							unregisterMessageListener();
							DroidTools.callingPhone(mContext,callNumber);
							if (callbackListener != null) {
								callbackListener.onSuccess(result);
							}
						} else {
							// The GPS listener stays registered here, so a later GPS reply does
							// the dialing. For example, with the type upload at 2 s and the GPS
							// reply at 4 s, this branch only sets the flag and the listener dials.
							isSuccessForUploadTypeData = true;
							if (!isWaittingTimeOut && isSuccessForUploadGpsData) {
								isCancleCalling = true;
								mUploadCallTypeDialog.dismiss();
								stopUpdateMsgThread();
								onCalling(mContext, callNumber);
								if (callbackListener != null) {
									callbackListener.onSuccess(result);
								}
							}
						}
					}
				}

				@Override
				public void onFailure(Result result) {
					LogUtil.out(TAG, "OnCallbackListener for onFailure....");
					if (!isCancleCalling) {
						isCancleCalling = true;
						mUploadCallTypeDialog.dismiss();
						stopUpdateMsgThread();
						unregisterMessageListener();
						// The user may fall back to dialing the number directly, and only button
						// id 0 dials; the caller's onFailure is called whatever the choice.
						DroidTools.showDialog(mContext, "温馨提示", "连接服务器失败，直接致电客服中心？", new DroidTools.OnClickListener() {
							@Override
							public void OnClick(int id) {
								if (id == 0) {
									onCalling(mContext, callNumber);
								}
							}
						});
						if (callbackListener != null) {
							callbackListener.onFailure(result);
						}
					}
				}

				@Override
				public void onTimeOut(Result result) {
					// A timeout is passed to the caller as onFailure, carrying the result whose
					// resMsg the countdown handler set.
					LogUtil.out(TAG, "OnCallbackListener for onTimeOut....");
					if (!isCancleCalling) {
						isCancleCalling = true;
						mUploadCallTypeDialog.dismiss();
						stopUpdateMsgThread();
						unregisterMessageListener();
						DroidTools.showDialog(mContext, "温馨提示", "连接服务器失败，直接致电客服中心？", new DroidTools.OnClickListener() {
							@Override
							public void OnClick(int id) {
								if (id == 0) {
									onCalling(mContext, callNumber);
								}
							}
						});
						if (callbackListener != null) {
							callbackListener.onFailure(result);
						}
					}
				}
			};

			// Flags are reset and the caller is stored before the countdown starts and the
			// listener registers, so no state from an earlier call carries into this one.
			resetProperty();
			mCallbackListener = callbackListener;
			// Child 1 of the wait view is taken as the TextView that shows the seconds left.
			mUpdateMsgThread = new UpdateMsgThread((TextView) fView.getChildAt(1), onCallbackListener, TIMEOUT);
			registerMessageListener();
			// GPS data is sent first and the call type 2000 ms later on the main thread; the
			// countdown is already running, so both must finish within about ten seconds.
			NetWorker.getInstance().sendToServerGPSData();
			sHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					OBDHelper.uploadCallType(callType, JocApplication.getPhoneNumber(), onCallbackListener);
				}
			}, 2000);
		}
	}

	private void onCalling(Context context, String phoneNumber) {
		DroidTools.callingPhone(context,phoneNumber);
	}

	private void resetProperty() {
		isCancleCalling = false;
		isWaittingTimeOut = false;
		isSuccessForUploadGpsData = false;
		isSuccessForUploadTypeData = false;
	}

	/**
	 * Sets the stop flag that the loop checks on each pass, then drops the reference; a second
	 * call finds null and does nothing.
	 */
	private void stopUpdateMsgThread() {
		if (mUpdateMsgThread != null) {
			mUpdateMsgThread.isStop();
			mUpdateMsgThread.interrupt();
			mUpdateMsgThread = null;
		}
	}

	private void registerMessageListener() {
		NetWorker.getInstance().register(MessageCenter.netId.GPS_UPLOAD_DATA, mOnGpsCallMessageListener);
	}

	private void unregisterMessageListener() {
		NetWorker.getInstance().unregister(MessageCenter.netId.GPS_UPLOAD_DATA, mOnGpsCallMessageListener);
	}

	private interface OnCallBackForCalling extends OnCallbackListener {
		public void onTimeOut(Result result);
	}

	private static final int UPDATE = 0;

	/**
	 * Counts down from timeOut / 1000 (10000 gives 10). Each second it posts UPDATE while count is
	 * above 0 and TIMEOUT when count hits 0, so the timeout fires about ten seconds in.
	 */
	private class UpdateMsgThread extends Thread {
		private volatile boolean isStop;
		private int timeOut;
		private TextView textView;
		private int count = 0;
		private OnCallBackForCalling callbackListener;
		private volatile byte[] SYNC = new byte[0];

		public UpdateMsgThread(TextView textView, OnCallbackListener callbackListener, int timeOut) {
			this.timeOut = timeOut;
			this.textView = textView;
			this.callbackListener = (OnCallBackForCalling) callbackListener;
			count = timeOut / 1000;
			// The loop runs on a new Thread that wraps this object and is started here from the
			// constructor; the object itself is never started.
			Thread t = new Thread(this);
			t.start();
		}

		public void isStop() {
			isStop = true;
		}

		@Override
		public void run() {
			synchronized (SYNC) {
				while (!isStop) {
					try {
						if (count > 0) {
							mHandler.sendEmptyMessage(UPDATE);
						} else if (count == 0) {
							// The stop and timeout flags are set here, before the message is
							// handled, so the -3 dial paths are shut out even before onTimeOut
							// runs.
							isStop = true;
							isWaittingTimeOut = true;
							mHandler.sendEmptyMessage(TIMEOUT);
						}
						count--;
						LogUtil.out(TAG, "kkkkkkkkkkkkkkkkkkkkkkkkkkkkb+" + count);
						sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Bound to the looper of the thread that constructs UpdateMsgThread, the one running
		 * connentCallCenter, so the TextView is updated there rather than in the countdown loop.
		 */
		private Handler mHandler = new Handler() {// 1,将handler放到thread中
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE:
					// count is read when the message is handled, after the loop may already have
					// decremented it, so the text can show one less than the value at send time.
					textView.setText(new StringBuilder().append(count).append("秒").toString());
					break;

				case TIMEOUT:
					if (callbackListener != null) {
						Result result = new Result();
						result.head.resMsg = "操作超时";
						callbackListener.onTimeOut(result);
					}
					break;
				}
			}
		};
	}

	/**
	 * After 6000 ms on JocService's handler, decodes a fixed hex string and passes those bytes to
	 * a new DispachManager's handleMessageGPS, as if a GPS reply had arrived.
	 */
	public void testUploadGpsDataSuccess(Context context) {
		JocService.sHandler.postDelayed(new Runnable() {//测试使用
			@Override
			public void run() {
				String data = "2929210005948000360D";
				byte[] revData = ByteCodec.hexStr2Bytes_(data);
				byte[] testData = new byte[revData.length*2];
				System.arraycopy(revData, 0, testData, 0, revData.length);
				System.arraycopy(revData, 0, testData, revData.length, revData.length);
				DispachManager dispachManager = new DispachManager(null);
				dispachManager.handleMessageGPS(revData);
			}
		}, 6000);
	}

}
