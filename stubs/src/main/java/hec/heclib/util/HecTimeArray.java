package hec.heclib.util;

/**
 * Replacement (stubs/) for the maker's array of times: the times as ints of minutes.
 */
public class HecTimeArray {

	private final int[] _times;

	public HecTimeArray(int size) {
		_times = new int[size];
	}

	public void set(int index, HecTime time) {
		_times[index] = time.value();
	}

	public int[] getIntArray() {
		return _times;
	}
}
