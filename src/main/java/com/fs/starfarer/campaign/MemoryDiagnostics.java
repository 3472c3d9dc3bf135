/*
 * Reports JVM and system memory figures and warnings as messages on a campaign state.
 * logMemoryInfo gathers sizes in whole megabytes from Runtime and the operating system bean. It
 * adds the detailed figures only when override is true, and the configuration warnings only on the
 * first call, tracked by the static memoryChecked flag. The low-memory warnings can appear on any
 * call. getStackSizeMb supplies the stack size by parsing the JVM launch arguments.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.settings.StarfarerSettings;
import com.sun.management.OperatingSystemMXBean;

import java.awt.Color;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

public class MemoryDiagnostics {
	public static int BYTES_PER_MB = 1024 * 1024;
	public static boolean memoryChecked = false;
	
	public static void logMemoryInfo(CampaignState state, boolean override) {
		// The cast to the com.sun.management interface gives physical and swap sizes; a JVM whose
		// bean doesn't implement it makes this throw ClassCastException.
		OperatingSystemMXBean os = (OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
		
		// Integer division floors each figure to whole megabytes.
		long maxJVMRAM = Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
		long freeJVMRAM = Runtime.getRuntime().freeMemory() / BYTES_PER_MB;
		long totalJVMRAM = Runtime.getRuntime().totalMemory() / BYTES_PER_MB;
		
		long totalRAM = os.getTotalPhysicalMemorySize() / BYTES_PER_MB;
		long freeRAM = os.getFreePhysicalMemorySize() / BYTES_PER_MB;
		long totalVirtualMemory = os.getTotalSwapSpaceSize() / BYTES_PER_MB;
		Color negativeHighlight = Misc.getNegativeHighlightColor();
		
		long stackSize = getStackSizeMb();
		long pageFileSize = totalVirtualMemory;
		if (System.getProperty("os.name").startsWith("Windows"))
		{
			// On Windows, subtract physical RAM to get the size of the pagefile
			pageFileSize -= totalRAM;
		}
		
		if (override) {
			state.addMessage("Allocated JVM RAM: " + totalJVMRAM + " MB");
			state.addMessage("Free JVM RAM: " + freeJVMRAM + " MB");
			state.addMessage("Maximum allocable JVM RAM: " + maxJVMRAM + " MB");
			state.addMessage("JVM stack size: " + (stackSize == 0 ? "<unknown, default>" : (stackSize + " MB")));
		}
		// logMemoryInfo sets memoryChecked at its end, so these configuration warnings appear only
		// on the first call.
		if (!memoryChecked)
		{
			if (maxJVMRAM > 8 * 1024) {
				state.addMessage("Warning: Maximum JVM RAM allocation exceeds 8 GB, this is not recommended as it may result in poor game performance!", negativeHighlight);
			}
			// Example: a 6144 MB maximum on an 8192 MB system gives 12288 > 8192.
			if (maxJVMRAM * 2 > totalRAM) {
				state.addMessage("Warning: Maximum JVM RAM allocation exceeds half of system RAM, this is not recommended as it may result in game instability and poor system performance!", negativeHighlight);
			}
			// Flags a heap that started more than 20% away from the maximum; e.g. max 4096 with
			// 3000 allocated differs by 1096, over 819.2.
			if (Math.abs(totalJVMRAM - maxJVMRAM) > maxJVMRAM * 0.2f) {
				state.addMessage("Warning: JVM RAM not allocated to maximum at start, this is not recommended as it may result in game instability!", negativeHighlight);
			}
			// No -Xss flag (0) leaves the default stack size.
			if (stackSize != 0 && stackSize != 2)
			{
				// A 2 MB stack counts as expected; any other parsed size warns, including 1 from
				// -Xss1024k.
				state.addMessage("Warning: Non-default stack size specified, this may cause issues and should be done with caution", negativeHighlight);
			}
		}
		
		if (override) {
			state.addMessage("Total system RAM: " + totalRAM + " MB");
			state.addMessage("Free system RAM: " + freeRAM + " MB");
			state.addMessage("Total pagefile: " + pageFileSize + " MB");
		}
		
		// Free-heap threshold is a quarter of the maximum heap, capped at 500 MB; e.g. 1024 MB max
		// gives 256, while 4096 MB gives 500.
		int amount = (int) Math.min(500, maxJVMRAM / 4);
		
		if (freeJVMRAM < amount || freeRAM < 250) {
			if (freeJVMRAM < amount) {
				state.addMessage("Warning: low RAM remaining, may result in game instability!", negativeHighlight);
				if (StarfarerSettings.isMac()) {
					state.addMessage("Consider restarting Starsector, and/or increasing your RAM allocation by editing the starsector_mac.sh file", negativeHighlight);
				} else if (StarfarerSettings.isLinux()) {
					state.addMessage("Consider restarting Starsector, and/or increasing your RAM allocation by editing the starsector.sh file", negativeHighlight);
				} else {
					state.addMessage("Consider restarting Starsector, and/or increasing your RAM allocation by editing the vmparams file", negativeHighlight);
				}
			}
			if (freeRAM < 1000) {
				state.addMessage("Warning: Low system RAM remaining, may result in poor performance due to possible pagefile usage", negativeHighlight);
			}
		}
		// Set on every call so the configuration warnings above are not repeated.
		memoryChecked = true;
	}
	
	/**
	 * Returns the size of the JVM stack size, in MB.
	 * If it can't determine the JVM stack size, it will return 0.
	 */
	public static long getStackSizeMb()
	{
		String flagStart = "-Xss";
		long stackSize = 0; // Default value if can't determine stack size
		
		RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
		List<String> arguments = runtimeMxBean.getInputArguments();
		for (String arg : arguments)
		{
			if (arg.startsWith(flagStart))
			{
				// Lowercasing lets the unit suffix match either case; the last character is
				// treated as the unit and the rest must parse as an int, or parseInt throws
				// NumberFormatException.
				String sizeStr = arg.substring(flagStart.length()).toLowerCase();
				int baseSize = Integer.parseInt(sizeStr.substring(0, sizeStr.length() - 1));
				if (sizeStr.endsWith("k"))
				{
					// Integer division: -Xss2048k gives 2, while anything under 1024k gives 0, the
					// same result as no flag.
					stackSize = baseSize / 1024;
				}
				else if (sizeStr.endsWith("m"))
				{
					stackSize = baseSize;
				}
				else if (sizeStr.endsWith("g"))
				{
					// e.g. -Xss1g gives 1024.
					stackSize = baseSize * 1024;
				}
				// Only the first -Xss argument is read.
				break;
			}
		}
		return stackSize;
	}
}
