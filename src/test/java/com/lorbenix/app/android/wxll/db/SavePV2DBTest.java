/*
 * Checks how SavePV2DB turns a sequence of page changes into page-view rows, read back through
 * DatabaseUtil.queryPV. Each setParam call closes the page before it: a row is written for that
 * earlier page, with its time on screen taken from the two create times. So n calls give n - 1
 * rows. The JSON in each row's param holds location, ltype, rtime, createtime, refer and
 * refertype.
 */
package com.lorbenix.app.android.wxll.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.info.DBPageView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class SavePV2DBTest extends AppTest {

    private SavePV2DB pv;
    private DatabaseUtil db;

    @Before
    public void init() {
        // The same pv object takes every call in a test, since it holds the page that the next
        // call will close.
        pv = SavePV2DB.getInstance(app);
        db = new DatabaseUtil(app);
    }

    @Test
    public void aPageChangeRecordsThePreviousPage() throws Exception {
        pv.setParam("home_page", null, 2, 10000, "native", true);
        assertTrue("the first page has no previous page", db.queryPV().isEmpty());

        // This page is created at 15800 ms, 5800 ms after the first page's 10000 ms, so the first
        // page's row gets rtime 5 with the fraction dropped.
        pv.setParam("web_page", null, 1, 15800, "home_menu", true);

        List<DBPageView> rows = db.queryPV();
        assertEquals(1, rows.size());
        JSONObject r = new JSONObject(rows.get(0).getParam());
        assertEquals("home_page", r.getString("location"));
        assertEquals(2, r.getInt("ltype"));
        assertEquals(5, r.getInt("rtime")); // whole seconds
        assertEquals(10000, r.getLong("createtime"));
        assertEquals("native", r.getString("refer"));
        // The refer "native" was passed with the menu flag true, yet it is recorded as refertype
        // 3, unlike the other menu names, which give 1.
        assertEquals(3, r.getInt("refertype"));
    }

    @Test
    public void referFollowsWhereThePageCameFrom() throws Exception {
        pv.setParam("a", null, 0, 0, "Notify", true);         // notify menu, any case: 2
        pv.setParam("b", null, 0, 0, "home_menu", true);      // any other menu: 1
        pv.setParam("c", null, 0, 0, null, true);             // menu without a name
        pv.setParam("d", "second_page", 0, 0, null, false);   // not from a menu: 0
        pv.setParam("e", null, 0, 0, null, false);            // no refer: the page before
        // This call only closes page e, and f's own row is never written, hence five rows for six
        // calls.
        pv.setParam("f", null, 0, 0, null, false);

        // For c, a menu call with a null refer is stored as "no refer". For e, with no refer and
        // no menu, the refer is the location of the page before it, d.
        String[][] expected = {{"a", "Notify", "2"}, {"b", "home_menu", "1"}, {"c", "no refer", "1"},
                {"d", "second_page", "0"}, {"e", "d", "0"}};
        List<DBPageView> rows = db.queryPV();
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            JSONObject r = new JSONObject(rows.get(i).getParam());
            assertEquals(expected[i][0], r.getString("location"));
            assertEquals(expected[i][1], r.getString("refer"));
            assertEquals(Integer.parseInt(expected[i][2]), r.getInt("refertype"));
        }
    }
}
