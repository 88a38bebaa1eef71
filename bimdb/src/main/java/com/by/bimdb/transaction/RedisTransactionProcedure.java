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
     * Returns the exec result, or null when process() returns false and nothing is executed.
     */
    public List<Object> deal() throws Exception {
        List<Object> res = null;
        key = setKey();
        Jedis jedis = redisSingleService.getJedis();
        // multi() is called before watch(), so the watch is issued after the transaction has
        // begun.
        transaction = jedis.multi();
        jedis.watch(key);
        if (process()) {
            res = transaction.exec();
        }
        // The transaction, watch and connection are released only on the normal path; an exception
        // from process() or exec() skips them.
        transaction.close();
        jedis.unwatch(); //将 所有 watched keys 从 watched keys的列表中 remove
        jedis.close();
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
