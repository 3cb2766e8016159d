/*
 * Checks the app-wide handler for uncaught exceptions. The handler shows a toast and stores the
 * error row. When online it posts the row and then deletes it, and it ends the process. crash
 * hands an exception to the handler the Application installed and blocks System.exit with a
 * SecurityManager, so the test JVM survives and the exit status can be read. Each test begins with
 * one base info row saved by the @Before method.
 */
package com.lorbenix.app.android.wxll.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;

import com.lorbenix.app.android.wxll.AppHost;
import com.lorbenix.app.android.wxll.AppTest;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBError;

import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class FCHandlerTest extends AppTest {

    /** Turns System.exit into a SecurityException (so the test JVM lives on) and records its status. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * volatile because checkExit runs on whichever thread calls System.exit, and crash reads
         * the value afterwards.
         */
        volatile Integer status;

        /**
         * Both checkPermission overloads allow everything, so installing and later removing the
         * trap still work and only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing unwinds out of System.exit and back through uncaughtException to the catch
            // in crash.
            throw new SecurityException("exit " + status);
        }
    }

    private DatabaseUtil db;

    @Before
    public void saveBaseInfo() {
        db = new DatabaseUtil(app);
        db.insertBase(new DBBase("c1", "t1", "wxll", "1", "1.0.0", "lorbenix", "d", "480*800", "15", null, null));
    }

    /** Hands an exception to the handler the Application installed; returns the exit status it tried. */
    private Integer crash() {
        // installedHandler must be the same object getInstance returns, or the test would run some
        // other handler.
        assertSame(FCHandler.getInstance(), installedHandler);
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            installedHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
            // Reached only if uncaughtException returns without calling System.exit.
            fail("the process did not end");
        } catch (SecurityException expected) {
            // System.exit refused by the trap
        } finally {
            // Cleared in finally, so later tests run without the trap whatever happened here.
            System.setSecurityManager(null);
        }
        // Null if exit was never attempted.
        return trap.status;
    }

    @Test
    public void crashShowsTheToastReportsTheErrorAndEndsTheProcess() throws Exception {
        assertEquals(Integer.valueOf(1), crash());

        // ShadowProcess records the kill of the handler's own pid without carrying it out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(waitFor(2000, () -> ShadowToast.showedToast("程序异常，请重新启动。。。")));
        // An empty table means the row was sent and then removed, waited for because the posting
        // runs in the background.
        assertTrue("error row posted and deleted", waitFor(5000, () -> db.queryError().isEmpty()));
    }

    @Test
    public void offlineCrashKeepsTheErrorRow() throws Exception {
        AppHost.setNetwork(-1);

        // Offline the row is kept, and its error info holds the exception's class and message.
        crash();

        List<DBError> rows = db.queryError();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getErrorInfo().contains("IllegalStateException: test crash"));
    }
}
