/*
 * Holds the header fields of a request or response. toString writes every field under fixed keys,
 * two of them taken from NetConfigUtil, and the text it returns ends with a comma, so it is not
 * valid JSON on its own. Numeric fields start at -1 and resMsg starts empty until set.
 */
package com.evsarix.model;

import com.evsarix.common.config.NetConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送、请求、接收头
 */
public class Head {

	/** 序列化版本号 */
	private static final long serialVersionUID = 4324234324532L;
	/** 应用ID */
	public int serverId = -1;
	/** 接入ID */
	public int netId = -1;
	/** 接口编码 */
	public long reqCode = -1;
	/** 受理标识 */
	public String acceptId;
	/** 接入时间 */
	public String sendTime;
	/** sessionId */
	public String sessionId;
	/** 昵称 */
	public String nickName;
	/** 用户Id */
	public String userId;
	/** 返回码 */
	public int resCode = -1;
	/** 返回内容 */
	public String resMsg = "";
	/** 来源 */
	public String platFrom;
			
	public Head() {
	}

	public Head(int netId, String acceptId) {
		this.netId = netId;
		this.acceptId = acceptId;
	}

	/**
	 * 报文的开头：{"Head":{...}, 之后由调用方接上 "Body":...}
	 */
	@Override
	public String toString() {
		JSONObject head = new JSONObject();
		try {
			head.put("ServerId", serverId);
			head.put("NetId", netId);
			head.put("ReqCode", reqCode);
			// org.json's put with a null value removes the key, so unset string fields such as
			// acceptId are left out of the header.
			head.put("AcceptId", acceptId);
			head.put("SendTime", sendTime);
			head.put(NetConfigUtil.SESSION_ID, sessionId);
			head.put("NickName", nickName);
			head.put("UserId", userId);
			head.put("ResCode", resCode);
			head.put("ResMsg", resMsg);
			head.put(NetConfigUtil.PLAT_FORM, platFrom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "{\"Head\":" + head + ",";
	}
}
