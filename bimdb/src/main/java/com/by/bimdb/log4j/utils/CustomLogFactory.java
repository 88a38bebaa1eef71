package com.by.bimdb.log4j.utils;

import com.by.bimdb.log4j.DailyRollingFileAppender;
import com.by.bimdb.log4j.Level;
import com.by.bimdb.log4j.PatternLayout;
import com.by.bimdb.utils.Constant;

import java.lang.management.ManagementFactory;

public class CustomLogFactory {

    /**
     * Returns the named logger, writing each message on its own line to
     * LOG_PATH/logs/bimdb_&lt;pid&gt;_&lt;name&gt;.log, rolled daily. ClearLogTask reads the pid back from
     * that name.
     */
    public static com.by.bimdb.log4j.Logger getLogger(String name) {
        com.by.bimdb.log4j.Logger logger = com.by.bimdb.log4j.Logger.getLogger(name);
        logger.setLevel(Level.INFO);
        // Additivity off keeps these messages out of parent loggers' appenders, so each message
        // goes only to this logger's own file.
        logger.setAdditivity(false);
        // On common JVMs the runtime name has the form pid@hostname, and only the part before '@'
        // is kept.
        String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
        String file = Constant.LOG_PATH + "/logs/bimdb_" + pid + "_" + name + ".log";
        try {
            // The date pattern rolls the file once a day and names the old file as the log file
            // name plus "." and yyyy-MM-dd.
            logger.addAppender(new DailyRollingFileAppender(new PatternLayout("%m%n"), file, "'.'yyyy-MM-dd"));
        } catch (Exception e) {
            // If the file cannot be opened, the trace is printed and the logger is still returned
            // without this appender.
            e.printStackTrace();
        }
        return logger;
    }
}
