package hec.heclib.dss;

/**
 * Replacement (stubs/) for the maker's time series class: the E part (interval) of a series.
 */
public class HecTimeSeries {

	private static final String[] E_PARTS = {"1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "6MIN",
		"10MIN", "12MIN", "15MIN", "20MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR",
		"8HOUR", "12HOUR", "1DAY", "1WEEK"};

	/**
	 * The E part of a regular interval when the times (minutes) are evenly spaced by one,
	 * otherwise the irregular "IR-MONTH".
	 */
	public static String getAppropriateEPart(int[] times) {
		if (times.length > 1) {
			int step = times[1] - times[0];
			boolean even = true;
			for (int i = 2; i < times.length; i++) {
				even &= times[i] - times[i - 1] == step;
			}
			for (int i = 0; even && i < E_PARTS.length; i++) {
				if (getIntervalFromEPart(E_PARTS[i]) == step) {
					return E_PARTS[i];
				}
			}
		}
		return "IR-MONTH";
	}

	/** The interval in minutes of an E part such as "15MIN", "1HOUR" or "1DAY"; -1 if none */
	public static int getIntervalFromEPart(String ePart) {
		String e = ePart.trim().toUpperCase();
		int digits = 0;
		while (digits < e.length() && Character.isDigit(e.charAt(digits))) {
			digits++;
		}
		if (digits == 0) {
			return -1;
		}
		int count = Integer.parseInt(e.substring(0, digits));
		switch (e.substring(digits)) {
			case "MIN": return count;
			case "HOUR": return count * 60;
			case "DAY": return count * 1440;
			case "WEEK": return count * 10080;
			default: return -1;
		}
	}
}
