package com.by.bimdb.service.impl;

import com.by.bimdb.model.RedisConfig;
import com.by.bimdb.service.RedisSentinelService;
import com.by.bimdb.utils.JedisFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;

/**
 * Pool of connections to the master that the sentinels name under masterName.
 */
public class RedisSentinelServiceImpl implements RedisSentinelService {

    /**
     * Built once in the constructor; every getJedis() call borrows from this pool.
     */
    private JedisSentinelPool jedisSentinelPool;

    /**
     * sentinels is a ';'-separated list of host:port entries, as the cluster's hosts are.
     */
    public RedisSentinelServiceImpl(String masterName, String sentinels,
                                    int maxWaitMillis, int maxTotal, int minIdle, int maxIdle, int timeOut) {
        RedisConfig redisConfig = new RedisConfig(
                maxWaitMillis,
                maxTotal,
                minIdle,
                maxIdle,
                timeOut);
        Set<String> sentinelSet = new HashSet<>();
        // The HashSet drops repeated entries, and split drops trailing empty strings, so a
        // trailing ';' adds nothing.
        Collections.addAll(sentinelSet, sentinels.split(";"));
        jedisSentinelPool = JedisFactory.getJedisSentinelPool(masterName, sentinelSet, redisConfig);
    }

    @Override
    public Jedis getJedis() throws Exception {
        // The caller closes the returned connection to hand it back to the pool, as deal() does.
        return jedisSentinelPool.getResource();
    }
}
