package hec.dssgui.plugins.snotel;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.dssgui.ListSelection;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.heclib.util.stringContainer;
import hec.hecmath.DSSFile;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The SnoTelStation class holds the names and attributes of a single
 * SNOTEL station together with the downloaded text for that station.
 * The downloaded data is parsed into TimeSeriesContainers and written
 * either through the application's data manager or to a DSS file.
 */
public class SnoTelStation implements Comparable
{

	/**
	 * Default version name for SnoTel stations.
	 */
	static public String defaultVersionName = "SNOTEL";

	/**
	 * If true, the data for this station should be retrieved
	 */
	public boolean _doRetrieveData = false;

	/**
	 * If true, the data has been retrieved for this station
	 */
	public boolean _dataRetrieved = false;

	/**
	 * If true, the station is selected
	 */
	public boolean _selected = false;

	/**
	 * The downloaded file text
	 */
	public ArrayList _inputLines = new ArrayList();

	/**
	 * The station name from SNOTEL
	 */
	public String _stationName = "";

	/**
	 * The site number for this station from SNOTEL
	 */
	public String _siteNum = "";

	/**
	 * The state code
	 */
	public String _stateCode = "";

	/**
	 * The latitude coordinate of the station
	 */
	public String _latitude = "";

	/**
	 * The longitude coordinate of the station
	 */
	public String _longitude = "";

	/**
	 * The elevation of the station
	 */
	public String _elevation = "";

	/**
	 * The Coordinate Datum of the station
	 */
	public String _coordDatum = "";

	/**
	 * The version name for the data in this station
	 */
	public String _versionName = "";

	/**
	 * The stream name for the data in this station. 
	 * This is used for the APart of the data.
	 */
	public String _streamName = "";

	/**
	 * The timezone for the data in this station
	 */
	public String _timezone = "";

	/**
	 * The Station ID
	 */
	public String _stationId = "";

	/**
	 * The Agency from which the data was collected
	 */
	public String _agency = "";

	@SuppressWarnings("rawtypes")
	private Vector<DataReference> _dataReferences = new Vector<DataReference>();

	protected List<String> _pathnameList = new ArrayList<String>();

	/**
	 * Use to store pathname names
	 */
	String _dssPathname, _partA, _partB, _partC, _partD, _partE, _partF;

	/**
	 * Default constructor for this class
	 */
	public SnoTelStation()
	{
		_inputLines.clear();
	}

	@SuppressWarnings("unused")
	public SnoTelStation(String name)
	{
		_stationName = name;
		_inputLines.clear();
	}

	/**
	 * Initialize the station data
	 */
	protected boolean init()
	{
		_inputLines.clear();
		return true;
	}

	/**
	 * Set the retrieved state for this station.
	 * @param stat - Set to true if the station was processed.
	 */
	public void setRetrieved(boolean stat)
	{
		// Marking the station as retrieved drops the references from earlier stores.
		_dataRetrieved = stat;
		if (_dataRetrieved)
		{
			_dataReferences.clear();
		}
	}

	/**
	 * Get the Retrieved state for this station
	 * @return true if the station was retrieved
	 */
	public boolean getRetrieved() { return _dataRetrieved;}

	/**
	 * Sets a parameter internall based on the name of the data being sent
	 * @param type - The name of the value being sent, ex. "Station Name"
	 * @param param - The data to set, ex. "12.5"
	 */
	public void setParameter(String type, String param) 
	{
		if(type.equals("Station Name"))
			_stationName=param;
		else if(type.equals("State"))
			_stateCode=param;
		else if(type.equals("Site ID"))
			_siteNum = param;
		else if(type.equals("Station ID"))
			_stationId = param;
		else if(type.equals("Stream Name"))
			_streamName = param;
		else if(type.equals("Version Name"))
			_versionName = param;
		else if(type.equals("Latitude"))	
			_latitude = param;
		else if(type.equals("Longitude"))
			_longitude = param;
		else if(type.equals("Elevation"))
			_elevation = param;		
		else if(type.equals("Coord Datum"))
			_coordDatum = param;		
	}


	/**
	 * Write the site information to an output file.
	 * The output file is in a format recognize by the parsing routine.
	 * @param out - The file to which to write
	 */
	public void writeSite(BufferedWriter out) throws Exception
	{
		//write the station info
		out.write("Station Name=" + _stationName);
		// The keys written here are the type names that setParameter accepts, so a written site
		// can be read back. The agency and time zone are not written.
		out.newLine();
		out.write("State=" + _stateCode);
		out.newLine();
		out.write("Site ID=" + _siteNum);
		out.newLine();
		out.write("Station ID=" + _stationId);  
		out.newLine();
		out.write("Stream Name=" + _streamName);  
		out.newLine();
		out.write("Version Name=" + _versionName);
		out.newLine();
		out.write("Latitude=" + _latitude);
		out.newLine();
		out.write("Longitude=" + _longitude);
		out.newLine();
		out.write("Elevation=" + _elevation);	
		out.newLine();
		out.write("Coord Datum=" + _coordDatum);
		out.newLine();	
	}

	/**
	 * Parses the downloaded historical (tab separated) data and stores it,
	 * either through the application's data manager or in the given DSS file.
	 * @param dssFile - the DSS file in which to store the data
	 * @param app - The application e.g. ListSelectionGUI
	 * @param year - the water year, used in messages
	 * @param stats - the storage statistics. On exit, stats[1] is the number of
	 * data sets stored.
	 * @param errorMessage - set when the data is not recognized
	 * @return - true if any data set was stored.
	 */
	@SuppressWarnings("unchecked")
	public boolean storeHistoricalData(DSSFile dssFile, Component app, int year, int stats[], stringContainer errorMessage)
	{
		// stats[0] is always set to 1. stats[1] counts the data sets stored and starts at zero, so
		// an early return reports nothing stored.
		stats[0] = 1;
		stats[1] = 0;

		if (_inputLines.size() < 3)
		{
			return false;
		}

		System.out.println("SnoTelStation.storeData() : Process Site");
		System.out.println("Site ID:    " + _stationId);
		System.out.println("Stream Name:  " + _streamName);
		System.out.println("Site Name:  " + _stationName);
		System.out.println("Version Name: " + _versionName);
		System.out.println("Latitude:    " + _latitude);
		System.out.println("Longitude:    " + _longitude);
		System.out.println("Elevation:    " + _elevation);
		System.out.println("CoordData:    " + _coordDatum);
		System.out.println("Agency:       " + _agency);

		String line = "";
		int nsize = _inputLines.size();
		int lineNumber = 0;
		// The first line must contain "<PRE>". The text after it, up to the next "<", is the site
		// name, used as the B part when the station name is not usable. The rest of that line
		// holds the variable names in HTML tags.
		line =(String)_inputLines.get(lineNumber++);
		int idx= line.indexOf("<PRE>");
		if (idx < 0) {
			errorMessage.string = "Failed to recognize data, line = " + line;
			return false;
		}
		line = line.substring(idx+5);
		idx = line.indexOf("<");
		String siteName = line.substring(0,idx);
		Vector<String> variableNames = getVariableNames(line, true);
		if (variableNames == null || variableNames.size() == 0) {
			errorMessage.string = "Failed to recognize data, line = " + line;
			return false;
		}
		// Every line could hold a date, so sizing by line count means the arrays never overflow.
		HecTimeArray timeArray = new HecTimeArray(_inputLines.size());
		HecDoubleArray doubleArray[] = new HecDoubleArray[variableNames.size()];
		for (int i = 0; i < variableNames.size(); ++i) {
			doubleArray[i] = new HecDoubleArray(_inputLines.size());
		}

		String[] tokens;
		int valueCount = 0;
		while (lineNumber < nsize) {
			line =(String)_inputLines.get(lineNumber++);
			if (line.trim().length() < 1) {
				continue;
			}
			tokens = line.split("\t");
			if (tokens.length < 1) {
				continue;
			}
			String date = tokens[0];
			// Dates are six digits, MMDDYY. For example "100115" gives month 10, day 01 and year
			// 15. Header and trailer lines of another length are skipped.
			if (date.length() != 6) {
				continue;
			}
			try {
				int imon = Integer.parseInt(date.substring(0, 2));
				int iday = Integer.parseInt(date.substring(2, 4));
				int iyr  = Integer.parseInt(date.substring(4, 6));
				HecTime hecTime = new HecTime();
				// 1440 minutes puts each daily value at the end of its day.
				hecTime.setYearMonthDay(iyr, imon, iday, 1440);
				timeArray.set(valueCount, hecTime);
			}
			catch (Exception ex) {
				// The first line whose date is not numeric ends the data; later lines are not
				// read.
				break;
			}
			// Column i+1 holds variable i. A short line leaves the remaining variables undefined
			// for that date.
			for (int i=0; i<variableNames.size(); ++i) {
				int pos = i + 1;
				if (pos >= tokens.length) {
					break;
				}
				String value = tokens[pos];
				HecDouble hecDouble = new HecDouble();
				// "M" and "-99.9" stay as undefined values, so they are stored as missing.
				if (!value.equals("M") && !value.equals("-99.9")) {
					hecDouble.set(value);
				}
				doubleArray[i].set(valueCount, hecDouble);
			}
			++valueCount;
		}

		for (int i =0; i<variableNames.size(); ++i) {
			// Trailing undefined values are dropped, but leading and interior ones are kept as
			// missing. For example, 365 dates whose last defined value is at index 299 give 300
			// values, and the times are cut to the same length.
			int numberValues = doubleArray[i].lastDefined()+1;
			if (numberValues < 1) {
				System.out.println("SnoTelStation.storeData() :  No valid values for " + variableNames.elementAt(i) + " at site " + siteName + " for water year " + year);
				continue;
			}
			int[] times = timeArray.getIntArray();
			times = Arrays.copyOf(times,numberValues);
			String ePart = HecTimeSeries.getAppropriateEPart(times);
			int interval;
			// An irregular E part has no fixed interval, so the interval is -1.
			if (ePart.startsWith("IR-")) {
				interval = -1;
			}
			else {
				interval = HecTimeSeries.getIntervalFromEPart(ePart);
			}
			String var = variableNames.get(i);
			TimeSeriesContainer tsc = new TimeSeriesContainer();		
			tsc.numberValues = numberValues;	

			tsc.times = times;
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[numberValues-1];
			tsc.interval = interval;
			tsc.values = doubleArray[i].getDoubleArray(0, numberValues);
			tsc.precision = doubleArray[i].precision();

			if (var.equals("PILL")) {
				var = "SWE";
				tsc.units = "INCHES";
				tsc.type  = "INST-VAL";
			}
			else if(var.equals("PREC")) {
				var = "PRECIP-CUM";
				tsc.units = "INCHES";
				tsc.type  = "INST-CUM";
			}
			else if(var.equals("PRCP")) {
				var = "PRECIP-INC";
				tsc.units = "INCHES";
				tsc.type  = "PER-CUM";	
			}
			else if(var.equals("TMAX")) {
				var = "TEMP-MAX";
				tsc.units = "DEG C";
				tsc.type  = "INST-VAL";		
			}
			else if(var.equals("TMIN")) {
				var = "TEMP-MIN";
				tsc.units = "DEG C";
				tsc.type  = "INST-VAL";		
			}
			else if(var.equals("TAVG")) {
				var = "TEMP-AVG";
				tsc.units = "DEG C";
				tsc.type  = "PER-AVER";		
			}
			DSSPathname path = new DSSPathname();
			path.setAPart(_streamName);      //River Name
			path.setCPart(var);      		//Data Type
			path.setEPart(ePart);  			//Interval	
			path.setFPart(_versionName);  	//Version
			// The station name is the B part unless it is empty or contains "DEFAULT" in any case.
			if (_stationName.length() > 0 && _stationName.toUpperCase().indexOf("DEFAULT") == -1) {
				path.setBPart(_stationName);
			}
			else {
				path.setBPart(siteName);
			}

			tsc.fullName = path.pathname();

			// Latitude alone sets the coordinate system and units. A longitude with no usable
			// latitude only sets xOrdinate.
			if (_latitude.length() > 0)
			{
				HecDouble dlat =new HecDouble(_latitude);
				if (dlat.isDefined())
				{
					tsc.yOrdinate = dlat.value();
					tsc.coordinateSystem = 1;
					tsc.horizontalUnits = 4;
				}
			}
			if (_longitude.length() > 0)
			{
				HecDouble dlong =new HecDouble(_longitude);
				if (dlong.isDefined())
				{
					tsc.xOrdinate = dlong.value();
				}
			}
			if (_elevation.length() > 0)
			{
				HecDouble elev =new HecDouble(_elevation);
				tsc.zOrdinate = elev.value();
				tsc.verticalDatum = 0;
				tsc.verticalUnits = 1;
			}

			// Writing through the data manager also records a DataReference so
			// getTimeSeriesContainers can read the set back. A failed write is not counted.
			if (app instanceof ListSelection)
			{
				CombinedDataManager combinedDataManager = ((ListSelection) app).getDataManager();
				int stat = combinedDataManager.writeData(tsc);
				if (stat < 0)
				{
					continue;
				}
				DataReference dr = new DataReference(tsc.fullName, combinedDataManager.DSSFileName());
				HecTime start = new HecTime();
				start.set(tsc.startTime);
				HecTime end = new HecTime();
				end.set(tsc.endTime);
				dr.setTimeWindow(start, end);
				_dataReferences.add(dr);
			}
			else
			{
				// On this path the set is counted even when dssFile is null, but not when the write
				// throws.
				try {
					if (dssFile != null) {
						dssFile.write(tsc);  
					}
				}
				catch ( Exception e)
				{
					errorMessage.string = e.toString();
					continue;
				}
			}
			stats[1]++;
		}
		if (stats[1] > 0) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Parses the downloaded recent (HTML table) data and stores it,
	 * either through the application's data manager or in the given DSS file.
	 * @param dssFile - the DSS file in which to store the data
	 * @param app - The application e.g. ListSelectionGUI
	 * @param intl - not used
	 * @param stats - the storage statistics. On exit, stats[1] is the number of
	 * data sets stored.
	 * @param errorMessage - set when the data is not recognized
	 * @return - true if any data set was stored.
	 */
	@SuppressWarnings("unchecked")
	public boolean storeRecentData(DSSFile dssFile, Component app,  int intl, int stats[], stringContainer errorMessage)
	{
		stats[0] = 1;
		stats[1] = 0;



		if(_inputLines.size() < 3)
		{
			return false;	
		}

		System.out.println("SnoTelStation.storeData() : Process Site");
		System.out.println("Site ID:    " + _stationId);
		System.out.println("Stream Name:  " + _streamName);
		System.out.println("Site Name:  " + _stationName);
		System.out.println("Version Name: " + _versionName);
		System.out.println("Latitude:    " + _latitude);
		System.out.println("Longitude:    " + _longitude);
		System.out.println("Elevation:    " + _elevation);
		System.out.println("CoordData:    " + _coordDatum);
		System.out.println("Agency:       " + _agency);

		// getTableRow reads from _lineNumber, so it must restart at the first line before the rows
		// are collected.
		_lineNumber =0;
		int rowNumber = -1;

		String line = "", date;
		int imon, iday, iyr, mins, idx, jdx;

		//find the header record
		String col[], rows[] = getTableRows();
		if (rows.length < 4) {
			errorMessage.string = "Failed to recognize data";
			return false;
		}

		// The header row holding the "Date" column must be one of the first four table rows.
		for (int i = 0; i < 4; ++i) {
			line = rows[i];
			idx = line.indexOf(">Date<");
			if (idx > -1) {
				rowNumber = i;
				break;
			}
		}
		if (rowNumber == -1) {
			errorMessage.string = "Failed to recognize data";
			return false;
		}

		col = getTDStrings(rows[rowNumber++]);
		Vector<String> variableNames = new Vector<String>(); 
		Vector<Integer> variableColumns = new Vector<Integer>();
		int dateCol = -1;
		int timeCol = -1;
		for (int i = 0; i < col.length; ++i) {
			Vector<String> colName = getVariableNames(col[i], false);
			if (colName.size() > 0 && colName.get(0).equalsIgnoreCase("date")) {
				dateCol = i;
			}
			else if (colName.size() > 0 && colName.get(0).equalsIgnoreCase("time")) {
				timeCol = i;
				// a three letter time zone in parentheses, e.g. "Time (PST)"
				idx = col[i].indexOf("(");
				// The time zone is kept only when exactly three characters sit between "(" and
				// ")", and "(" is not the first character.
				if (idx > 0) {
					jdx = col[i].indexOf(")", idx);
					if (jdx > 0) {
						++idx;
						if (jdx - idx == 3) {
							_timezone = col[i].substring(idx, jdx);
						}
					}
				}
			}
			else {
				String name = "";
				for (int j = 0; j < colName.size(); ++j) {
					name += colName.get(j) + " ";
				}
				name = name.trim().toUpperCase();
				if (name.length() > 0) {
					if (name.indexOf("PREVIOUS DAY") < 0) {
						variableNames.add(name);
						variableColumns.add(new Integer(i));
					}
					else {
						// A "previous day" temperature header covers three columns, max, min and
						// average, starting at this column. It is followed by a sub-header row,
						// which is skipped. "TEMP" must appear after the first character.
						if (name.indexOf("TEMP") > 0) {
							variableNames.add("TEMP-MAX");
							variableColumns.add(new Integer(i));
							variableNames.add("TEMP-MIN");
							variableColumns.add(new Integer(i+1));
							variableNames.add("TEMP-AVG");
							variableColumns.add(new Integer(i+2));
							++rowNumber;
						}
					}
				}
			}
		}
		if (variableNames == null || variableNames.size() == 0) {
			errorMessage.string = "Failed to recognize data";
			return false;
		}
		HecTimeArray timeArray = new HecTimeArray(rows.length);
		HecDoubleArray doubleArray[] = new HecDoubleArray[variableNames.size()];
		for (int i = 0; i < variableNames.size(); ++i) {
			doubleArray[i] = new HecDoubleArray(rows.length);
		}
		int valueCount = 0;
		boolean endTable = false;
		// The date is kept from row to row. It is only parsed at the time column, so within a row
		// the date column must come before the time column.
		date = null;
		while (rowNumber < rows.length && !endTable) {
			line = rows[rowNumber++];
			if (line.trim().length() < 1) {
				continue;
			}
			col = getTDStrings(line);
			HecTime hecTime = new HecTime();
			for (int i = 0; i < col.length; ++i) {
				if (i == dateCol) {
					date = col[i];
				}
				else if (i == timeCol) {
					// A row whose date is not M/D/Y ends the table, and its values are not stored.
					idx = date.indexOf("/");
					if (idx < 0) {
						endTable = true;
						break;
					}
					try {
						imon = Integer.parseInt(date.substring(0, idx));
					}
					catch (Exception ex) {
						endTable = true;
						break;
					}
					jdx = idx + 1;
					idx = date.indexOf("/", jdx);
					if (idx < 0) {
						endTable = true;
						break;
					}
					try {
						iday = Integer.parseInt(date.substring(jdx, idx));
						++idx;
					}
					catch (Exception ex) {
						endTable = true;
						break;
					}
					try {
						iyr  = Integer.parseInt(date.substring(idx));
					}
					catch (Exception ex) {
						endTable = true;
						break;
					}
					hecTime.setTime(col[i]);
					mins = hecTime.minutesSinceMidnight();
					hecTime.setYearMonthDay(iyr, imon, iday, mins);
					timeArray.set(valueCount, hecTime);
				}
				else if (hecTime.isDateDefined()) {
					for (int j = 0; j < variableColumns.size(); ++j) {
						int icol = variableColumns.get(j).intValue();
						if (icol == i) {
							String value = col[i];
							HecDouble hecDouble = new HecDouble();
							if (!value.equals("M") && !value.equals("-99.9")) {
								hecDouble.set(value);
							}
							doubleArray[j].set(valueCount, hecDouble);
							break;
						}
					}
				}
			}
			// Rows without a parsed date do not use up a slot, so times and values stay aligned.
			if (hecTime.isDateDefined()) {
				++valueCount;
			}
		}
		for (int i = 0; i < variableNames.size(); ++i) {
			int numberValues = doubleArray[i].lastDefined() + 1;
			if (numberValues < 1) {
				System.out.println("SnoTelStation.storeData() :  No valid values for " + variableNames.elementAt(i) + " at site " + _stationName);
				continue;
			}
			int[] times = timeArray.getIntArray();
			times = Arrays.copyOf(times, numberValues);
			String ePart = HecTimeSeries.getAppropriateEPart(times);
			int interval;
			if (ePart.startsWith("IR-")) {
				interval = -1;
			}
			else {
				interval = HecTimeSeries.getIntervalFromEPart(ePart);
			}
			String var = variableNames.get(i);


			TimeSeriesContainer tsc = new TimeSeriesContainer();		
			tsc.numberValues = numberValues;	

			tsc.times = times;
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[numberValues-1];
			tsc.interval = interval;
			tsc.values = doubleArray[i].getDoubleArray(0, numberValues);
			tsc.precision = doubleArray[i].precision();
			tsc.timeZoneID = _timezone;

			if (var.startsWith("SNOW")) {
				tsc.units = "INCHES";
				tsc.type  = "INST-VAL";
			}
			else if(var.startsWith("YEAR") && var.indexOf("PRECIP") > 0) {
				var = "PRECIP-CUM";
				tsc.units = "INCHES";
				tsc.type  = "INST-CUM";
			}
			else if(var.equals("PRCP")) {
				var = "PRECIP-INC";
				tsc.units = "INCHES";
				tsc.type  = "PER-CUM";	
			}
			else if(var.equals("TEMP-MAX")) {
				tsc.units = "DEG C";
				tsc.type  = "INST-VAL";		
			}
			else if(var.startsWith("CURRENT TE")) {
				var = "TEMPERATURE";
				tsc.units = "DEG C";
				tsc.type  = "INST-VAL";		
			}
			else if(var.equals("TEMP-MIN")) {
				tsc.units = "DEG C";
				tsc.type  = "INST-VAL";		
			}
			else if(var.equals("TEMP-AVG")) {
				tsc.units = "DEG C";
				tsc.type  = "PER-AVER";		
			}

			DSSPathname path = new DSSPathname();
			path.setAPart(_streamName);      //River Name
			path.setCPart(var);      		//Data Type
			path.setEPart(ePart);  			//Interval	
			path.setFPart(_versionName);  	//Version
			// Here the fallback B part is the station ID, not a parsed site name.
			if (_stationName.length() > 0 && _stationName.toUpperCase().indexOf("DEFAULT") == -1) {
				path.setBPart(_stationName);
			}
			else {
				path.setBPart(_stationId);
			}

			tsc.fullName = path.pathname();

			if (_latitude.length() > 0)
			{
				HecDouble dlat =new HecDouble(_latitude);
				if (dlat.isDefined())
				{
					tsc.yOrdinate = dlat.value();
					tsc.coordinateSystem = 1;
					tsc.horizontalUnits = 4;
				}
			}
			if (_longitude.length() > 0)
			{
				HecDouble dlong =new HecDouble(_longitude);
				if (dlong.isDefined())
				{
					tsc.xOrdinate = dlong.value();
				}
			}
			if (_elevation.length() > 0)
			{
				HecDouble elev =new HecDouble(_elevation);
				tsc.zOrdinate = elev.value();
				tsc.verticalDatum = 0;
				tsc.verticalUnits = 1;
			}
			if (app instanceof ListSelection)
			{
				CombinedDataManager combinedDataManager = ((ListSelection) app).getDataManager();
				int stat = combinedDataManager.writeData(tsc);
				if (stat < 0)
				{
					continue;
				}
				DataReference dr = new DataReference(tsc.fullName, combinedDataManager.DSSFileName());
				HecTime start = new HecTime();
				start.set(tsc.startTime);
				HecTime end = new HecTime();
				end.set(tsc.endTime);
				dr.setTimeWindow(start, end);
				_dataReferences.add(dr);
			}
			else
			{
				try 
				{
					if (dssFile != null) {
						dssFile.write(tsc);  
					}
				}
				catch ( Exception ex)
				{
					errorMessage.string = ex.toString();
					continue;
				}
			}


			stats[1]++;
		}
		if (stats[1] > 0) {
			return true;
		}
		else {
			return false;
		} 
	}

	/**
	 * Collects every remaining "<tr" ... "</tr" row from _lineNumber to the end of the input.
	 */
	protected String[] getTableRows() {
		Vector<String> v = new Vector<String>();
		String line;
		while ((line = getTableRow()) != null) {
			v.add(line);
		}
		return v.toArray(new String[0]);
	}

	protected int _lineNumber = 0;
	/**
	 * Returns the text of the next table row, starting at "<tr" and joined across lines up to the
	 * line holding "</tr". Returns null when no row starts, or when a started row never closes.
	 */
	protected String getTableRow() {
		String line;
		StringBuffer sb = new StringBuffer();
		int idx, jdx;
		try {
			//find the next table row start in the file
			for (; _lineNumber < _inputLines.size(); ) {
				line = (String)_inputLines.get(_lineNumber++);
				idx=line.indexOf("<tr");
				if (idx > -1) {
					sb.append(line.substring(idx));
					jdx = line.indexOf("</tr", idx);
					if (jdx > -1) {
						// Skips the five characters of "</tr>".
						jdx += 5;
						if (jdx < line.length()) {
							// Any text after the row end is written back into _inputLines, and the
							// line is read again by the next call. This lets one line hold several
							// rows, but it changes the stored input. That text is not part of this
							// row.
							--_lineNumber;
							_inputLines.set(_lineNumber, line.substring(jdx));
							sb.setLength(sb.length() - (line.length() - jdx));
						}
						return sb.toString();
					}
					else {
						for (; _lineNumber < _inputLines.size(); ) {
							line = (String)_inputLines.get(_lineNumber++);
							sb.append(line);
							jdx = line.indexOf("</tr");
							if (jdx > -1) {
								jdx += 5;
								if (jdx < line.length()) {
									--_lineNumber;
									_inputLines.set(_lineNumber, line.substring(jdx));
									sb.setLength(sb.length() - (line.length() - jdx));
								}
								return sb.toString();
							}
						}
					}
					// A row that is never closed reads to the end of the input, and the partial
					// row is dropped.
					break;	
				}
			}
		}
		catch (Exception e) {
			return null;
		}
		return null;
	}
	/**
	 * Returns the content of each cell, from the ">" after "<td" up to "</td". Any nested tags are
	 * kept. Scanning stops at the first cell that is not closed.
	 */
	public static String[] getTDStrings(String line) {
		Vector<String> v = new Vector<String>();
		int jdx;
		for (int idx=0; (idx=line.indexOf("<td", idx)) > -1; idx=jdx) {
			idx=line.indexOf(">", idx) + 1;
			if (idx==0) {
				break;
			}
			jdx=line.indexOf("</td", idx);
			if (jdx < 0) {
				break;
			}
			v.add(line.substring(idx, jdx));
		}
		return v.toArray(new String[0]);
	}

	@SuppressWarnings("unchecked")
	public List<TimeSeriesContainer> getTimeSeriesContainers(Component app)
	{

		// Several stores of the same pathname are read back once, over their combined time window.
		Vector<DataReference> drv = getCombinedDataReferences(_dataReferences);
		List<TimeSeriesContainer> tscList = new ArrayList<TimeSeriesContainer>();
		for (int i = 0; i<drv.size(); ++i)
		{
			if (app instanceof ListSelection)
			{
				CombinedDataManager combinedDataManager = ((ListSelection) app).getDataManager();
				TimeSeriesContainer tsc = new TimeSeriesContainer();

				DataReference dr = drv.get(i);

				int stat = combinedDataManager.readData(dr, tsc);
				if (stat < 0)
				{
					continue;
				}
				tscList.add(tsc);
			}
		}
		return tscList;
	}

	@SuppressWarnings("unchecked")
	public static Vector<DataReference> getCombinedDataReferences
	(Vector<DataReference> dataReferences)
	{
		Vector<DataReference> comb = new Vector<DataReference>();
		for (int i = 0; i < dataReferences.size(); ++i)
		{

			DataReference dr = dataReferences.get(i);

			boolean found = false;
			DataReference cdr;
			for(int j = 0; j < comb.size(); j++)
			{
				cdr = comb.get(j);
				boolean same = 
					DSSPathname.areSamePathnames(dr.getNominalPathname(), cdr.getNominalPathname(), false);
				if (same)
				{
					// widen the existing reference's time window to cover both
					found = true;
					HecTime start = new HecTime();
					HecTime end = new HecTime();

					dr.getTimeWindow(start, end);
					int dstart = start.value();
					int dend = end.value();
					cdr.getTimeWindow(start, end);

					if (dstart < start.value()) start.set(dstart);
					if (dend > end.value()) end.set(dend);
					cdr.setTimeWindow(start, end);
					break;
				}
			}
			if (!found)
			{
				comb.add(dr);
			}
		}

		return comb;
	}

	/**
	 * Returns the trimmed text between tags. Empty items and tabs are left out, and so is "DATE"
	 * when ignoreDate is set.
	 */
	protected Vector<String> getVariableNames(String line, boolean ignoreDate) {
		Vector<String> names = new Vector<String>();
		Vector<String> fields = getHtmlFields(line);
		String item;
		for (int i = 0; i < fields.size(); ++i) {
			item = fields.get(i).trim();
			if (item.length() == 0 || (item.equalsIgnoreCase("DATE") && ignoreDate) || item.equals("\t")) {
				continue;
			}
			names.add(item);
		}
		return names;
	}

	/**
	 * Collects the text between each ">" and the next "<". Text before the first ">" or after the
	 * last "<" is ignored. For example, "<b>SWE</b><b>PREC</b>" gives "SWE", "" and "PREC".
	 */
	protected Vector<String> getHtmlFields(String line) {
		Vector<String> fields = new Vector<String>();
		int start = 0;
		int end = 0;
		while (true) {
			start = line.indexOf(">", start);
			if (start < 0) {
				break;
			}
			++start;
			end = line.indexOf("<", start);
			if (end < 0) {
				break;
			}
			fields.add(line.substring(start, end));
			start = end;
		}
		return fields;
	}

	/**
	 * Used for Sorting -  compares two SnoTelStation objects by station ID, and returns <0, 0, or >0 accordingly
	 */
	public int compareTo(Object o)
	{
		try
		{
			// Any object that is not a SnoTelStation, or a null station ID, compares as equal (0).
			SnoTelStation that = (SnoTelStation) o;
			return this._stationId.compareTo(that._stationId);
		}
		catch (Exception e)
		{
			System.out.println("compareTo:" + e);return 0;
		}
	}

	/**
	 * If the input string starts with an HTML tag (a "<" within the first
	 * five characters), remove everything up to and including the last ">",
	 * then remove non-printable characters.
	 * For example the input string "</b></b><font size="2">Some Site" 
	 * returns "Some Site"
	 * @param line - the input string to check
	 */
	protected String removeHtml(String line)
	{ 
		int start, end, len;

		//find "<"
		start = line.indexOf("<");
		if (start > -1 && start < 5)
		{
			// Everything up to the last ">" is removed, including any text between earlier tags.
			end = line.lastIndexOf(">");
			if (end > 0) 
			{
				end = end +1;
				len = line.length();
				if (end < len)
				{
					line = line.substring(end, len);
				}
				else 
				{
					line = "";
				}
			}  
		}
		line = removeNonPrintable(line);
		return line;
	} 

	/**
	 * Formats the given string by removing control characters and apostrophes.
	 * @param s - The string to format.
	 * @return The formatted string. Same as the input string if there
	 * is nothing to remove.
	 */
	public String removeNonPrintable(String s)
	{
		if(s == null) return s;
		if(s.length() == 0) return s;
		StringBuffer buf = new StringBuffer(s);
		// Walking backwards means a deletion never shifts a character that has not yet been
		// checked.
		for(int i = buf.length()-1; i >= 0; --i)
		{
			if (Character.isISOControl(buf.charAt(i)))
			{
				buf.deleteCharAt(i);
			}
			else if (buf.charAt(i) == '\'')
			{
				buf.deleteCharAt(i);
			}
		}
		return buf.toString();
	}

	/**
	 * Check for any alphabetic characters in the input string
	 * @param s - the input string to check
	 * @return - true if any alphabetic characters are found in the string
	 */
	public static boolean containsLetters(String s)
	{
		if(s == null) return false;
		if(s.length() == 0) return false;
		for(int i = s.length()-1; i >= 0; --i)
		{
			if (Character.isLetter(s.charAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	public String toString() {
		return _stationId;
	}
}
