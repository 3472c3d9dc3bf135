/*
 * Reads the fixture testdata/rows.csv through loadCsv in three ways: keyed by id with blank-key
 * rows skipped, keyed by id and name with those rows kept, and keyed by a column the file lacks.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LoadingUtilsTest {
	
	private static final String CSV = "testdata/rows.csv";
	
	@Test
	public void csvRowsKeyedByHeaderSkippingBlankKeys() throws Exception {
		// Keyed by id. Rows whose id is blank are left out, which leaves 3.
		JSONArray rows = LoadingUtils.loadCsv("id", CSV);
		assertEquals(3, rows.length());
		JSONObject alpha = rows.getJSONObject(0);
		// Both the header and the cell are quoted and hold a comma. The doubled quotes in the file
		// come out as single ones.
		assertEquals("says \"hi\", twice", alpha.getString("notes, long"));
		assertEquals("", rows.getJSONObject(1).getString("name"));
		// a short row gets blank cells; a column the file lacks falls back to the default
		assertEquals("", rows.getJSONObject(2).getString("notes, long"));
		// The file has no tier column, so optInt returns the given default of 7.
		assertEquals(7, alpha.optInt("tier", 7));
	}
	
	@Test
	public void csvBlankKeyRowsKeptWhenAsked() throws Exception {
		// Passing false keeps the rows with blank keys, giving 5.
		JSONArray rows = LoadingUtils.loadCsv(Arrays.asList("id", "name"), CSV, false);
		assertEquals(5, rows.length());
		assertEquals("Blank", rows.getJSONObject(1).getString("name"));
	}
	
	@Test
	public void csvWithoutRequiredColumnThrows() throws Exception {
		try {
			LoadingUtils.loadCsv("hints", CSV);
			fail();
		} catch (RuntimeException expected) {
			// The message names the file and the column inside square brackets, exactly as shown.
			assertEquals("[" + CSV + "] has no column [hints]", expected.getMessage());
		}
	}
}
