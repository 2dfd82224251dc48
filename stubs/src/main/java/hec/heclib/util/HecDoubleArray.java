package hec.heclib.util;

/**
 * Replacement (stubs/) for the maker's array of numbers: values that may be undefined.
 */
public class HecDoubleArray {

	private final HecDouble[] _values;

	public HecDoubleArray(int size) {
		_values = new HecDouble[size];
	}

	public void set(int index, HecDouble value) {
		_values[index] = value;
	}

	/** The index of the last defined value, or -1 when there is none */
	public int lastDefined() {
		for (int i = _values.length - 1; i >= 0; i--) {
			if (_values[i] != null && _values[i].isDefined()) {
				return i;
			}
		}
		return -1;
	}

	/** count values from start; an undefined one is HecDouble.UNDEFINED_DOUBLE */
	public double[] getDoubleArray(int start, int count) {
		double[] values = new double[count];
		for (int i = 0; i < count; i++) {
			HecDouble value = _values[start + i];
			values[i] = value == null ? HecDouble.UNDEFINED_DOUBLE : value.value();
		}
		return values;
	}

	/** The most decimal places seen in the defined values, or -1 when there is none */
	public int precision() {
		int precision = -1;
		for (HecDouble value : _values) {
			if (value != null && value.isDefined()) {
				precision = Math.max(precision, value.precision());
			}
		}
		return precision;
	}
}
