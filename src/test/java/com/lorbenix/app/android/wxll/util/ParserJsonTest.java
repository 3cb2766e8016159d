package com.lorbenix.app.android.wxll.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorbenix.app.android.wxll.info.UpdateAppInfo;
import com.lorbenix.app.android.wxll.info.UpdateContentInfo;

import org.junit.Test;

public class ParserJsonTest {

    private static String pkg(long version, String info) {
        return "{'current_version':" + version + ",'version_url':'http://files.example/content/" + version + ".zip'"
                + (info == null ? "" : ",'version_info':'" + info + "'") + "}";
    }

    @Test
    public void contentPackagesNewestFirstWithOptionalInfo() {
        UpdateContentInfo unsorted = ParserJson.parserUpdateContentInfo("{'rs':1,'msg':'ok','result':["
                + pkg(20131101001L, "a") + "," + pkg(20131201001L, "b") + "," + pkg(20131115001L, "c") + "]}");
        assertArrayEquals(new long[] {20131201001L, 20131115001L, 20131101001L}, unsorted.getResultCurrentVersion());
        // each version keeps its own url and notes
        assertEquals("http://files.example/content/20131201001.zip", unsorted.getResultVersionUrl()[0]);
        assertArrayEquals(new String[] {"b", "c", "a"}, unsorted.getResultInfo());

        UpdateContentInfo info = ParserJson.parserUpdateContentInfo("{'rs':1,'msg':'ok','result':["
                + pkg(20131201001L, null) + "," + pkg(20131101001L, "guide") + "]}");
        assertArrayEquals(new String[] {null, "guide"}, info.getResultInfo());
        assertEquals("http://files.example/content/20131101001.zip", info.getResultVersionUrl()[1]);
    }

    @Test
    public void pushInfoWithoutOptionsListIsNull() {
        assertNull(ParserJson.getPushInfo("{'rs':1,'msg':'ok','result':{'pushMsgId':3,'msgIcon':'',"
                + "'msgSubject':'s','shortMessage':'m','options':{'template':1}}}"));
    }

    @Test
    public void appInfo() {
        UpdateAppInfo app = ParserJson.parserUpdateAppInfo("{'rs':1,'msg':'ok','result':{'version':'1.1.0',"
                + "'app_key':'wxll','version_url':'http://files.example/app/wxll_1.1.0.apk',"
                + "'version_info':'notes','update_type':1}}");
        assertEquals("1.1.0", app.getResultVersion());
        assertEquals("http://files.example/app/wxll_1.1.0.apk", app.getResultVersionUrl());
        assertEquals("notes", app.getResultUpdateInfo());
        assertEquals(1, app.getResultUpdateType());
    }
}
