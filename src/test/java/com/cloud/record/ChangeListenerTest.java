package com.cloud.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import owon.sdk.entity.EPListBean;
import owon.sdk.entity.LoginBean;
import owon.sdk.util.JsonUtil;
import owon.sdk.util.TagUtils;

/** The frame-to-bean path every reply takes: tags stripped, "response" flattened, fastjson mapping. */
@RunWith(RobolectricTestRunner.class)
public class ChangeListenerTest {

    @Test
    public void framedReplyMapsToItsBeanWithNestedList() throws Exception {
        String frame = "\u0002{\"sequence\":1009,\"result\":true,\"epList\":[{\"ieee\":\"00137A0000010001\",\"ep\":1,"
                + "\"deviceType\":9,\"name\":\"Plug\",\"linkStatus\":true,\"iasZone\":0,\"profileid\":260}]}\u0003";
        EPListBean bean = JsonUtil.fromMap(new ChangeListener().parse(frame), EPListBean.class);
        assertTrue(bean.isResult());
        assertEquals(1, bean.getEpList().size());
        assertEquals("00137A0000010001", bean.getEpList().get(0).getIeee());
        assertEquals(9, bean.getEpList().get(0).getDeviceType());
        assertTrue(bean.getEpList().get(0).isLinkStatus());
    }

    @Test
    public void responseObjectFieldsReachTheBeanButTopLevelWins() throws Exception {
        String frame = "\u0002{\"sequence\":1017,\"result\":false,\"description\":\"login failed\","
                + "\"response\":{\"session\":\"abc\",\"result\":true,\"timezone\":1.5}}\u0003";
        LoginBean bean = JsonUtil.fromMap(new com.d.a.c().a(frame), LoginBean.class);
        assertFalse(bean.isResult());
        assertEquals("login failed", bean.getDescription());
        assertEquals("abc", bean.getSession());
        assertEquals(1.5f, bean.getTimezone(), 0.001);
    }

    @Test
    public void brokenTextFailsParseAndGivesEmptyMap() {
        try {
            new ChangeListener().parse("\u0002{\"sequence\":\u0003");
            fail("no JSONException");
        } catch (JSONException expected) {
        }
        Map<String, Object> map = new ChangeListener().toMap(null);
        assertTrue(map.isEmpty());
    }

    @Test
    public void tagUtilsCutsBetweenAndWithTheTags() {
        String frame = "xx\u0002{\"a\":1}\u0003yy";
        assertEquals("{\"a\":1}", TagUtils.getString(frame));
        assertEquals("\u0002{\"a\":1}\u0003", TagUtils.getStringWithTag(frame));
        assertTrue(TagUtils.isWhole(frame));
        assertFalse(TagUtils.isWhole("{\"a\":1}\u0003"));
    }

    @Test
    public void handshakeRequestIsFramedAndCarriesTheMac() throws Exception {
        String request = new com.d.a.c().S("00124B0001A2B3C4");
        assertEquals('\u0002', request.charAt(0));
        assertEquals('\u0003', request.charAt(request.length() - 1));
        Map<String, Object> map = new ChangeListener().parse(request);
        assertEquals(1198, map.get("sequence"));
        assertEquals("00124B0001A2B3C4", ((Map<?, ?>) map.get("argument")).get("mac"));
    }
}
