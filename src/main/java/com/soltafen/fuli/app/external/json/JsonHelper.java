/*
 * Holds one Gson and one Jackson mapper for the whole process, both configured once when the class
 * loads.
 */
package com.soltafen.fuli.app.external.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Gson handles fromJson and toJson, and Jackson handles only readJson. The two libraries can map
 * the same class differently.
 */
public final class JsonHelper {
	private static final Gson gson = new Gson();
	private static final ObjectMapper objectMapper = new ObjectMapper();
	static {
		// Lets readJson fill private fields that have no setter.
		objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
	}

	/**
	 * 通过JSON串生成对象
	 *
	 * @param <T> 对象类型
	 * @param json json串
	 * @param cls 对象类
	 * @return 对象
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		// Gson fills fields directly and skips unknown keys, so a missing key leaves its field at
		// the Java default. A null json returns null.
		return gson.fromJson(json, cls);
	}

	/**
	 * 把对象转换成JSON串
	 *
	 * @param obj 该对象
	 * @return 字符串
	 */
	public static String toJson(Object obj) {
		// Gson leaves out null fields by default, so keys whose values are null are missing from
		// the output.
		return gson.toJson(obj);
	}

	/**
	 * 读取json映射成对象
	 *
	 * @param <T>  类型
	 * @param json 对象映射前的内容
	 * @param cls  类
	 * @return 泛型对象
	 * @throws java.io.IOException
	 */
	public static <T> T readJson(String json, Class<T> cls) throws IOException {
		// Unlike fromJson, this fails on a key the target class does not map, unless that class is
		// marked ignoreUnknown as the home entities are. Malformed input throws IOException.
		return objectMapper.readValue(json, cls);
	}
}
