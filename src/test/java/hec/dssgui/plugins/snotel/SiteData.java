package hec.dssgui.plugins.snotel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import snotelsite.SnoTelSiteServer;

/**
 * The site stand-in, started once on a free port with data written here relative to today:
 * daily values for the last 400 days (so at least two water years), hourly ones for 3 days.
 * The programs reach it through their proxy setting.
 */
class SiteData {

	static final String[][] SITES = {
		{"CO", "Berthoud Summit", "06k24s", "335", "39 48", "-105 47", "11300"},
		{"CO", "Loveland Basin", "06k23s", "602", "39 40", "-105 54", "11400"},
		{"UT", "Ben Lomond Peak", "11h55s", "332", "41 22", "-111 56", "7950"}};

	static final int DAYS = 400;

	/** Day (from the first) whose snow water equivalent is missing at Loveland Basin, as is the last one */
	static final int MISSING_DAY = 100;

	static final LocalDate FIRST_DAY = LocalDate.now().minusDays(DAYS);

	private static File folder;

	static synchronized void start() throws IOException {
		if (folder != null) {
			return;
		}
		folder = Files.createTempDirectory("snotel-site").toFile();
		new File(folder, "daily").mkdir();
		new File(folder, "hourly").mkdir();
		StringBuilder sites = new StringBuilder("state,name,station id,site number,latitude,longitude,elevation\n");
		for (String[] site : SITES) {
			sites.append(String.join(",", site)).append('\n');
			StringBuilder daily = new StringBuilder("date,PILL,PREC,TMAX,TMIN,TAVG,PRCP\n");
			for (int day = 0; day < DAYS; day++) {
				boolean missing = site[2].equals("06k23s") && (day == MISSING_DAY || day == DAYS - 1);
				daily.append(FIRST_DAY.plusDays(day)).append(',').append(missing ? "M" : String.valueOf(day / 10.0))
					.append(',').append(day / 5.0).append(",5.5,-4.5,0.5,0.2\n");
			}
			Files.writeString(new File(folder, "daily/" + site[2] + ".csv").toPath(), daily);
			StringBuilder hourly = new StringBuilder("date,time,PILL,PREC,TOBS\n");
			for (int hour = 0; hour < 72; hour++) {
				hourly.append(LocalDate.now().minusDays(3 - hour / 24)).append(String.format(",%02d:00,", hour % 24))
					.append(hour / 100.0).append(",12.5,-3.5\n");
			}
			Files.writeString(new File(folder, "hourly/" + site[2] + ".csv").toPath(), hourly);
		}
		Files.writeString(new File(folder, "sites.csv").toPath(), sites);
		int port = SnoTelSiteServer.start(folder, 0).getAddress().getPort();
		System.setProperty("proxySet", "true");
		System.setProperty("proxyHost", "127.0.0.1");
		System.setProperty("proxyPort", String.valueOf(port));
	}

	/** Table rows for the sites with these station ids */
	static SnoTelStationList stations(String... ids) {
		SnoTelStationList list = new SnoTelStationList();
		for (String id : ids) {
			for (String[] site : SITES) {
				if (site[2].equals(id)) {
					SnoTelStation station = StandaloneFrameTest.station(id, site[1], site[0]);
					station._siteNum = site[3];
					station._selected = true;
					list.add(station);
				}
			}
		}
		return list;
	}

	/** A page of the site, as a browser would save it */
	static String page(String pathAndQuery) throws IOException {
		try (InputStream in = new URL("http://www.wcc.nrcs.usda.gov" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static int currentWaterYear() {
		return new SnoTelDataRetrieval(null, null).getCurrentWY();
	}
}
