package com.by.bimdb.transaction;

import com.by.bimdb.service.RedisSentinelService;

import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Transaction;

public abstract class RedisTransactionProcedure {

    private RedisSentinelService redisSingleService;
    private Transaction transaction;
    private String key;

    public RedisTransactionProcedure(RedisSentinelService redisSingleService) {
        this.redisSingleService = redisSingleService;
    }

    /**
     * Returns the exec result, an empty list when the watched key changed before exec, or null
     * when process() returns false and nothing is executed.
     */
    public List<Object> deal() throws Exception {
        List<Object> res = null;
        key = setKey();
        Jedis jedis = redisSingleService.getJedis();
        try {
            // watch() comes before multi(): a change to the key by another client from here on
            // makes exec() discard the queued commands.
            jedis.watch(key);
            transaction = jedis.multi();
            if (process()) {
                res = transaction.exec();
            }
            transaction.close();
            jedis.unwatch(); //将 所有 watched keys 从 watched keys的列表中 remove
        } finally {
            // Handing the connection back to its pool also discards an open transaction and
            // unwatches, so an exception from process() or exec() leaves neither behind.
            jedis.close();
        }
        return res;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public String getKey() {
        return key;
    }

    /**
     * Runs with getTransaction() and getKey() already set; queue commands on the transaction and
     * return true to execute them.
     */
    abstract public boolean process();

    abstract public String setKey();

}
