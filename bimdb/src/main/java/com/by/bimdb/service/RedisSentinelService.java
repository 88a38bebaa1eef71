package com.by.bimdb.service;

import redis.clients.jedis.Jedis;

/**
 * Redis master found through sentinels.
 */
public interface RedisSentinelService {

    /**
     * Borrows a connection to the current master; the caller closes it to hand it back.
     */
    public Jedis getJedis() throws Exception;
}
