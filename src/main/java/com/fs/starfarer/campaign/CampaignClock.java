/*
 * Keeps one double of elapsed days, moved forward only by advance. Day, month and cycle are all
 * derived from its whole part, so nothing else needs updating.
 */
package com.fs.starfarer.campaign;

/**
 * The campaign's date: days since the start, in 30-day months and 12-month cycles. A day passes
 * every SECONDS_PER_DAY seconds of unpaused campaign time.
 */
public class CampaignClock implements Cloneable {

	/**
	 * At 5 seconds per day, 10 seconds of campaign time is 2 days.
	 */
	public static final float SECONDS_PER_DAY = 5f;
	public static final int DAYS_PER_MONTH = 30;
	public static final int MONTHS_PER_CYCLE = 12;
	public static final int START_CYCLE = 206;

	private double elapsedDays;

	public static float convertToDays(float seconds) {
		return seconds / SECONDS_PER_DAY;
	}

	public void advance(float days) {
		elapsedDays += days;
	}

	public double getElapsedDays() {
		return elapsedDays;
	}

	/** Whole days passed since the start. */
	public int getDayCount() {
		// Truncates, so 4.99 elapsed days is still day count 4.
		return (int) elapsedDays;
	}

	public int getDay() {
		// A day count of 73 gives day 73 % 30 + 1 = 14, month 73 / 30 % 12 + 1 = 3, and cycle 206
		// + 73 / 360 = 206.
		return getDayCount() % DAYS_PER_MONTH + 1;
	}

	public int getMonth() {
		return (getDayCount() / DAYS_PER_MONTH) % MONTHS_PER_CYCLE + 1;
	}

	public int getCycle() {
		return START_CYCLE + getDayCount() / (DAYS_PER_MONTH * MONTHS_PER_CYCLE);
	}

	/** "c.206, month 3, day 14". */
	public String getDateString() {
		return "c." + getCycle() + ", month " + getMonth() + ", day " + getDay();
	}

	@Override
	public CampaignClock clone() {
		try {
			// The only field is a double, so the shallow copy is independent. The class implements
			// Cloneable, so the catch branch is not reached.
			return (CampaignClock) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
