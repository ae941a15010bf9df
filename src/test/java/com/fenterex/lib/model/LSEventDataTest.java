package com.fenterex.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class LSEventDataTest {

    @Test
    public void readsTheGamesRoleJsonAndNeedsItsEid() throws Exception {
        // As GameCore hands the reported JSON to ActionLogImp: every key is hidden (""), so the one
        // value the game passed is the eid that ActionLogImp.handleEvent dispatches on.
        assertEquals(LSEventData.EVENT_UPDATE_ROLEINFO, new LSEventData(new JSONObject("{\"\":35}")).getEid());
        assertThrows(JSONException.class, () -> new LSEventData(new JSONObject()));
    }
}
