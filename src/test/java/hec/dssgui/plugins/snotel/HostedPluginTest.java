/*
 * Runs the plug-in inside the host's list window. Each test starts the host through its main
 * method with a DSS file path and the plug-in's class name, picks the SnoTel menu item, and then
 * drives the control frame that opens using the Gui helpers, against the local site server that
 * SiteData starts once. Results are checked through option-pane messages, the host's catalog list,
 * the windows that appear and DSS files read back. The host window found by importSnoTel is kept
 * in a field so that catalog can read its list, and all windows are disposed after each test.
 */
package hec.dssgui.plugins.snotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.dssgui.DataReference;
import hec.dssgui.ListSelection;
import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.io.TimeSeriesContainer;
import rma.awt.FlatPanelButton;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in loaded into the host stand-in as the host does, against the site stand-in. */
public class HostedPluginTest {

	/**
	 * Each test gets a fresh folder, so "snow.dss" does not yet exist when a test starts.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by importSnoTel; catalog reads through it, so catalog is only valid after an import has
	 * started a host.
	 */
	ListSelection host;

	@BeforeClass
	public static void startSite() throws Exception {
		// After the first call, SiteData.start returns at once, so the server and its proxy
		// properties are shared with the other test classes in the run.
		SiteData.start();
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes every window, the host frames included, so that the next test's Gui.window
		// search cannot match a window left from this one.
		new StandaloneFrameTest().closeWindows();
	}

	/** Starts the host on the file with the plug-in and chooses Import > SnoTel */
	void importSnoTel(String dssFile) throws Exception {
		// The second argument names the class for the host to load as a plug-in.
		ListSelection.main(new String[] {dssFile, SnoTelPlugin.class.getName()});
		// A test may start several hosts, so the window is matched on the DSS file name that this
		// call passed.
		host = Gui.window(ListSelection.class, f -> f.getDSSFilename().equals(dssFile));
		// Gui.click queues the click, so the test thread is still free to answer a modal message
		// that the plug-in shows.
		Gui.click(Gui.menuItem(host, "SnoTel"));
	}

	/**
	 * Waits for the control frame, then replaces its table with the given sites, all checked; ids
	 * that are not in SiteData.SITES add no row.
	 */
	SnoTelControlFrame frame(String dssFile, String... ids) throws Exception {
		importSnoTel(dssFile);
		SnoTelControlFrame frame = Gui.window(SnoTelControlFrame.class, f -> true);
		Gui.edt(() -> frame._snotelPanel.setStations(SiteData.stations(ids)));
		return frame;
	}

	/** The host's catalog, read on the event thread (in Gui.waitUntil) */
	List<String> catalog() {
		// The first JList in the host window is taken as the catalog; callers run this inside
		// Gui.waitUntil, which reads the model on the event thread.
		ListModel<?> model = Gui.find(host, JList.class, l -> true).getModel();
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < model.getSize(); i++) {
			names.add((String) model.getElementAt(i));
		}
		return names;
	}

	@Test
	public void importMenuChecksTheDssFileBeforeOpeningTheFrame() throws Exception {
		// An empty path, a read-only file and a folder are each refused with a message before any
		// frame opens, and each message is answered before the next attempt.
		importSnoTel("");
		assertEquals("Please select a DSS File", Gui.ok());
		File readOnly = tmp.newFile("read-only.dss");
		// Needs a file system with POSIX permissions; elsewhere this call throws.
		Files.setPosixFilePermissions(readOnly.toPath(), PosixFilePermissions.fromString("r--r--r--"));
		importSnoTel(readOnly.getPath());
		assertEquals("No write access to file.", Gui.ok());
		importSnoTel(tmp.newFolder("not-a-file").getPath());
		assertEquals("HEC-DSS file not open.", Gui.ok());

		// A path to a file that does not exist yet is accepted and opens the frame.
		importSnoTel(new File(tmp.getRoot(), "snow.dss").getPath());
		SnoTelControlFrame frame = Gui.window(SnoTelControlFrame.class, f -> true);
		// Gui.menuItem fails the test when no Close item exists, so this call is itself the check.
		Gui.menuItem(frame, "Close"); // hosted, File > Close instead of Exit
		for (String tip : new String[] {"Plot", "Tabulate", "Tabulate in MS Excel"}) {
			assertTrue(tip, Gui.find(frame, FlatPanelButton.class, b -> tip.equals(b.getToolTipText())).isShowing());
		}
		// A folder passed to importFiles is refused with false.
		assertFalse(new SnoTelPlugin().importFiles(new File[] {tmp.getRoot()}));
	}

	@Test
	public void importedDataSetsGoThroughTheDataManagerIntoTheCatalog() throws Exception {
		File dss = new File(tmp.getRoot(), "snow.dss");
		SnoTelControlFrame frame = frame(dss.getPath(), "06k24s", "11h55s");
		Gui.click(Gui.button(frame, "Import to DSS"));
		// Six data sets for each of the two sites gives 12.
		assertEquals("12 data sets from 2 sites retrieved.", Gui.ok());
		Gui.waitUntil(() -> catalog().contains("//Ben Lomond Peak/TEMP-MIN//1DAY/SNOTEL/"));

		int wy = SiteData.currentWaterYear();
		// Switches to water-year mode for one site, then picks the previous and the current water
		// year as the range.
		Gui.edt(() -> frame.setSites(SiteData.stations("06k24s"), SnoTelControlPanel.HISTORICAL));
		StandaloneRetrievalTest.years(frame, String.valueOf(wy - 1), String.valueOf(wy));
		Gui.click(Gui.button(frame, "Import to DSS"));
		assertEquals("6 data sets from 1 sites retrieved.", Gui.ok());
		Gui.waitUntil(() -> catalog().contains("//Berthoud Summit/SWE//1DAY/SNOTEL/"));
		// the two water years of each data set are read back as one
		Vector<?> containers = Gui.edt(() -> frame._snotelPanel.getDataContainers());
		assertEquals(6, containers.size());
		TimeSeriesContainer swe = (TimeSeriesContainer) containers.get(0);
		// The container's value count must match a read of the same pathname over the full time
		// range of the file.
		assertEquals(StandaloneRetrievalTest.read(dss, swe.fullName).numberValues, swe.numberValues);
	}

	@Test
	public void plotRetrievesWhatIsMissingThenShowsTheDataSets() throws Exception {
		SnoTelControlFrame frame = frame(new File(tmp.getRoot(), "snow.dss").getPath(), "06k24s");
		Gui.click(Gui.menuItem(frame, "Plot"));
		// Nothing has been retrieved yet, so the plot first retrieves and reports the six data
		// sets.
		assertEquals("6 data sets from 1 sites retrieved.", Gui.ok());
		G2dDialog plot = Gui.window(G2dDialog.class, d -> "Retrieved Sites".equals(d.getTitle()));
		assertEquals(6, Gui.find(plot, JList.class, l -> true).getModel().getSize());
		Gui.edt(() -> plot.dispose());
		// The second plot, from the toolbar button, is only checked for a plot dialog appearing,
		// with no retrieval message awaited.
		Gui.click(Gui.find(frame, FlatPanelButton.class, b -> "Plot".equals(b.getToolTipText())));
		Gui.window(G2dDialog.class, d -> true);
	}

	@Test
	public void tabulateShowsTheValues() throws Exception {
		SnoTelControlFrame frame = frame(new File(tmp.getRoot(), "snow.dss").getPath(), "06k24s");
		// Three days back gives the three table rows checked below.
		Gui.edt(() -> frame._snotelPanel._daysBack.setText("3"));
		Gui.click(Gui.find(frame, FlatPanelButton.class, b -> "Tabulate".equals(b.getToolTipText())));
		assertEquals("6 data sets from 1 sites retrieved.", Gui.ok());
		JFrame table = Gui.window(JFrame.class, f -> "Tabulate".equals(f.getTitle()));
		JTable values = Gui.find(table, JTable.class, t -> true);
		assertEquals(3, values.getRowCount());
		assertEquals(7, values.getColumnCount());
		// Tabulating again from the menu opens a second frame titled Tabulate, so two are counted
		// as showing.
		Gui.click(Gui.menuItem(frame, "Tabulate"));
		Gui.waitUntil(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
				&& w instanceof JFrame && "Tabulate".equals(((JFrame) w).getTitle())).count() == 2);
	}

	@Test
	public void excelReceivesTheDataSets() throws Exception {
		SnoTelControlFrame frame = frame(new File(tmp.getRoot(), "snow.dss").getPath(), "06k24s");
		Gui.click(Gui.menuItem(frame, "Tabulate with Excel"));
		assertEquals("6 data sets from 1 sites retrieved.", Gui.ok());
		// The first message reports the retrieval; the second gives the written file's path after
		// the prefix "Data sets written to ".
		String message = Gui.ok();
		File written = new File(message.substring("Data sets written to ".length()));
		assertTrue(Files.readString(written.toPath()).contains("//Berthoud Summit/TEMP-MAX//1DAY/SNOTEL/\tDEG C"));
		written.delete();
	}

	@Test
	public void closeAfterRetrievalUpdatesTheCatalog() throws Exception {
		File dss = new File(tmp.getRoot(), "snow.dss");
		SnoTelControlFrame frame = frame(dss.getPath(), "06k24s");
		Gui.click(Gui.button(frame, "Import to DSS"));
		Gui.ok();
		// A data set written to the DSS file by other code after the retrieval must still appear
		// in the catalog once the frame is closed.
		TimeSeriesContainer other = new TimeSeriesContainer();
		other.fullName = "/OTHER/SITE/FLOW//1DAY/ADDED/";
		DSS.open(dss.getPath()).write(other);
		Gui.click(Gui.menuItem(frame, "Close"));
		Gui.waitUntil(() -> !frame.isDisplayable() && catalog().contains(other.fullName));
	}

	@Test
	public void aCallerSelectsSitesRetrievesAndGetsThePathnames() throws Exception {
		importSnoTel(new File(tmp.getRoot(), "snow.dss").getPath());
		SnoTelControlFrame frame = Gui.window(SnoTelControlFrame.class, f -> true);
		SnoTelStationList sites = SiteData.stations("06k24s", "11h55s");
		// All sites start unchecked, so only the selectSites call below decides what is retrieved.
		for (Object site : sites) {
			((SnoTelStation) site)._selected = false;
		}
		// water years (from "All"), then the recent days
		int[] modes = {SnoTelControlPanel.HISTORICAL, SnoTelControlPanel.RECENT};
		int[] counts = {6, 3};
		String[] pathnames = {"//Ben Lomond Peak/SWE//1DAY/SNOTEL/", "//Ben Lomond Peak/TEMPERATURE//1HOUR/SNOTEL/"};
		for (int i = 0; i < modes.length; i++) {
			int mode = modes[i];
			int count = counts[i];
			// The selection and retrieval run on a separate thread that waits on the event thread,
			// so the test thread stays free to answer the modal result message with Gui.ok.
			new Thread(() -> {
				try {
					Gui.edt(() -> {
						frame.setSites(sites, mode);
						// The upper-case id still selects 11h55s, as the one site in the message
						// and the Ben Lomond Peak pathnames show.
						frame._snotelPanel.selectSites(List.of("11H55S"), true);
						frame._snotelPanel.retrieveData(false);
					});
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			assertEquals(count + " data sets from 1 sites retrieved.", Gui.ok());
			// The pathname list is waited for rather than read at once after the message.
			Gui.waitUntil(() -> frame._snotelPanel.getRetrievedDssPathnames().size() == count);
			assertTrue(frame._snotelPanel.getRetrievedDssPathnames().contains(pathnames[i]));
		}
	}

	@Test
	public void referencesToOnePathnameCombineIntoTheWidestWindow() {
		Vector<DataReference> references = new Vector<DataReference>();
		// The first two references share a pathname that differs only in letter case, so they
		// merge; the third stays apart, which gives two references.
		int[][] windows = {{100, 200}, {50, 150}, {300, 400}};
		String[] pathnames = {"/A/B/SWE//1DAY/F/", "/a/b/swe//1DAY/F/", "/A/B/TEMP//1DAY/F/"};
		for (int i = 0; i < 3; i++) {
			DataReference reference = new DataReference(pathnames[i], "x.dss");
			HecTime start = new HecTime();
			HecTime end = new HecTime();
			start.set(windows[i][0]);
			end.set(windows[i][1]);
			reference.setTimeWindow(start, end);
			references.add(reference);
		}
		Vector<DataReference> combined = SnoTelStation.getCombinedDataReferences(references);
		assertEquals(2, combined.size());
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		combined.get(0).getTimeWindow(start, end);
		// The merged window runs from the earliest start, 50 (of 100 and 50), to the latest end,
		// 200 (of 200 and 150).
		assertEquals(50, start.value());
		assertEquals(200, end.value());
	}
}
