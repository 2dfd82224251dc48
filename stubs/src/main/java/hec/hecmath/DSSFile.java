package hec.hecmath;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement (stubs/) for the maker's DSS file: a readable text file holding one record per
 * pathname, its units and type lines, then a "time&lt;TAB&gt;value" line for each time ("M" for
 * a missing value), and "END". Writing a pathname again merges the values by time.
 */
public class DSSFile {

	private final File _file;

	DSSFile(File file) {
		_file = file;
	}

	public synchronized void write(TimeSeriesContainer tsc) throws IOException {
		Map<String, Record> records = load();
		Record record = records.computeIfAbsent(tsc.fullName, k -> new Record());
		record.units = tsc.units;
		record.type = tsc.type;
		for (int i = 0; i < tsc.numberValues; i++) {
			record.values.put(tsc.times[i], tsc.values[i]);
		}
		try (PrintWriter out = new PrintWriter(_file, "UTF-8")) {
			for (Map.Entry<String, Record> entry : records.entrySet()) {
				out.println(entry.getKey());
				out.println("units=" + entry.getValue().units);
				out.println("type=" + entry.getValue().type);
				for (Map.Entry<Integer, Double> value : entry.getValue().values.entrySet()) {
					HecTime time = new HecTime();
					time.set(value.getKey());
					double v = value.getValue();
					out.println(time + "\t" + (v == HecDouble.UNDEFINED_DOUBLE ? "M" : Double.toString(v)));
				}
				out.println("END");
			}
		}
	}

	/** Fills tsc with the record's values from start to end (minutes); false if there is none. */
	public synchronized boolean read(String pathname, int start, int end, TimeSeriesContainer tsc) throws IOException {
		Record record = load().get(pathname);
		if (record == null) {
			return false;
		}
		Map<Integer, Double> window = record.values.subMap(start, true, end, true);
		tsc.fullName = pathname;
		tsc.units = record.units;
		tsc.type = record.type;
		tsc.numberValues = window.size();
		tsc.times = new int[window.size()];
		tsc.values = new double[window.size()];
		int i = 0;
		for (Map.Entry<Integer, Double> value : window.entrySet()) {
			tsc.times[i] = value.getKey();
			tsc.values[i++] = value.getValue();
		}
		if (i > 0) {
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[i - 1];
		}
		tsc.interval = HecTimeSeries.getIntervalFromEPart(pathname.split("/", -1)[5]);
		return true;
	}

	/** The pathnames in the file, in the order they were first written */
	public synchronized List<String> getCatalog() throws IOException {
		return new ArrayList<String>(load().keySet());
	}

	private Map<String, Record> load() throws IOException {
		Map<String, Record> records = new LinkedHashMap<String, Record>();
		Record record = null;
		for (String line : Files.readAllLines(_file.toPath())) {
			if (line.startsWith("/")) {
				record = new Record();
				records.put(line, record);
			}
			else if (line.startsWith("units=")) {
				record.units = line.substring(6);
			}
			else if (line.startsWith("type=")) {
				record.type = line.substring(5);
			}
			else if (line.indexOf('\t') > 0) {
				String[] fields = line.split("\t");
				HecTime time = new HecTime();
				time.set(fields[0]);
				record.values.put(time.value(), fields[1].equals("M") ? HecDouble.UNDEFINED_DOUBLE
						: Double.parseDouble(fields[1]));
			}
		}
		return records;
	}

	private static class Record {
		String units = "";
		String type = "";
		TreeMap<Integer, Double> values = new TreeMap<Integer, Double>();
	}
}
