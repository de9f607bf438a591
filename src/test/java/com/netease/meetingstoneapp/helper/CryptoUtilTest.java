/*
 * Checks CryptoUtil against StandInServer. It verifies the shape of the signed query string. A
 * raid history request made with that query returns data that is not plain JSON, and decryptParam
 * turns it into JSON with five list entries.
 */
package com.netease.meetingstoneapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ne.sh.utils.commom.net.HttpUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoUtilTest {

    /** A raid history page as UserInfoTeamRaidsFragment asks for it: signed query, encrypted data. */
    @Test
    public void signedRequestGetsAnAnswerThatDecrypts() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        String query = CryptoUtil.buildSignedQuery(false, "s1");
        // Expected shape is &sessionid=s1&t=<digits>&sign=<32 lowercase hex chars>; the query
        // itself is passed as the failure message.
        assertTrue(query, query.matches("&sessionid=s1&t=\\d+&sign=[0-9a-f]{32}"));

        JSONObject answer = new JSONObject(HttpUtil.get2(ServerUrls.wowappBaseUrl
                + "/api/raid/history/0?page_num=1&page_size=5" + query));
        String data = answer.optString("data");
        // Data that does not start with a brace is not plain JSON, so it must have come back
        // encrypted.
        assertTrue(data, !data.startsWith("{"));
        JSONObject plain = new JSONObject(CryptoUtil.decryptParam(data));
        // page_size=5 in the request is why five entries are expected.
        assertEquals(5, plain.getJSONObject("raidHistory").getJSONArray("list").length());
        // text that is no DES cipher comes back as it is
        assertEquals("plain", CryptoUtil.decryptDes("plain"));
    }
}
