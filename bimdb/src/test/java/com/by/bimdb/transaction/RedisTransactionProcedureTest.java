/*
 * Tests RedisTransactionProcedure against a local sentinel-managed Redis. Each test uses an
 * anonymous subclass whose process() queues commands on getTransaction() for the key returned by
 * setKey(). Each test seeds tx:counter through a connection borrowed from the service, then calls
 * deal(), then checks the returned list and the stored value. The three cases are a committed
 * transaction, a process() that returns false, and a key written by another connection while
 * commands are being queued.
 */
package com.by.bimdb.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.by.bimdb.service.RedisSentinelService;
import com.by.bimdb.service.impl.RedisSentinelServiceImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class RedisTransactionProcedureTest {

    // maxTotal 2, so a connection that deal() kept would make the third call fail
    private final RedisSentinelService service =
            new RedisSentinelServiceImpl("mymaster", "127.0.0.1:26380", 500, 2, 0, 2, 2000);

    /**
     * Builds a procedure that queues two INCRs on tx:counter. The flag is returned from process()
     * and decides whether deal() runs them.
     */
    private RedisTransactionProcedure procedure(final boolean execute) {
        return new RedisTransactionProcedure(service) {
            @Override
            public boolean process() {
                getTransaction().incr(getKey());
                getTransaction().incr(getKey());
                return execute;
            }

            @Override
            public String setKey() {
                return "tx:counter";
            }
        };
    }

    @Test
    public void dealExecutesQueuedCommands() throws Exception {
        try (Jedis jedis = service.getJedis()) {
            jedis.del("tx:counter");
        }
        // The delete leaves no counter, so the two INCRs reply 1 and 2.
        assertEquals(Arrays.<Object>asList(1L, 2L), procedure(true).deal());
        // Four deal() calls in all on a pool of two, so each call must give its connection back.
        // Before pass i the counter holds 2+2i, so the replies are 3+2i and 4+2i, for example 5
        // and 6 when i is 1.
        for (int i = 0; i < 3; i++) {
            List<Object> res = procedure(true).deal();
            assertEquals(Arrays.<Object>asList(3L + 2 * i, 4L + 2 * i), res);
        }
    }

    @Test
    public void dealWithoutExecuteRunsNothing() throws Exception {
        try (Jedis jedis = service.getJedis()) {
            jedis.set("tx:counter", "5");
        }
        // The test expects null when process() returns false, with the seeded 5 unchanged, so none
        // of the queued INCRs may reach the server.
        assertNull(procedure(false).deal());
        try (Jedis jedis = service.getJedis()) {
            assertEquals("5", jedis.get("tx:counter"));
        }
    }

    @Test
    public void dealDiscardsTheCommandsWhenTheWatchedKeyChanges() throws Exception {
        // A second connection held outside the procedure, so its write comes from a different
        // client than the transaction.
        final Jedis other = service.getJedis();
        RedisTransactionProcedure procedure = new RedisTransactionProcedure(service) {
            @Override
            public boolean process() {
                // This write happens while process() is queuing, before deal() commits. The test
                // expects an empty reply list and the value 9 kept, so the queued INCR must be
                // dropped.
                other.set(getKey(), "9");
                getTransaction().incr(getKey());
                return true;
            }

            @Override
            public String setKey() {
                return "tx:counter";
            }
        };
        assertEquals(Collections.emptyList(), procedure.deal());
        assertEquals("9", other.get("tx:counter"));
        // Closed by hand because it was not opened in try-with-resources.
        other.close();
    }
}
