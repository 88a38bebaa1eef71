/*
 * Builds the two Jedis entry points the services use, a cluster client and a sentinel-backed pool,
 * from one RedisConfig. Each call gets a fresh pool config from getPoolConfig, so both kinds share
 * the same limits, and both take timeOut as their timeout.
 */
package com.by.bimdb.utils;

import com.by.bimdb.model.RedisConfig;

import java.util.Set;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisSentinelPool;

public class JedisFactory {

    public static JedisCluster getJedisCluster(Set<HostAndPort> nodes, RedisConfig redisConfig) {
        return new JedisCluster(nodes, redisConfig.getTimeOut(), getPoolConfig(redisConfig));
    }

    public static JedisSentinelPool getJedisSentinelPool(String masterName, Set<String> sentinels, RedisConfig redisConfig) {
        return new JedisSentinelPool(masterName, sentinels, getPoolConfig(redisConfig), redisConfig.getTimeOut());
    }

    /**
     * Only these four limits are set; every other pool setting keeps the commons-pool default.
     */
    private static GenericObjectPoolConfig getPoolConfig(RedisConfig redisConfig) {
        GenericObjectPoolConfig poolConfig = new GenericObjectPoolConfig();
        poolConfig.setMaxWaitMillis(redisConfig.getMaxWaitMillis());
        poolConfig.setMaxTotal(redisConfig.getMaxTotal());
        poolConfig.setMinIdle(redisConfig.getMinIdle());
        poolConfig.setMaxIdle(redisConfig.getMaxIdle());
        return poolConfig;
    }
}
