package com.lorbenix.app.android.wxll.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.db.SavePV2DB;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBError;
import com.lorbenix.app.android.wxll.info.DBInstall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/*
 * Not covered: the server refusing a report (rows must stay). The report urls are compile-time
 * constants and the hosts file sends them to the shared backend stand-in, which always answers 200.
 */
public class UsedServiceTest extends AppTest {

    private static final DBBase BASE =
            new DBBase("c1", "t1", "wxll", "1", "1.0.0", "lorbenix", "d", "480*800", "15", null, null);

    private DatabaseUtil db;

    @Before
    public void storeRecords() {
        db = new DatabaseUtil(app);
        db.insertInstall(new DBInstall("0", "1700000000000"));
        db.insertError(new DBError("java.lang.IllegalStateException: test crash", 1700000000001L));
    }

    @Test
    public void pageViewsInstallsAndErrorsArePostedAndDeleted() {
        db.insertBase(BASE);
        SavePV2DB pv = SavePV2DB.getInstance(app);
        pv.setParam("home_page", null, 2, 1000, "native", true);
        pv.setParam("web_page", null, 1, 4000, "home_menu", true);
        assertEquals(1, db.queryPV().size());

        ServiceController<UsedService> used = Robolectric.buildService(UsedService.class).create();
        try {
            // the service's timer first reports 10 s after start: report now instead
            used.get().sendUsedData();
        } finally {
            used.destroy();
        }

        assertTrue(db.queryPV().isEmpty());
        assertTrue(db.queryInstall().isEmpty());
        assertTrue(db.queryError().isEmpty());
    }

    /** Until MainActivity has saved the base info nothing is sent; the service looks it up again next time. */
    @Test
    public void withoutBaseInfoRowsWaitForIt() {
        ServiceController<UsedService> used = Robolectric.buildService(UsedService.class).create();
        try {
            used.get().sendUsedData();
            assertEquals(1, db.queryInstall().size());
            assertEquals(1, db.queryError().size());

            db.insertBase(BASE);
            used.get().sendUsedData();
            assertTrue(db.queryInstall().isEmpty());
        } finally {
            used.destroy();
        }
    }
}
