/*
 * Deletes, once a day, the log files under the bimdb log directory whose process has ended. run()
 * schedules clearLog on a private single-thread executor. clearLog lists the files and takes a
 * process id from each name. clearOverLog checks each id with ps and deletes the files of ids that
 * match no running line.
 */
package com.by.bimdb.task;

import com.by.bimdb.utils.Constant;
import com.by.bimdb.utils.RunLinuxCmd;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClearLogTask implements Runnable {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private void clearLog() {
        try {
            String logPath = Constant.LOG_PATH + "/logs";

            File[] files = getFileList(logPath);

            Set<String> pids = new HashSet<String>();
            if (null == files)
                return;

            Map<File, String> filePid = new HashMap<File, String>();
            for (File f : files) {
                if (null == f)
                    continue;
                String fileName = f.getName();
                if (!fileName.endsWith("log"))
                    f.delete();
                String pid = getPid(fileName);
                if (null == pid)
                    continue;
                pids.add(pid);
                filePid.put(f, pid);
            }
            clearOverLog(pids, filePid);
        } catch (Exception e) {
            System.out.println("bimdb clear log error");
        }

    }

    private void clearOverLog(Set<String> pids, Map<File, String> filePids) {
        if (pids.size() == 0 || filePids.size() == 0)
            return;
        Map<String, Integer> overPids = new HashMap<String, Integer>();
        for (String pid : pids) {
            // pid comes from a file name, so quote it for the shell
            String quotedPid = "'" + pid.replace("'", "'\\''") + "'";
            // wc -l counts the ps lines that contain the id anywhere, so "0" means no process
            // mentions it; grep -v grep drops the grep command's own line.
            String[] cmds = {"/bin/sh", "-c", "ps aux | grep " + quotedPid + " | grep -v grep | wc -l"};
            List<String> res = RunLinuxCmd.exec(cmds);
            // An empty command result leaves that id's files in place.
            if (res.size() == 0)
                continue;
            if (res.get(0).trim().equals("0"))
                overPids.put(pid, 1);
        }
        if (overPids.size() == 0)
            return;

        for (File f : filePids.keySet()) {
            String filePid = filePids.get(f);
            if (null != overPids.get(filePid)) {
                System.out.println("delete log:" + f.getName());
                f.delete();
            }
        }
    }

    private String getPid(String fileName) {
        // "bimdb_1234_x.log" yields "1234"; a name without an underscore yields null and its file
        // is skipped.
        String[] names = fileName.split("_");
        if (names.length > 1) {
            return names[1];
        } else {
            return null;
        }
    }

    private File[] getFileList(String logPath) throws Exception {
        File f = new File(logPath);
        // A missing directory gives null, which clearLog treats as nothing to do.
        if (f.exists())
            return f.listFiles();
        return null;
    }

    @Override
    public void run() {
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                clearLog();
            }
        }, getInitDelayHour(), 24, TimeUnit.HOURS);
    }

    private int getInitDelayHour() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 23);
        // The target is today at hour 23, keeping the current minutes, plus six hours: at 10:30 it
        // is 05:30 the next day, 19 hours away.
        long delayMillis = now.getTimeInMillis() + (6 * 3600 * 1000) - System.currentTimeMillis();
        if (delayMillis <= 0)
            return 1;
        // Integer division drops the partial hour, so a few elapsed milliseconds turn 19 hours
        // into 18 and the first run comes earlier.
        return (int) (delayMillis / 1000 / 60 / 60);
    }
}
