/*
 * Checks the site table's model and site file directly, with no window open. Each model test
 * starts from a ten-column model with two empty rows and edits it through setValueAt as the table
 * would, then reads cells, row counts, checked counts and the site lists the model returns. The
 * file test saves a station list, saves over it and reads the backup back.
 */
package hec.dssgui.plugins.snotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the site table jobs rest on: the site file, the model's edits and its filters. */
public class SiteTableRulesTest {

	/**
	 * Gives each test its own folder for the site files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Ten columns and two blank rows, so that an edit on row 1 is an edit on the last row.
	 */
	static SnoTelTableModel model() {
		SnoTelTableModel model = new SnoTelTableModel(new String[10], new boolean[10]);
		model.setNumRows(2);
		return model;
	}

	@Test
	public void siteFileReadsBackEveryFieldAndKeepsTheOlderFileAsBak() throws Exception {
		SnoTelStation station = StandaloneFrameTest.station("06k24s", "Berthoud Summit", "CO");
		station._streamName = "Fraser";
		station._latitude = "394800";
		station._longitude = "-1054700";
		station._elevation = "11300";
		SnoTelStationList list = new SnoTelStationList();
		list.add(station);
		File file = new File(tmp.getRoot(), "a.snotel");
		// Saving an empty list in recent mode over the first file leaves the first save in a file
		// with ".bak" appended, and the new file's first line names the mode.
		list.saveFile(file, SnoTelControlPanel.HISTORICAL);
		new SnoTelStationList().saveFile(file, SnoTelControlPanel.RECENT);

		assertEquals("SnoTel Data Retrieval: Recent", Files.readAllLines(file.toPath()).get(0));
		SnoTelStationList back = new SnoTelStationList();
		assertTrue(back.readFile(new File(file.getPath() + ".bak")));
		SnoTelStation read = (SnoTelStation) back.get(0);
		// The site number 36 comes from StandaloneFrameTest.station, "3" followed by the id's
		// length, 6.
		assertEquals("Berthoud Summit|CO|36|06k24s|Fraser|SNOTEL|394800|-1054700|11300",
				String.join("|", read._stationName, read._stateCode, read._siteNum, read._stationId,
						read._streamName, read._versionName, read._latitude, read._longitude, read._elevation));
		// readFile returns false for a file that does not exist.
		assertFalse(back.readFile(new File(tmp.getRoot(), "missing.snotel")));
	}

	@Test
	public void stationIdEditFillsDefaultsOnlyWhereBlankAndAppendsOnTheLastRow() {
		SnoTelTableModel model = model();
		// Row 0 is not the last row, so the row count stays at 2.
		model.setValueAt("x", 0, SnoTelTableModel.STATION_ID_COL);
		assertEquals("(default)", model.getValueAt(0, SnoTelTableModel.B_PART_COL));
		assertEquals("", model.getValueAt(0, SnoTelTableModel.F_PART_COL)); // one letter: no version
		assertEquals(2, model.getRowCount());

		model.setValueAt("Own Name", 1, SnoTelTableModel.B_PART_COL);
		// The name typed before the id is kept, and an id on the last row appends a row, taking
		// the count from 2 to 3.
		model.setValueAt("06k24s", 1, SnoTelTableModel.STATION_ID_COL);
		assertEquals("Own Name", model.getValueAt(1, SnoTelTableModel.B_PART_COL));
		assertEquals("SNOTEL", model.getValueAt(1, SnoTelTableModel.F_PART_COL));
		assertEquals(3, model.getRowCount());
		model.setValueAt("394800", 1, SnoTelTableModel.LATITUDE_COL);
		// The six digits are shown as degrees, minutes and seconds.
		assertEquals("39 48 00", model.getValueAt(1, SnoTelTableModel.LATITUDE_COL));
		model.setValueAt("06k24s", 1, SnoTelTableModel.STATION_ID_COL); // the same site keeps its position
		assertEquals("39 48 00", model.getValueAt(1, SnoTelTableModel.LATITUDE_COL));
		// A different site on the same row clears the latitude.
		model.setValueAt("06k23s", 1, SnoTelTableModel.STATION_ID_COL);
		assertEquals("", model.getValueAt(1, SnoTelTableModel.LATITUDE_COL));
	}

	@Test
	public void editsClearTheRetrievedFlagAndCheckBoxesTakeTrueText() {
		SnoTelTableModel model = model();
		model.setValueAt("06k24s", 0, SnoTelTableModel.STATION_ID_COL);
		SnoTelStation station = (SnoTelStation) model.getRow(0).get(0);
		station.setRetrieved(true);
		// An edit to any other cell of the row clears the station's retrieved flag.
		model.setValueAt("CO", 0, SnoTelTableModel.STATE_CODE_COL);
		assertFalse(station.getRetrieved());
		model.setValueAt(Boolean.TRUE, 0, SnoTelTableModel.CHECK_BOX_COL);
		// The text "yes" does not check row 1, so only row 0 is counted.
		model.setValueAt("yes", 1, SnoTelTableModel.CHECK_BOX_COL);
		assertEquals(1, model.getCheckedRowCount());
	}

	@Test
	public void siteListKeepsCheckedRowsWithIdAndNameAndSkipsRetrievedOnesWhenAsked() {
		// The one-column model, with no setNumRows call, returns null instead of a list.
		assertNull(new SnoTelTableModel(new String[1], new boolean[1]).getSiteList(false, false));
		SnoTelTableModel model = model();
		model.setValueAt("06k24s", 0, SnoTelTableModel.STATION_ID_COL);
		model.setValueAt("06k23s", 1, SnoTelTableModel.STATION_ID_COL);
		// Row 1 now has an id but a blank name.
		model.setValueAt("", 1, SnoTelTableModel.B_PART_COL);
		model.setCheckedRow(0, true);
		model.setCheckedRow(1, true);
		assertEquals(1, model.getSiteList(true, false).size()); // row 1 has no name
		assertEquals(1, model.getSiteList(false, false).size()); // row 2 has no id
		((SnoTelStation) model.getRow(0).get(0)).setRetrieved(true);
		// Row 0 is skipped as retrieved and row 1 has no name, so nothing is left.
		assertEquals(0, model.getSiteList(true, true).size());
		model.setCheckedRow(0, false);
		// Once row 0 is unchecked, nothing is listed even without skipping retrieved rows.
		assertEquals(0, model.getSiteList(true, false).size());
	}
}
