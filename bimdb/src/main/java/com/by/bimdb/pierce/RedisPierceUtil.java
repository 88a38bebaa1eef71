package com.by.bimdb.pierce;

import redis.clients.jedis.Jedis;

/**
 * redis工具类
 *
 */
public class RedisPierceUtil{
	/**
	 * Extra life of the data key beyond its logical expiry: 86400 * 10 = 864000 seconds (10 days),
	 * so stale data stays available while one caller reloads.
	 */
	private static final int DEFAULT_DELAY_TIME = 86400 * 10;
	private static final String HOT_KEY_CACHE_PREFIX = "hot_key_cache_";
	private static final String HOT_KEY_TIME_VALUE = "timecache";
	/**
	 * Seconds the marker lives once a reload is claimed; other callers read the old value during
	 * this window.
	 */
	private static final int HOT_KEY_EXPIRE_TIME = 30;

	/**
	 * 通用查询
	 * @return String
	 */
	public static String get(String key,Jedis jedis) throws Exception{
		// A true result means this caller claimed the reload and gets null even if a value is
		// still stored.
		if(checkExpire(key,jedis)){
			return null;
		}
		return jedis.get(key);
	}
	
	/**
	 * 通用存入
	 * @param key
	 * @param value
	 * @param expireSecond
	 * @throws Exception 
	 */
	public static boolean set(String key,String value,int expireSecond,Jedis jedis) throws Exception {
		// The marker is written first with the logical expiry. Example: expireSecond 60 gives a
		// 60-second marker and a data key of 60 + 864000 = 864060 seconds.
		setExpire(key, expireSecond,jedis);
		//数据key的存活时间为过期时间加上延迟删除时间（秒）
		if(expireSecond > 0){
			jedis.setex(key, expireSecond + DEFAULT_DELAY_TIME, value);
		}else{
			jedis.set(key, value);
		}
		// Always true; Redis failures surface as exceptions.
		return true;
	}
	
	/**
	 * @Description: 判断热点key是否失效
	 * @param key 查询key
	 * @param jedis redis客户端
	 * @return
	 * 当前key与特殊key竞争，如果特殊key不存在，会创建特殊key，然后返回true证明当前key是失效的，如果已经存在，会返回false，当前key未失效
	 * 注意特殊key不能永久缓存，要有存活时间
	 */
	private static boolean checkExpire(String key,Jedis jedis) throws Exception{
		// SET NX answers OK only for the one caller that finds the marker missing, so concurrent
		// readers get a single reloader. The TTL is set in the same command so that, if the
		// reloader never calls set, a new reloader can claim the key after 30 seconds.
		if ("OK".equals(jedis.set(HOT_KEY_CACHE_PREFIX + key,HOT_KEY_TIME_VALUE, "NX", "EX",
				HOT_KEY_EXPIRE_TIME))) {
			return true;
		}
		return false;
	}

	/**
	 * @Description: 设置热点key失效
	 * @param key 查询key
	 * @param expireSecond 热点key存活时间
	 * @param jedis redis客户端
	 */
	private static void setExpire(String key,int expireSecond,Jedis jedis) throws Exception {
		// The marker key is the prefix plus the data key, for example "hot_key_cache_" + "user:1".
		if(expireSecond > 0) {
			jedis.setex(HOT_KEY_CACHE_PREFIX + key, expireSecond,HOT_KEY_TIME_VALUE);
		}else {
			jedis.set(HOT_KEY_CACHE_PREFIX + key, HOT_KEY_TIME_VALUE);
		}
	}

}
