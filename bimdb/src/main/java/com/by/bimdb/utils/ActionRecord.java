/*
 * Writes one pipe-separated record per command call to the "bdb_record_total_logger" log. The
 * fields are start, app and cluster ids, command, comma-joined keys, cost, and two 0/1 flags for a
 * null result and an exception.
 */
package com.by.bimdb.utils;

import com.by.bimdb.log4j.utils.CustomLogFactory;
import com.by.bimdb.log4j.utils.Logger;

public class ActionRecord {

    private static final Logger logger = new Logger(CustomLogFactory.getLogger("bdb_record_total_logger"));

    public static void record(int appId, int clusterId, long costTime, long start, boolean exception, boolean returnNull, String cmd, String... key) {
        try {
            if (!Constant.isLogOut())
                return;
            // Calls with no keys are not recorded.
            if (key.length == 0)
                return;

            String keys = null;
            StringBuilder sb = new StringBuilder();
            for (String s : key) {
                sb.append(s).append(",");
            }
            if (sb.length() > 0)
                keys = sb.substring(0, sb.length() - 1);
            int r = returnNull ? 1 : 0;
            int ex = exception ? 1 : 0;
            StringBuilder res = new StringBuilder();
            res.append(start).append("|")
                    .append(appId).append("|")
                    .append(clusterId).append("|")
                    .append(cmd).append("|")
                    .append(keys).append("|")
                    .append(costTime).append("|")
                    .append(r).append("|")
                    .append(ex);
            logger.info(res);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
