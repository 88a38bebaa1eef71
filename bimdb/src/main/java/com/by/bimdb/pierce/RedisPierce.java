/*
 * Read-through cache over Redis. execute borrows a Jedis from the sentinel service and returns the
 * cached value when RedisPierceUtil.get yields one. Otherwise it calls the subclass's getData and
 * stores a non-null result with the configured expiry. If Redis throws a JedisException, the call
 * falls back to getData alone. Key, expiry and sentinel service must be set before execute; the
 * param map is stored but not read here.
 */
package com.by.bimdb.pierce;

import com.by.bimdb.service.RedisSentinelService;

import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisException;

/**
 * 手动穿透redis缓存
 *
 */
public abstract class RedisPierce {
	// 存入Redis的键值key
	private String key;
	//存入Redis的过期时间(秒)
	private int keyExpireTime;
	// 查询数据库的条件
	private Map<String, Object> param;
	//自定义RedisSentinelService
	private RedisSentinelService redisSentinelService;
	
	@SuppressWarnings("resource")
	public String execute() throws Exception {
		Jedis jedis = null;
		String res;
		try {
			jedis = redisSentinelService.getJedis();
			// 1,查询Redis
			res = RedisPierceUtil.get(key,jedis);
			if (res != null) {
				return res;
			}
			// RedisPierceUtil.get also returns null to the one caller that wins the reload marker,
			// so a value still cached may be recomputed here.
			res = getData();
			// 2查询数据，如果有结果，放入Redis
			if(res != null) {
				//将数据存入Redis
				RedisPierceUtil.set(key, res, keyExpireTime,jedis);
				return res;
			}
			// 3，再次查询Redis并返回结果
			return RedisPierceUtil.get(key,jedis);
			
		} catch (JedisException je) {
			// redis不可用时直接查询数据
			res = getData();
			return res;
		} catch (Exception e) {
			throw e;
		}finally {
			if (null != jedis) {
				jedis.close();
			}
		}
	}
	
	/**
	 * 服务降级后的处理方式回调抽象方法
	 * @return
	 */
	public abstract String getData();
	
	/**
	 * 动态生成参数map
	 * @param param
	 */
	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	/**
	 * 动态生成key
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * 动态生成过期时间
	 * @param keyExpireTime expire time of the key
	 */
	public void setKeyExpireTime(int keyExpireTime) {
		this.keyExpireTime = keyExpireTime;
	}

	/**
	 * 动态生成redis哨兵关联对象
	 * @param redisSentinelService
	 */
	public void setRedisSentinelService(RedisSentinelService redisSentinelService) {
		this.redisSentinelService = redisSentinelService;
	}
	
}
