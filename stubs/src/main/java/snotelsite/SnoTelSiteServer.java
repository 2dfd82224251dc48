package snotelsite;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in (stubs/) for the SNOTEL web site, which cannot be reached here: a small HTTP server on
 * 127.0.0.1 that renders the pages the plug-in reads from a data folder. The programs reach it as
 * their HTTP proxy (-DproxySet=true -DproxyHost=127.0.0.1 -DproxyPort=PORT), so the site's host
 * name in the plug-in stays as it is.
 * <p>
 * Started as: java -cp target/classes snotelsite.SnoTelSiteServer DATA_FOLDER PORT
 * <p>
 * The data folder holds (values are numbers, or M for a missing one):
 * <ul>
 * <li>sites.csv: a header line, then state,name,station id,site number,latitude,longitude,
 * elevation a line; latitude and longitude as "degrees minutes"</li>
 * <li>daily/stationid.csv (the station id in lower case): a header line date,NAME,... then one line a day, date as 2026-12-17;
 * the names are the site's column names (PILL, PREC, PRCP, TMAX, TMIN, TAVG)</li>
 * <li>hourly/stationid.csv: a header line date,time,NAME,... then one line an hour, time as
 * 13:00 (PILL, PREC, TOBS)</li>
 * </ul>
 */
public class SnoTelSiteServer {

	/** Names shown in the recent reports for the column names of the data files */
	private static final Map<String, String> REPORT_NAMES = Map.of("PILL", "Snow Water Equivalent",
			"PREC", "Year To Date Precip", "TOBS", "Current Temp", "PRCP", "PRCP");

	/** The previous day's temperatures, shown last under one header */
	private static final List<String> TEMPERATURES = List.of("TMAX", "TMIN", "TAVG");

	private final File _folder;

	public SnoTelSiteServer(File folder) {
		_folder = folder;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("SNOTEL site stand-in on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[0]);
	}

	/** Starts the server on 127.0.0.1 (port 0 takes a free one). */
	public static HttpServer start(File folder, int port) throws IOException {
		final SnoTelSiteServer site = new SnoTelSiteServer(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> site.handle(exchange));
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String page;
		if (path.equals("/nwcc/sitelist.jsp")) {
			page = siteList();
		}
		else if (path.equals("/cgibin/tab-display.pl")) {
			String filename = query.getOrDefault("filename", "");
			int idx = filename.lastIndexOf('_');
			page = waterYear(query.getOrDefault("stationid", ""),
					Integer.parseInt(filename.substring(idx + 1, filename.indexOf(".tab"))));
		}
		else if (path.equals("/nwcc/sntl-datarpt.jsp") || path.equals("/nwcc/sntl-data0000.jsp")) {
			page = recent(query.getOrDefault("site", ""), Integer.parseInt(query.getOrDefault("days", "7")),
					path.endsWith("0000.jsp"));
		}
		else {
			page = null;
		}
		byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html");
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Every site: a marker line, the header row, then a row a site */
	String siteList() throws IOException {
		StringBuilder sb = new StringBuilder("<html>\n<head><title>SNOTEL Site List</title></head>\n<body>\n");
		sb.append("<h2>SNOTEL Active Sitelist</h2>\n<table border=\"1\">\n");
		sb.append("<tr><td><b>Site Name</b></td><td><b>Station ID</b></td><td><b>Site Number</b></td>"
				+ "<td><b>Latitude</b></td><td><b>Longitude</b></td><td><b>Elevation</b></td></tr>\n");
		for (String[] site : sites()) {
			sb.append("<tr><td><a href=\"/nwcc/site?sitenum=").append(site[3]).append("&state=")
				.append(site[0].toLowerCase()).append("\">").append(site[1]).append("</a></td><td>")
				.append(site[2]).append("</td><td>").append(site[3]).append("</td><td>")
				.append(degrees(site[4])).append("</td><td>").append(degrees(site[5])).append("</td><td>")
				.append(site[6]).append("</td></tr>\n");
		}
		return sb.append("</table>\n</body></html>\n").toString();
	}

	/** The station's daily values of a water year (1 Oct to 30 Sep) as a tab separated table */
	String waterYear(String stationId, int waterYear) throws IOException {
		String[] site = site(stationId, 2);
		StringBuilder sb = new StringBuilder("<html>\n<head><title>SNOTEL Tab Separated Data</title></head>\n<body>\n");
		List<String[]> rows = new ArrayList<String[]>();
		List<String[]> data = site == null ? List.of() : data(site, "daily");
		for (String[] row : data.isEmpty() ? data : data.subList(1, data.size())) {
			LocalDate date = LocalDate.parse(row[0]);
			if (!date.isBefore(LocalDate.of(waterYear - 1, 10, 1)) && !date.isAfter(LocalDate.of(waterYear, 9, 30))) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			return sb.append("<p>No data for station ").append(stationId).append(", water year ")
					.append(waterYear).append("</p>\n</body></html>\n").toString();
		}
		sb.append("<PRE>").append(site[1]);
		for (String name : data.get(0)) {
			sb.append(name.equals("date") ? "<b>DATE</b>" : "\t<b>" + name + "</b>");
		}
		sb.append('\n');
		for (String[] row : rows) {
			sb.append(LocalDate.parse(row[0]).format(DateTimeFormatter.ofPattern("MMddyy")));
			for (int i = 1; i < row.length; i++) {
				sb.append('\t').append(row[i]);
			}
			sb.append('\n');
		}
		return sb.append("</PRE>\n</body></html>\n").toString();
	}

	/**
	 * The last days held for the site (by its site number) as the daily or hourly report: rows
	 * with the site's name and elevation come before the header, as on the site
	 */
	String recent(String siteNumber, int days, boolean hourly) throws IOException {
		String[] site = site(siteNumber, 3);
		StringBuilder sb = new StringBuilder("<html>\n<head><title>SNOTEL Site Report</title></head>\n<body>\n");
		List<String[]> data = site == null ? List.of() : data(site, hourly ? "hourly" : "daily");
		if (data.size() < 2) {
			return sb.append("<p>No data for site ").append(siteNumber).append("</p>\n</body></html>\n").toString();
		}
		sb.append("<p><a href=\"/nwcc/site?sitenum=").append(site[3]).append("&state=").append(site[0].toLowerCase())
			.append("\">").append(site[1]).append("</a> (").append(site[2]).append(") Elevation: ")
			.append(site[6]).append(" ft</p>\n<table border=\"1\">\n<tr><td>").append(site[1]).append("</td><td>")
			.append(site[2]).append("</td></tr>\n<tr><td>Elevation</td><td>").append(site[6]).append(" ft</td></tr>\n");
		String[] names = data.get(0);
		int first = hourly ? 2 : 1;
		List<Integer> columns = new ArrayList<Integer>();
		sb.append("<tr><td><b>Date</b></td><td><b>Time</b><br>(PST)</td>");
		for (int i = first; i < names.length; i++) {
			if (!TEMPERATURES.contains(names[i])) {
				columns.add(i);
				sb.append("<td><b>").append(REPORT_NAMES.getOrDefault(names[i], names[i])).append("</b></td>");
			}
		}
		List<Integer> temperatures = new ArrayList<Integer>();
		for (String name : TEMPERATURES) {
			int i = List.of(names).indexOf(name);
			if (i > 0) {
				temperatures.add(i);
			}
		}
		if (temperatures.size() == TEMPERATURES.size()) {
			columns.addAll(temperatures);
			sb.append("<td><b>Previous Day Temp</b></td></tr>\n<tr><td></td><td></td>");
			sb.append("<td></td>".repeat(columns.size() - 3)).append("<td>Max</td><td>Min</td><td>Avg</td>");
		}
		sb.append("</tr>\n");
		String[] last = data.get(data.size() - 1);
		LocalDateTime end = dateTime(last, hourly);
		for (String[] row : data.subList(1, data.size())) {
			if (dateTime(row, hourly).isAfter(end.minusDays(days))) {
				sb.append("<tr><td>").append(LocalDate.parse(row[0]).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")))
					.append("</td><td>").append(hourly ? row[1] : "24:00").append("</td>");
				for (int i : columns) {
					sb.append("<td>").append(row[i]).append("</td>");
				}
				sb.append("</tr>\n");
			}
		}
		return sb.append("</table>\n</body></html>\n").toString();
	}

	private static LocalDateTime dateTime(String[] row, boolean hourly) {
		LocalDate date = LocalDate.parse(row[0]);
		return hourly ? date.atTime(LocalTime.parse(row[1])) : date.atStartOfDay();
	}

	/** "39 48" as "39&amp;deg; 48'" */
	private static String degrees(String degreesMinutes) {
		String[] parts = degreesMinutes.trim().split("\\s+");
		return parts[0] + "&deg; " + parts[1] + "'";
	}

	private List<String[]> sites() throws IOException {
		List<String[]> sites = read(new File(_folder, "sites.csv"));
		return sites.isEmpty() ? sites : sites.subList(1, sites.size());
	}

	/** The site whose field (2 station id, 3 site number) is the value, or null */
	private String[] site(String value, int field) throws IOException {
		for (String[] site : sites()) {
			if (site[field].equalsIgnoreCase(value.trim())) {
				return site;
			}
		}
		return null;
	}

	/** The lines of the site's daily or hourly file, its header first */
	private List<String[]> data(String[] site, String kind) throws IOException {
		return read(new File(new File(_folder, kind), site[2].toLowerCase() + ".csv"));
	}

	private static List<String[]> read(File file) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath())) {
				if (line.trim().length() > 0) {
					String[] fields = line.split(",");
					for (int i = 0; i < fields.length; i++) {
						fields[i] = fields[i].trim();
					}
					lines.add(fields);
				}
			}
		}
		return lines;
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int idx = pair.indexOf('=');
			if (idx > 0) {
				map.put(pair.substring(0, idx), URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
