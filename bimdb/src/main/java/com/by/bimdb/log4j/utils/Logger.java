/*
 * Holds one relocated log4j logger and hands each info message to it unchanged.
 */
package com.by.bimdb.log4j.utils;

/**
 * Wraps a relocated log4j logger.
 */
public class Logger {

    private com.by.bimdb.log4j.Logger logger;

    public Logger(com.by.bimdb.log4j.Logger logger) {
        this.logger = logger;
    }

    public void info(Object message) {
        logger.info(message);
    }
}
