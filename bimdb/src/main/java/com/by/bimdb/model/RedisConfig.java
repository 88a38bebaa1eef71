/*
 * Carries five connection settings from a service constructor to JedisFactory, which copies the
 * first four into a commons-pool config and passes timeOut as the client timeout.
 */
package com.by.bimdb.model;

/**
 * Pool settings and socket timeout shared by the cluster and sentinel connections.
 */
public class RedisConfig {

    /**
     * How long, in milliseconds, a borrow waits for a free pooled connection before failing.
     */
    private int maxWaitMillis;
    private int maxTotal;
    private int minIdle;
    private int maxIdle;
    private int timeOut;

    public RedisConfig(int maxWaitMillis, int maxTotal, int minIdle, int maxIdle, int timeOut) {
        this.maxWaitMillis = maxWaitMillis;
        this.maxTotal = maxTotal;
        this.minIdle = minIdle;
        this.maxIdle = maxIdle;
        this.timeOut = timeOut;
    }

    public int getMaxWaitMillis() {
        return maxWaitMillis;
    }

    public int getMaxTotal() {
        return maxTotal;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
