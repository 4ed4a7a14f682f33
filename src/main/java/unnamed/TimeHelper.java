/*
 * Keeps the chosen time zone and a shifted now value in static fields that every instance shares,
 * so the constructor resets the zone to the device default for everyone. updateNow must be called
 * before the current hour, minute and second getters, which split that stored value by integer
 * division and remainder. getZoneLabels builds one label per available zone from its raw offset.
 */
package unnamed;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides wall clock fields in the chosen zone by adding its offset at the current instant,
 * daylight saving included, to UTC milliseconds.
 */
public class TimeHelper {
	private static TimeZone timeZone = null;
	/**
	 * Local wall-clock milliseconds, not UTC; stays 0 until updateNow runs.
	 */
	private static long currentMillis = 0;

	public TimeHelper() {
		timeZone = TimeZone.getDefault();
	}

	public static void updateNow() {
		long now = System.currentTimeMillis();
		currentMillis = now + timeZone.getOffset(now);
	}

	public static final long getNowMillis() {
		return currentMillis;
	}

	public int getHour() {
		// 45,296,000 ms gives hour 12, minute 34, second 56.
		return (int) (currentMillis / 1000 / 60 / 60) % 24;
	}

	/**
	 * Java division truncates and % keeps the sign, so a -18,000,000 ms offset gives -5.
	 */
	public int getHourOf(long millis) {
		return (int) (millis / 1000 / 60 / 60) % 24;
	}

	public int getMinute() {
		return (int) (currentMillis / 1000 / 60) % 60;
	}

	public int getMinuteOf(long millis) {

		return (int) (millis / 1000 / 60) % 60;
	}

	public int getSecond() {
		return (int) (currentMillis / 1000) % 60;
	}

	public String[] getAvailableZoneIds() {
		return TimeZone.getAvailableIDs();
	}

	public String[] getZoneLabels() {
		Locale loc = Locale.getDefault();
		String ids[] = getAvailableZoneIds();

		String labels[] = new String[ids.length];
		int size = ids.length;
		TimeZone zone;
		int hour;
		int minute;
		for (int i = 0; i < size; i++) {
			zone = TimeZone.getTimeZone(ids[i]);
			// The raw offset leaves out daylight saving. 19,800,000 ms gives (GMT +5:30);
			// -12,600,000 gives hour -3 and minute -30, made 30, so (GMT -3:30); zero gives (GMT
			// 0:00).
			hour = getHourOf(zone.getRawOffset());
			minute = Math.abs(getMinuteOf(zone.getRawOffset()));

			if (hour > 0) {
				labels[i] = String.format(loc, "(GMT +%d:%02d) %s", hour, minute, zone.getID());
			} else {
				labels[i] = String.format(loc, "(GMT %d:%02d) %s", hour, minute, zone.getID());
			}
		}
		return labels;
	}

	public String getZoneId() {
		return timeZone.getID();
	}

	/**
	 * An unknown id makes TimeZone.getTimeZone return GMT.
	 */
	public void setZoneId(String zoneId) {
		timeZone = TimeZone.getTimeZone(zoneId);
	}

	public void setTimeZone(TimeZone timeZone) {
		TimeHelper.timeZone = timeZone;
	}
}
