/*
 * Wraps one JedisCluster client so that each command method except pipelineSet follows the same
 * pattern: take the client from cluster(), note the start time, run the command, and in a finally
 * block hand record() the elapsed time, an exception flag, a returnNull flag, the command name and
 * its key or keys, which record() forwards to ActionRecord. The constructor checks the ids and the
 * host list, parses the hosts and builds the client through JedisFactory, so every command method
 * depends on it having succeeded. pipelineSet skips JedisCluster's routing: it computes each key's
 * hash slot itself, finds the owning master in a slot map read with CLUSTER SLOTS, and batches the
 * writes per master over pooled connections. That slot map is shared state, loaded on first use
 * and rebuilt when a connection cannot be borrowed or a node answers with a redirect.
 */
package com.by.bimdb.service.impl;

import com.by.bimdb.model.JedisAndHost;
import com.by.bimdb.model.RedisConfig;
import com.by.bimdb.service.RedisClusterService;
import com.by.bimdb.utils.ActionRecord;
import com.by.bimdb.utils.ActionRecordSender;
import com.by.bimdb.utils.JedisFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.BitOP;
import redis.clients.jedis.BitPosParams;
import redis.clients.jedis.GeoCoordinate;
import redis.clients.jedis.GeoRadiusResponse;
import redis.clients.jedis.GeoUnit;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.ZParams;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.jedis.exceptions.JedisMovedDataException;
import redis.clients.jedis.params.geo.GeoRadiusParam;
import redis.clients.jedis.params.sortedset.ZAddParams;
import redis.clients.jedis.params.sortedset.ZIncrByParams;
import redis.clients.util.JedisClusterCRC16;

/**
 * Implements the service by delegating to JedisCluster, which routes each command to the master
 * that owns the key's slot. The wrapper adds only timing and result reporting. It returns the
 * client's result unchanged and rethrows the client's exception unchanged.
 */
public class RedisClusterServiceImpl implements RedisClusterService {

    /**
     * The single cluster client that all command methods share. It is assigned once in the
     * constructor and read through cluster().
     */
    private JedisCluster jedisCluster;
    /**
     * Sent with every record. The constructor rejects 0 before assigning this field, so a built
     * instance always holds a non-zero value.
     */
    private int appId;
    /**
     * Sent with every record next to appId. It is checked for 0 in the constructor in the same way
     * as appId.
     */
    private int clusterId;
    /**
     * Slot-to-master map built from CLUSTER SLOTS. Each range is keyed by both its first and its
     * last slot. It is filled lazily by the first pipelineSet call and refreshed when a pooled
     * connection cannot be obtained or a node redirects a write.
     */
    private TreeMap<Long, String> slotHostMap;

    /**
     * Pool settings pass straight into RedisConfig. hosts is a list of host:port entries separated
     * by ';', which getHost parses. Any failure in validation or in building the client
     * propagates, so the caller never receives an instance without a client.
     */
    public RedisClusterServiceImpl(int appId, int clusterId, String hosts,
                                   int maxWaitMillis, int maxTotal, int minIdle, int maxIdle, int timeOut
    ) throws Exception {
        // The checks run before RedisConfig or the client is built, so bad arguments fail without
        // any connection work.
        if (appId == 0) {
            throw new Exception("init RedisClusterService error because appId is 0");
        }
        if (clusterId == 0) {
            throw new Exception("init RedisClusterService error because clusterId is 0");
        }
        // Both null and the empty string fail here. A non-empty string is handed to getHost as it
        // is.
        if (null == hosts || hosts.isEmpty()) {
            throw new Exception("init RedisClusterService error because hosts is null");
        }

        this.appId = appId;
        this.clusterId = clusterId;

        try {
            // All five arguments are ints, so a swapped pair would still compile. The order
            // maxWaitMillis, maxTotal, minIdle, maxIdle, timeOut must match the RedisConfig
            // constructor exactly.
            RedisConfig redisConfig = new RedisConfig(
                    maxWaitMillis,
                    maxTotal,
                    minIdle,
                    maxIdle,
                    timeOut);
            // getHost turns the host string into a deduplicated set of HostAndPort seeds, and
            // JedisFactory builds the cluster client from those seeds and the pool settings.
            jedisCluster = JedisFactory.getJedisCluster(getHost(hosts), redisConfig);
        } catch (Exception e) {
            // The exception is rethrown as it is, so the caller sees JedisFactory's own exception
            // type and message.
            throw e;
        }

        // The returned sender is not stored. The call is only made so that the sender is obtained
        // during construction, before any command can be recorded.
        ActionRecordSender.getInstance();
    }


    /**
     * Plain SET overwrites any value and type the key had and clears any expiry on it. The reply
     * is the status string from JedisCluster, and this method never sets returnNull.
     */
    @Override
    public String set(String key, String value) throws Exception {
        // The local variable shadows the field. Every command method reads the client through
        // cluster(), so a change to how the client is obtained only touches that one method.
        JedisCluster jedisCluster = cluster();
        // The start time is taken before the try, so the recorded duration also covers a call that
        // throws.
        long start = System.currentTimeMillis();
        // exception and returnNull are the two flags that record() receives. Both start false and
        // change only inside the try or the catch.
        boolean exception = false;
        boolean returnNull = false;
        try {

            String res = jedisCluster.set(key, value);
            return res;
        } catch (Exception e) {
            // The flag is set before the rethrow so that the finally block records a failure. The
            // exception itself reaches the caller unchanged.
            exception = true;
            throw e;
        } finally {
            // This runs after both a return and a throw. record() catches its own exceptions, so a
            // reporting failure does not replace the command's result or its exception.
            record(start, exception, returnNull, "set", key);
        }
    }

    /**
     * nxxx is "NX" or "XX", and expx is "EX" or "PX", with time in seconds or milliseconds to
     * match. For example, set("k","v","NX","EX",60) writes only if k is absent and expires it
     * after 60 seconds. When the NX or XX condition fails, Redis replies nil and this method
     * returns null, while returnNull stays false.
     */
    @Override
    public String set(String key, String value, String nxxx, String expx, long time) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.set(key, value, nxxx, expx, time);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            // This is recorded under the same name "set" as the plain overload, so the records do
            // not tell the two overloads apart.
            record(start, exception, returnNull, "set", key);
        }
    }

    /**
     * A missing key gives null. That is the only case this method flags as returnNull.
     */
    @Override
    public String get(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.get(key);
            // Null from GET means the key does not exist, so the record marks this call as a miss.
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "get", key);
        }
    }

    /**
     * For a missing key this returns false as a normal answer, and returnNull stays false.
     */
    @Override
    public Boolean exists(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Boolean res = jedisCluster.exists(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "exists", key);
        }
    }

    /**
     * Counts how many of the given keys exist, and a key named twice is counted twice. For
     * example, exists("a","a","b") returns 2 when only a is present. All keys must map to one hash
     * slot, or the command fails and is recorded as an exception.
     */
    @Override
    public Long exists(String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.exists(keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            // The whole key array goes to record(). An empty array makes record() skip writing the
            // entry.
            record(start, exception, returnNull, "exists", keys);
        }
    }


    /**
     * Returns 1 when an expiry was removed, and 0 when the key is missing or had no expiry.
     */
    @Override
    public Long persist(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.persist(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "persist", key);
        }
    }

    /**
     * Redis answers "none" for a missing key rather than nil, so returnNull stays false even when
     * the key is absent.
     */
    @Override
    public String type(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.type(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "type", key);
        }
    }

    /**
     * seconds is a lifetime counted from now. A zero or negative value makes Redis delete the key
     * at once. The reply is 1 when the timeout was applied and 0 when the key does not exist.
     */
    @Override
    public Long expire(String key, int seconds) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.expire(key, seconds);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "expire", key);
        }
    }

    /**
     * Works like expire but takes milliseconds. For example, pexpire(k, 1500) keeps the key for
     * 1.5 seconds.
     */
    @Override
    public Long pexpire(String key, long milliseconds) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.pexpire(key, milliseconds);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "pexpire", key);
        }
    }

    /**
     * unixTime is an absolute time in seconds since the epoch, for example
     * System.currentTimeMillis() / 1000 + 3600 for one hour from now. A time in the past deletes
     * the key.
     */
    @Override
    public Long expireAt(String key, long unixTime) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.expireAt(key, unixTime);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "expireAt", key);
        }
    }

    /**
     * Takes an absolute time in milliseconds since the epoch. For example,
     * System.currentTimeMillis() + 5000 expires the key five seconds from now.
     */
    @Override
    public Long pexpireAt(String key, long millisecondsTimestamp) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.pexpireAt(key, millisecondsTimestamp);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "pexpireAt", key);
        }
    }

    /**
     * Redis returns -2 for a missing key and -1 for a key without an expiry. Both are ordinary
     * Long values, so returnNull stays false.
     */
    @Override
    public Long ttl(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.ttl(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "ttl", key);
        }
    }

    /**
     * Uses the same -2 and -1 codes as ttl. Any other value is the remaining lifetime in
     * milliseconds.
     */
    @Override
    public Long pttl(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.pttl(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "pttl", key);
        }
    }

    /**
     * offset counts bits from the most significant bit of byte 0. Setting offset 10 grows a
     * shorter or missing string to at least two bytes. The reply is the bit's previous value.
     */
    @Override
    public Boolean setbit(String key, long offset, boolean value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Boolean res = jedisCluster.setbit(key, offset, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "setbit", key);
        }
    }

    /**
     * value is sent as the given text. Redis accepts only "0" or "1" and answers anything else
     * with an error, which is thrown here and recorded with exception true.
     */
    @Override
    public Boolean setbit(String key, long offset, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Boolean res = jedisCluster.setbit(key, offset, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "setbit", key);
        }
    }

    /**
     * An offset past the end of the string, or any offset on a missing key, reads as false rather
     * than failing.
     */
    @Override
    public Boolean getbit(String key, long offset) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Boolean res = jedisCluster.getbit(key, offset);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "getbit", key);
        }
    }

    /**
     * offset is in bytes. Writing past the end pads the gap with zero bytes. The reply is the new
     * length: for example, writing "ab" at offset 5 of a missing key returns 7.
     */
    @Override
    public Long setrange(String key, long offset, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.setrange(key, offset, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "setrange", key);
        }
    }

    /**
     * Both offsets are inclusive, and negative offsets count from the end, so getrange(k, 0, -1)
     * returns the whole value. Redis answers a missing key with an empty string, so the null check
     * below does not fire in that case.
     */
    @Override
    public String getrange(String key, long startOffset, long endOffset) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.getrange(key, startOffset, endOffset);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "getrange", key);
        }
    }

    /**
     * Stores the new value and returns the old one. A null result means there was no old value,
     * and it is flagged returnNull even though the write itself succeeded.
     */
    @Override
    public String getSet(String key, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.getSet(key, value);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "getSet", key);
        }
    }

    /**
     * Returns 1 when the key was written, and 0 when the key already existed and was left
     * unchanged.
     */
    @Override
    public Long setnx(String key, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.setnx(key, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "setnx", key);
        }
    }


    /**
     * Sets the value and a timeout in seconds in one atomic command, so other clients never see
     * the key without its expiry.
     */
    @Override
    public String setex(String key, int seconds, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.setex(key, seconds, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "setex", key);
        }
    }


    /**
     * Works like setex but takes the lifetime in milliseconds. A non-positive lifetime makes Redis
     * reply with an error, which is thrown here.
     */
    @Override
    public String psetex(String key, long milliseconds, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.psetex(key, milliseconds, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "psetex", key);
        }
    }

    /**
     * A missing key counts as 0, so decrBy(k, 5) on a new key returns -5. A stored value that is
     * not an integer makes Redis reply with an error, which is thrown and recorded as an
     * exception.
     */
    @Override
    public Long decrBy(String key, long integer) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.decrBy(key, integer);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "decrBy", key);
        }
    }

    /**
     * Follows the same rules as decrBy with a step of 1. For example, decr on a missing key
     * returns -1 and leaves "-1" stored.
     */
    @Override
    public Long decr(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.decr(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "decr", key);
        }
    }

    /**
     * Redis keeps the counter as a signed 64-bit integer. When the result would overflow, it
     * replies with an error instead of wrapping around, and that error is thrown here.
     */
    @Override
    public Long incrBy(String key, long integer) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.incrBy(key, integer);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "incrBy", key);
        }
    }

    /**
     * The stored value becomes the decimal text of the sum. For example, incrByFloat(k, 0.1) on
     * "10.5" leaves "10.6" and returns 10.6.
     */
    @Override
    public Double incrByFloat(String key, double value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Double res = jedisCluster.incrByFloat(key, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "incrByFloat", key);
        }
    }

    /**
     * The increment is atomic on the server, so concurrent callers each receive a distinct value.
     */
    @Override
    public Long incr(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.incr(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "incr", key);
        }
    }

    /**
     * Creates the key when it is missing. The reply is the length after appending, so append(k,
     * "ab") on "xyz" returns 5.
     */
    @Override
    public Long append(String key, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.append(key, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "append", key);
        }
    }

    /**
     * The parameter start would hide the usual timer name, so the timer is called s here. start
     * and end are inclusive byte offsets, with the same meaning as in getrange.
     */
    @Override
    public String substr(String key, int start, int end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.substr(key, start, end);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "substr", key);
        }
    }


    /**
     * Returns 1 when the field is new, and 0 when an existing field was overwritten.
     */
    @Override
    public Long hset(String key, String field, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.hset(key, field, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hset", key);
        }
    }

    /**
     * null covers both a missing key and a missing field, and both cases are flagged returnNull.
     */
    @Override
    public String hget(String key, String field) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.hget(key, field);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hget", key);
        }
    }

    /**
     * Leaves an existing field untouched and returns 0 in that case. Returns 1 when the field was
     * created.
     */
    @Override
    public Long hsetnx(String key, String field, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.hsetnx(key, field, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hsetnx", key);
        }
    }

    /**
     * Writes every entry of hash to the key in a single command. The reply is the status string,
     * and returnNull is not used.
     */
    @Override
    public String hmset(String key, Map<String, String> hash) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.hmset(key, hash);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hmset", key);
        }
    }

    /**
     * The reply has one entry per requested field, in the same order, with null for each missing
     * field. Only a null list is flagged, so a list that holds only nulls still counts as found.
     */
    @Override
    public List<String> hmget(String key, String... fields) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.hmget(key, fields);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hmget", key);
        }
    }

    /**
     * A missing field starts from 0, so hincrBy(k, f, 3) on a new field returns 3. A field holding
     * non-integer text makes Redis reply with an error.
     */
    @Override
    public Long hincrBy(String key, String field, long value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.hincrBy(key, field, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hincrBy", key);
        }
    }

    /**
     * Works like hincrBy but stores the result as decimal text. For example, hincrByFloat on "1.5"
     * with 2.0 returns 3.5.
     */
    @Override
    public Double hincrByFloat(String key, String field, double value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Double res = jedisCluster.hincrByFloat(key, field, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hincrByFloat", key);
        }
    }

    /**
     * false is a normal answer for a missing key or field, so returnNull stays false.
     */
    @Override
    public Boolean hexists(String key, String field) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Boolean res = jedisCluster.hexists(key, field);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hexists", key);
        }
    }

    /**
     * Returns how many of the named fields were actually removed. Fields that were already absent
     * are not counted.
     */
    @Override
    public Long hdel(String key, String... field) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.hdel(key, field);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hdel", key);
        }
    }

    /**
     * Returns 0 for a missing key, which Redis treats as an empty hash.
     */
    @Override
    public Long hlen(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.hlen(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hlen", key);
        }
    }

    /**
     * Redis returns an empty set for a missing key, so both a null and an empty set are flagged
     * returnNull.
     */
    @Override
    public Set<String> hkeys(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.hkeys(key);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hkeys", key);
        }
    }

    /**
     * As with hkeys, a missing key comes back as an empty list, and it is flagged the same way.
     */
    @Override
    public List<String> hvals(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.hvals(key);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hvals", key);
        }
    }

    /**
     * Reads every field and value in one reply. An empty map means the key is missing or empty,
     * and either case is flagged returnNull.
     */
    @Override
    public Map<String, String> hgetAll(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Map<String, String> res = jedisCluster.hgetAll(key);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hgetAll", key);
        }
    }

    /**
     * Values are appended in argument order, so rpush(k, "a", "b") leaves b last. The reply is the
     * list's length after the push.
     */
    @Override
    public Long rpush(String key, String... string) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.rpush(key, string);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "rpush", key);
        }
    }

    /**
     * Each value is pushed onto the head in turn, so lpush(k, "a", "b") leaves b first. The reply
     * is the new length.
     */
    @Override
    public Long lpush(String key, String... string) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.lpush(key, string);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "lpush", key);
        }
    }

    /**
     * Returns 0 for a missing key. A key holding another type makes Redis reply with an error.
     */
    @Override
    public Long llen(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.llen(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "llen", key);
        }
    }

    /**
     * Indexes are inclusive and 0-based, and negative indexes count from the tail, so lrange(k, 0,
     * -1) returns the whole list and lrange(k, -2, -1) returns the last two elements. The timer is
     * s because start is a parameter here.
     */
    @Override
    public List<String> lrange(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.lrange(key, start, end);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "lrange", key);
        }
    }

    /**
     * Keeps only the inclusive range and deletes the rest. For example, ltrim(k, 0, 99) caps the
     * list at 100 elements.
     */
    @Override
    public String ltrim(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.ltrim(key, start, end);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "ltrim", key);
        }
    }

    /**
     * A negative index counts from the tail. An index out of range returns null, which is passed
     * back without setting returnNull.
     */
    @Override
    public String lindex(String key, long index) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.lindex(key, index);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "lindex", key);
        }
    }

    /**
     * An index outside the list makes Redis reply with an error, which is thrown and recorded with
     * exception true.
     */
    @Override
    public String lset(String key, long index, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.lset(key, index, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "lset", key);
        }
    }

    /**
     * A positive count removes up to count matches starting from the head, a negative count
     * removes them starting from the tail, and 0 removes all matches. For example, lrem(k, -2,
     * "x") drops the last two "x" entries.
     */
    @Override
    public Long lrem(String key, long count, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.lrem(key, count, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "lrem", key);
        }
    }

    /**
     * Returns null when the list is empty or missing, and that case is flagged returnNull.
     */
    @Override
    public String lpop(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.lpop(key);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "lpop", key);
        }
    }

    /**
     * Mirrors lpop from the tail of the list, and a null result is flagged the same way.
     */
    @Override
    public String rpop(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.rpop(key);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "rpop", key);
        }
    }

    /**
     * Returns how many members were newly added. Members already in the set and repeats within the
     * arguments are not counted.
     */
    @Override
    public Long sadd(String key, String... member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.sadd(key, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sadd", key);
        }
    }

    /**
     * A missing key comes back as an empty set, and it is flagged returnNull together with the
     * null case.
     */
    @Override
    public Set<String> smembers(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.smembers(key);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "smembers", key);
        }
    }

    /**
     * Returns how many of the given members were removed. Absent members add nothing to the count.
     */
    @Override
    public Long srem(String key, String... member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.srem(key, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "srem", key);
        }
    }

    /**
     * Removes and returns one random member. A null result for an empty set is returned without
     * setting returnNull.
     */
    @Override
    public String spop(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.spop(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "spop", key);
        }
    }

    /**
     * Removes up to count random members. The reply set can be smaller than count when the set
     * holds fewer members.
     */
    @Override
    public Set<String> spop(String key, long count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.spop(key, count);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "spop", key);
        }
    }

    /**
     * Returns 0 for a missing key.
     */
    @Override
    public Long scard(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.scard(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "scard", key);
        }
    }

    /**
     * false is an ordinary answer, so returnNull stays false.
     */
    @Override
    public Boolean sismember(String key, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Boolean res = jedisCluster.sismember(key, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sismember", key);
        }
    }

    /**
     * Unlike spop, this leaves the set unchanged. A missing or empty set gives null, which is
     * flagged.
     */
    @Override
    public String srandmember(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.srandmember(key);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "srandmember", key);
        }
    }

    /**
     * A positive count returns up to count distinct members. A negative count returns exactly that
     * many members in absolute value and may repeat one, so -5 on a two-member set gives five
     * entries.
     */
    @Override
    public List<String> srandmember(String key, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.srandmember(key, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "srandmember", key);
        }
    }

    /**
     * Returns 0 for a missing key. The length is counted in bytes of the stored value, not in Java
     * characters.
     */
    @Override
    public Long strlen(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.strlen(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "strlen", key);
        }
    }

    /**
     * Returns 1 when the member is new. Updating the score of an existing member returns 0.
     */
    @Override
    public Long zadd(String key, double score, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zadd(key, score, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zadd", key);
        }
    }

    /**
     * ZAddParams can add NX, XX or CH. With CH, the reply counts members whose score changed as
     * well as new members.
     */
    @Override
    public Long zadd(String key, double score, String member, ZAddParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zadd(key, score, member, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zadd", key);
        }
    }

    /**
     * Each map entry maps a member to its score, so {"a":1.0, "b":2.0} adds two members in one
     * command.
     */
    @Override
    public Long zadd(String key, Map<String, Double> scoreMembers) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zadd(key, scoreMembers);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zadd", key);
        }
    }

    /**
     * Combines the map form with ZAddParams. For example, XX with CH returns the number of
     * existing members whose score changed.
     */
    @Override
    public Long zadd(String key, Map<String, Double> scoreMembers, ZAddParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zadd(key, scoreMembers, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zadd", key);
        }
    }

    /**
     * Ranks are inclusive and 0-based in ascending score order, so zrange(k, 0, 2) returns the
     * three lowest-scored members.
     */
    @Override
    public Set<String> zrange(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrange(key, start, end);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "zrange", key);
        }
    }

    /**
     * Returns the number of members removed. Absent members are ignored.
     */
    @Override
    public Long zrem(String key, String... member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zrem(key, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrem", key);
        }
    }

    /**
     * A missing member starts at 0, so zincrby(k, 2.5, "m") on a new member returns 2.5.
     */
    @Override
    public Double zincrby(String key, double score, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Double res = jedisCluster.zincrby(key, score, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zincrby", key);
        }
    }

    /**
     * Sent as ZADD with the INCR option. If an NX or XX condition in params blocks the update, the
     * reply is nil and this method returns null.
     */
    @Override
    public Double zincrby(String key, double score, String member, ZIncrByParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Double res = jedisCluster.zincrby(key, score, member, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zincrby", key);
        }
    }

    /**
     * Ranks start at 0 for the lowest score. A missing member or key returns null, and returnNull
     * stays false.
     */
    @Override
    public Long zrank(String key, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zrank(key, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrank", key);
        }
    }

    /**
     * Rank 0 is the highest score. For example, in a set with scores 1, 5 and 9, the member with
     * score 1 has rank 2.
     */
    @Override
    public Long zrevrank(String key, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zrevrank(key, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrank", key);
        }
    }

    /**
     * Works like zrange but in descending score order, so zrevrange(k, 0, 0) returns the top
     * member.
     */
    @Override
    public Set<String> zrevrange(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrevrange(key, start, end);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "zrevrange", key);
        }
    }

    /**
     * Each Tuple carries the member together with its score, in the same order as zrange.
     */
    @Override
    public Set<Tuple> zrangeWithScores(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrangeWithScores(key, start, end);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "zrangeWithScores", key);
        }
    }

    /**
     * Returns the descending-order counterpart of zrangeWithScores.
     */
    @Override
    public Set<Tuple> zrevrangeWithScores(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrevrangeWithScores(key, start, end);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "zrevrangeWithScores", key);
        }
    }

    /**
     * Returns 0 for a missing key.
     */
    @Override
    public Long zcard(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zcard(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zcard", key);
        }
    }

    /**
     * Returns null for a missing member or key, without setting returnNull.
     */
    @Override
    public Double zscore(String key, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Double res = jedisCluster.zscore(key, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zscore", key);
        }
    }

    /**
     * Sorts numerically by default. A list holding a non-numeric element makes Redis reply with an
     * error unless SortingParams asks for an alphabetic sort.
     */
    @Override
    public List<String> sort(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.sort(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sort", key);
        }
    }

    /**
     * SortingParams adds options such as LIMIT, DESC and ALPHA. An empty result list is returned
     * without setting returnNull.
     */
    @Override
    public List<String> sort(String key, SortingParams sortingParameters) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.sort(key, sortingParameters);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sort", key);
        }
    }

    /**
     * Both bounds are inclusive. For example, zcount(k, 1, 3) counts scores 1, 2.5 and 3.
     */
    @Override
    public Long zcount(String key, double min, double max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zcount(key, min, max);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zcount", key);
        }
    }

    /**
     * String bounds accept "(" for an exclusive bound and "-inf" or "+inf" for open ends. For
     * example, zcount(k, "(1", "+inf") counts the scores above 1.
     */
    @Override
    public Long zcount(String key, String min, String max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zcount(key, min, max);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zcount", key);
        }
    }

    /**
     * Returns members with min <= score <= max in ascending order. An empty result is flagged
     * returnNull.
     */
    @Override
    public Set<String> zrangeByScore(String key, double min, double max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrangeByScore(key, min, max);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScore", key);
        }
    }

    /**
     * The bounds follow the same string syntax as zcount, so "(5" excludes 5 itself.
     */
    @Override
    public Set<String> zrangeByScore(String key, String min, String max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrangeByScore(key, min, max);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScore", key);
        }
    }

    /**
     * max comes before min here. If the two are swapped, Redis finds nothing and an empty set
     * comes back, which is flagged returnNull.
     */
    @Override
    public Set<String> zrevrangeByScore(String key, double max, double min) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrevrangeByScore(key, max, min);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScore", key);
        }
    }

    /**
     * offset and count page through the score range like LIMIT. For example, offset 10 with count
     * 10 returns the second page of ten.
     */
    @Override
    public Set<String> zrangeByScore(String key, double min, double max, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrangeByScore(key, min, max, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScore", key);
        }
    }

    /**
     * Takes string bounds with max first, for example ("+inf", "(0") for every score above 0 from
     * highest to lowest.
     */
    @Override
    public Set<String> zrevrangeByScore(String key, String max, String min) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrevrangeByScore(key, max, min);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScore", key);
        }
    }

    /**
     * Combines string bounds with paging, and an empty page is flagged like an empty range.
     */
    @Override
    public Set<String> zrangeByScore(String key, String min, String max, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrangeByScore(key, min, max, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScore", key);
        }
    }

    /**
     * Pages through the descending range. For example, offset 0 with count 5 returns the five
     * highest scores within the bounds.
     */
    @Override
    public Set<String> zrevrangeByScore(String key, double max, double min, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrevrangeByScore(key, max, min, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScore", key);
        }
    }

    /**
     * Returns members and their scores for the inclusive range, in ascending order.
     */
    @Override
    public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrangeByScoreWithScores(key, min, max);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScoreWithScores", key);
        }
    }

    /**
     * Takes max before min, as all the reverse score methods do.
     */
    @Override
    public Set<Tuple> zrevrangeByScoreWithScores(String key, double max, double min) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrevrangeByScoreWithScores(key, max, min);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScoreWithScores", key);
        }
    }

    /**
     * Paged form that returns scores. A count of 0 yields an empty set, which is flagged
     * returnNull.
     */
    @Override
    public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrangeByScoreWithScores(key, min, max, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScoreWithScores", key);
        }
    }

    /**
     * Pages through a descending string-bounded range. The bounds are given as max first, then
     * min.
     */
    @Override
    public Set<String> zrevrangeByScore(String key, String max, String min, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrevrangeByScore(key, max, min, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScore", key);
        }
    }

    /**
     * String bounds allow an exclusive "(" prefix, and each Tuple includes the score.
     */
    @Override
    public Set<Tuple> zrangeByScoreWithScores(String key, String min, String max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrangeByScoreWithScores(key, min, max);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScoreWithScores", key);
        }
    }

    /**
     * Returns members with scores in descending order between the string bounds max and min.
     */
    @Override
    public Set<Tuple> zrevrangeByScoreWithScores(String key, String max, String min) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrevrangeByScoreWithScores(key, max, min);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScoreWithScores", key);
        }
    }

    /**
     * Combines string bounds, paging and scores in ascending order.
     */
    @Override
    public Set<Tuple> zrangeByScoreWithScores(String key, String min, String max, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrangeByScoreWithScores(key, min, max, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByScoreWithScores", key);
        }
    }

    /**
     * Combines numeric bounds, paging and scores in descending order.
     */
    @Override
    public Set<Tuple> zrevrangeByScoreWithScores(String key, double max, double min, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrevrangeByScoreWithScores(key, max, min, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScoreWithScores", key);
        }
    }

    /**
     * Combines string bounds, paging and scores in descending order.
     */
    @Override
    public Set<Tuple> zrevrangeByScoreWithScores(String key, String max, String min, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<Tuple> res = jedisCluster.zrevrangeByScoreWithScores(key, max, min, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByScoreWithScores", key);
        }
    }

    /**
     * start and end are ranks, and negative ranks count from the top. For example,
     * zremrangeByRank(k, 0, -11) keeps only the 10 highest scores. The timer is named s because
     * start is a parameter.
     */
    @Override
    public Long zremrangeByRank(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zremrangeByRank(key, start, end);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "zremrangeByRank", key);
        }
    }

    /**
     * Here start and end are inclusive score bounds, not ranks. The reply is the number of members
     * removed.
     */
    @Override
    public Long zremrangeByScore(String key, double start, double end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zremrangeByScore(key, start, end);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "zremrangeByScore", key);
        }
    }

    /**
     * String bounds allow "(" and "-inf" or "+inf", so ("-inf", "(100") removes every score below
     * 100.
     */
    @Override
    public Long zremrangeByScore(String key, String start, String end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zremrangeByScore(key, start, end);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "zremrangeByScore", key);
        }
    }

    /**
     * Lex bounds need a "[" prefix for inclusive or "(" for exclusive, or "-" and "+" for the two
     * ends. Lex ranges give a meaningful order only when all members share one score.
     */
    @Override
    public Long zlexcount(String key, String min, String max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zlexcount(key, min, max);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zlexcount", key);
        }
    }

    /**
     * For example, ("[a", "(c") returns members from "a" up to, but not including, "c". An empty
     * result is flagged.
     */
    @Override
    public Set<String> zrangeByLex(String key, String min, String max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrangeByLex(key, min, max);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByLex", key);
        }
    }

    /**
     * offset and count page through the lexical range in the same way as LIMIT on score ranges.
     */
    @Override
    public Set<String> zrangeByLex(String key, String min, String max, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrangeByLex(key, min, max, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrangeByLex", key);
        }
    }

    /**
     * max comes first here, so ("+", "-") walks the whole set in reverse lexical order.
     */
    @Override
    public Set<String> zrevrangeByLex(String key, String max, String min) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrevrangeByLex(key, max, min);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByLex", key);
        }
    }

    /**
     * Pages through the reverse lexical range, with the bounds given as max first, then min.
     */
    @Override
    public Set<String> zrevrangeByLex(String key, String max, String min, int offset, int count) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.zrevrangeByLex(key, max, min, offset, count);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zrevrangeByLex", key);
        }
    }

    /**
     * Removes every member within the lex bounds and returns how many were removed.
     */
    @Override
    public Long zremrangeByLex(String key, String min, String max) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zremrangeByLex(key, min, max);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zremrangeByLex", key);
        }
    }

    /**
     * Returns the new length, -1 when the pivot is not found, and 0 when the key is missing.
     */
    @Override
    public Long linsert(String key, BinaryClient.LIST_POSITION where, String pivot, String value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.linsert(key, where, pivot, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "linsert", key);
        }
    }

    /**
     * Pushes only if the list already exists. For a missing key nothing is created and 0 is
     * returned.
     */
    @Override
    public Long lpushx(String key, String... string) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.lpushx(key, string);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "lpushx", key);
        }
    }

    /**
     * Appends only to an existing list, and returns 0 without creating anything when the key is
     * missing.
     */
    @Override
    public Long rpushx(String key, String... string) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.rpushx(key, string);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "rpushx", key);
        }
    }

    /**
     * Returns 1 when the key was removed, and 0 when it did not exist.
     */
    @Override
    public Long del(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.del(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "del", key);
        }
    }

    /**
     * The echoed text itself is passed to record() in place of a key.
     */
    @Override
    public String echo(String string) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.echo(string);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "echo", string);
        }
    }

    /**
     * Counts the set bits over the whole value. A missing key gives 0.
     */
    @Override
    public Long bitcount(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.bitcount(key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "bitcount", key);
        }
    }

    /**
     * start and end are inclusive byte offsets, not bit offsets, so bitcount(k, 0, 0) counts the
     * set bits of the first byte only.
     */
    @Override
    public Long bitcount(String key, long start, long end) throws Exception {
        JedisCluster jedisCluster = cluster();
        long s = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.bitcount(key, start, end);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(s, exception, returnNull, "bitcount", key);
        }
    }

    /**
     * The cursor is recorded in place of a key. A caller passes each returned cursor back in until
     * the cursor returned is "0".
     */
    @Override
    public ScanResult<String> scan(String cursor, ScanParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            ScanResult<String> res = jedisCluster.scan(cursor, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "scan", cursor);
        }
    }

    /**
     * Returns the position of the first bit equal to value. When searching for a 1 in a value with
     * none set, it returns -1.
     */
    @Override
    public Long bitpos(String key, boolean value) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.bitpos(key, value);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "bitpos", key);
        }
    }

    /**
     * BitPosParams limits the search to a byte range, while the position returned still counts
     * bits from the start of the value.
     */
    @Override
    public Long bitpos(String key, boolean value, BitPosParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.bitpos(key, value, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "bitpos", key);
        }
    }

    /**
     * Iteration starts at cursor "0" and ends when "0" comes back again. A field can appear on
     * more than one page, so callers must tolerate duplicates.
     */
    @Override
    public ScanResult<Map.Entry<String, String>> hscan(String key, String cursor) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            ScanResult<Map.Entry<String, String>> res = jedisCluster.hscan(key, cursor);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hscan", key);
        }
    }

    /**
     * ScanParams can add MATCH and COUNT. COUNT is a hint for the work per call, not an exact page
     * size.
     */
    @Override
    public ScanResult<Map.Entry<String, String>> hscan(String key, String cursor, ScanParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            ScanResult<Map.Entry<String, String>> res = jedisCluster.hscan(key, cursor, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "hscan", key);
        }
    }

    /**
     * Follows the same cursor protocol over set members, and is recorded under the set's key.
     */
    @Override
    public ScanResult<String> sscan(String key, String cursor) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            ScanResult<String> res = jedisCluster.sscan(key, cursor);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sscan", key);
        }
    }

    /**
     * With MATCH, a page can come back empty while the cursor is not yet "0", so the loop must
     * continue.
     */
    @Override
    public ScanResult<String> sscan(String key, String cursor, ScanParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            ScanResult<String> res = jedisCluster.sscan(key, cursor, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sscan", key);
        }
    }

    /**
     * Each Tuple holds a member and its score. The cursor rules match hscan.
     */
    @Override
    public ScanResult<Tuple> zscan(String key, String cursor) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            ScanResult<Tuple> res = jedisCluster.zscan(key, cursor);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zscan", key);
        }
    }

    /**
     * Combines ScanParams with the sorted-set cursor, and applies the same empty-page rule as
     * sscan.
     */
    @Override
    public ScanResult<Tuple> zscan(String key, String cursor, ScanParams params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            ScanResult<Tuple> res = jedisCluster.zscan(key, cursor, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zscan", key);
        }
    }

    /**
     * Returns 1 when the HyperLogLog's estimate changed, and 0 otherwise.
     */
    @Override
    public Long pfadd(String key, String... elements) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.pfadd(key, elements);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "pfadd", key);
        }
    }

    /**
     * The count is an estimate with a small standard error, not an exact figure. It is returned as
     * a primitive long.
     */
    @Override
    public long pfcount(String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            long count = jedisCluster.pfcount(key);
            return count;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "pfcount", key);
        }
    }

    /**
     * Blocks for up to timeout seconds, so the recorded duration includes the wait, and timeout 0
     * waits with no limit. On timeout the reply is nil and flagged returnNull. Otherwise the list
     * holds the key followed by the popped value.
     */
    @Override
    public List<String> blpop(int timeout, String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.blpop(timeout, key);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "blpop", key);
        }
    }

    /**
     * Follows the same blocking rules as blpop but takes the value from the tail.
     */
    @Override
    public List<String> brpop(int timeout, String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.brpop(timeout, key);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "brpop", key);
        }
    }


    /**
     * All keys must map to one hash slot, or the command fails and the failure is recorded as an
     * exception. Keys that share a {tag}, such as "{u1}.a" and "{u1}.b", always map to one slot.
     */
    @Override
    public Long del(String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.del(keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "del", keys);
        }
    }

    /**
     * Checks the keys in argument order and pops from the first non-empty list. The reply names
     * the key the value came from.
     */
    @Override
    public List<String> blpop(int timeout, String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.blpop(timeout, keys);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "blpop", keys);
        }
    }

    /**
     * Takes from the tail of the first non-empty list, under the same one-slot rule for keys.
     */
    @Override
    public List<String> brpop(int timeout, String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.brpop(timeout, keys);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "brpop", keys);
        }
    }

    /**
     * Follows the same one-slot rule. The reply has one entry per key, with null for a missing
     * key, so only a null or empty list is flagged.
     */
    @Override
    public List<String> mget(String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.mget(keys);
            if (null == res || res.size() == 0) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "mget", keys);
        }
    }

    /**
     * keysvalues alternates key and value, so mset("a","1","b","2") writes two keys. The whole
     * array, values included, goes to record().
     */
    @Override
    public String mset(String... keysvalues) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.mset(keysvalues);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "mset", keysvalues);
        }
    }

    /**
     * Writes nothing unless none of the keys exist. Returns 1 when all keys were set and 0
     * otherwise.
     */
    @Override
    public Long msetnx(String... keysvalues) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.msetnx(keysvalues);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "msetnx", keysvalues);
        }
    }

    /**
     * Both names are recorded, and both must map to one slot. A missing oldkey makes Redis reply
     * with an error.
     */
    @Override
    public String rename(String oldkey, String newkey) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.rename(oldkey, newkey);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "rename", oldkey, newkey);
        }
    }


    /**
     * Returns 0 and leaves both keys unchanged when newkey already exists.
     */
    @Override
    public Long renamenx(String oldkey, String newkey) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.renamenx(oldkey, newkey);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "renamenx", oldkey, newkey);
        }
    }


    /**
     * Moves the tail of srckey to the head of dstkey in one atomic step. Returns null when srckey
     * is empty.
     */
    @Override
    public String rpoplpush(String srckey, String dstkey) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.rpoplpush(srckey, dstkey);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "rpoplpush", srckey, dstkey);
        }
    }


    /**
     * Returns members of the first set that are in none of the later sets, so the order of keys
     * changes the result.
     */
    @Override
    public Set<String> sdiff(String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.sdiff(keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sdiff", keys);
        }
    }


    /**
     * Overwrites dstkey with the difference and returns its size. record() receives only the
     * source keys.
     */
    @Override
    public Long sdiffstore(String dstkey, String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.sdiffstore(dstkey, keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sdiffstore", keys);
        }
    }


    /**
     * Returns members present in every named set. If any key is missing, the result is empty.
     */
    @Override
    public Set<String> sinter(String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.sinter(keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sinter", keys);
        }
    }


    /**
     * Stores the intersection at dstkey, replacing the old value, and returns its size.
     */
    @Override
    public Long sinterstore(String dstkey, String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.sinterstore(dstkey, keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sinterstore", keys);
        }
    }


    /**
     * Returns 1 when the member moved, and 0 when it was not in srckey. Both keys are recorded.
     */
    @Override
    public Long smove(String srckey, String dstkey, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.smove(srckey, dstkey, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "smove", srckey, dstkey);
        }
    }


    /**
     * Stores the sorted result as a list at dstkey, replacing its old value, and returns the
     * list's length.
     */
    @Override
    public Long sort(String key, SortingParams sortingParameters, String dstkey) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.sort(key, sortingParameters, dstkey);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sort", key);
        }
    }

    /**
     * The storing sort with default numeric ordering. Only the source key is recorded.
     */
    @Override
    public Long sort(String key, String dstkey) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.sort(key, dstkey);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sort", key);
        }
    }

    /**
     * Returns every member that appears in any of the named sets, each one once.
     */
    @Override
    public Set<String> sunion(String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Set<String> res = jedisCluster.sunion(keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sunion", keys);
        }
    }


    /**
     * Stores the union at dstkey and returns its size. The source keys are what gets recorded.
     */
    @Override
    public Long sunionstore(String dstkey, String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.sunionstore(dstkey, keys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "sunionstore", keys);
        }
    }


    /**
     * Sums a member's scores across all the sets by default. Only dstkey is recorded.
     */
    @Override
    public Long zinterstore(String dstkey, String... sets) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zinterstore(dstkey, sets);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zinterstore", dstkey);
        }
    }


    /**
     * ZParams sets per-set weights and SUM, MIN or MAX aggregation. For example, weights 2 and 1
     * with SUM turn scores 3 and 4 into 10.
     */
    @Override
    public Long zinterstore(String dstkey, ZParams params, String... sets) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zinterstore(dstkey, params, sets);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zinterstore", dstkey);
        }
    }


    /**
     * Keeps every member of any set, summing the scores of members that appear in more than one.
     */
    @Override
    public Long zunionstore(String dstkey, String... sets) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zunionstore(dstkey, sets);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zunionstore", dstkey);
        }
    }

    /**
     * Adds ZParams weighting and aggregation to the union, in the same way as zinterstore.
     */
    @Override
    public Long zunionstore(String dstkey, ZParams params, String... sets) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.zunionstore(dstkey, params, sets);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "zunionstore", dstkey);
        }
    }

    /**
     * Blocks for up to timeout seconds and then moves the tail of source to the head of
     * destination. A timeout returns null and is flagged.
     */
    @Override
    public String brpoplpush(String source, String destination, int timeout) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.brpoplpush(source, destination, timeout);
            if (null == res) {
                returnNull = true;
            }
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "brpoplpush", source);
        }
    }


    /**
     * Returns the number of subscribers that received the message. The channel name is recorded as
     * the key.
     */
    @Override
    public Long publish(String channel, String message) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.publish(channel, message);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "publish", channel);
        }
    }

    /**
     * Blocks the calling thread while the subscription is active. The record is written only after
     * jedisPubSub unsubscribes or the call fails, so its duration spans the whole subscription.
     */
    @Override
    public void subscribe(JedisPubSub jedisPubSub, String... channels) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            jedisCluster.subscribe(jedisPubSub, channels);
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "subscribe", channels);
        }
    }

    /**
     * Patterns use glob syntax, so "news.*" matches "news.sport". The call blocks just as
     * subscribe does.
     */
    @Override
    public void psubscribe(JedisPubSub jedisPubSub, String... patterns) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            jedisCluster.psubscribe(jedisPubSub, patterns);
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "psubscribe", patterns);
        }
    }

    /**
     * The result is as long as the longest source, with shorter sources padded with zero bytes.
     * Only destKey is recorded.
     */
    @Override
    public Long bitop(BitOP op, String destKey, String... srcKeys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.bitop(op, destKey, srcKeys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "bitop", destKey);
        }
    }

    /**
     * Merges the source HyperLogLogs into destkey, which keeps the union's estimate. Only destkey
     * is recorded.
     */
    @Override
    public String pfmerge(String destkey, String... sourcekeys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.pfmerge(destkey, sourcekeys);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "pfmerge", destkey);
        }
    }

    /**
     * Estimates the cardinality of the union of the keys without changing any key.
     */
    @Override
    public long pfcount(String... keys) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            long count = jedisCluster.pfcount(keys);
            return count;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "pfcount", keys);
        }
    }

    /**
     * keyCount says how many of the leading params are KEYS, and the rest become ARGV. For
     * example, eval(s, 1, "k", "v") gives KEYS[1]="k" and ARGV[1]="v". The script text is what
     * gets recorded.
     */
    @Override
    public Object eval(String script, int keyCount, String... params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Object res = jedisCluster.eval(script, keyCount, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "eval", script);
        }
    }

    /**
     * key chooses the node whose slot the script runs on, and key is also what gets recorded.
     */
    @Override
    public Object eval(String script, String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Object res = jedisCluster.eval(script, key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "eval", key);
        }
    }

    /**
     * keys become KEYS and args become ARGV. The script text is recorded in place of a key.
     */
    @Override
    public Object eval(String script, List<String> keys, List<String> args) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Object res = jedisCluster.eval(script, keys, args);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "eval", script);
        }
    }

    /**
     * Runs a script that was already loaded, looked up by its SHA1. A node without that script
     * replies NOSCRIPT, and the error is thrown.
     */
    @Override
    public Object evalsha(String sha1, int keyCount, String... params) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Object res = jedisCluster.evalsha(sha1, keyCount, params);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "evalsha", sha1);
        }
    }

    /**
     * Follows the same NOSCRIPT rule as the other evalsha. The sha1 is recorded.
     */
    @Override
    public Object evalsha(String sha1, List<String> keys, List<String> args) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Object res = jedisCluster.evalsha(sha1, keys, args);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "evalsha", sha1);
        }
    }

    /**
     * key picks the node, and that node must already hold the script loaded by scriptLoad.
     */
    @Override
    public Object evalsha(String sha1, String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Object res = jedisCluster.evalsha(sha1, key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "evalsha", key);
        }
    }

    /**
     * Script caches are held per node, so the answer covers only the node that owns key's slot.
     */
    @Override
    public Boolean scriptExists(String key, String sha1) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Boolean res = jedisCluster.scriptExists(sha1, key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "scriptExists", key);
        }
    }

    /**
     * Returns one Boolean per SHA1, in argument order, all checked on the node chosen by key.
     */
    @Override
    public List<Boolean> scriptExists(String key, String... sha1) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<Boolean> res = jedisCluster.scriptExists(key, sha1);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "scriptExists", key);
        }
    }

    /**
     * Loads the script only on the node that owns key's slot. evalsha with a key on another node
     * can then reply NOSCRIPT.
     */
    @Override
    public String scriptLoad(String script, String key) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            String res = jedisCluster.scriptLoad(script, key);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "scriptLoad", key);
        }
    }

    /**
     * Longitude comes before latitude. Redis rejects coordinates outside its valid range with an
     * error.
     */
    @Override
    public Long geoadd(String key, double longitude, double latitude, String member) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.geoadd(key, longitude, latitude, member);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "geoadd", key);
        }
    }

    /**
     * Each map entry maps a member to its GeoCoordinate. Returns the number of newly added
     * members.
     */
    @Override
    public Long geoadd(String key, Map<String, GeoCoordinate> memberCoordinateMap) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Long res = jedisCluster.geoadd(key, memberCoordinateMap);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "geoadd", key);
        }
    }

    /**
     * The default unit is meters. Returns null when either member is missing, without setting
     * returnNull.
     */
    @Override
    public Double geodist(String key, String member1, String member2) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Double res = jedisCluster.geodist(key, member1, member2);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "geodist", key);
        }
    }

    /**
     * unit selects meters, kilometers, miles or feet for the returned distance.
     */
    @Override
    public Double geodist(String key, String member1, String member2, GeoUnit unit) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            Double res = jedisCluster.geodist(key, member1, member2, unit);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "geodist", key);
        }
    }

    /**
     * Returns one geohash string per member, with null for a missing member.
     */
    @Override
    public List<String> geohash(String key, String... members) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<String> res = jedisCluster.geohash(key, members);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "geohash", key);
        }
    }

    /**
     * Returns one coordinate per member in argument order, with null for a member that is not in
     * the key.
     */
    @Override
    public List<GeoCoordinate> geopos(String key, String... members) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<GeoCoordinate> res = jedisCluster.geopos(key, members);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "geopos", key);
        }
    }

    /**
     * Returns members within radius of the given point. An empty list is passed back without
     * setting returnNull.
     */
    @Override
    public List<GeoRadiusResponse> georadius(String key, double longitude, double latitude, double radius
            , GeoUnit unit) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<GeoRadiusResponse> res = jedisCluster.georadius(key, longitude, latitude, radius, unit);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "georadius", key);
        }
    }

    /**
     * GeoRadiusParam can add distances, coordinates, a count limit and an ascending or descending
     * order by distance.
     */
    @Override
    public List<GeoRadiusResponse> georadius(String key, double longitude, double latitude,
                                             double radius, GeoUnit unit, GeoRadiusParam param) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<GeoRadiusResponse> res = jedisCluster.georadius(key, longitude, latitude,
                    radius, unit, param);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "georadius", key);
        }
    }

    /**
     * Uses the stored position of member as the centre. A missing member makes Redis reply with an
     * error.
     */
    @Override
    public List<GeoRadiusResponse> georadiusByMember(String key, String member,
                                                     double radius, GeoUnit unit) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<GeoRadiusResponse> res = jedisCluster.georadiusByMember(key, member, radius, unit);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "georadiusByMember", key);
        }
    }

    /**
     * Adds GeoRadiusParam options to the member-centred search.
     */
    @Override
    public List<GeoRadiusResponse> georadiusByMember(String key, String member, double radius,
                                                     GeoUnit unit, GeoRadiusParam param) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<GeoRadiusResponse> res = jedisCluster.georadiusByMember(key, member, radius, unit
                    , param);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "georadiusByMember", key);
        }
    }

    /**
     * Each GET, SET or INCRBY sub-command in arguments contributes one entry to the result list.
     */
    @Override
    public List<Long> bitfield(String key, String... arguments) throws Exception {
        JedisCluster jedisCluster = cluster();
        long start = System.currentTimeMillis();
        boolean exception = false;
        boolean returnNull = false;
        try {
            List<Long> res = jedisCluster.bitfield(key, arguments);
            return res;
        } catch (Exception e) {
            exception = true;
            throw e;
        } finally {
            record(start, exception, returnNull, "bitfield", key);
        }
    }


    /**
     * Writes the pairs with one pipeline per master node instead of one round trip per key. This
     * call is not reported through record(). The first error reply a node gives is thrown; a
     * redirect also rebuilds the slot map, so the next call writes to the slot's new owner.
     */
    public void pipelineSet(Map<String, String> kv) throws Exception {
        // Groups the pairs under the connection chosen for each key's master. Each group becomes
        // one pipeline.
        Map<JedisAndHost, Map<String, String>> data = new HashMap<>();
        // The pool map is keyed by "host:port". getJedisByKey looks up the master name from the
        // slot map in it, so both must use that same form.
        Map<String, JedisPool> nodeMap = cluster().getClusterNodes();
        try {
            // Each key borrows a connection here, and all grouping finishes before any pipeline is
            // sent. With an empty kv, nothing is borrowed and nothing is sent.
            for (String key : kv.keySet()) {
                JedisAndHost jedisAndHost = getJedisByKey(key, nodeMap);
                // null means no connection could be borrowed even after a slot refresh. Nothing
                // has been written yet at this point.
                if (null == jedisAndHost) {
                    throw new Exception("pipeline get jedis is null");
                }
                // data.get finds a group only when the new JedisAndHost matches one already in the
                // map. Otherwise a new group starts, with this key's connection as its own.
                Map<String, String> map = data.get(jedisAndHost);
                if (null == map) {
                    map = new HashMap<>();
                    data.put(jedisAndHost, map);
                } else {
                    // the node's group already holds a connection, so this one goes back to its
                    // pool
                    jedisAndHost.getJedis().close();
                }
                // For example, with {a:1, b:2, c:3} where a and c sit on one master and b on
                // another, data ends with two groups and the three SETs go out in two round trips.
                map.put(key, kv.get(key));
            }

            // Groups are written one after another. If a group's replies hold an error, the groups
            // after it are not sent, while earlier groups stay written, so the call is not atomic
            // across nodes.
            for (JedisAndHost jedisAndHost : data.keySet()) {
                Map<String, String> d = data.get(jedisAndHost);
                if (d.size() == 0) {
                    continue;
                }
                Jedis jedis = jedisAndHost.getJedis();
                // pipelined() queues commands on this one connection, and nothing is sent until
                // syncAndReturnAll.
                Pipeline pipeline = jedis.pipelined();
                for (String k : d.keySet()) {
                    // kv is a Map, so each key appears once, and each group sends one SET per key.
                    pipeline.set(k, d.get(k));
                }
                // syncAndReturnAll() sends the commands and reads all the replies, with each error
                // reply as an exception object.
                for (Object reply : pipeline.syncAndReturnAll()) {
                    // A MOVED reply means the slot map is stale. The map is rebuilt before the
                    // throw below, so a caller that retries routes by the new owner.
                    if (reply instanceof JedisMovedDataException) {
                        refreshClusterSlot();
                    }
                    // JedisMovedDataException is a JedisDataException, so a redirect ends here too
                    // and is thrown. The first error reply in reply order wins, and SETs in the
                    // same pipeline that succeeded stay written.
                    if (reply instanceof JedisDataException) {
                        throw (JedisDataException) reply;
                    }
                }
            }
        } finally {
            // close() hands each pooled connection back to its JedisPool, also when the call
            // failed.
            for (JedisAndHost jedisAndHost : data.keySet()) {
                jedisAndHost.getJedis().close();
            }
        }
    }

    /**
     * Maps a key to a borrowed connection to the master that owns its slot, according to the
     * cached slot map. Returns null when no connection can be borrowed even after one refresh.
     */
    private JedisAndHost getJedisByKey(String key, Map<String, JedisPool> nodeMap) throws Exception {
        // The first use loads the map. Later calls reuse it until a failed borrow or a redirect
        // triggers a rebuild.
        if (null == slotHostMap) {
            refreshClusterSlot();
        }
        // The slot is CRC16 of the key modulo 16384. When the key has a {} hash tag, only the tag
        // is hashed, so "{u1}.a" and "{u1}.b" share a slot.
        int slot = JedisClusterCRC16.getSlot(key);
        // each slot range is stored under both its first and its last slot
        Map.Entry<Long, String> entry = slotHostMap.floorEntry(Long.valueOf(slot));
        // For example, with ranges 0-5460 on A and 5461-10922 on B, the map holds 0→A, 5460→A,
        // 5461→B and 10922→B. Slot 3000 floors to 0 and picks A, slot 5460 hits its own entry and
        // picks A, and slot 7000 floors to 5461 and picks B.
        String host = entry.getValue();
        // nodeMap.get gives null for a host that nodeMap does not list. getResource turns that
        // case and a failed borrow into null.
        Jedis jedis = getResource(nodeMap.get(host));
        if (null == jedis) {
            // The lock is the current map object. The refresh inside replaces the slotHostMap
            // field, so the lookups after it read the new map.
            synchronized (slotHostMap) {
                refreshClusterSlot();
                entry = slotHostMap.floorEntry(Long.valueOf(slot));
                host = entry.getValue();
                // There is only one retry, and it uses the same nodeMap the caller passed in. A
                // second null is passed up to pipelineSet.
                jedis = getResource(nodeMap.get(host));
            }
        }
        if (null == jedis) {
            return null;
        } else {
            return new JedisAndHost(jedis, host);
        }
    }

    /**
     * Borrows a connection from pool; null when the host has no pool or its node gives no
     * connection.
     */
    private Jedis getResource(JedisPool pool) {
        if (null == pool) {
            return null;
        }
        try {
            // This may wait while the pool is exhausted, as the pool's settings allow, before it
            // fails.
            return pool.getResource();
        } catch (JedisException e) {
            // A JedisException from the pool becomes null, so getJedisByKey can refresh the slot
            // map and retry instead of failing at once.
            return null;
        }
    }

    /**
     * Rebuilds slotHostMap from CLUSTER SLOTS, asked of one known node. Any node answers with the
     * layout of the whole cluster.
     */
    private void refreshClusterSlot() throws Exception {
        JedisCluster jedisCluster = cluster();
        Map<String, JedisPool> nodeMap = jedisCluster.getClusterNodes();
        // Takes whichever host the map's iterator yields first. An empty map makes next() throw
        // NoSuchElementException.
        String anyHost = nodeMap.keySet().iterator().next();
        // The field is replaced with a new map rather than changed in place, so the old map stays
        // whole for any lookup still reading it.
        slotHostMap = getSlotHostMap(anyHost);
    }

    /**
     * Builds the slot map from a CLUSTER SLOTS reply. Each entry is [first slot, last slot, master
     * [ip, port, id], replicas...], and only the master is kept, so pipelined writes always go to
     * masters.
     */
    private TreeMap<Long, String> getSlotHostMap(String anyHostAndPortStr) throws Exception {
        TreeMap<Long, String> tree = new TreeMap<>();
        // Expects "host:port", where parts[0] is the host and parts[1] is the port.
        String[] parts = anyHostAndPortStr.split(":");
        // A separate direct connection, opened only for this query and closed once the reply is
        // read or the query fails.
        Jedis jedis = new Jedis(parts[0], Integer.parseInt(parts[1]));
        try {
            // Each element of the reply describes one contiguous slot range owned by one master.
            List<Object> slotRanges = jedis.clusterSlots();
            for (Object object : slotRanges) {
                List<Object> slotRange = (List<Object>) object;
                // Index 2 holds the master. Replicas, from index 3 on, are ignored.
                List<Object> master = (List<Object>) slotRange.get(2);
                // The ip arrives as bytes and the port as a Long, so a master [ip, 7000, id]
                // becomes "ip:7000", the same form as the keys of getClusterNodes.
                String hostAndPort = new String((byte[]) master.get(0)) + ":" + master.get(1);
                // For example, range [0, 5460] adds entries 0 and 5460. A one-slot range puts the
                // same key twice, which leaves a single entry.
                tree.put((Long) slotRange.get(0), hostAndPort);
                tree.put((Long) slotRange.get(1), hostAndPort);
            }
        } finally {
            jedis.close();
        }
        return tree;
    }


    /**
     * Hands one command's timing and flags to ActionRecord. key is varargs, so single-key callers
     * pass one name and multi-key callers pass their whole array.
     */
    private void record(long start, boolean exception, boolean returnNull, String cmd, String... key) {
        try {
            // Nothing is recorded for a null or empty key array, for example mget() called with no
            // keys.
            if (null == key || key.length == 0) return;
            // end - start is the wall-clock duration in milliseconds: start 1000 and end 1012
            // record 12. start is also passed on as the time the command began.
            long end = System.currentTimeMillis();
            ActionRecord.record(appId, clusterId, end - start, start, exception, returnNull, cmd, key);
        } catch (Exception e) {
            // Reporting errors are printed and dropped, because record() runs inside finally
            // blocks, where a throw would replace the command's result or its exception.
            e.printStackTrace();
        }

    }

    /**
     * Parses host:port pairs separated by ';' into seed nodes. For example,
     * "h1:7000;h2:7001;h1:7000" gives two HostAndPort entries, because the strings pass through a
     * set first.
     */
    private Set<HostAndPort> getHost(String hosts) {
        Set<HostAndPort> res = new HashSet<>();
        Set<String> host = new HashSet<>();

        Collections.addAll(host, hosts.split(";"));
        for (String h : host) {
            // Each entry must be in the host:port form that parseString reads.
            res.add(HostAndPort.parseString(h));
        }
        return res;
    }

    /**
     * The single access point for the client. Every command method, pipelineSet and
     * refreshClusterSlot read the client here instead of using the field directly.
     */
    private JedisCluster cluster() throws Exception {
        return jedisCluster;
    }
}
