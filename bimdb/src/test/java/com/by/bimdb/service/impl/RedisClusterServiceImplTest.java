/*
 * Integration tests for RedisClusterServiceImpl against a three-master cluster on local ports 7000
 * to 7002, mostly through one service built once. Tests delete their keys first so reruns start
 * clean, and keys that one command touches together share a {tag}, so they hash to one slot as the
 * cluster requires. The later tests cover pipelineSet across masters, its return of connections
 * after a failure, a slot moved under it, the constructor's checks and the action log lines.
 */
package com.by.bimdb.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.by.bimdb.service.RedisClusterService;
import com.by.bimdb.utils.Constant;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.BitOP;
import redis.clients.jedis.GeoCoordinate;
import redis.clients.jedis.GeoRadiusResponse;
import redis.clients.jedis.GeoUnit;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.exceptions.JedisMovedDataException;
import redis.clients.util.JedisClusterCRC16;

public class RedisClusterServiceImplTest {

    private static final String HOSTS = "127.0.0.1:7000;127.0.0.1:7001;127.0.0.1:7002";
    private static RedisClusterService service;

    @BeforeClass
    public static void connect() throws Exception {
        // Arguments are appId 11, clusterId 22, hosts, then maxWaitMillis 1000, maxTotal 8,
        // minIdle 0, maxIdle 8 and timeout 2000; the action log test expects 11 and 22 in each
        // line.
        service = new RedisClusterServiceImpl(11, 22, HOSTS, 1000, 8, 0, 8, 2000);
    }

    private static <T> HashSet<T> set(T... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void stringsKeysAndExpiry() throws Exception {
        service.del("t:s");
        assertNull(service.get("t:s"));
        assertEquals("OK", service.set("t:s", "10"));
        // Trace: "10" becomes 11 after incr, 6 after decrBy 5 and 6.5 after incrByFloat 0.5;
        // getSet returns "6.5" while storing "abc", append "def" gives 6 characters, and getrange
        // 1..3 of "abcdef" is "bcd".
        assertEquals(Long.valueOf(11), service.incr("t:s"));
        assertEquals(Long.valueOf(6), service.decrBy("t:s", 5));
        assertEquals(6.5, service.incrByFloat("t:s", 0.5), 0.0);
        assertEquals("6.5", service.getSet("t:s", "abc"));
        assertEquals(Long.valueOf(6), service.append("t:s", "def"));
        assertEquals("bcd", service.getrange("t:s", 1, 3));
        assertEquals(Long.valueOf(0), service.setnx("t:s", "x"));
        assertEquals("string", service.type("t:s"));
        // -1 means the key exists but has no expiry.
        assertEquals(Long.valueOf(-1), service.ttl("t:s"));
        assertEquals(Long.valueOf(1), service.expire("t:s", 100));
        assertTrue(service.ttl("t:s") > 90);
        assertEquals(Long.valueOf(1), service.persist("t:s"));
        // NX refuses because the key exists, so the reply is null instead of OK.
        assertNull(service.set("t:s", "y", "NX", "EX", 10));
        assertEquals("OK", service.setex("t:s", 50, "z"));
        assertTrue(service.pttl("t:s") > 40000);
        assertTrue(service.exists("t:s"));
        assertEquals(Long.valueOf(1), service.del("t:s"));
        assertFalse(service.exists("t:s"));
    }

    @Test
    public void bitsAndBitfield() throws Exception {
        // The {b} hash tag puts all three keys in one slot, which BITOP needs for its source and
        // destination keys.
        service.del("{b}1", "{b}2", "{b}and");
        assertFalse(service.setbit("{b}1", 3, true));
        assertTrue(service.getbit("{b}1", 3));
        service.setbit("{b}2", 3, "1");
        service.setbit("{b}2", 5, "1");
        assertEquals(Long.valueOf(2), service.bitcount("{b}2"));
        assertEquals(Long.valueOf(3), service.bitpos("{b}1", true));
        // Only bit 3 is set in both keys, so the AND result is one byte long, the reply 1, and
        // holds one set bit.
        assertEquals(Long.valueOf(1), service.bitop(BitOP.AND, "{b}and", "{b}1", "{b}2"));
        assertEquals(Long.valueOf(1), service.bitcount("{b}and"));
        // At bit offset 8, the still-zero second byte, INCRBY 7 on a u4 returns 7 and the
        // following GET reads 7 back.
        assertEquals(Arrays.asList(7L, 7L), service.bitfield("{b}1", "INCRBY", "u4", "8", "7", "GET", "u4", "8"));
    }

    @Test
    public void hashes() throws Exception {
        service.del("t:h");
        assertEquals(Long.valueOf(1), service.hset("t:h", "a", "1"));
        assertEquals(Long.valueOf(0), service.hsetnx("t:h", "a", "2"));
        Map<String, String> hash = new HashMap<>();
        hash.put("b", "2");
        hash.put("c", "3");
        assertEquals("OK", service.hmset("t:h", hash));
        assertEquals(Arrays.asList("1", null), service.hmget("t:h", "a", "z"));
        // b was "2" from hmset, so adding 10 gives 12; c was "3", so adding 0.5 gives 3.5.
        assertEquals(Long.valueOf(12), service.hincrBy("t:h", "b", 10));
        assertEquals(3.5, service.hincrByFloat("t:h", "c", 0.5), 0.0);
        assertEquals(Long.valueOf(1), service.hdel("t:h", "a"));
        assertFalse(service.hexists("t:h", "a"));
        assertEquals(Long.valueOf(2), service.hlen("t:h"));
        assertEquals(set("b", "c"), service.hkeys("t:h"));
        assertEquals("12", service.hgetAll("t:h").get("b"));
        assertEquals(2, service.hscan("t:h", "0").getResult().size());
    }

    @Test
    public void listsWithBlockingPop() throws Exception {
        service.del("t:l");
        assertEquals(Long.valueOf(3), service.rpush("t:l", "b", "c", "d"));
        assertEquals(Long.valueOf(4), service.lpush("t:l", "a"));
        // Trace: rpush gives b c d, lpush a makes a b c d, and linsert after d makes a b c d e of
        // length 5; lset 1 then gives a B c d e, and lrem 0 removes every c.
        assertEquals(Long.valueOf(5), service.linsert("t:l", BinaryClient.LIST_POSITION.AFTER, "d", "e"));
        assertEquals("OK", service.lset("t:l", 1, "B"));
        assertEquals("c", service.lindex("t:l", 2));
        assertEquals(Long.valueOf(1), service.lrem("t:l", 0, "c"));
        assertEquals(Arrays.asList("a", "B", "d", "e"), service.lrange("t:l", 0, -1));
        assertEquals("e", service.rpop("t:l"));
        // Blocking pops reply with the key then the popped value; the 1-second timeout only
        // matters if the list is empty.
        assertEquals(Arrays.asList("t:l", "a"), service.blpop(1, "t:l"));
        assertEquals(Arrays.asList("t:l", "d"), service.brpop(1, "t:l"));
        assertEquals(Long.valueOf(1), service.llen("t:l"));
    }

    @Test
    public void sets() throws Exception {
        service.del("t:set");
        assertEquals(Long.valueOf(3), service.sadd("t:set", "a", "b", "c"));
        assertEquals(Long.valueOf(1), service.srem("t:set", "c"));
        assertTrue(service.sismember("t:set", "a"));
        assertEquals(Long.valueOf(2), service.scard("t:set"));
        assertTrue(service.smembers("t:set").contains(service.srandmember("t:set")));
        assertEquals(set("a", "b"), new HashSet<>(service.sscan("t:set", "0").getResult()));
        // spop picks at random, so the two popped values are compared as a set.
        String popped = service.spop("t:set");
        assertEquals(set("a", "b"), set(popped, service.spop("t:set")));
    }

    @Test
    public void sortedSets() throws Exception {
        service.del("t:z");
        assertEquals(Long.valueOf(1), service.zadd("t:z", 1, "a"));
        Map<String, Double> scores = new HashMap<>();
        scores.put("b", 2.0);
        scores.put("c", 3.0);
        assertEquals(Long.valueOf(2), service.zadd("t:z", scores));
        // a goes from 1 to 4 and now has the highest score, so its rank is 2 ascending and 0
        // descending.
        assertEquals(4.0, service.zincrby("t:z", 3, "a"), 0.0);
        assertEquals(Long.valueOf(2), service.zrank("t:z", "a"));
        assertEquals(Long.valueOf(0), service.zrevrank("t:z", "a"));
        assertEquals(set("b", "c", "a"), service.zrange("t:z", 0, -1));
        // zrangeByScore is turned into a list so the order b, c by score is checked, unlike the
        // set comparison above.
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(service.zrangeByScore("t:z", 2, 3).toArray()));
        assertEquals(Long.valueOf(2), service.zcount("t:z", "(2", "+inf"));
        assertEquals(3.0, service.zscore("t:z", "c"), 0.0);
        assertEquals(new Tuple("a", 4.0), service.zrevrangeWithScores("t:z", 0, 0).iterator().next());
        // Only b, at 2, lies in 0..2, since a is now 4 and c is 3.
        assertEquals(Long.valueOf(1), service.zremrangeByScore("t:z", 0, 2));
        assertEquals(Long.valueOf(2), service.zcard("t:z"));
        assertEquals(2, service.zscan("t:z", "0").getResult().size());
    }

    @Test
    public void sortAndScans() throws Exception {
        // The {scan} tag puts all three keys in one slot, on one master.
        service.del("{scan}sort", "{scan}a", "{scan}b");
        service.rpush("{scan}sort", "3", "1", "2");
        assertEquals(Arrays.asList("1", "2", "3"), service.sort("{scan}sort"));
        assertEquals(Arrays.asList("3", "2"), service.sort("{scan}sort", new SortingParams().desc().limit(0, 2)));
        service.set("{scan}a", "1");
        service.set("{scan}b", "2");
        // The pattern {scan}? matches these two keys and any other one-character suffix; count
        // 1000 asks for a large batch, so one call from cursor 0 is expected to find both.
        List<String> found = service.scan("0", new ScanParams().match("{scan}?").count(1000)).getResult();
        assertEquals(set("{scan}a", "{scan}b"), new HashSet<>(found));
    }

    @Test
    public void hyperLogLog() throws Exception {
        service.del("{hll}1", "{hll}2", "{hll}all");
        assertEquals(Long.valueOf(1), service.pfadd("{hll}1", "a", "b", "c"));
        service.pfadd("{hll}2", "c", "d");
        // Expected estimates: 3 for {a,b,c}, 4 for its union with {c,d}, and 4 again after merging
        // both into {hll}all.
        assertEquals(3, service.pfcount("{hll}1"));
        assertEquals(4, service.pfcount("{hll}1", "{hll}2"));
        assertEquals("OK", service.pfmerge("{hll}all", "{hll}1", "{hll}2"));
        assertEquals(4, service.pfcount("{hll}all"));
    }

    @Test
    public void multiKeyCommands() throws Exception {
        // Every key has the {m} tag so each multi-key command below stays in one slot; {m}c2 is
        // created later by rpoplpush.
        String[] keys = {"{m}a", "{m}b", "{m}c", "{m}s1", "{m}s2", "{m}out", "{m}z1", "{m}z2", "{m}l"};
        service.del(keys);
        assertEquals("OK", service.mset("{m}a", "1", "{m}b", "2"));
        assertEquals(Arrays.asList("1", "2", null), service.mget("{m}a", "{m}b", "{m}c"));
        // msetnx sets nothing because {m}a exists, so {m}c stays missing and exists counts only
        // {m}a and {m}b.
        assertEquals(Long.valueOf(0), service.msetnx("{m}a", "9", "{m}c", "3"));
        assertEquals(Long.valueOf(2), service.exists("{m}a", "{m}b", "{m}c"));
        assertEquals("OK", service.rename("{m}a", "{m}c"));
        assertEquals(Long.valueOf(0), service.renamenx("{m}b", "{m}c"));
        service.sadd("{m}s1", "x", "y");
        service.sadd("{m}s2", "y", "z");
        assertEquals(set("y"), service.sinter("{m}s1", "{m}s2"));
        assertEquals(set("x"), service.sdiff("{m}s1", "{m}s2"));
        assertEquals(Long.valueOf(3), service.sunionstore("{m}out", "{m}s1", "{m}s2"));
        assertEquals(Long.valueOf(1), service.smove("{m}s1", "{m}s2", "x"));
        service.zadd("{m}z1", 1, "p");
        service.zadd("{m}z2", 2, "p");
        // zunionstore overwrites {m}out and sums the scores of p, 1 + 2 = 3.
        assertEquals(Long.valueOf(1), service.zunionstore("{m}out", "{m}z1", "{m}z2"));
        assertEquals(3.0, service.zscore("{m}out", "p"), 0.0);
        service.rpush("{m}l", "v");
        assertEquals("v", service.rpoplpush("{m}l", "{m}c2"));
        assertEquals(Long.valueOf(2), service.del("{m}c", "{m}c2"));
    }

    @Test
    public void publishAndSubscribe() throws Exception {
        // The latch stops publish from running before the subscription is active, when the message
        // would be lost.
        final CountDownLatch subscribed = new CountDownLatch(1);
        final List<String> received = Collections.synchronizedList(new java.util.ArrayList<String>());
        final JedisPubSub pubSub = new JedisPubSub() {
            @Override
            public void onSubscribe(String channel, int subscribedChannels) {
                subscribed.countDown();
            }

            @Override
            public void onMessage(String channel, String message) {
                received.add(channel + ":" + message);
                // Unsubscribing after the first message ends the blocking subscribe so the
                // listener thread finishes within the join.
                unsubscribe();
            }
        };
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.subscribe(pubSub, "t:news");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listener.start();
        assertTrue(subscribed.await(5, TimeUnit.SECONDS));
        service.publish("t:news", "hello");
        listener.join(5000);
        assertEquals(Arrays.asList("t:news:hello"), received);
    }

    @Test
    public void luaScripts() throws Exception {
        service.del("t:lua");
        assertEquals("OK", service.eval("return redis.call('set', KEYS[1], ARGV[1])", 1, "t:lua", "v"));
        assertEquals("v", service.eval("return redis.call('get', KEYS[1])",
                Arrays.asList("t:lua"), Collections.<String>emptyList()));
        // scriptLoad, scriptExists and evalsha all take the key t:lua, which decides the node they
        // address.
        String sha = service.scriptLoad("return 7", "t:lua");
        assertTrue(service.scriptExists("t:lua", sha));
        assertFalse(service.scriptExists("t:lua", "0000000000000000000000000000000000000000"));
        assertEquals(7L, service.evalsha(sha, "t:lua"));
    }

    @Test
    public void geo() throws Exception {
        service.del("t:geo");
        assertEquals(Long.valueOf(1), service.geoadd("t:geo", 13.361389, 38.115556, "Palermo"));
        Map<String, GeoCoordinate> members = new HashMap<>();
        members.put("Catania", new GeoCoordinate(15.087269, 37.502669));
        assertEquals(Long.valueOf(1), service.geoadd("t:geo", members));
        assertEquals(166.27, service.geodist("t:geo", "Palermo", "Catania", GeoUnit.KM), 0.01);
        assertEquals(13.361389, service.geopos("t:geo", "Palermo").get(0).getLongitude(), 0.0001);
        // 100 km around (15, 37) reaches only Catania, while 200 km around Palermo includes
        // Palermo itself and Catania.
        List<GeoRadiusResponse> near = service.georadius("t:geo", 15, 37, 100, GeoUnit.KM);
        assertEquals(1, near.size());
        assertEquals("Catania", near.get(0).getMemberByString());
        assertEquals(2, service.georadiusByMember("t:geo", "Palermo", 200, GeoUnit.KM).size());
    }

    @Test
    public void pipelineSetWritesMoreKeysThanThePoolHolds() throws Exception {
        Map<String, String> kv = new HashMap<>();
        for (int i = 0; i < 30; i++) {
            kv.put("t:pipe:" + i, "v" + i);
        }
        // these 30 keys land on all three masters (9, 11 and 10), more than maxTotal 8 on each pool
        RedisClusterServiceImpl impl = (RedisClusterServiceImpl) service;
        // Running pipelineSet twice and then a plain set shows the connections borrowed by the
        // first call went back to the pools, each capped at 8.
        impl.pipelineSet(kv);
        impl.pipelineSet(kv);
        for (Map.Entry<String, String> e : kv.entrySet()) {
            assertEquals(e.getValue(), service.get(e.getKey()));
        }
        assertEquals("OK", service.set("t:after", "1"));
    }

    @Test
    public void pipelineSetHandsConnectionsBackWhenAWriteFails() throws Exception {
        // one connection a node, so a connection kept by the failed call blocks the next one
        RedisClusterServiceImpl single = new RedisClusterServiceImpl(11, 22, HOSTS, 500, 1, 0, 1, 2000);
        // A null value is expected to make the pipelined write fail with JedisDataException.
        Map<String, String> kv = new HashMap<>();
        kv.put("t:pipe:null", null);
        try {
            single.pipelineSet(kv);
            fail();
        } catch (JedisDataException expected) {
        }
        kv.put("t:pipe:null", "v");
        // With one connection per node and a 500 ms wait, this succeeds only if the failed call
        // handed its connections back.
        single.pipelineSet(kv);
        assertEquals("v", service.get("t:pipe:null"));
    }

    @Test
    public void pipelineSetReportsAMovedSlotAndFollowsItNextTime() throws Exception {
        RedisClusterServiceImpl impl = (RedisClusterServiceImpl) service;
        Map<String, String> kv = Collections.singletonMap("t:moved", "v");
        // The cluster slot of the key, computed by CRC16 as the cluster itself does.
        int slot = JedisClusterCRC16.getSlot("t:moved");
        service.del("t:moved");
        impl.pipelineSet(kv);
        int owner = ownerPort(slot);
        service.del("t:moved");
        // The key is deleted before the move so no data stays on the old owner; the new owner is
        // 7001 if 7000 owns the slot, otherwise 7000.
        giveSlot(slot, owner == 7000 ? 7001 : 7000);
        try {
            try {
                // This write still goes to the old owner, which answers MOVED, and pipelineSet
                // passes that error to the caller.
                impl.pipelineSet(kv);
                fail();
            } catch (JedisMovedDataException expected) {
            }
            // The next call reaches the new owner, so the MOVED reply changed where this slot is
            // sent.
            impl.pipelineSet(kv);
            assertEquals("v", service.get("t:moved"));
        } finally {
            service.del("t:moved");
            giveSlot(slot, owner);
        }
    }

    /**
     * Asks port 7000 for CLUSTER SLOTS; each range is start, end, then the master as a host, port
     * list, so element 1 of r.get(2) is the master's port.
     */
    private static int ownerPort(int slot) {
        try (Jedis jedis = new Jedis("127.0.0.1", 7000)) {
            for (Object range : jedis.clusterSlots()) {
                List<Object> r = (List<Object>) range;
                if ((Long) r.get(0) <= slot && slot <= (Long) r.get(1)) {
                    return ((Long) ((List<Object>) r.get(2)).get(1)).intValue();
                }
            }
        }
        throw new IllegalStateException("slot " + slot + " has no owner");
    }

    // assigns an empty slot to the master on port on every node, as a resharding does
    private static void giveSlot(int slot, int port) {
        // Node id of the master on port, taken from the first field of its CLUSTER NODES line
        // flagged myself.
        String id = null;
        try (Jedis target = new Jedis("127.0.0.1", port)) {
            for (String line : target.clusterNodes().split("\n")) {
                if (line.contains("myself")) {
                    id = line.split(" ")[0];
                }
            }
        }
        // Each node is told the new owner of the slot, so all three route it the same way.
        for (int p = 7000; p <= 7002; p++) {
            try (Jedis jedis = new Jedis("127.0.0.1", p)) {
                jedis.clusterSetSlotNode(slot, id);
            }
        }
    }

    @Test
    public void constructorRefusesMissingSettings() {
        // Each row is appId, clusterId, hosts and the expected ending of the exception message; an
        // empty hosts string is reported as "hosts is null".
        for (Object[] args : new Object[][]{{0, 1, HOSTS, "appId is 0"}, {1, 0, HOSTS, "clusterId is 0"}, {1, 1, "", "hosts is null"}}) {
            try {
                new RedisClusterServiceImpl((Integer) args[0], (Integer) args[1], (String) args[2], 1000, 8, 0, 8, 2000);
                fail();
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage().endsWith((String) args[3]));
            }
        }
    }

    @Test
    public void commandsAreRecordedInTheActionLog() throws Exception {
        service.del("t:missing");
        service.set("t:text", "abc");
        long before = System.currentTimeMillis();
        assertNull(service.get("t:missing"));
        try {
            service.incr("t:text");
            fail();
        } catch (JedisDataException expected) {
        }
        String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
        // The same path CustomLogFactory builds for the logger named bdb_record_total_logger in
        // this process.
        File log = new File(Constant.LOG_PATH + "/logs/bimdb_" + pid + "_bdb_record_total_logger.log");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // The get and the failed incr are the last two lines, each as
        // millis|11|22|command|key|number|flag|flag, with 1|0 for the get and 0|1 for the incr
        // that failed.
        String get = lines.get(lines.size() - 2);
        assertTrue(get, get.matches("\\d+\\|11\\|22\\|get\\|t:missing\\|\\d+\\|1\\|0"));
        assertTrue(Long.parseLong(get.split("\\|")[0]) >= before);
        assertTrue(lines.get(lines.size() - 1).matches("\\d+\\|11\\|22\\|incr\\|t:text\\|\\d+\\|0\\|1"));
    }
}
