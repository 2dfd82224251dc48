package hec.dssgui;

import hec.heclib.util.HecTime;

/**
 * Stand-in (stubs/) for the host's data reference: a pathname in a DSS file and a time window.
 */
public class DataReference {

	private final String _pathname;

	private final String _dssFilename;

	private int _start;

	private int _end;

	public DataReference(String pathname, String dssFilename) {
		_pathname = pathname;
		_dssFilename = dssFilename;
	}

	public String getNominalPathname() {
		return _pathname;
	}

	public void setTimeWindow(HecTime start, HecTime end) {
		_start = start.value();
		_end = end.value();
	}

	public void getTimeWindow(HecTime start, HecTime end) {
		start.set(_start);
		end.set(_end);
	}
}
