package hec.io;

/**
 * Replacement (stubs/) for the maker's time series container: the public fields the plug-in
 * sets; times are minutes (see HecTime), interval is minutes or -1 for irregular.
 */
public class TimeSeriesContainer {

	public String fullName = "";
	public String units = "";
	public String type = "";
	public String timeZoneID = "";
	public int numberValues;
	public int[] times = new int[0];
	public double[] values = new double[0];
	public int startTime;
	public int endTime;
	public int interval;
	public int precision = -1;
	public double xOrdinate;
	public double yOrdinate;
	public double zOrdinate;
	public int coordinateSystem;
	public int horizontalUnits;
	public int verticalDatum;
	public int verticalUnits;
}
