package com.by.bimdb.model;

import redis.clients.jedis.Jedis;

/**
 * A connection borrowed from one master's pool, with that master's "host:port". Two instances are
 * equal when they name the same master, so pipelineSet keeps one group per node.
 */
public class JedisAndHost {

    private Jedis jedis;
    private String host;

    public JedisAndHost(Jedis jedis, String host) {
        this.jedis = jedis;
        this.host = host;
    }

    public Jedis getJedis() {
        return jedis;
    }

    @Override
    public boolean equals(Object o) {
        // Only host takes part, so two different borrowed connections to one master compare equal.
        return o instanceof JedisAndHost && host.equals(((JedisAndHost) o).host);
    }

    @Override
    public int hashCode() {
        // This matches equals, so both connections land in the same HashMap bucket.
        return host.hashCode();
    }
}
