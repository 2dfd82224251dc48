/*
 * Runs the standalone window's retrieval jobs against the local site server, reached through the
 * proxy properties that SiteData sets. Before each test a fresh frame opens and a DSS file path is
 * chosen in the temporary folder; sites fills the table and the file field, and importToDss clicks
 * the import button and returns the first message. Stored data is checked by reading pathnames
 * back with read, and water-year ranges are picked through the two combo boxes whose first item is
 * "All". One test swaps the proxy port to a failing server and restores it afterwards, so later
 * tests still reach the site.
 */
package hec.dssgui.plugins.snotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import hec.dssgui.plugins.ProgressDialog;
import hec.heclib.util.HecDouble;
import hec.hecmath.DSS;
import hec.io.TimeSeriesContainer;

import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The standalone window's jobs against the SNOTEL site stand-in. */
public class StandaloneRetrievalTest {

	/**
	 * Gives each test its own folder for the DSS file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each field is replaced by openWindow before every test.
	 */
	SnoTelControlFrame frame;

	SnoTelControlPanel panel;

	/**
	 * Only a path; the file exists only after something is stored.
	 */
	File dss;

	@BeforeClass
	public static void startSite() throws Exception {
		// The server is started once and shared with the other classes.
		SiteData.start();
	}

	@Before
	public void openWindow() throws Exception {
		frame = StandaloneFrameTest.open();
		panel = frame._snotelPanel;
		dss = new File(tmp.getRoot(), "snow.dss");
	}

	@After
	public void closeWindows() throws Exception {
		// Uses the same cleanup as the frame tests, which disposes every window.
		new StandaloneFrameTest().closeWindows();
	}

	/** Fills the table with the sites, checked, and the DSS File field with the file */
	void sites(String... ids) throws Exception {
		// Runs on the event thread, replacing the table with the given sites, all checked, and
		// setting the DSS file field.
		Gui.edt(() -> {
			panel.setStations(SiteData.stations(ids));
			panel.setFileName(dss.getPath());
		});
	}

	String importToDss() throws Exception {
		Gui.click(Gui.button(frame, "Import to DSS"));
		// Only the first message is answered; callers answer any later ones themselves.
		return Gui.ok();
	}

	static TimeSeriesContainer read(File dss, String pathname) throws Exception {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// Reads the whole time range, from the smallest to the largest int, and fails with the
		// pathname when the read returns false.
		assertTrue(pathname, DSS.open(dss.getPath()).read(pathname, Integer.MIN_VALUE, Integer.MAX_VALUE, tsc));
		return tsc;
	}

	static void waterYears(SnoTelControlFrame frame, String start, String end) throws Exception {
		// Clicking the water-year option switches modes before the years are chosen.
		Gui.click(Gui.button(frame, "   Start Water Year:"));
		years(frame, start, end);
	}

	static void years(SnoTelControlFrame frame, String start, String end) throws Exception {
		// Of the combo boxes starting with "All", the first found is taken as the start year and
		// the second as the end.
		List<JComboBox> years = Gui.all(frame, JComboBox.class, c -> "All".equals(c.getItemAt(0)));
		Gui.edt(() -> {
			years.get(0).setSelectedItem(start);
			years.get(1).setSelectedItem(end);
		});
	}

	@Test
	public void completeSiteListFillsTheTable() throws Exception {
		Gui.click(Gui.button(frame, "Get Complete Site List"));
		assertEquals("3 Site locations retrieved.", Gui.ok());
		Gui.waitUntil(() -> panel._stationTable.getRowCount() == 3);
		// Latitude "39 48" from the site list is shown as "39 48 00" in the table.
		assertEquals("Berthoud Summit|06k24s|335|CO|39 48 00|-105 47 00|11300", String.join("|",
				(String) panel._stationTable.getValueAt(0, 2), (String) panel._stationTable.getValueAt(0, 3),
				(String) panel._stationTable.getValueAt(0, 4), (String) panel._stationTable.getValueAt(0, 1),
				(String) panel._stationTable.getValueAt(0, 7), (String) panel._stationTable.getValueAt(0, 8),
				(String) panel._stationTable.getValueAt(0, 9)));
	}

	@Test
	public void siteListByStateAddsOnlyThatStateAndCancelCloses() throws Exception {
		Gui.click(Gui.button(frame, "Get Site List By State"));
		JDialog dialog = Gui.window(JDialog.class, d -> "Obtain stations by state".equals(d.getTitle()));
		// Utah has one site in SiteData.SITES, so one row with state UT is expected.
		Gui.edt(() -> Gui.find(dialog, JComboBox.class, c -> true).setSelectedItem("Utah"));
		Gui.click(Gui.button(dialog, "OK"));
		assertEquals("1 Site locations retrieved.", Gui.ok());
		Gui.waitUntil(() -> panel._stationTable.getRowCount() == 1 && "UT".equals(panel._stationTable.getValueAt(0, 1)));

		Gui.click(Gui.button(frame, "Get Site List By State"));
		JDialog again = Gui.window(JDialog.class, d -> "Obtain stations by state".equals(d.getTitle()));
		Gui.click(Gui.button(again, "Cancel"));
		// Cancel only closes the dialog.
		Gui.waitUntil(() -> !again.isShowing());
	}

	@Test
	public void dailyLastDaysAreStoredWithUnitsAndTypes() throws Exception {
		sites("06k24s", "06k23s");
		Gui.edt(() -> panel._daysBack.setText("1"));
		// Loveland Basin's snow water equivalent of that day is missing; one value has no regular interval
		assertEquals("11 data sets from 2 sites retrieved.", importToDss());
		TimeSeriesContainer max = read(dss, "//Berthoud Summit/TEMP-MAX//IR-MONTH/SNOTEL/");
		assertEquals(1, max.numberValues);
		assertEquals("DEG C|INST-VAL", max.units + "|" + max.type);
		assertEquals("INCHES", read(dss, "//Berthoud Summit/SNOW WATER EQUIVALENT//IR-MONTH/SNOTEL/").units);
		assertEquals("PER-AVER", read(dss, "//Loveland Basin/TEMP-AVG//IR-MONTH/SNOTEL/").type);
	}

	@Test
	public void hourlyLastDaysAreStoredHourly() throws Exception {
		sites("06k24s", "11h55s");
		Gui.edt(() -> Gui.find(frame, JComboBox.class, c -> "Daily".equals(c.getItemAt(0))).setSelectedItem("Hourly"));
		// Two days back gives 48 hourly values; each site has three hourly elements, so two sites
		// give six data sets.
		Gui.edt(() -> panel._daysBack.setText("2"));
		assertEquals("6 data sets from 2 sites retrieved.", importToDss());
		TimeSeriesContainer temp = read(dss, "//Ben Lomond Peak/TEMPERATURE//1HOUR/SNOTEL/");
		assertEquals(48, temp.numberValues);
		// An interval of 60 minutes is one hour.
		assertEquals(60, temp.interval);
	}

	@Test
	public void waterYearRangeIsStored() throws Exception {
		int wy = SiteData.currentWaterYear();
		sites("06k24s", "06k23s");
		waterYears(frame, String.valueOf(wy - 1), "All"); // through the current water year
		assertEquals("6 data sets from 2 sites retrieved.", importToDss());
		// The range starts on October 1 of the year wy - 2, so the days before it are left out and
		// clamped at 0 when the data starts later; for example, 30 days before it leaves 400 - 30
		// = 370 values.
		long before = Math.max(0, ChronoUnit.DAYS.between(SiteData.FIRST_DAY, LocalDate.of(wy - 2, 10, 1)));
		assertEquals(SiteData.DAYS - before, read(dss, "//Berthoud Summit/SWE//1DAY/SNOTEL/").numberValues);
	}

	@Test
	public void aWaterYearThatCannotBeReadIsReportedAndNotStoredAgain() throws Exception {
		int wy = SiteData.currentWaterYear();
		// The page is fetched through the working proxy before the port is swapped.
		byte[] page = SiteData.page("/cgibin/tab-display.pl?filename=06k24s_" + wy + ".tab&state=CO&stationid=06k24s")
				.getBytes(StandardCharsets.UTF_8);
		// a proxy that has the current water year's page and fails on the year before
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			// The current water year's page gets status 200 and any other request gets 500, with
			// the same body in each case.
			exchange.sendResponseHeaders(exchange.getRequestURI().toString().contains("_" + wy + ".tab") ? 200 : 500, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		failing.start();
		String port = System.getProperty("proxyPort");
		// The previous port is restored in the finally block, even when an assertion fails, so
		// later tests reach the site again.
		System.setProperty("proxyPort", String.valueOf(failing.getAddress().getPort()));
		try {
			sites("06k24s");
			waterYears(frame, String.valueOf(wy - 1), String.valueOf(wy));
			assertEquals("No data found for station 06k24s, Berthoud Summit\n6 data sets from 2 stations retrieved.", importToDss());
		}
		finally {
			System.setProperty("proxyPort", port);
			failing.stop(0);
		}
	}

	@Test
	public void allWaterYearsStopAtTheFirstYearWithoutDataAndKeepMissingValues() throws Exception {
		sites("06k24s", "06k23s");
		// With "All" at both ends, retrieval covers every water year that has data.
		waterYears(frame, "All", "All");
		assertEquals("6 data sets from 2 sites retrieved.", importToDss());
		assertEquals(SiteData.DAYS, read(dss, "//Berthoud Summit/PRECIP-CUM//1DAY/SNOTEL/").numberValues);
		TimeSeriesContainer swe = read(dss, "//Loveland Basin/SWE//1DAY/SNOTEL/");
		assertEquals(SiteData.DAYS - 1, swe.numberValues); // the missing last day is left off
		// The missing value inside the record is kept as the undefined value at its position.
		assertEquals(HecDouble.UNDEFINED_DOUBLE, swe.values[SiteData.MISSING_DAY], 0);
		assertTrue(Files.readString(dss.toPath()).contains("\tM\n"));
	}

	@Test
	public void waterYearWithoutDataShowsItInTheProgressDialog() throws Exception {
		sites("06k24s");
		// The site has no data for 1990, so the progress dialog names that year and nothing is
		// written.
		waterYears(frame, "1990", "1990");
		Gui.click(Gui.button(frame, "Import to DSS"));
		ProgressDialog progress = Gui.window(ProgressDialog.class, d -> true);
		Gui.waitUntil(() -> Gui.find(progress, JLabel.class, l -> true).getText().equals("Could not find data for 06k24s,  year 1990"));
		// A missing file has length 0, so this holds whether or not the file was created.
		assertFalse(dss.length() > 0);
	}

	@Test
	public void importWithoutCheckedRowsOrDssFileWarns() throws Exception {
		sites("06k24s");
		// Unchecks every row, so the import warns and then reports an error in a second message.
		Gui.edt(() -> panel.selectAction(false));
		assertEquals("Please select one or more rows in the table to retrieve", importToDss());
		assertEquals("Error retrieveing data", Gui.ok());
		Gui.edt(() -> {
			panel.selectAction(true);
			// With rows checked again but an empty file field, a different warning is shown.
			panel.setFileName("");
		});
		assertEquals("Failed to get DSS File ", importToDss());

		// a file that is no DSS file cannot be written: nothing is counted as stored
		Files.writeString(dss.toPath(), "not\ta DSS file\n");
		Gui.edt(() -> panel.setFileName(dss.getPath()));
		assertTrue(importToDss().endsWith("\n0 data sets from 1 stations retrieved."));
		String wy = String.valueOf(SiteData.currentWaterYear());
		waterYears(frame, wy, wy);
		assertTrue(importToDss().endsWith("\n0 data sets from 1 stations retrieved."));
	}

	@Test
	public void receivedTextIsSavedAndNamedOnExit() throws Exception {
		sites("06k24s");
		File kept = tmp.newFile("kept.txt");
		Files.writeString(kept.toPath(), "kept");
		Gui.click(Gui.menuItem(frame, "Save Text Received to File"));
		// Cancelling after the file is highlighted leaves kept.txt unchanged, as the last check
		// shows.
		Gui.choose(kept, false); // highlighted, then cancelled
		Gui.click(Gui.menuItem(frame, "Save Text Received to File"));
		Gui.choose(new File(tmp.getRoot(), "received"));
		// The name chosen without an extension is saved with ".txt" added.
		File text = new File(tmp.getRoot(), "received.txt");
		assertEquals("Created file " + text, Gui.ok());
		importToDss();
		Gui.click(Gui.menuItem(frame, "Exit"));
		// On exit, a message names the file that holds the retrieved text.
		assertEquals("Retrieved text saved in file " + text, Gui.ok());
		assertTrue(Files.readString(text.toPath()).contains("Berthoud Summit</a> (06k24s) Elevation: 11300 ft"));
		assertEquals("kept", Files.readString(kept.toPath()));
	}

	@Test
	public void importFileStoresSavedWaterYearAndReportPages() throws Exception {
		// No ids give an empty table, but the DSS file field is still set.
		sites();
		File table = tmp.newFile("table.html");
		Files.writeString(table.toPath(), SiteData.page("/cgibin/tab-display.pl?filename=06k24s_"
				+ SiteData.currentWaterYear() + ".tab&state=CO&stationid=06k24s"));
		File report = tmp.newFile("report.html");
		// saved with the table's rows on one line
		Files.writeString(report.toPath(), SiteData.page("/nwcc/sntl-datarpt.jsp?site=332&days=4&state=UT").replace("</tr>\n", "</tr>"));
		Gui.click(Gui.menuItem(frame, "Import File"));
		Gui.choose(report, false); // highlighted, then cancelled: nothing is imported
		for (File file : new File[] {table, report}) {
			Gui.click(Gui.menuItem(frame, "Import File"));
			Gui.choose(file);
			assertEquals("Data imported from file " + file, Gui.ok());
		}
		// Pathnames from imported files have an empty F part.
		assertTrue(read(dss, "//Berthoud Summit/SWE//1DAY//").numberValues > 0);
		// The report was fetched for four days, so four values are stored.
		assertEquals(4, read(dss, "//Ben Lomond Peak/SNOW WATER EQUIVALENT//1DAY//").numberValues);
	}
}
