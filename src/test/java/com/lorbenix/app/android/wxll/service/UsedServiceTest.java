package com.lorbenix.app.android.wxll.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBError;
import com.lorbenix.app.android.wxll.info.DBInstall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/*
 * Not covered: the server refusing a report (rows must stay). The report urls are compile-time
 * constants and the hosts file sends them to the shared backend stand-in, which always answers 200.
 */
public class UsedServiceTest extends AppTest {

    /** Creates the service the way Android does for MainActivity's bindService. */
    private ServiceController<UsedService> bindUsedService() {
        return Robolectric.buildService(UsedService.class, new Intent(app, UsedService.class)).create().bind();
    }

    @Test
    public void pagesTheUserLeftAndTheFirstInstallArePostedAndDeleted() throws Exception {
        MainActivity main = startMain().get();
        tapMenu(main, "装备大全");
        click(main.findViewById(R.id.btn_back_vp));
        DatabaseUtil db = new DatabaseUtil(app);
        assertFalse(db.queryPV().isEmpty());
        assertEquals(1, db.queryInstall().size());

        ServiceController<UsedService> used = bindUsedService();
        try {
            // the service's timer first reports 10 s after start: report now instead
            used.get().sendUsedData();
        } finally {
            used.destroy();
        }

        assertTrue(db.queryPV().isEmpty());
        assertTrue(db.queryInstall().isEmpty());
    }

    /** Until MainActivity has saved the base info nothing is sent; the service looks it up again next time. */
    @Test
    public void withoutBaseInfoRowsWaitForIt() {
        DatabaseUtil db = new DatabaseUtil(app);
        db.insertInstall(new DBInstall("0", "1700000000000"));
        db.insertError(new DBError("java.lang.IllegalStateException: test crash", 1700000000001L));
        ServiceController<UsedService> used = bindUsedService();
        try {
            used.get().sendUsedData();
            assertEquals(1, db.queryInstall().size());
            assertEquals(1, db.queryError().size());

            db.insertBase(new DBBase("c1", "t1", "wxll", "1", "1.0.0", "lorbenix", "d", "480*800", "15", null, null));
            used.get().sendUsedData();
            assertTrue(db.queryInstall().isEmpty());
            assertTrue(db.queryError().isEmpty());
        } finally {
            used.destroy();
        }
    }
}
