package com.fenterex.lib.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class LogActionBeanTest {

    @Test
    public void roleLogLeavesOutEmptyFieldsAndZeroNumbersUnderItsEid() {
        // GameCore's role log for action 35: eid 405 and status 1. The field keys are hidden (all ""),
        // so the JSON keeps the last field that was put; empty text and zero numbers are left out.
        LogActionBean bean = new LogActionBean(35).withEid(405).setAccountId("acc").setStatusCode(1);
        assertEquals(405, bean.getEid());
        assertEquals("{\"\":1}", bean.toJSONObject().toString());
        assertEquals("{}", new LogActionBean(32).setAccountId("acc").toJSONObject().toString());
        assertEquals("{\"\":\"ext\"}", new LogActionBean(32).setExtraData("ext").toJSONObject().toString());
    }

    @Test
    public void reportInfoCarriesUserTypeAndDuration() throws Exception {
        JSONObject json = new ReportInfo().setUserId("u1").setType(4).setDuration(12).toJSONObject();
        assertEquals("u1", json.getString("userId"));
        assertEquals(4, json.getInt("type"));
        assertEquals(12, json.getLong("duration"));
        assertFalse(new ReportInfo().setUserId("").toJSONObject().has("userId"));
    }
}
