package com.velberio.zainiq.controller.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson helpers for request bodies and stored replies. Neither method throws: a failure gives
 * null. Unknown JSON properties are skipped, so a reply may carry more keys than the model has.
 */
public class JsonUtils {

	private static ObjectMapper objectMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String toJsonString(Object object) {
		try {
			return objectMapper.writeValueAsString(object);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T toJavaObject(String json, Class<T> type) {
		try {
			return objectMapper.readValue(json, type);
		} catch (Exception e) {
			return null;
		}
	}
}
