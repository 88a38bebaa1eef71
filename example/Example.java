/*
 * Exercises the library against local Redis servers. It first does plain, hash, sorted-set and
 * pipelined writes on a three-node cluster, then a RedisPierce lookup and a transaction on a
 * sentinel-managed master. Each step prints what it reads back. The sentinel part first deletes
 * its keys, so the lookup and the counter start from a known state on every run. At the end it
 * prints the action log's path and exits explicitly.
 */
import com.by.bimdb.pierce.RedisPierce;
import com.by.bimdb.service.impl.RedisClusterServiceImpl;
import com.by.bimdb.service.impl.RedisSentinelServiceImpl;
import com.by.bimdb.transaction.RedisTransactionProcedure;
import com.by.bimdb.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.Jedis;

/**
 * Uses the library as a caller would, on the servers that "redis-local.sh start" runs.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Cluster nodes are given as one semicolon-separated host:port string.
        RedisClusterServiceImpl cluster = new RedisClusterServiceImpl(1, 1,
                "127.0.0.1:7000;127.0.0.1:7001;127.0.0.1:7002", 1000, 8, 0, 8, 2000);
        cluster.set("example:greeting", "hello");
        System.out.println("cluster get example:greeting -> " + cluster.get("example:greeting"));
        cluster.hset("example:user:1", "name", "Ann");
        System.out.println("cluster hget example:user:1 name -> " + cluster.hget("example:user:1", "name"));
        // The members are added out of order, with scores 2 and 1. zrange from 0 to -1 lists the
        // whole set by ascending score, so ann prints before bob.
        cluster.zadd("example:scores", 2, "bob");
        cluster.zadd("example:scores", 1, "ann");
        System.out.println("cluster zrange example:scores -> " + cluster.zrange("example:scores", 0, -1));
        Map<String, String> kv = new HashMap<>();
        for (int i = 1; i <= 5; i++) {
            kv.put("example:pipe:" + i, "value" + i);
        }
        // All five entries go through a single pipelineSet call. The get afterwards reads back one
        // of them to show the writes landed.
        cluster.pipelineSet(kv);
        System.out.println("pipelineSet 5 keys, get example:pipe:3 -> " + cluster.get("example:pipe:3"));

        RedisSentinelServiceImpl sentinel = new RedisSentinelServiceImpl("mymaster", "127.0.0.1:26380",
                1000, 8, 0, 8, 2000);
        try (Jedis jedis = sentinel.getJedis()) {
            // Deletes the source key, its hot_key_cache_ companion and the counter, so repeated
            // runs behave the same as the first one.
            jedis.del("example:user:2", "hot_key_cache_example:user:2", "example:counter");
        }
        final Map<String, String> database = new HashMap<>();
        database.put("example:user:2", "Bob");
        // Makes a fresh RedisPierce on each of the two passes. The line printed inside getData()
        // shows on which read the value came from the map rather than from Redis.
        for (int read = 1; read <= 2; read++) {
            RedisPierce pierce = new RedisPierce() {
                @Override
                public String getData() {
                    System.out.println("  getData() answers from the example's map");
                    return database.get("example:user:2");
                }
            };
            pierce.setKey("example:user:2");
            pierce.setKeyExpireTime(60);
            pierce.setRedisSentinelService(sentinel);
            System.out.println("pierce read " + read + " of example:user:2 -> " + pierce.execute());
        }

        RedisTransactionProcedure procedure = new RedisTransactionProcedure(sentinel) {
            @Override
            public boolean process() {
                getTransaction().incr(getKey());
                getTransaction().incr(getKey());
                return true;
            }

            @Override
            public String setKey() {
                return "example:counter";
            }
        };
        // The counter was deleted above, so the two INCRs reply 1 and 2.
        System.out.println("transaction incr, incr on example:counter -> " + procedure.deal());

        // The log file name holds this JVM's process id from ProcessHandle, placed after the
        // LOG_PATH prefix and a logs folder.
        System.out.println("action log: " + Constant.LOG_PATH + "/logs/bimdb_" + ProcessHandle.current().pid()
                + "_bdb_record_total_logger.log");
        // the log-cleaning scheduler thread would keep the JVM alive
        System.exit(0);
    }
}
