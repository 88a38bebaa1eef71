/*
 * A lazily created singleton; initializing the class starts a thread that schedules the daily
 * ClearLogTask.
 */
package com.by.bimdb.utils;

import com.by.bimdb.task.ClearLogTask;

public class ActionRecordSender {

    private static ActionRecordSender single;

    private ActionRecordSender() {

    }

    public static ActionRecordSender getInstance() {
        if (single == null)
            single = new ActionRecordSender();
        return single;
    }

    static {
        // The thread only schedules and ends; the task's own executor does the daily work.
        Thread clearLog = new Thread(new ClearLogTask());
        clearLog.start();
    }


}
