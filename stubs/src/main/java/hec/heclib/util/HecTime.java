package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Replacement (stubs/) for the maker's time class, written from the plug-in's calls: a date and
 * time held as an int of minutes since 31 Dec 1899 00:00, or undefined.
 */
public class HecTime {

	private static final int UNDEFINED_TIME = Integer.MIN_VALUE;

	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);

	private int _minutes = UNDEFINED_TIME;

	/** Time of day set by setTime while no date is set */
	private int _timeOfDay = 0;

	public void setCurrent() {
		set(LocalDateTime.now());
	}

	/**
	 * Sets the date and the minutes past its midnight (1440 is the end of the day). A two-digit
	 * year, as in MMDDYY dates, is taken in this century unless that lies past next year.
	 */
	public void setYearMonthDay(int year, int month, int day, int minutes) {
		if (year < 100) {
			year += (2000 + year <= LocalDate.now().getYear() + 1) ? 2000 : 1900;
		}
		set(LocalDate.of(year, month, day).atStartOfDay().plusMinutes(minutes));
	}

	/** Sets the time of day from "HH:MM", keeping the date if one is set. */
	public void setTime(String hhmm) {
		String[] parts = hhmm.trim().split(":");
		int timeOfDay = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		if (isDateDefined()) {
			_minutes += timeOfDay - minutesSinceMidnight();
		}
		_timeOfDay = timeOfDay;
	}

	public int minutesSinceMidnight() {
		return isDateDefined() ? Math.floorMod(_minutes, 1440) : _timeOfDay;
	}

	public boolean isDateDefined() {
		return _minutes != UNDEFINED_TIME;
	}

	public void set(int minutes) {
		_minutes = minutes;
	}

	/** Sets the time from an ISO date and time such as "2026-12-17T08:00". */
	public void set(String isoDateTime) {
		set(LocalDateTime.parse(isoDateTime));
	}

	public int value() {
		return _minutes;
	}

	public int year() {
		return dateTime().getYear();
	}

	public int dayOfYear() {
		return dateTime().getDayOfYear();
	}

	/** The ISO date and time, such as "2026-12-17T08:00" */
	public String toString() {
		return isDateDefined() ? dateTime().toString() : "undefined";
	}

	private void set(LocalDateTime dateTime) {
		_minutes = (int) ChronoUnit.MINUTES.between(BASE, dateTime);
	}

	private LocalDateTime dateTime() {
		return BASE.plusMinutes(_minutes);
	}
}
