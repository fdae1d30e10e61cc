/*
 * Covers OBDHelper's message features: push notices with read state, user feedback with replies,
 * and behaviour statistics. Data is seeded into ObdServer by vehicle id or feedback id. The
 * server's record of received calls checks exactly what the behaviour reports sent.
 */
package com.evsarix.model.resources;

import static org.junit.Assert.assertEquals;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.nortenex.obd.vo.FeedbackInfo;
import com.nortenex.obd.vo.FeedbackReplyInfo;
import com.nortenex.obd.vo.PushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.ObdServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ObdTestBase {
	@Test
	public void pushesAreListedAndMarkedRead() {
		PushInfo push = new PushInfo();
		push.setPushId("P1");
		push.setContent("保养提醒");
		obd.put(ObdServer.PUSH, car.getVid(), push);
		Callbacks unread = new Callbacks();
		// true asks for unread pushes only. After state 1 marks P1, the unread list is empty while
		// the full list still holds it.
		OBDHelper.getPushInfoList(car.getVid(), true, unread);
		assertEquals("保养提醒", ((List<PushInfo>) unread.object()).get(0).getContent());
		Callbacks read = new Callbacks();
		OBDHelper.updatePushState(car.getVid(), 1, Arrays.asList("P1"), read);
		read.success();
		Callbacks none = new Callbacks();
		OBDHelper.getPushInfoList(car.getVid(), true, none);
		assertEquals(0, ((List<?>) none.object()).size());
		Callbacks all = new Callbacks();
		OBDHelper.getPushInfoList(car.getVid(), false, all);
		assertEquals(1, ((List<?>) all.object()).size());
		Callbacks unknown = new Callbacks();
		// An unknown push id fails with -1.
		OBDHelper.updatePushState(car.getVid(), 1, Arrays.asList("P9"), unknown);
		assertEquals(-1, unknown.failure().head.resCode);
	}

	@Test
	public void feedbackIsAddedListedAndAnswered() {
		FeedbackInfo feedback = new FeedbackInfo();
		feedback.setVid(car.getVid());
		feedback.setContent("导航不准");
		Callbacks add = new Callbacks();
		OBDHelper.addFeedback(feedback, add);
		add.success();
		Callbacks list = new Callbacks();
		// Feedback is listed by plate and password, and the listed copy has an id under which
		// replies are stored and fetched.
		OBDHelper.getFeedbackInfoList("粤B12345", "123456", list);
		FeedbackInfo stored = ((List<FeedbackInfo>) list.object()).get(0);
		assertEquals("导航不准", stored.getContent());
		FeedbackReplyInfo reply = new FeedbackReplyInfo();
		reply.setContent("已修复");
		obd.put(ObdServer.REPLY, stored.getId(), reply);
		Callbacks replies = new Callbacks();
		OBDHelper.getFeedbackReplyInfoList(stored.getId(), replies);
		assertEquals("已修复", ((List<FeedbackReplyInfo>) replies.object()).get(0).getContent());
		Callbacks refused = new Callbacks();
		// Feedback without a vehicle id is refused.
		OBDHelper.addFeedback(new FeedbackInfo(), refused);
		assertEquals("提交失败", refused.failure().head.resMsg);
	}

	@Test
	public void behaviourIsReportedWithTheStoredVehicle() {
		Callbacks anonymous = new Callbacks();
		// Without a cached vehicle the report fails, and it leaves nothing in the server's record.
		OBDHelper.statisticsBehavior(3, anonymous);
		assertEquals("提交失败", anonymous.failure().head.resMsg);
		JocApplication.setVehicleInfo(car);
		Callbacks one = new Callbacks();
		OBDHelper.statisticsBehavior(3, one);
		one.success();
		Callbacks several = new Callbacks();
		// A single behaviour is sent with 1 before the code; a list is sent with 2 and the codes
		// joined by ';'. Both carry the cached vehicle id.
		OBDHelper.statisticsBehavior(Arrays.asList(3, 7, 12), several);
		assertEquals("提交成功", several.success().head.resMsg);
		assertEquals(Arrays.asList("statisticsBehavior " + car.getVid() + " 1 3 1",
				"statisticsBehavior " + car.getVid() + " 2 3;7;12 1"), obd.recorded);
	}
}
