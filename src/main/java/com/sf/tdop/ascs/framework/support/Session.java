/*
 * Holds process-wide state in one static concurrent map shared by every caller. Typed SessionKey
 * overloads unwrap to string keys, and accessors cover app, version, city and post values. Post
 * number and post code fall back to Settings when the session value is blank, and the depot code
 * is read from Settings alone.
 */
package com.sf.tdop.ascs.framework.support;

import com.sf.tdop.ascs.framework.support.config.SettingKey;
import com.sf.tdop.ascs.framework.support.config.Settings;
import com.sf.tdop.ascs.framework.support.util.DeviceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

public class Session {
	private static final Map<String, Object> SESSION = new ConcurrentHashMap<>();
	
	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		return (T) SESSION.get(key);
	}

    public static <T> T get(SessionKey<T> key) {
		return get(key.key());
	}

	/**
	 * Returns the default only when the key is absent; a stored value is returned as is.
	 */
	public static <T> T get(SessionKey<T> key, T defaultValue) {
		if (!SESSION.containsKey(key.key())) {
			return defaultValue;
		}

		return get(key);
	}
    public static <T> T get(SettingKey<T> key) {
		return Settings.get(key);
	}
	/**
	 * ConcurrentHashMap rejects null values, so nulls are skipped here. Passing null leaves any
	 * existing entry in place; use remove to clear it.
	 */
	public static <T> void set(String key, T value) {
		if (value != null) {
			SESSION.put(key, value);
		}
	}

	public static <T> void set(SessionKey<T> key, T value) {
		set(key.key(), value);
	}

	public static <T> void setIfAbsent(String key, T value) {
		if (!SESSION.containsKey(key)) {
			set(key, value);
		}
	}

	public static void remove(String key) {
		SESSION.remove(key);
	}

    public static void remove(SessionKey<?> key) {
        remove(key.key());
    }

	public static String getDeviceNo() {
		return DeviceUtils.generateNo();
	}
	
	/**
	 * 设备所在网点
	 */
	public static String getDepotCode() {
        return get(SettingKey.DEPOT_CODE);
	}
	
	/**
	 * 应用id
	 */
	public static String getAppId() {
		return get(SessionKey.APP_ID);
	}
	
	public static void setAppId(String appId) {
		set(SessionKey.APP_ID, appId);
	}
	
	/**
	 * 区域代码
	 */
	public static String getCityCode() {
		return get(SessionKey.CITY_CODE);
	}
	
	public static void setCityCode(String cityCode) {
		set(SessionKey.CITY_CODE, cityCode);
	}
	
	/**
	 * 应用版本
	 */
	public static String getVersion() {
		return get(SessionKey.VERSION);
	}
	
	public static void setVersion(String version) {
		set(SessionKey.VERSION, version);
	}
	
	/**
	 * 应用编码
	 */
	public static int getVersionCode() {
		// Unboxes the stored Integer to int, so a NullPointerException is thrown if no version
		// code has been set.
		return get(SessionKey.VERSION_CODE);
	}
	
	public static void setVersionCode(int versionCode) {
		set(SessionKey.VERSION_CODE, versionCode);
	}
	
	/**
	 * 设备网点岗位代码
	 */
	public static String getPostCode() {
		return get(SessionKey.POST_CODE);
	}
	
	public static void setPostCode(String postCode) {
		set(SessionKey.POST_CODE, postCode);
	}
	
	public static String getPostCodeFromSessionOrSettings() {
		String postCode = getPostCode();
		// A blank session value also counts as missing and falls back to the setting.
		if (StringUtils.isBlank(postCode)) {
			postCode = get(SettingKey.POST_CODE);
		}
		
		return postCode;
	}

	/**
	 * 设备网点岗位
	 */
	public static String getPostNo() {
		return get(SessionKey.POST_NO);
	}
	
	public static String getPostNoFromSessionOrSettings() {
		String postNo = getPostNo();
		if (StringUtils.isBlank(postNo)) {
			postNo = get(SettingKey.POST_NO);
		}
		
		return postNo;
	}

	public static void setPostNo(String postNo) {
		set(SessionKey.POST_NO, postNo);
	}

	@SuppressWarnings("unchecked")
	public static <T> T computeIfPresent(String key, BiFunction<String, Object, Object> remappingFunction) {
		return (T) SESSION.computeIfPresent(key, remappingFunction);
	}
	
	public static <T> T computeIfPresent(SessionKey<T> key, BiFunction<String, Object, Object> remappingFunction) {
		return computeIfPresent(key.key(), remappingFunction);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T computeIfAbsent(String key, Function<String, Object> mappingFunction) {
		return (T) SESSION.computeIfAbsent(key, mappingFunction);
	}
	
	public static <T> T computeIfAbsent(SessionKey<T> key, Function<String, Object> mappingFunction) {
		return computeIfAbsent(key.key(), mappingFunction);
	}
}
