/*
 * Appender that drops every logging event and needs no layout; one static instance is shared
 * through both the static and the instance getter.
 */
package com.by.bimdb.log4j.varia;

import com.by.bimdb.log4j.AppenderSkeleton;
import com.by.bimdb.log4j.spi.LoggingEvent;

public class NullAppender extends AppenderSkeleton 
{
    private static NullAppender instance = new NullAppender();

    public void activateOptions()
    {
    }

    public NullAppender getInstance()
    {
        return instance;
    }

    public static NullAppender getNullAppender()
    {
        return instance;
    }

    public void close()
    {
    }

    /**
     * Overriding doAppend as well as append means events stop here without reaching the base
     * class's version.
     */
    public void doAppend(LoggingEvent event) {
    }

    protected void append(LoggingEvent event) {
    }

    public boolean requiresLayout()
    {
        return false;
    }
}
