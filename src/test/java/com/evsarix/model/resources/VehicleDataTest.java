/*
 * Checks OBDHelper's vehicle data calls against ObdServer: reading and editing the vehicle, trips,
 * GPS history, daily statistics, total distance, fault codes, control info and commands. Data is
 * seeded per vehicle id, while most calls look the vehicle up by plate and password. So a wrong
 * password or a changed plate shows up as the call's failure message.
 */
package com.evsarix.model.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsarix.Callbacks;
import com.nortenex.obd.vo.ControlInfo;
import com.nortenex.obd.vo.FaultInfo;
import com.nortenex.obd.vo.GPSInfo;
import com.nortenex.obd.vo.StatisticsInfo;
import com.nortenex.obd.vo.TravelInfo;
import com.nortenex.obd.vo.VehicleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ObdServer;

@RunWith(RobolectricTestRunner.class)
public class VehicleDataTest extends ObdTestBase {
	/**
	 * Builds a trip with its id, start and end times and distance in km.
	 */
	private static TravelInfo trip(String id, String start, String end, double km) {
		TravelInfo trip = new TravelInfo();
		trip.setTravelId(id);
		trip.setStartTime(start);
		trip.setEndTime(end);
		trip.setDistance(km);
		return trip;
	}

	@Test
	public void vehicleInfoIsReadAndEdited() {
		Callbacks read = new Callbacks();
		OBDHelper.getVehicleInfo("粤B12345", "123456", read);
		VehicleInfo vehicle = (VehicleInfo) read.object();
		assertEquals("13912345678", vehicle.getSimcard());
		// Once the plate is edited, the old plate no longer finds the vehicle.
		vehicle.setLicensePlate("粤B54321");
		Callbacks edit = new Callbacks();
		OBDHelper.editVehicleInfo(vehicle, edit);
		assertEquals("编辑车辆信息成功", edit.success().head.resMsg);
		Callbacks old = new Callbacks();
		OBDHelper.getVehicleInfo("粤B12345", "123456", old);
		assertEquals("没有该车辆信息", old.failure().head.resMsg);
	}

	@Test
	public void tripsHistoryStatisticsAndDistance() {
		obd.put(ObdServer.TRIP, car.getVid(), trip("T1", "2026-12-01 08:00", "2026-12-01 09:00", 12.5),
				trip("T2", "2026-12-02 08:00", "2026-12-02 08:30", 7.5));
		GPSInfo point = new GPSInfo();
		point.setGpsTime("2026-12-01 08:10");
		point.setLongitude("113.9");
		point.setLatitude("22.5");
		obd.put(ObdServer.GPS, car.getVid(), point);
		StatisticsInfo day = new StatisticsInfo();
		day.thisStartTime = "2026-12-01 08:00";
		day.thisMiles = "12.5";
		obd.put(ObdServer.STATISTICS, car.getVid(), day);

		Callbacks travel = new Callbacks();
		// The window covers only 2 December, so T2 comes back as a single TravelInfo.
		OBDHelper.getTravelInfo("粤B12345", "123456", "2026-12-02 00:00", "2026-12-02 23:59", travel);
		assertEquals("T2", ((TravelInfo) travel.object()).getTravelId());
		Callbacks total = new Callbacks();
		// The total uses the cached vehicle, which the base class set to null, so it fails until
		// car is cached below.
		OBDHelper.getTotalTravelDistance(total);
		assertEquals("获取总公里数失败", total.failure().head.resMsg);

		Callbacks history = new Callbacks();
		OBDHelper.getVehicleHistory("粤B12345", "123456", "2026-12-01 08:00", "2026-12-01 09:00", history);
		assertEquals("22.5", ((List<GPSInfo>) history.object()).get(0).getLatitude());
		Callbacks statistics = new Callbacks();
		// Statistics are requested by date, and the entry starting that day is returned.
		OBDHelper.getStatisticsInfo("粤B12345", "123456", "2026-12-01", statistics);
		assertEquals("12.5", ((List<StatisticsInfo>) statistics.object()).get(0).thisMiles);

		Callbacks delete = new Callbacks();
		// Deleting T1 by vid, id and times leaves only T2. So the total becomes its 7.5 km, and 1
		// December has no trip left.
		OBDHelper.deleteTravelInfo(car.getVid(), "T1", "2026-12-01 08:00", "2026-12-01 09:00", delete);
		assertEquals("删除行程成功", delete.success().head.resMsg);
		com.evsarix.common.JocApplication.setVehicleInfo(car);
		Callbacks remaining = new Callbacks();
		OBDHelper.getTotalTravelDistance(remaining);
		assertEquals("7.5", remaining.object());
		Callbacks none = new Callbacks();
		OBDHelper.getTravelInfo("粤B12345", "123456", "2026-12-01 00:00", "2026-12-01 23:59", none);
		assertEquals("获取数据失败", none.failure().head.resMsg);
	}

	@Test
	public void faultCodesControlInfoAndCommands() {
		FaultInfo fault = new FaultInfo();
		fault.setFaultCode("P0301");
		obd.put(ObdServer.FAULT, car.getVid(), fault);
		ControlInfo control = new ControlInfo();
		control.setCmdId(1);
		control.setCmdName("开门");
		obd.put(ObdServer.CONTROL, car.getVid(), control);

		Callbacks faults = new Callbacks();
		OBDHelper.getVehicleFaultCode("粤B12345", "123456", faults);
		assertEquals("P0301", ((List<FaultInfo>) faults.object()).get(0).getFaultCode());
		Callbacks noFaults = new Callbacks();
		// A wrong password fails with the no-faults message.
		OBDHelper.getVehicleFaultCode("粤B12345", "000000", noFaults);
		assertEquals("该车辆没有故障", noFaults.failure().head.resMsg);
		Callbacks controls = new Callbacks();
		// Control info is fetched by vehicle id alone.
		OBDHelper.getControlInfo(car.getVid(), controls);
		assertEquals("开门", ((List<ControlInfo>) controls.object()).get(0).getCmdName());

		Callbacks command = new Callbacks();
		OBDHelper.sendCommand("粤B12345", "123456", 3, command);
		command.success();
		// The server records the command with the plate and the command number; a wrong password
		// gives the control-failed message.
		assertEquals("sendCommand 粤B12345 3", obd.recorded.get(0));
		Callbacks refused = new Callbacks();
		OBDHelper.sendCommand("粤B12345", "000000", 3, refused);
		assertEquals("控制失败", refused.failure().head.resMsg);
		// ObdServer gives null for an unknown vehicle.
		assertNull(obd.getControlInfo("999"));
	}
}
