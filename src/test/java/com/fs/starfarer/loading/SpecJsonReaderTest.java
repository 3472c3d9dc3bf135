package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import java.lang.annotation.RetentionPolicy;
import java.util.EnumSet;

import org.json.JSONObject;
import org.junit.Test;

public class SpecJsonReaderTest {
	
	@Test
	public void absentOrBlankGivesDefault() {
		JSONObject json = new JSONObject("{\"a\":\"\",\"b\":\"SOURCE\"}");
		assertEquals(RetentionPolicy.CLASS, SpecJsonReader.readEnum(json, "missing", RetentionPolicy.class, RetentionPolicy.CLASS));
		assertEquals(RetentionPolicy.CLASS, SpecJsonReader.readEnum(json, "a", RetentionPolicy.class, RetentionPolicy.CLASS));
		assertEquals(RetentionPolicy.SOURCE, SpecJsonReader.readEnum(json, "b", RetentionPolicy.class, null));
		assertEquals(EnumSet.of(RetentionPolicy.SOURCE, RetentionPolicy.RUNTIME), SpecJsonReader.parseSet("SOURCE, RUNTIME", RetentionPolicy.class));
	}
	
	@Test
	public void unknownValueThrows() {
		JSONObject json = new JSONObject("{\"style\":\"PURPLE\",\"textureType\":[\"a\",\"b\"]}");
		for (String key : new String[] {"style", "textureType"}) {
			try {
				SpecJsonReader.readEnum(json, key, RetentionPolicy.class, null);
				fail(key);
			} catch (RuntimeException expected) {
			}
		}
		try {
			SpecJsonReader.parseSet("SOURCE, PURPLE", RetentionPolicy.class);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
