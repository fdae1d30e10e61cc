/*
 * Stand-in for the OBD web service, which cannot be had here: OBDReport served with Hessian over
 * HTTP at http://127.0.0.1:8088/KLSInterface/obd. It keeps accounts, vehicles and records in
 * memory and does for each call what its OBDHelper caller expects, taking the arguments in the
 * order OBDHelper passes them. What only a car or the platform produces (trips, GPS history,
 * faults, statistics, live values, pushes, replies, the platform's lists) is put into its store
 * by the caller with put(kind, key, items...).
 */
package standin;

import com.caucho.hessian.server.HessianSkeleton;
import com.evsarix.net.listener.OBDReport;
import com.nortenex.obd.vo.BehaviorInfo;
import com.nortenex.obd.vo.ControlInfo;
import com.nortenex.obd.vo.FaultInfo;
import com.nortenex.obd.vo.FeedbackInfo;
import com.nortenex.obd.vo.FeedbackReplyInfo;
import com.nortenex.obd.vo.FunctionInfo;
import com.nortenex.obd.vo.GPSInfo;
import com.nortenex.obd.vo.InsureCompany;
import com.nortenex.obd.vo.InsureInfo;
import com.nortenex.obd.vo.InsureType;
import com.nortenex.obd.vo.PushInfo;
import com.nortenex.obd.vo.ScanInfo;
import com.nortenex.obd.vo.ServiceInfo;
import com.nortenex.obd.vo.ServicePhoneInfo;
import com.nortenex.obd.vo.ServiceType;
import com.nortenex.obd.vo.StatisticsInfo;
import com.nortenex.obd.vo.TravelInfo;
import com.nortenex.obd.vo.VehicleInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

public class ObdServer implements OBDReport {
	public static final int PORT = 8088;
	/** Store kinds; per-vehicle kinds are keyed by vid, live values by SIM, replies by feedback id. */
	public static final String TRIP = "trip", GPS = "gps", FAULT = "fault", STATISTICS = "statistics",
			CONTROL = "control", PUSH = "push", SERVICE = "service", INSURE = "insure",
			FEEDBACK = "feedback", REPLY = "reply", REALTIME_VALUES = "realtimeValues",
			TRIP_VALUES = "tripValues", SERVICE_PHONE = "servicePhone", SERVICE_TYPE = "serviceType",
			INSURE_COMPANY = "insureCompany", INSURE_TYPE = "insureType", FUNCTION = "function";
	/** Key of the platform's own lists. */
	public static final String PLATFORM = "platform";

	private HttpServer mServer;
	private final List<VehicleInfo> mVehicles = new ArrayList<VehicleInfo>();
	private final Map<String, List<Object>> mStore = new HashMap<String, List<Object>>();
	private final Map<String, String> mVerifyCodes = new HashMap<String, String>();
	private final Map<String, Long> mRadius = new HashMap<String, Long>();
	private final Random mRandom = new Random();
	private int mNextId = 1000;
	/** The name of every method called, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** Calls that only leave a trace: last logins, commands, call types, behaviours. */
	public final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	public static ObdServer start() throws IOException {
		ObdServer obd = new ObdServer();
		final HessianSkeleton skeleton = new HessianSkeleton(obd, OBDReport.class);
		obd.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		obd.mServer.createContext("/KLSInterface/obd", exchange -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// The client writes a Hessian 1 call but reads every reply with Hessian2Input,
				// so the call is answered as a version 2 call.
				byte[] call = exchange.getRequestBody().readAllBytes();
				if (call.length > 6 && call[0] == 'c' && call[3] == 'm') {
					call[1] = 2;
					String method = new String(call, 6, ((call[4] & 0xFF) << 8) | (call[5] & 0xFF), "UTF-8");
					obd.calls.add(method.split("_")[0]);
				}
				skeleton.invoke(new ByteArrayInputStream(call), out);
				exchange.sendResponseHeaders(200, out.size());
				exchange.getResponseBody().write(out.toByteArray());
			} catch (Throwable e) {
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		obd.mServer.start();
		return obd;
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	/** Adds an account with its vehicle; the plate is also its login name. */
	public synchronized VehicleInfo addVehicle(String plate, String password, String simcard) {
		VehicleInfo v = new VehicleInfo();
		v.setVid(String.valueOf(mNextId++));
		v.setLicensePlate(plate);
		v.setLoginName(plate);
		v.setPassword(password);
		v.setSimcard(simcard);
		v.setDriverId("D" + v.getVid());
		mVehicles.add(v);
		return v;
	}

	public synchronized void put(String kind, String key, Object... items) {
		for (Object item : items) {
			list(kind, key).add(item);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(String kind, String key) {
		List<Object> items = mStore.get(kind + ":" + key);
		if (items == null) {
			items = new ArrayList<Object>();
			mStore.put(kind + ":" + key, items);
		}
		return (List<T>) items;
	}

	/** A copy that Hessian sends back as a list. */
	private <T> ArrayList<T> copy(String kind, String key) {
		return new ArrayList<T>(this.<T>list(kind, key));
	}

	private VehicleInfo find(Predicate<VehicleInfo> match) {
		for (VehicleInfo v : mVehicles) {
			if (match.test(v)) {
				return v;
			}
		}
		return null;
	}

	private VehicleInfo byPlate(String plate, String password) {
		VehicleInfo v = find(x -> x.getLicensePlate().equals(plate));
		return v != null && v.getPassword().equals(password) ? v : null;
	}

	private VehicleInfo byAccount(String name) {
		return find(x -> x.getLoginName().equals(name) || x.getLicensePlate().equals(name));
	}

	private VehicleInfo byVid(Object vid) {
		return find(x -> x.getVid().equals(String.valueOf(vid)));
	}

	private VehicleInfo bySim(String sim) {
		return find(x -> x.getSimcard().equals(sim));
	}

	private static VehicleInfo withoutPassword(VehicleInfo v) {
		VehicleInfo c = new VehicleInfo();
		c.setVid(v.getVid());
		c.setLicensePlate(v.getLicensePlate());
		c.setLoginName(v.getLoginName());
		c.setSimcard(v.getSimcard());
		c.setDriverId(v.getDriverId());
		c.setPassword("");
		return c;
	}

	@Override
	public synchronized VehicleInfo checkScan(String vid, String password) {
		VehicleInfo v = byVid(vid);
		if (v == null) {
			return null;
		}
		return v.getPassword().equals(password) ? v : withoutPassword(v);
	}

	@Override
	public synchronized VehicleInfo register(ScanInfo info) {
		if (info == null || info.getMobile() == null || info.getMobile().equals("")
				|| !String.valueOf(info.getVerifyCode()).equals(mVerifyCodes.get(info.getMobile()))) {
			return null;
		}
		VehicleInfo v = byAccount(info.getMobile());
		if (v != null) {
			return withoutPassword(v);
		}
		return addVehicle(info.getMobile(), String.valueOf(100000 + mRandom.nextInt(900000)), info.getMobile());
	}

	@Override
	public synchronized boolean validAFSPass(String username, String password) {
		VehicleInfo v = byAccount(username);
		return v != null && v.getPassword().equals(password);
	}

	@Override
	public synchronized boolean updateAFSPassword(String username, String oldPass, String newPass) {
		return updatePassword(username, oldPass, newPass);
	}

	/** OBDHelper passes the new login name, then plate and password. */
	@Override
	public synchronized boolean updateLoginName(String loginName, String plate, String password) {
		VehicleInfo v = byPlate(plate, password);
		if (v == null) {
			return false;
		}
		v.setLoginName(loginName);
		return true;
	}

	@Override
	public synchronized boolean lastLogin(String driverId, String simcard) {
		if (find(x -> x.getDriverId().equals(driverId)) == null) {
			return false;
		}
		recorded.add("lastLogin " + driverId + " " + simcard);
		return true;
	}

	@Override
	public synchronized VehicleInfo getVehicleInfo(String plate, String password) {
		return byPlate(plate, password);
	}

	@Override
	public synchronized boolean editVehicleInfo(VehicleInfo info) {
		VehicleInfo v = byVid(info.getVid());
		if (v == null) {
			return false;
		}
		v.setLicensePlate(info.getLicensePlate());
		v.setLoginName(info.getLoginName());
		v.setSimcard(info.getSimcard());
		return true;
	}

	@Override
	public synchronized String getTotalTravelDistance(String plate) {
		VehicleInfo v = find(x -> x.getLicensePlate().equals(plate));
		if (v == null) {
			return null;
		}
		double total = 0;
		for (Object trip : list(TRIP, v.getVid())) {
			total += ((TravelInfo) trip).getDistance();
		}
		return String.valueOf(total);
	}

	/** The first stored trip of the vehicle that lies within the period. */
	@Override
	public synchronized TravelInfo getTravelInfo(String plate, String password, String startTime, String endTime) {
		VehicleInfo v = byPlate(plate, password);
		if (v != null) {
			for (Object o : list(TRIP, v.getVid())) {
				TravelInfo trip = (TravelInfo) o;
				if (trip.getStartTime().compareTo(startTime) >= 0 && trip.getEndTime().compareTo(endTime) <= 0) {
					return trip;
				}
			}
		}
		return null;
	}

	@Override
	public String getResult() {
		throw new UnsupportedOperationException("getResult");
	}

	@Override
	public synchronized boolean deleteTravelInfo(String vid, String travelId, String startTime, String endTime) {
		Iterator<Object> it = list(TRIP, vid).iterator();
		while (it.hasNext()) {
			if (((TravelInfo) it.next()).getTravelId().equals(travelId)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized boolean statisticsBehavior(BehaviorInfo info) {
		if (byVid(info.getVid()) == null) {
			return false;
		}
		recorded.add("statisticsBehavior " + info.getVid() + " " + info.getType() + " " + info.getCodeList()
				+ " " + info.getFrom());
		return true;
	}

	@Override
	public synchronized List<ControlInfo> getControlInfo(String vid) {
		return byVid(vid) == null ? null : this.<ControlInfo>copy(CONTROL, vid);
	}

	@Override
	public synchronized boolean sendBizType(String sim, int bizCode) {
		if (bySim(sim) == null) {
			return false;
		}
		recorded.add("sendBizType " + sim + " " + bizCode);
		return true;
	}

	@Override
	public synchronized boolean sendCommand(String plate, String password, int type) {
		if (byPlate(plate, password) == null) {
			return false;
		}
		recorded.add("sendCommand " + plate + " " + type);
		return true;
	}

	@Override
	public synchronized List<GPSInfo> getVehicleHistory(String plate, String password, String startTime, String endTime) {
		VehicleInfo v = byPlate(plate, password);
		if (v == null) {
			return null;
		}
		ArrayList<GPSInfo> points = new ArrayList<GPSInfo>();
		for (Object o : list(GPS, v.getVid())) {
			GPSInfo point = (GPSInfo) o;
			if (point.getGpsTime().compareTo(startTime) >= 0 && point.getGpsTime().compareTo(endTime) <= 0) {
				points.add(point);
			}
		}
		return points;
	}

	/** A fresh code for the number, kept for register. */
	@Override
	public synchronized String getVerifyCodes(String val) {
		String code = String.valueOf(1000 + mRandom.nextInt(9000));
		mVerifyCodes.put(val, code);
		return code;
	}

	@Override
	public synchronized long syncEnclosureRadius(String sim) {
		if (bySim(sim) == null) {
			return -1;
		}
		Long radius = mRadius.get(sim);
		return radius == null ? 0 : radius;
	}

	@Override
	public synchronized boolean setEnclosureRadius(String sim, long radius) {
		if (bySim(sim) == null) {
			return false;
		}
		mRadius.put(sim, radius);
		return true;
	}

	@Override
	public synchronized List<InsureCompany> getInsureCompanyList() {
		return copy(INSURE_COMPANY, PLATFORM);
	}

	@Override
	public synchronized List<InsureType> getInsureTypeList() {
		return copy(INSURE_TYPE, PLATFORM);
	}

	@Override
	public synchronized boolean addFeedback(FeedbackInfo info) {
		if (byVid(info.getVid()) == null) {
			return false;
		}
		info.setId(String.valueOf(mNextId++));
		put(FEEDBACK, info.getVid(), info);
		return true;
	}

	@Override
	public synchronized List<FeedbackInfo> getFeedbackInfoList(String plate, String password) {
		VehicleInfo v = byPlate(plate, password);
		return v == null ? null : this.<FeedbackInfo>copy(FEEDBACK, v.getVid());
	}

	@Override
	public synchronized List getOBDStatisticsData(String sim) {
		return bySim(sim) == null ? null : copy(TRIP_VALUES, sim);
	}

	@Override
	public synchronized List getOBDRealtimeData(String vid, String sim) {
		return bySim(sim) == null ? null : copy(REALTIME_VALUES, sim);
	}

	/** isNew asks for the unread pushes only. */
	@Override
	public synchronized List<PushInfo> getPushInfoList(String vid, boolean isNew) {
		if (byVid(vid) == null) {
			return null;
		}
		ArrayList<PushInfo> pushes = new ArrayList<PushInfo>();
		for (Object o : list(PUSH, vid)) {
			if (!isNew || ((PushInfo) o).getState() == 0) {
				pushes.add((PushInfo) o);
			}
		}
		return pushes;
	}

	/** OBDHelper passes the vid, the new state and the push ids. */
	@Override
	public synchronized boolean updatePushState(String vid, int state, List<String> pushIds) {
		boolean changed = false;
		for (Object o : list(PUSH, vid)) {
			PushInfo push = (PushInfo) o;
			if (pushIds.contains(push.getPushId())) {
				push.setState(state);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public synchronized boolean updatePassword(String name, String oldPassword, String newPassword) {
		VehicleInfo v = byAccount(name);
		if (v == null || !v.getPassword().equals(oldPassword)) {
			return false;
		}
		v.setPassword(newPassword);
		return true;
	}

	@Override
	public synchronized List<ServiceInfo> getVehicleService(String plate, String password) {
		VehicleInfo v = byPlate(plate, password);
		return v == null ? null : this.<ServiceInfo>copy(SERVICE, v.getVid());
	}

	@Override
	public synchronized boolean editInsureInfo(InsureInfo info) {
		if (byVid(info.getVid()) == null) {
			return false;
		}
		if (info.getId() == null) {
			info.setId(mNextId++);
			put(INSURE, String.valueOf(info.getVid()), info);
			return true;
		}
		return replace(INSURE, info.getVid(), info.getId(), info);
	}

	@Override
	public synchronized boolean editServiceInfo(ServiceInfo info) {
		if (byVid(info.getVid()) == null) {
			return false;
		}
		if (info.getId() == null) {
			info.setId(mNextId++);
			put(SERVICE, String.valueOf(info.getVid()), info);
			return true;
		}
		return replace(SERVICE, info.getVid(), info.getId(), info);
	}

	@Override
	public synchronized boolean deleteInsureInfo(InsureInfo info) {
		return replace(INSURE, info.getVid(), info.getId(), null);
	}

	@Override
	public synchronized boolean deleteServiceInfo(ServiceInfo info) {
		return replace(SERVICE, info.getVid(), info.getId(), null);
	}

	/** Replaces the record with the id by the given one, or removes it when that is null. */
	private boolean replace(String kind, Integer vid, Integer id, Object record) {
		List<Object> records = list(kind, String.valueOf(vid));
		for (int i = 0; i < records.size(); i++) {
			Object old = records.get(i);
			Integer oldId = old instanceof ServiceInfo ? ((ServiceInfo) old).getId() : ((InsureInfo) old).getId();
			if (oldId.equals(id)) {
				if (record == null) {
					records.remove(i);
				} else {
					records.set(i, record);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized List<ServicePhoneInfo> getServicePhone() {
		return copy(SERVICE_PHONE, PLATFORM);
	}

	@Override
	public synchronized List<ServiceType> getServiceTypeList() {
		return copy(SERVICE_TYPE, PLATFORM);
	}

	@Override
	public synchronized List<FaultInfo> getVehicleFaultCode(String plate, String password) {
		VehicleInfo v = byPlate(plate, password);
		return v == null ? null : this.<FaultInfo>copy(FAULT, v.getVid());
	}

	@Override
	public synchronized List<InsureInfo> getVehicleInsure(String plate, String password) {
		VehicleInfo v = byPlate(plate, password);
		return v == null ? null : this.<InsureInfo>copy(INSURE, v.getVid());
	}

	@Override
	public synchronized List<FeedbackReplyInfo> getFeedbackReplyInfoList(String feedbackId) {
		return copy(REPLY, feedbackId);
	}

	/** The vehicle's statistics whose trip started on the given day. */
	@Override
	public synchronized List<StatisticsInfo> getStatisticsInfo(String plate, String password, String oneDate) {
		VehicleInfo v = byPlate(plate, password);
		if (v == null) {
			return null;
		}
		ArrayList<StatisticsInfo> infos = new ArrayList<StatisticsInfo>();
		for (Object o : list(STATISTICS, v.getVid())) {
			if (((StatisticsInfo) o).thisStartTime.startsWith(oneDate)) {
				infos.add((StatisticsInfo) o);
			}
		}
		return infos;
	}

	@Override
	public synchronized List<FunctionInfo> getFunctionPointsList() {
		return copy(FUNCTION, PLATFORM);
	}
}
