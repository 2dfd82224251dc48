package hec.heclib.util;

/**
 * Replacement (stubs/) for the maker's number class: a value parsed from text, or undefined,
 * with the number of decimal places the text showed.
 */
public class HecDouble {

	/** The value that stands for a missing one */
	public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;

	private double _value = UNDEFINED_DOUBLE;

	private int _precision = -1;

	public HecDouble() {
	}

	public HecDouble(String text) {
		set(text);
	}

	/** Parses the text; text that is not a number leaves the value undefined. */
	public void set(String text) {
		text = text.trim();
		try {
			_value = Double.parseDouble(text);
			int dot = text.indexOf('.');
			_precision = dot < 0 ? 0 : text.length() - dot - 1;
		}
		catch (NumberFormatException e) {
			_value = UNDEFINED_DOUBLE;
			_precision = -1;
		}
	}

	public boolean isDefined() {
		return _value != UNDEFINED_DOUBLE;
	}

	public double value() {
		return _value;
	}

	public int precision() {
		return _precision;
	}
}
