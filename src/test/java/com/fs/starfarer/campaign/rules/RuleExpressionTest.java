/*
 * Evaluates single RuleExpression lines against one Memory registered under the key local, holding
 * $flag as true and $n as 11. is() passes null for the first two arguments of isTrueFor, so only
 * the memory map feeds the expressions. Assignments are expressions too, and they write into that
 * same memory, which later assertions read.
 */
package com.fs.starfarer.campaign.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.RuleException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RuleExpressionTest {
	private Memory mem = new Memory();
	private Map<String, MemoryAPI> map = new HashMap<String, MemoryAPI>();
	{
		mem.set("$flag", "true");
		mem.set("$n", 11);
		map.put("local", mem);
	}

	private boolean is(String line) {
		return new RuleExpression(line).isTrueFor(null, null, map);
	}

	@Test
	public void conditionsOnSetAndUnsetVariables() {
		assertTrue(is("$flag"));
		assertFalse(is("$missing"));
		assertTrue(is("!$missing"));
		assertFalse(is("!$flag"));
		assertTrue(is("$n > 10") && is("$n>=11") && is("$n<=11") && is("$n == 11") && is("$n != 12"));
		assertFalse(is("$n < 11") || is("$n >= 12") || is("$n<=10") || is("$n == 12") || is("$n != 11"));
		// A variable that was never set compares as 0: below 5, equal to 0 and not equal to 10.
		// Also, $missing != null is false.
		assertTrue(is("$missing < 5") && is("$missing == 0") && is("$missing != 10"));
		assertFalse(is("$missing >= 10") || is("$missing != null"));
	}

	@Test
	public void assignmentsWriteIntoTheMemory() {
		// The string "310" is written, then compared as a number with 310 and found equal.
		assertTrue(is("$s = \"310\""));
		assertTrue(is("$s==310"));
		// A trailing number is an expiry: $gone = 5 3 lasts 3, while $kept = 5 has none.
		assertTrue(is("$kept = 5") && is("$gone = 5 3"));
		// $c ++ 3 sets $c to 1 with an expiry of 3, and the plain ++ raises it to 2. $d -- on an
		// unset variable starts from 0 and gives -1.
		assertTrue(is("$c ++ 3") && is("$c ++") && is("$d --"));
		assertEquals(2f, mem.getFloat("$c"), 0);
		assertEquals(-1f, mem.getFloat("$d"), 0);
		// After advancing 3, the expiring $gone and $c are dropped, while $kept stays, stored as
		// the string 5.
		mem.advance(3);
		assertEquals("5", mem.get("$kept"));
		assertNull(mem.get("$gone"));
		assertNull(mem.get("$c"));
	}

	@Test(expected = RuleException.class)
	public void unknownCommandIsRejected() {
		// The unknown command is rejected while the line is parsed in the constructor, before any
		// evaluation.
		new RuleExpression("NoSuchCommand $x");
	}
}
