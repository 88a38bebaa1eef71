/*
 * Puts three files in the log directory, runs the private clearLog of ClearLogTask through
 * reflection, and checks that only this process's unrolled log survives.
 */
package com.by.bimdb.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.by.bimdb.utils.Constant;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;

import org.junit.Test;

public class ClearLogTaskTest {

    @Test
    public void clearLogDeletesDeadAndRolledLogsOnly() throws Exception {
        File dir = new File(Constant.LOG_PATH + "/logs");
        dir.mkdirs();
        String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
        File own = new File(dir, "bimdb_" + pid + "_clear_test.log");
        File rolled = new File(dir, "bimdb_" + pid + "_clear_test.log.2026-01-01");
        // Named with a pid expected not to be running, so clearLog should treat it as dead.
        File dead = new File(dir, "bimdb_987654321_clear_test.log");
        // The non-short-circuit | makes all three createNewFile calls run; the assert passes if
        // any file is new.
        assertTrue(own.createNewFile() | rolled.createNewFile() | dead.createNewFile());

        // clearLog is the step that the daily schedule runs
        Method clearLog = ClearLogTask.class.getDeclaredMethod("clearLog");
        clearLog.setAccessible(true);
        clearLog.invoke(new ClearLogTask());

        assertTrue(own.exists());
        assertFalse(rolled.exists());
        assertFalse(dead.exists());
        own.delete();
    }
}
