package com.by.bimdb.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.BitOP;
import redis.clients.jedis.BitPosParams;
import redis.clients.jedis.GeoCoordinate;
import redis.clients.jedis.GeoRadiusResponse;
import redis.clients.jedis.GeoUnit;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.ZParams;
import redis.clients.jedis.params.geo.GeoRadiusParam;
import redis.clients.jedis.params.sortedset.ZAddParams;
import redis.clients.jedis.params.sortedset.ZIncrByParams;

/**
 * Redis cluster operations mirroring Jedis commands; every method may throw on connection or
 * command failure.
 */
public interface RedisClusterService {

    /**
     * 集群字符串数据类型操作当中的常用API
     */


    /**
     * 设置指定key的值
     * @param key 指定key
     * @param value 需要设置的值
     * @throws Exception
     */
    public String set(final String key, final String value) throws Exception;

    /**
     * 设置key的值,并且设置成功时失效时间
     */
    public String set(final String key, final String value, final String nxxx,
                      final String expx, final long time) throws Exception;

    /**
     * 获取指定key的值
     * @param key
     * @return
     * @throws Exception
     */
    public String get(final String key) throws Exception;

    /**
     * 判断key是否存在
     * @param key
     * @return
     * @throws Exception
     */
    public Boolean exists(final String key) throws Exception;

    /**
     * 判断多个key是否存在
     * @param keys
     * @return
     * @throws Exception
     */
    public Long exists(final String... keys) throws Exception;

    /**
     * 移除key的过期时间
     * @param key
     * @return
     * @throws Exception
     */
    public Long persist(final String key) throws Exception;

    /**
     * 返回给定key的值的类型
     */
    public String type(String key) throws Exception;
    //******************关于设置值的过期时间**********************************************************************

    /**
     * 设置key的过期秒数
     * @param key 指定key
     * @param seconds 秒数
     * @return
     * @throws Exception
     */
    public Long expire(final String key, final int seconds) throws Exception;

    /**
     * 设置key的过期毫秒数
     * @param key
     * @param milliseconds
     * @return
     * @throws Exception
     */
    public Long pexpire(final String key, final long milliseconds) throws Exception;

    /**
     * 设置key的过期时间戳
     * @param key
     * @param unixTime
     * @return
     * @throws Exception
     */
    public Long expireAt(final String key, final long unixTime) throws Exception;

    /**
     * 设置key的过期时间戳（毫秒）
     * @param key
     * @param millisecondsTimestamp
     * @return
     * @throws Exception
     */
    public Long pexpireAt(final String key, final long millisecondsTimestamp) throws Exception;

    /**
     * 返回给定key的剩余生存时间
     * @param key
     * @return
     * @throws Exception
     */
    public Long ttl(final String key) throws Exception;

    /**
     * 返回给定key的剩余毫秒数
     * @param key
     * @return
     * @throws Exception
     */
    public Long pttl(final String key) throws Exception;

    //*****************位操作相关函数**********************************************************************
    /**
     * 对key所储存的字符串值，设置或清除指定偏移量上的位
     * @param key
     * @param offset
     * @param value
     * @return
     * @throws Exception
     */
    public Boolean setbit(final String key, final long offset, final boolean value) throws Exception;

    /**
     * 对key所储存的字符串值，设置或清除指定偏移量上的位
     * @param key
     * @param offset
     * @param value
     * @return
     * @throws Exception
     */
    public Boolean setbit(final String key, final long offset, final String value) throws Exception;

    /**
     * Returns the bit at offset; offsets past the end of the string read as false.
     */
    public Boolean getbit(final String key, final long offset) throws Exception;

    /**
     * Overwrites from offset and returns the new length; a gap before offset is padded with zero
     * bytes.
     */
    public Long setrange(final String key, final long offset, final String value) throws Exception;

    /**
     * Both offsets are inclusive, and negative values count from the end.
     */
    public String getrange(final String key, final long startOffset,
                           final long endOffset) throws Exception;

    /**
     * getSet 把指定的key中所储存的字符串值设置为新的值
     *
     * @param key
     * @param value
     * @return 返回的旧值，key没有旧值时返回null
     * @throws Exception
     */
    public String getSet(final String key, final String value) throws Exception;

    /**
     * setnx 将key的值设为value，当且仅当key不存在
     * @param key 指定key
     * @param value 需要设置的值
     * @return 设置成功返回1，否则返回0
     * @throws Exception
     */
    public Long setnx(final String key, final String value) throws Exception;

    /**
     * Sets the value and its time-to-live in seconds in one command.
     */
    public String setex(final String key, final int seconds, final String value) throws Exception;

    /**
     * 设置key和时间（毫秒）
     * @param key 指定key
     * @param milliseconds 毫秒
     * @param value 需要设置的值
     * @return
     * @throws Exception
     */
    public String psetex(final String key, final long milliseconds, final String value) throws Exception;

    /**
     * 将指定key按照decrement的值自减（原子操作）
     * @param key 指定key
     * @param decrement 递减数字
     * @return 返回自减后的值
     * @throws Exception
     */
    public Long decrBy(final String key, final long decrement) throws Exception;

    /**
     * 将指定key自减一（原子操作）
     * @param key 指定key
     * @return 返回自减后的值
     * @throws Exception
     */
    public Long decr(final String key) throws Exception;

    /**
     * 将指定key按照increment的值自增（原子操作）
     * @param key
     * @param increment 递增数字
     * @return 返回自增后的值
     * @throws Exception
     */
    public Long incrBy(final String key, final long increment) throws Exception;

    /**
     * 为key中所储存的浮点数值加上浮点值
     * @param key
     * @param increment
     * @return
     * @throws Exception
     */
    public Double incrByFloat(final String key, final double increment) throws Exception;

    /**
     * 将指定key自增一（原子操作）
     * @param key
     * @return 返回自增后的值
     * @throws Exception
     */
    public Long incr(final String key) throws Exception;

    /**
     * 如果指定的key存在，并且必须是字符串类型。则将当前的value追加到当前字符串之后，返回最终字符串的长度
     * 如果指定的key不存在，则直接设置新key的值为当前的value，并且返回当前value的长度为最终字符串长度
     * @param key
     * @param value
     * @return 返回最终字符串的长度
     * @throws Exception
     */
    public Long append(final String key, final String value) throws Exception;

    /**
     * 返回指定下标范围内的字符串，以inclusive方式计
     * 负数为从最末往前起始位置。如：-1，则是从最后一个字符为起始位置
     * @param key
     * @param start 起始位置
     * @param end 结束位置
     * @return 返回该key对应的字符串
     * @throws Exception
     */
    public String substr(final String key, final int start, final int end) throws Exception;

    //******************存取对象类型*********************************************************************************
    /**
     * 设置指定key的field值
     * @param key
     * @param field
     * @param value
     * @return
     * @throws Exception
     */
    public Long hset(final String key, final String field, final String value) throws Exception;

    /**
     * 获查指定key下的对象field对应的值
     * @param key
     * @param field
     * @return
     * @throws Exception
     */
    public String hget(final String key, final String field) throws Exception;

    /**
     * 当且仅当field不存在时，设置filed的值
     * @param key
     * @param field
     * @param value
     * @return
     * @throws Exception
     */
    public Long hsetnx(final String key, final String field, final String value) throws Exception;

    /**
     * 一次性设置整个对象对应的field值以及对应的值
     * @param key 指定key
     * @param hash 需要设置的对象
     * @return
     * @throws Exception
     */
    public String hmset(final String key, final Map<String, String> hash) throws Exception;

    /**
     * 根据field集合来获取对应的值列表
     * @param key
     * @param fields
     * @return
     * @throws Exception
     */
    public List<String> hmget(final String key, final String... fields) throws Exception;

    /**
     *
     * @param key
     * @param field
     * @param value
     * @return
     * @throws Exception
     */
    public Long hincrBy(final String key, final String field, final long value) throws Exception;

    /**
     *
     * @param key
     * @param field
     * @param value
     * @return
     * @throws Exception
     */
    public Double hincrByFloat(final String key, final String field, final double value) throws Exception;

    /**
     * 判断对象中的field是否存在
     * @param key  指定key
     * @param field 指定field
     * @return 存在返回true，否则返回false
     * @throws Exception
     */
    public Boolean hexists(final String key, final String field) throws Exception;

    /**
     *  根据field集合来删除对应的Map<k,v>
     * @param key
     * @param fields
     * @return
     * @throws Exception
     */
    public Long hdel(final String key, final String... fields) throws Exception;

    /**
     * 返回对象中，字段以及其对应值的个数
     * @param key
     * @return
     * @throws Exception
     */
    public Long hlen(final String key) throws Exception;

    /**
     * 获取该对象的所有键
     * @param key
     * @return
     * @throws Exception
     */
    public Set<String> hkeys(final String key) throws Exception;

    /**
     * 获取对象中所有的值
     * @param key
     * @return
     * @throws Exception
     */
    public List<String> hvals(final String key) throws Exception;

    /**
     *
     * @param key
     * @return
     * @throws Exception
     */
    public Map<String, String> hgetAll(final String key) throws Exception;

    //*************** 存取集合类型***********************

    /**
     * 向对应key中插入值
     * @param key
     * @param strings 要插入的值
     * @return
     * @throws Exception
     */
    public Long rpush(final String key, final String... strings) throws Exception;

    /**
     *
     * @param key
     * @param strings
     * @return
     * @throws Exception
     */
    public Long lpush(final String key, final String... strings) throws Exception;

    /**
     * 获取对应key的数组大小
     * @param key
     * @return 获取key的数组大小
     * @throws Exception
     */
    public Long llen(final String key) throws Exception;

    /**
     * 返回对应key在start~end区间的集合
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public List<String> lrange(final String key, final long start, final long end) throws Exception;

    /**
     *
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public String ltrim(final String key, final long start, final long end) throws Exception;

    /**
     *
     * @param key
     * @param index
     * @return
     * @throws Exception
     */
    public String lindex(final String key, final long index) throws Exception;

    /**
     *
     * @param key
     * @param index
     * @param value
     * @return
     * @throws Exception
     */
    public String lset(final String key, final long index, final String value) throws Exception;

    /**
     *
     * @param key
     * @param count
     * @param value
     * @return
     * @throws Exception
     */
    public Long lrem(final String key, final long count, final String value) throws Exception;

    /**
     *
     * @param key
     * @return
     * @throws Exception
     */
    public String lpop(final String key) throws Exception;

    /**
     * 删除最后一个元素(lpop和rpop)
     * @param key
     * @return
     * @throws Exception
     */
    public String rpop(final String key) throws Exception;

    //*************** 关于Set类型接口 **************************************************************************

    /**
     * 添加对应的值
     * @param key
     * @param member
     * @return
     * @throws Exception
     */
    public Long sadd(final String key, final String... member) throws Exception;

    /**
     * 获取对应key所集合的所有的集合成员
     * @param key
     * @return
     * @throws Exception
     */
    public Set<String> smembers(final String key) throws Exception;

    /**
     * 移除集合中的指定元素
     * @param key
     * @param member
     * @return
     * @throws Exception
     */
    public Long srem(final String key, final String... member) throws Exception;

    /**
     * 移除并返回集合中的一个随机元素
     * @param key
     * @return
     * @throws Exception
     */
    public String spop(final String key) throws Exception;

    /**
     * 移除并返回集合中的多个随机元素
     * @param key
     * @param count
     * @return
     * @throws Exception
     */
    public Set<String> spop(final String key, final long count) throws Exception;

    /**
     * 返回指定集合的基数
     * @param key
     * @return
     * @throws Exception
     */
    public Long scard(final String key) throws Exception;

    /**
     * 判断 member 元素是不是集合 key 的成员
     * @param key
     * @param member
     * @return
     * @throws Exception
     */
    public Boolean sismember(final String key, final String member) throws Exception;

    /**
     * 返回集合中的一个随机元素
     * @param key
     * @return
     * @throws Exception
     */
    public String srandmember(final String key) throws Exception;

    /**
     * 返回集合中多个随机元素
     * @param key
     * @param count
     * @return
     * @throws Exception
     */
    public List<String> srandmember(final String key, final int count) throws Exception;

    /**
     * 返回key所储存的值的字符串长度
     * @param key
     * @return
     * @throws Exception
     */
    public Long strlen(final String key) throws Exception;

    //*************** 关于SortSet类型接口 *************************************************************************

    /**
     * 添加对应的SortedSet值
     * @param key
     * @param score
     * @param member
     * @return
     * @throws Exception
     */
    public Long zadd(final String key, final double score, final String member) throws Exception;

    /**
     * 添加对应的SortedSet值
     * @param key
     * @param score
     * @param member
     * @param params
     * @return
     * @throws Exception
     */
    public Long zadd(final String key, final double score, final String member, final ZAddParams params) throws Exception;

    /**
     * 添加有序集元素们
     * @param key
     * @param scoreMembers
     * @return
     * @throws Exception
     */
    public Long zadd(final String key, final Map<String, Double> scoreMembers) throws Exception;

    /**
     * 添加有序集元素们
     * @param scoreMembers
     * @param params
     * @return
     * @throws Exception
     */
    public Long zadd(final String key, final Map<String, Double> scoreMembers, final ZAddParams params) throws Exception;

    /**
     * 获取对应SortedSet的值集合
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Set<String> zrange(final String key, final long start, final long end) throws Exception;

    /**
     * 移除SortedSet集合中对应的值
     * @param key
     * @param member
     * @return
     * @throws Exception
     */
    public Long zrem(final String key, final String... member) throws Exception;

    /**
     * 为有序集key的成员member的score值加上增量increment
     * @param key
     * @param increment
     * @param member
     * @return
     * @throws Exception
     */
    public Double zincrby(final String key, final double increment, final String member) throws Exception;

    /**
     * 为有序集key的成员member的score值加上增量increment
     * @param key
     * @param increment
     * @param member
     * @param params
     * @return
     * @throws Exception
     */
    public Double zincrby(final String key, final double increment, final String member, final ZIncrByParams params) throws Exception;

    /**
     * 返回有序集key中成员member的排名(从小到大)
     * @param key
     * @param member
     * @return
     * @throws Exception
     */
    public Long zrank(final String key, final String member) throws Exception;

    /**
     * 返回有序集key中成员member的排名(从大到小)
     * @param key
     * @param member
     * @return
     * @throws Exception
     */
    public Long zrevrank(final String key, final String member) throws Exception;

    /**
     * 返回有序集key中，指定区间内的成员（从大到小）
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Set<String> zrevrange(final String key, final long start, final long end) throws Exception;

    /**
     * 返回有序集key中，指定区间内的成员(其中成员的位置按score值递增排序)
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrangeWithScores(final String key, final long start, final long end) throws Exception;

    /**
     * 返回 有序集key中，指定区间内的成员（其中成员按score值递减排序）
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrevrangeWithScores(final String key, final long start, final long end) throws Exception;

    /**
     * 返回有序集key中成员的数量
     * @param key
     * @return
     * @throws Exception
     */
    public Long zcard(final String key) throws Exception;

    /**
     * 返回有序集key中成员member的score值
     * @param key
     * @param member
     * @return
     * @throws Exception
     */
    public Double zscore(final String key, final String member) throws Exception;

    /**
     * 对 key 进行排序，并返回一个列表
     * @param key
     * @return
     * @throws Exception
     */
    public List<String> sort(final String key) throws Exception;

    /**
     * 按照sortingParameters对 key 进行排序，并返回一个列表
     * @param key
     * @param sortingParameters
     * @return
     * @throws Exception
     */
    public List<String> sort(final String key, final SortingParams sortingParameters) throws Exception;


    /**
     * 计算有序集 key 中，所有 score 值小于等于 max 且大于等于 min 的成员的数量
     * @param key
     * @param min
     * @param max
     * @return
     * @throws Exception
     */
    public Long zcount(final String key, final double min, final double max) throws Exception;

    /**
     * 返回集合中max和min指定的区间内的成员数量
     * @param key 指定key
     * @param min 最小值
     * @param max 最大值
     * @return
     * @throws Exception
     */
    public Long zcount(final String key, final String min, final String max) throws Exception;

    /**
     * 返回有序集 key 中，所有 score 值介于 min 和 max 之间(包括等于 min 或 max )的成员
     * @param key
     * @param min
     * @param max
     * @return
     * @throws Exception
     */
    public Set<String> zrangeByScore(final String key, final double min, final double max) throws Exception;

    /**
     * 返回集合中max和min指定的区间内的所有值
     * @param key 指定key
     * @param min 最小值
     * @param max 最大值
     * @return
     * @throws Exception
     */
    public Set<String> zrangeByScore(final String key, final String min, final String max) throws Exception;

    /**
     *
     * @param key
     * @param max
     * @param min
     * @return
     * @throws Exception
     */
    public Set<String> zrevrangeByScore(final String key, final double max, final double min) throws Exception;

    /**
     *
     * @param key
     * @param min
     * @param max
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<String> zrangeByScore(final String key, final double min, final double max,
                                     final int offset, final int count) throws Exception;

    /**
     *
     * @param key
     * @param max
     * @param min
     * @return
     * @throws Exception
     */
    public Set<String> zrevrangeByScore(final String key, final String max, final String min) throws Exception;

    /**
     *
     * @param key
     * @param min
     * @param max
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<String> zrangeByScore(final String key, final String min, final String max,
                                     final int offset, int count) throws Exception;

    /**
     * 返回有序集 key 中，score 值介于 max 和 min 之间(默认包括等于 max 或 min )的所有的成员，有序集成员按 score 值递减(从大到小)的次序排列
     * @param key
     * @param max
     * @param min
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<String> zrevrangeByScore(final String key, final double max, final double min,
                                        final int offset, final int count) throws Exception;

    /**
     * 返回指定区间内有序集的成员和分数，返回的是有序的集合，从小到大
     * @param key 指定key
     * @param min 最小值
     * @param max 最大值
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrangeByScoreWithScores(final String key, final double min, final double max) throws Exception;

    /**
     * 返回指定区间内有序集的成员和分数，返回的是有序的集合，从大到小
     * @param key
     * @param max
     * @param min
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrevrangeByScoreWithScores(final String key, final double max, final double min) throws Exception;

    /**
     * 返回有序集 key 中，score 值介于 min 和 max 之间(默认包括等于 min 或 max )的所有的成员。有序集成员按 score 值递增(从小到大)次序排列
     * @param key
     * @param min
     * @param max
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrangeByScoreWithScores(final String key, final double min, final double max,
                                              final int offset, final int count) throws Exception;

    /**
     * 返回有序集 key 中，score 值介于 max 和 min 之间(默认包括等于 max 或 min )的所有的成员。有序集成员按 score 值递减(从大到小)的次序排列
     * @param key 指定key
     * @param max 最大值
     * @param min 最小值
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<String> zrevrangeByScore(final String key, final String max, final String min,
                                        final int offset, final int count) throws Exception;

    /**
     *
     * @param key
     * @param min
     * @param max
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrangeByScoreWithScores(final String key, final String min, final String max) throws Exception;

    /**
     *
     * @param key
     * @param max
     * @param min
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrevrangeByScoreWithScores(final String key, final String max, final String min) throws Exception;

    /**
     * 返回有序集key中，score值在给定区间内的成员
     * @param key
     * @param min
     * @param max
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrangeByScoreWithScores(final String key, final String min, final String max,
                                              final int offset, final int count) throws Exception;

    /**
     * 返回有序集 key 中，score 值介于 max 和 min 之间(默认包括等于 max 或 min )的所有的成员。有序集成员按 score 值递减(从大到小)的次序排列
     * @param key
     * @param max
     * @param min
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrevrangeByScoreWithScores(final String key, final double max, final double min,
                                                 final int offset, final int count) throws Exception;

    /**
     * 返回有序集 key 中，score 值介于 max 和 min 之间(默认包括等于 max 或 min )的所有的成员。有序集成员按 score 值递减(从大到小)的次序排列
     * @param key
     * @param max
     * @param min
     * @param offset
     * @param count
     * @return
     * @throws Exception
     */
    public Set<Tuple> zrevrangeByScoreWithScores(final String key, final String max, final String min,
                                                 final int offset, final int count) throws Exception;

    /**
     * 移除有序集key中的闭区间start到end的数
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Long zremrangeByRank(final String key, final long start, final long end) throws Exception;

    /**
     * 移除指定score区间范围内的值（默认包括max和min）
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Long zremrangeByScore(final String key, final double start, final double end) throws Exception;

    /**
     * 移除指定str区间范围内的值（默认包括max和min）
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Long zremrangeByScore(final String key, final String start, final String end) throws Exception;


    /**
     * 其他需要的一些操作接口
     */
    public Long zlexcount(final String key, final String min, final String max) throws Exception;

    /**
     * Lex ranges take bounds such as "[a", "(a", "-" and "+", and they only make sense when all
     * members share one score.
     */
    public Set<String> zrangeByLex(final String key, final String min, final String max) throws Exception;

    /**
     * offset and count page through the matched range.
     */
    public Set<String> zrangeByLex(final String key, final String min, final String max,
                                   final int offset, final int count) throws Exception;

    /**
     * max comes before min here, the reverse of zrangeByLex.
     */
    public Set<String> zrevrangeByLex(final String key, final String max, final String min) throws Exception;

    public Set<String> zrevrangeByLex(final String key, final String max, final String min,
                                      final int offset, final int count) throws Exception;

    public Long zremrangeByLex(final String key, final String min, final String max) throws Exception;

    /**
     * Returns the new list length, or -1 when pivot is not found.
     */
    public Long linsert(final String key, final BinaryClient.LIST_POSITION where,
                        final String pivot, final String value) throws Exception;

    /**
     * Pushes only if the list already exists; returns 0 otherwise.
     */
    public Long lpushx(final String key, final String... string) throws Exception;

    /**
     * Same as lpushx, but pushes at the tail.
     */
    public Long rpushx(final String key, final String... string) throws Exception;

    /**
     * 删除给定的key
     * @param key
     * @return
     * @throws Exception
     */
    public Long del(final String key) throws Exception;

    /**
     * Returns the argument unchanged; useful to check the connection.
     */
    public String echo(final String string) throws Exception;

    /**
     * 返回给定key对应的值中被设置为1的比特位数量
     * 例子:
     * key:mykey;value:foobar
     * bitcount(mykey);
     * (integer) 26
     * @param key
     * @return
     * @throws Exception
     */
    public Long bitcount(final String key) throws Exception;

    /**
     * 获取指定key在指定字节区间上被设置为1的比特位数量
     * 例子:
     * key:mykey;value:foobar
     * bitcount(mykey,0l,0l)  --- > 4(第0个字节f中为1的位数)
     * bitcount(mykey,1l,1l)  --- > 6(第1个字节o中为1的位数)
     * bitcount(mykey,0l,1l)  --- > 10(第0、1个字节中为1的位数)
     * @param key
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public Long bitcount(final String key, final long start, final long end) throws Exception;

    /**
     * 扫描对象
     *
     * @param cursor 游标
     * @param params 扫描配置
     */
    public ScanResult<String> scan(final String cursor, final ScanParams params) throws Exception;

    /**
     * Returns the first bit equal to value, or -1 if there is none.
     */
    public Long bitpos(final String key, final boolean value) throws Exception;

    /**
     * params limits the search to a byte range.
     */
    public Long bitpos(final String key, final boolean value, final BitPosParams params) throws Exception;

    /**
     * 扫描对象
     *
     * @param key 扫描的对象
     * @param cursor 游标
     */
    public ScanResult<Map.Entry<String, String>> hscan(final String key, final String cursor) throws Exception;

    /**
     * 扫描对象
     * @param key 扫描的对象
     * @param cursor 游标
     * @param params 扫描配置
     * @return
     */
    public ScanResult<Map.Entry<String, String>> hscan(final String key, final String cursor,
                                                       final ScanParams params) throws Exception;

    /**
     * 扫描对象
     *
     * @param key 扫描的对象
     * @param cursor 游标
     */
    public ScanResult<String> sscan(final String key, final String cursor) throws Exception;

    /**
     * 扫描对象
     * @param key 扫描的对象
     * @param cursor 游标
     * @param params 扫描配置
     * @return
     */
    public ScanResult<String> sscan(final String key, final String cursor,
                                    final ScanParams params) throws Exception;

    /**
     * 扫描对象
     *
     * @param key 扫描的对象
     * @param cursor 游标
     */
    public ScanResult<Tuple> zscan(final String key, final String cursor) throws Exception;

    /**
     * 扫描对象
     * @param key 扫描的对象
     * @param cursor 游标
     * @param params 扫描配置
     * @return
     */
    public ScanResult<Tuple> zscan(final String key, final String cursor,
                                   final ScanParams params) throws Exception;

    /**
     *
     * @param key
     * @param elements
     * @return
     * @throws Exception
     */
    public Long pfadd(final String key, final String... elements) throws Exception;

    /**
     *
     * @param key
     * @return
     * @throws Exception
     */
    public long pfcount(final String key) throws Exception;

    /**
     * 阻塞式弹出列表的第一个元素
     *
     * @param timeout 超时时间
     * @param key
     * @return 如果查找失败，返回NIL,成功就返回list集合
     */
    public List<String> blpop(final int timeout, final String key) throws Exception;

    /**
     * 阻塞式弹出列表的最后一个元素
     *
     * @param timeout 超时时间
     * @param key
     * @return 如果查找失败，返回NIL,成功就返回list集合
     */
    public List<String> brpop(final int timeout, final String key) throws Exception;


    /**
     * Returns how many of the given keys existed and were deleted. In a cluster, multi-key
     * commands usually need all keys in one hash slot.
     */
    public Long del(final String... keys) throws Exception;

    /**
     * 按照索引键从第一个开始查找
     *
     * @param timeout 关键字可以配置为零 (这意味着BLPOP将永远阻塞)
     * @param keys 索引键
     * @return 如果查找失败，返回NIL,成功就返回list集合
     */
    public List<String> blpop(final int timeout, final String... keys) throws Exception;

    /**
     * 按照索引键从最后一个开始查找
     *
     * @param timeout 关键字可以配置为零 (即该值为 0， 那么， BRPOP 会永远阻塞， 不会超时。)
     * @param keys 索引键
     * @return 如果查找失败，返回NIL,成功就返回list集合
     */
    public List<String> brpop(final int timeout, final String... keys) throws Exception;

    /**
     *
     * @param keys
     * @return
     * @throws Exception
     */
    public List<String> mget(final String... keys) throws Exception;

    /**
     *
     * @param keysvalues
     * @return
     * @throws Exception
     */
    public String mset(final String... keysvalues) throws Exception;

    /**
     *
     * @param keysvalues
     * @return
     * @throws Exception
     */
    public Long msetnx(final String... keysvalues) throws Exception;

    /**
     * 对key更改别名
     *
     * @param oldkey 旧的key名称
     * @param newkey 新的key名称
     * @return 修改成功OK,失败返回错误信息
     */
    public String rename(final String oldkey, final String newkey) throws Exception;

    /**
     * 同rename()，仅当newkey尚不存在时才修改
     *
     * @param oldkey 旧的key名称
     * @param newkey 新的key名称
     * @return 修改成功返回1,失败返回0
     */
    public Long renamenx(final String oldkey, final String newkey) throws Exception;

    /**
     * 自动将元素从源列表转移到目标列表
     * 例如：有两个列表source和destination，source有元素a、b、c，destination有元素x、y、z
     * 执行rpoplpush(source,destination)会从source中删除并返回"c"，再把"c"推入destination，从而使得source为"a，b"，destination为"c，x，y，z"。
     *
     * @param srckey source key
     * @param dstkey destinattion key
     * @return 如果源有元素，则返回此元素，否则返回NIL
     */
    public String rpoplpush(String srckey, String dstkey) throws Exception;

    /**
     *
     * @param keys
     * @return
     * @throws Exception
     */
    public Set<String> sdiff(final String... keys) throws Exception;

    /**
     *
     * @param dstkey
     * @param keys
     * @return
     * @throws Exception
     */
    public Long sdiffstore(final String dstkey, final String... keys) throws Exception;

    /**
     *
     * @param keys
     * @return
     * @throws Exception
     */
    public Set<String> sinter(final String... keys) throws Exception;

    /**
     *
     * @param dstkey
     * @param keys
     * @return
     * @throws Exception
     */
    public Long sinterstore(final String dstkey, final String... keys) throws Exception;

    /**
     *
     * @param srckey
     * @param dstkey
     * @param member
     * @return
     * @throws Exception
     */
    public Long smove(final String srckey, final String dstkey, final String member) throws Exception;

    /**
     *
     * @param key
     * @param sortingParameters
     * @param dstkey
     * @return
     * @throws Exception
     */
    public Long sort(final String key, final SortingParams sortingParameters, final String dstkey) throws Exception;

    /**
     *
     * @param key
     * @param dstkey
     * @return
     * @throws Exception
     */
    public Long sort(final String key, final String dstkey) throws Exception;

    /**
     *
     * @param keys
     * @return
     * @throws Exception
     */
    public Set<String> sunion(final String... keys) throws Exception;

    /**
     *
     * @param dstkey
     * @param keys
     * @return
     * @throws Exception
     */
    public Long sunionstore(final String dstkey, final String... keys) throws Exception;

    /**
     * Stores the intersection in dstkey and returns its size. Without ZParams, scores are summed.
     */
    public Long zinterstore(final String dstkey, final String... sets) throws Exception;

    /**
     * ZParams sets the weights and the aggregate used to combine scores.
     */
    public Long zinterstore(final String dstkey, final ZParams params, final String... sets) throws Exception;

    /**
     * Stores the union in dstkey and returns its size.
     */
    public Long zunionstore(final String dstkey, final String... sets) throws Exception;

    /**
     * ZParams sets the weights and the aggregate for the union.
     */
    public Long zunionstore(final String dstkey, final ZParams params, final String... sets) throws Exception;

    /**
     * 阻塞式弹出source列表中最后一个元素并推入destination
     *
     * @param source 原列表key
     * @param destination 目标key
     * @param timeout 超时时间
     * @return 返回弹出的元素
     * @throws Exception
     */
    public String brpoplpush(String source, String destination, int timeout) throws Exception;

    /**
     * 向频道发布消息
     *
     * @param channel 频道
     * @param message 消息
     * @return
     */
    public Long publish(String channel, String message) throws Exception;

    /**
     * 推拉模式实现发布订阅接口
     */
    public void subscribe(final JedisPubSub jedisPubSub, final String... channels) throws Exception;

    /**
     * 推拉模式匹配实现发布订阅
     */
    public void psubscribe(final JedisPubSub jedisPubSub, final String... patterns) throws Exception;

    /**
     * 执行给定的位操作
     *
     * @param op       a bit operand defined by {@link BitOP}
     * @param destKey  the key for storing output
     * @param srcKeys  the source keys
     * @return bit set size
     */
    public Long bitop(BitOP op, final String destKey, String... srcKeys) throws Exception;

    /**
     *
     * @param destkey
     * @param sourcekeys
     * @return
     * @throws Exception
     */
    public String pfmerge(final String destkey, final String... sourcekeys) throws Exception;

    /**
     *
     * @param keys
     * @return
     * @throws Exception
     */
    public long pfcount(final String... keys) throws Exception;

    /**
     * @param script            the script
     * @param keyCount         key 的数量
     * @param params            the key patterns samples are 'key1 key2 arg1 arg2'
     * @return                  Script result
     */
    public Object eval(String script, int keyCount, String... params) throws Exception;

    /**
     * @param script            the script
     * @param sampleKey         sample key for key pattern
     * @return
     */
    public Object eval(String script, String sampleKey) throws Exception;

    /**
     *
     * @param script - 脚本
     * @param keys - key 数组
     * @param args - value 数组
     * @return
     * @throws Exception
     */
    public Object eval(String script, List<String> keys, List<String> args) throws Exception;

    /**
     * @param sha1              sha1 type checksum of a script
     * @param keyCount         key 的数量
     * @param params            the keys and args
     */
    public Object evalsha(String sha1, int keyCount, String... params) throws Exception;

    /**
     * @param sha1              sha1 type checksum of a script
     * @param keys              keys param list
     * @param args              values param list
     */
    public Object evalsha(String sha1, List<String> keys, List<String> args) throws Exception;

    /**
     *
     * @param sha1
     * @param sampleKey
     * @return
     */
    public Object evalsha(String sha1, String sampleKey) throws Exception;

    /**
     *
     * @param sampleKey
     * @param sha1 sha1 type checksum of a script
     * @return
     */
    public Boolean scriptExists(final String sampleKey,final String sha1) throws Exception;

    /**
     *
     * @param sampleKey
     * @param sha1 sha1 checksums of scripts
     * @return
     */
    public List<Boolean> scriptExists(final String sampleKey,final String... sha1) throws Exception;

    /**
     *
     * @param script script
     * @param sampleKey sample key for key pattern
     * @return sha1 checksum
     */
    public String scriptLoad(String script,final String sampleKey) throws Exception;

    /**
     * 记录地理位置
     */
    public Long geoadd(final String key, final double longitude, final double latitude, final String member) throws Exception;

    /**
     *
     * @param key
     * @param memberCoordinateMap
     * @return
     * @throws Exception
     */
    public Long geoadd(final String key, final Map<String, GeoCoordinate> memberCoordinateMap) throws Exception;

    /**
     * 计算两个地理位置的距离
     */
    public Double geodist(final String key, final String member1, final String member2) throws Exception;

    /**
     * 计算两个地理位置的距离
     */
    public Double geodist(final String key, final String member1, final String member2, final GeoUnit unit) throws Exception;

    /**
     * 计算哈希值地理位置集合
     */
    public List<String> geohash(final String key, final String... members) throws Exception;

    /**
     * 返回地理位置集合
     */
    public List<GeoCoordinate> geopos(final String key, final String... members) throws Exception;

    /**
     *
     * @param key
     * @param longitude
     * @param latitude
     * @param radius
     * @param unit
     * @return
     * @throws Exception
     */
    public List<GeoRadiusResponse> georadius(final String key, final double longitude, final double latitude,
                                             final double radius, final GeoUnit unit) throws Exception;

    /**
     *
     * @param key
     * @param longitude
     * @param latitude
     * @param radius
     * @param unit
     * @param param
     * @return
     * @throws Exception
     */
    public List<GeoRadiusResponse> georadius(final String key, final double longitude, final double latitude,
                                             final double radius, final GeoUnit unit, final GeoRadiusParam param) throws Exception;

    /**
     *
     * @param key
     * @param member
     * @param radius
     * @param unit
     * @return
     * @throws Exception
     */
    public List<GeoRadiusResponse> georadiusByMember(final String key, final String member,
                                                     final double radius, final GeoUnit unit) throws Exception;

    /**
     *
     * @param key
     * @param member
     * @param radius
     * @param unit
     * @param param
     * @return
     * @throws Exception
     */
    public List<GeoRadiusResponse> georadiusByMember(final String key, final String member,
                                                     final double radius, final GeoUnit unit,
                                                     final GeoRadiusParam param) throws Exception;

    /**
     * @param key
     * @param arguments
     * example: bitfield("foo","incrby u8 0 100","get u8 0")
     *
     * @return
     * @throws Exception
     */
    public List<Long> bitfield(final String key, final String... arguments) throws Exception;

}
