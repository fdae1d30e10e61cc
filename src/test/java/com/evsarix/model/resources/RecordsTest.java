/*
 * Checks the service and insurance records kept through OBDHelper: adding, editing and deleting
 * them on the server. It also checks the reference lists, which come from the JocApplication
 * object cache first and then from the service. Editing a newly built record adds it, while
 * editing a copy taken from the list changes that entry.
 */
package com.evsarix.model.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.nortenex.obd.vo.FunctionInfo;
import com.nortenex.obd.vo.InsureCompany;
import com.nortenex.obd.vo.InsureInfo;
import com.nortenex.obd.vo.InsureType;
import com.nortenex.obd.vo.ServiceInfo;
import com.nortenex.obd.vo.ServiceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ObdServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends ObdTestBase {
	@Test
	public void serviceRecordsAreAddedEditedAndDeleted() {
		ServiceInfo info = new ServiceInfo();
		info.setVid(Integer.valueOf(car.getVid()));
		info.setServiceDate("2026-11-30");
		info.setMileage("15000");
		info.setContent("更换机油");
		Callbacks add = new Callbacks();
		// The first edit of a new record adds it and reports the edit-success message.
		OBDHelper.editServiceInfo(info, add);
		assertEquals("编辑保养记录成功", add.success().head.resMsg);

		Callbacks list = new Callbacks();
		OBDHelper.getVehicleService("粤B12345", "123456", list);
		ServiceInfo stored = ((List<ServiceInfo>) list.object()).get(0);
		// The listed copy is changed and sent back, and the first listed entry then shows the new
		// cost.
		stored.setCost("380");
		Callbacks edit = new Callbacks();
		OBDHelper.editServiceInfo(stored, edit);
		edit.success();
		Callbacks edited = new Callbacks();
		OBDHelper.getVehicleService("粤B12345", "123456", edited);
		assertEquals("380", ((List<ServiceInfo>) edited.object()).get(0).getCost());

		Callbacks delete = new Callbacks();
		OBDHelper.deleteServiceInfo(stored, delete);
		assertEquals("删除保养记录成功", delete.success().head.resMsg);
		Callbacks again = new Callbacks();
		// Deleting the same record twice fails the second time, while listing an empty set still
		// succeeds.
		OBDHelper.deleteServiceInfo(stored, again);
		assertEquals("删除保养记录失败", again.failure().head.resMsg);
		Callbacks empty = new Callbacks();
		OBDHelper.getVehicleService("粤B12345", "123456", empty);
		assertTrue(((List<?>) empty.object()).isEmpty());
		Callbacks wrong = new Callbacks();
		// A wrong password fails with the no-records message.
		OBDHelper.getVehicleService("粤B12345", "000000", wrong);
		assertEquals("该车辆没有保养记录", wrong.failure().head.resMsg);
	}

	@Test
	public void insuranceRecordsAreAddedEditedAndDeleted() {
		// Insurance records follow the same add, edit and delete cycle, each step with its own
		// message.
		InsureInfo info = new InsureInfo();
		info.setVid(Integer.valueOf(car.getVid()));
		info.setCompany("平安保险");
		Callbacks add = new Callbacks();
		OBDHelper.editInsureInfo(info, add);
		add.success();
		Callbacks list = new Callbacks();
		OBDHelper.getVehicleInsure("粤B12345", "123456", list);
		InsureInfo stored = ((List<InsureInfo>) list.object()).get(0);
		stored.setDueTime("2027-12-01");
		Callbacks edit = new Callbacks();
		OBDHelper.editInsureInfo(stored, edit);
		assertEquals("编辑保险记录成功", edit.success().head.resMsg);
		Callbacks delete = new Callbacks();
		OBDHelper.deleteInsureInfo(stored, delete);
		assertEquals("删除保险记录成功", delete.success().head.resMsg);
		// Insurance for vehicle 999, which the server does not hold, is refused.
		InsureInfo orphan = new InsureInfo();
		orphan.setVid(999);
		Callbacks refused = new Callbacks();
		OBDHelper.editInsureInfo(orphan, refused);
		assertEquals("编辑保险记录失败", refused.failure().head.resMsg);
	}

	@Test
	public void referenceListsComeFromTheCacheFirstThenTheService() {
		ServiceType type = new ServiceType();
		type.setTypeName("保养");
		obd.put(ObdServer.SERVICE_TYPE, ObdServer.PLATFORM, type);
		InsureCompany company = new InsureCompany();
		company.setCompanyName("人保");
		obd.put(ObdServer.INSURE_COMPANY, ObdServer.PLATFORM, company);
		InsureType insureType = new InsureType();
		insureType.setTypeName("交强险");
		obd.put(ObdServer.INSURE_TYPE, ObdServer.PLATFORM, insureType);
		FunctionInfo function = new FunctionInfo();
		function.setCode(7);
		obd.put(ObdServer.FUNCTION, ObdServer.PLATFORM, function);

		// A stale list under "service_type_list" makes the cached answer distinguishable from the
		// server's.
		ArrayList<ServiceType> cached = new ArrayList<ServiceType>();
		ServiceType old = new ServiceType();
		old.setTypeName("旧分类");
		cached.add(old);
		JocApplication.saveObject("service_type_list", cached);

		Callbacks types = new Callbacks();
		OBDHelper.getServiceTypeList(types);
		// There are two answers: the cached list first, then the server's, which also replaces the
		// cache entry.
		Callbacks.until(() -> types.successes.size() == 2);
		assertEquals("旧分类", ((List<ServiceType>) types.successes.get(0).object).get(0).getTypeName());
		assertEquals("保养", ((List<ServiceType>) types.successes.get(1).object).get(0).getTypeName());
		assertEquals("保养", ((List<ServiceType>) JocApplication.getObject("service_type_list")).get(0).getTypeName());

		Callbacks companies = new Callbacks();
		OBDHelper.getInsureCompanyList(companies);
		// Insurance companies, insurance types and function points come from the PLATFORM entries
		// seeded above.
		assertEquals("人保", ((List<InsureCompany>) companies.object()).get(0).getCompanyName());
		Callbacks insureTypes = new Callbacks();
		OBDHelper.getInsureTypeList(insureTypes);
		assertEquals("交强险", ((List<InsureType>) insureTypes.object()).get(0).getTypeName());
		Callbacks functions = new Callbacks();
		OBDHelper.getFunctionPointsList(functions);
		assertEquals(7, ((List<FunctionInfo>) functions.object()).get(0).getCode());
		// the next request is answered from the cache first
		Callbacks cachedFunctions = new Callbacks();
		OBDHelper.getFunctionPointsList(cachedFunctions);
		Callbacks.until(() -> cachedFunctions.successes.size() == 2);
	}
}
