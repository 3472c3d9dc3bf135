package com.fs.starfarer.loading;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loaded specs of every kind, kept by their class and their id.
 */
public class SpecStore {

	private static final Map<Class<?>, Map<String, Object>> specs = new HashMap<Class<?>, Map<String, Object>>();

	private static Map<String, Object> specsOf(Class<?> specClass) {
		Map<String, Object> map = specs.get(specClass);
		if (map == null) {
			map = new LinkedHashMap<String, Object>();
			specs.put(specClass, map);
		}
		return map;
	}

	public static void put(Class<?> specClass, String id, Object spec) {
		specsOf(specClass).put(id, spec);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getSpec(Class<T> specClass, String id) {
		return (T) specsOf(specClass).get(id);
	}

	public static boolean hasSpec(Class<?> specClass, String id) {
		return specsOf(specClass).containsKey(id);
	}

	public static Collection<String> getAllSpecIds(Class<?> specClass) {
		return specsOf(specClass).keySet();
	}
}
