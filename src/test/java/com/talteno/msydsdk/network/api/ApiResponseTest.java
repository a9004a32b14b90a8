/*
 * Pins how ApiResponse reads a server answer. The ec codes M00000 and N00000 count as success,
 * with cd as the data. Other codes fail with em as the message, or with a text ApiResponse already
 * has for that code. An empty body gets L101, a body that is not JSON gets L102, and a body
 * without ec gets L100.
 */
package com.talteno.msydsdk.network.api;

import com.talteno.msydsdk.MsydApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    /**
     * Flattens a response to "success code message", so one string compares all three fields.
     */
    private static String answer(String body) {
        ApiResponse response = new ApiResponse(body);
        return response.isSuccess() + " " + response.getCode() + " " + response.getMessage();
    }

    @Test
    public void codesAndMessages() {
        MsydApplication.init(RuntimeEnvironment.getApplication());
        ApiResponse ok = new ApiResponse("{\"ec\":\"M00000\",\"cd\":{\"n\":1}}");
        assertTrue(ok.isSuccess());
        assertEquals(1, ok.getData().optInt("n"));
        assertTrue(new ApiResponse("{\"ec\":\"N00000\"}").isSuccess());
        assertFalse(new ApiResponse("{\"ec\":\"M00001\"}").isSuccess());

        assertEquals("false L100 未知错误", answer("{}"));
        // There is no em here, yet the M00008 message still comes back.
        assertEquals("false M00008 请先完成实名认证", answer("{\"ec\":\"M00008\"}"));
        // When em is present, it is the message returned.
        assertEquals("false M00009 密码错误次数过多", answer("{\"ec\":\"M00009\",\"em\":\"密码错误次数过多\"}"));
        assertEquals("false L101 服务器无响应", answer(""));
        assertEquals("false L102 数据解析错误", answer("<html>"));
    }

    @Test
    public void successWithoutDataAndNoBodyInLog() {
        MsydApplication.init(RuntimeEnvironment.getApplication());
        ApiResponse noData = new ApiResponse("{\"ec\":\"M00000\",\"cd\":null}");
        assertTrue(noData.isSuccess());
        assertNull(noData.getData());

        // A success body carrying a phone number; no MSYDHTTP log line may contain that number.
        new ApiResponse("{\"ec\":\"M00000\",\"cd\":{\"mobile\":\"13800138000\"}}");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSYDHTTP")) {
            assertFalse(item.msg, item.msg.contains("13800138000"));
        }
    }
}
