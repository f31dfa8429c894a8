/*
 * Jackson helpers that turn objects into JSON strings and read JSON into classes, generic types,
 * lists and maps. Each thread lazily gets its own configured ObjectMapper from mapper(), and every
 * helper goes through it. The mapper matches property names regardless of case.
 */
package com.sf.tdop.ascs.framework.support.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * JSON处理
 *
 */
public class JsonUtils {

	/**
	 * One mapper per thread; a caller that changes the configuration of the mapper returned by
	 * mapper() affects later calls on that thread only.
	 */
	private static final ThreadLocal<ObjectMapper> objectMapperCache = new ThreadLocal<>();

	/**
	 * 提供默认的JSON转换规则的mapper
	 *
	 */
	public static ObjectMapper mapper() {
		ObjectMapper objectMapper = objectMapperCache.get();
		// The first call on a thread builds and stores the mapper; later calls on it return the
		// stored instance.
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
			// 忽略大小写
			objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
			// FAIL_ON_UNKNOWN_PROPERTIES 设置为：false，属性不匹配时忽略
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			objectMapperCache.set(objectMapper);
		}
		return objectMapper;
	}

	/**
	 * 将对象转换为json字符串
	 */
	public static String toString(Object obj) throws IOException {
		return mapper().writeValueAsString(obj);
	}

	/**
	 * 将对象转换为json字符串
	 */
	public static String toStringQuietly(Object obj) {
		try {
			return mapper().writeValueAsString(obj);
		} catch (Exception ignored) {
			// Any exception during serialization is swallowed and an empty string is returned.
			return "";
		}
	}

	/**
	 * 将json字符串转换为对象
	 */
	public static <T> T toObject(String json, Class<T> clazz) throws IOException {
		return mapper().readValue(json, clazz);
	}

	/**
	 * 将json字符串转换为对象
	 */
	public static <T> T toObject(String json, TypeReference<T> type) throws IOException {
		return mapper().readValue(json, type);
	}

	/**
	 * 将json字符串转换为对象
	 */
	public static <T> List<T> toList(String json, TypeReference<List<T>> type) throws IOException {
		return mapper().readValue(json, type);
	}

	/**
	 * 将json字符串转换为对象
	 */
	public static <K, T> Map<K, T> toMap(Reader json, TypeReference<Map<K, T>> type) throws IOException {
		return mapper().readValue(json, type);
	}

	/**
	 * 将json字符串转换为对象
	 */
	public static <K, T> Map<K, T> toMap(String json, TypeReference<Map<K, T>> type) throws IOException {
		return mapper().readValue(json, type);
	}

}
