/*
 * Times nested sections with a stack. begin pushes a start time; end pops the newest section, adds
 * its elapsed time to that name's running total and logs both when debug logging is on. Each begin
 * needs a matching end in last-in, first-out order.
 */
package com.fs.profiler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Times named sections of code. begin opens a section and end closes the last one opened, so
 * sections nest; each section's time is added to a running total under its name. The timings
 * are written to the log at debug level only.
 */
public class Profiler {

	private static final Logger log = Logger.getLogger(Profiler.class);

	/** A section that has begun and not yet ended. */
	private static class Section {
		String name;
		long start;
	}

	private static Deque<Section> open = new ArrayDeque<Section>();

	/**
	 * Totals only grow; nothing here resets them.
	 */
	private static Map<String, Long> totals = new HashMap<String, Long>();

	public static void begin(String name) {
		Section section = new Section();
		section.name = name;
		section.start = System.nanoTime();
		open.push(section);
	}

	public static void end() {
		// An end with no open section makes ArrayDeque.pop throw NoSuchElementException.
		Section section = open.pop();
		long nanos = System.nanoTime() - section.start;
		Long total = totals.get(section.name);
		total = (total == null ? 0L : total) + nanos;
		totals.put(section.name, total);
		if (log.isDebugEnabled()) {
			// Example: 1,500,000 ns logs "1500 us", and a total is truncated to whole
			// milliseconds.
			log.debug(section.name + ": " + nanos / 1000 + " us (total " + total / 1000000 + " ms)");
		}
	}
}
