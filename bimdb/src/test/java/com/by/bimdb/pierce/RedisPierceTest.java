/*
 * Tests RedisPierce against a sentinel-managed master, driving execute() through a subclass whose
 * getData() returns a fixed value or throws. Each test starts with the cached key and its marker
 * deleted. The assertions tie a live marker to skipping getData(), and cover null data, an
 * exception from getData() and a failed connection borrow.
 */
package com.by.bimdb.pierce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.by.bimdb.service.RedisSentinelService;
import com.by.bimdb.service.impl.RedisSentinelServiceImpl;

import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class RedisPierceTest {

    private static final String KEY = "pierce:user:1";
    /**
     * Marker key whose TTL follows keyExpireTime; while it exists, execute() answers from Redis.
     */
    private static final String MARKER = "hot_key_cache_" + KEY;

    /**
     * maxTotal 1 and maxIdle 1 give a one-connection pool with a 200 ms wait, so holding that
     * connection makes any further borrow fail quickly.
     */
    private final RedisSentinelService service =
            new RedisSentinelServiceImpl("mymaster", "127.0.0.1:26380", 200, 1, 0, 1, 2000);

    /** Answers getData() with data (throwing it when it is an exception) and counts the calls. */
    private static class CountingPierce extends RedisPierce {
        private final Object data;
        int calls;

        CountingPierce(RedisSentinelService service, Object data) {
            this.data = data;
            setKey(KEY);
            setKeyExpireTime(60);
            setRedisSentinelService(service);
        }

        @Override
        public String getData() {
            calls++;
            if (data instanceof RuntimeException) {
                throw (RuntimeException) data;
            }
            return (String) data;
        }
    }

    @Before
    public void clean() throws Exception {
        try (Jedis jedis = service.getJedis()) {
            jedis.del(KEY, MARKER);
        }
    }

    @Test
    public void readsThroughAndReloadsOnceTheMarkerIsGone() throws Exception {
        CountingPierce pierce = new CountingPierce(service, "db-value");
        assertEquals("db-value", pierce.execute());
        assertEquals(1, pierce.calls);
        try (Jedis jedis = service.getJedis()) {
            assertEquals("db-value", jedis.get(KEY));
            long ttl = jedis.ttl(KEY);
            // The key lives for keyExpireTime plus 864000 seconds, 60 + 864000 = 864060, with 5
            // seconds of slack; the marker lives for about keyExpireTime.
            assertTrue(ttl > 60 + 864000 - 5 && ttl <= 60 + 864000);
            long markerTtl = jedis.ttl(MARKER);
            assertTrue(markerTtl > 55 && markerTtl <= 60);
        }

        assertEquals("db-value", pierce.execute());
        assertEquals(1, pierce.calls);

        try (Jedis jedis = service.getJedis()) {
            jedis.del(MARKER);
        }
        CountingPierce reloader = new CountingPierce(service, "new-value");
        // With the marker gone, a fresh instance calls getData() again and execute() returns its
        // new value.
        assertEquals("new-value", reloader.execute());
        assertEquals(1, reloader.calls);
    }

    @Test
    public void nullDataGivesWhatRedisHolds() throws Exception {
        try (Jedis jedis = service.getJedis()) {
            jedis.set(KEY, "stale");
        }
        CountingPierce pierce = new CountingPierce(service, null);
        // getData() ran once but gave null, so execute() returned the value already in Redis.
        assertEquals("stale", pierce.execute());
        assertEquals(1, pierce.calls);
    }

    @Test
    public void errorsFallBackOrReachTheCaller() throws Exception {
        CountingPierce failing = new CountingPierce(service, new IllegalStateException("db down"));
        try {
            failing.execute();
            fail();
        } catch (IllegalStateException e) {
            // The exception from getData() reaches the caller with its message unchanged.
            assertEquals("db down", e.getMessage());
        }

        // the pool's one connection is held, so getJedis() fails with a JedisException
        try (Jedis held = service.getJedis()) {
            CountingPierce fallback = new CountingPierce(service, "db-value");
            // The only connection is held here, so execute() falls back to getData() for its
            // result.
            assertEquals("db-value", fallback.execute());
            assertEquals(1, fallback.calls);
        }
    }
}
