/*
 * Opens the standalone download window through its main method and works its menus, buttons and
 * table cells as a user would, through the Gui helpers, with no site server involved. Tests fill
 * the table through setStations on the event thread, click items, answer the dialogs that follow
 * and then poll the table or files with Gui.waitUntil until the queued work has finished. The
 * station factory and the window cleanup here are also used by the other test classes, and cleanup
 * disposes every window after each test.
 */
package hec.dssgui.plugins.snotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the standalone "SnoTel Download" window that need no web site. */
public class StandaloneFrameTest {

	/**
	 * Holds the site files each test saves and opens.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a table row with a site number made from "3" and the id's length, so "06k24s" gets
	 * "36".
	 */
	static SnoTelStation station(String id, String name, String state) {
		SnoTelStation station = new SnoTelStation(name);
		station._stationId = id;
		station._stateCode = state;
		station._siteNum = "3" + id.length();
		station._versionName = SnoTelStation.defaultVersionName;
		return station;
	}

	static SnoTelControlFrame open() throws Exception {
		// With no arguments, main opens the standalone frame; Gui.window waits up to 300 tries of
		// 50 ms for it to show.
		SnoTelControlFrame.main(new String[0]);
		return Gui.window(SnoTelControlFrame.class, f -> true);
	}

	@After
	public void closeWindows() throws Exception {
		// Runs on the event thread and disposes every window, including ones left by a failed
		// test, so no window outlives its test.
		Gui.edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void windowShowsItsControls() throws Exception {
		SnoTelControlFrame frame = open();
		assertEquals("SnoTel Download", frame.getTitle());
		assertTrue(Gui.find(frame, JLabel.class, l -> "DSS File:".equals(l.getText())).isShowing());
		// The record-type box is told apart from other combo boxes by its first item.
		JComboBox<?> type = Gui.find(frame, JComboBox.class, c -> "Daily".equals(c.getItemAt(0)));
		assertEquals("Hourly", type.getItemAt(1));
		for (String text : new String[] {"   Start Water Year:", "   Last", "Get Complete Site List",
				"Get Site List By State", "Import to DSS", "Select All", "Unselect All"}) {
			assertTrue(text, Gui.button(frame, text).isShowing());
		}
		assertEquals(10, frame._snotelPanel._stationTable.getColumnCount());
	}

	@Test
	public void typingAStationIdFillsTheRowAndTheStateCellOffersTheStates() throws Exception {
		SnoTelControlFrame frame = open();
		JTable table = frame._snotelPanel._stationTable;
		Gui.edt(() -> {
			// The edit goes through the cell editors as a user's typing would, and stopCellEditing
			// commits the id to the model.
			table.editCellAt(2, SnoTelTableModel.STATION_ID_COL);
			((JTextField) table.getEditorComponent()).setText("06k24s");
			table.getCellEditor().stopCellEditing();
			table.editCellAt(2, SnoTelTableModel.STATE_CODE_COL);
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem("UT"); // choosing ends the edit
		});
		assertEquals("(default)", table.getValueAt(2, SnoTelTableModel.B_PART_COL));
		assertEquals("SNOTEL", table.getValueAt(2, SnoTelTableModel.F_PART_COL));
		assertEquals("UT", table.getValueAt(2, SnoTelTableModel.STATE_CODE_COL));
		// The id was entered on the last row, so a blank row was appended, leaving four.
		assertEquals(4, table.getRowCount());
	}

	@Test
	public void siteTableIsSavedOpenedClearedAndRemembered() throws Exception {
		SnoTelControlFrame frame = open();
		SnoTelControlPanel panel = frame._snotelPanel;
		SnoTelStationList list = new SnoTelStationList();
		list.add(station("06k24s", "Berthoud Summit", "CO"));
		list.add(station("11h55s", "Ben Lomond Peak", "UT"));
		Gui.edt(() -> panel.setStations(list));
		File file = new File(tmp.getRoot(), "sites.snotel");

		// The chooser only shows after the queued click, so Gui.choose waits for it, and saving
		// finishes after the chooser closes, hence the wait for the file.
		Gui.click(Gui.menuItem(frame, "Save Site Table"));
		Gui.choose(file);
		Gui.waitUntil(() -> file.exists());
		Gui.edt(() -> panel._stationTableModel.setCheckedRow(1, true));
		// With only row 1 checked, the file is overwritten with just 11h55s, so the wait is for
		// 06k24s to disappear.
		Gui.click(Gui.menuItem(frame, "Save Selected Sites"));
		Gui.choose(file);
		Gui.waitUntil(() -> !Files.readString(file.toPath()).contains("06k24s"));
		assertTrue(Files.readString(file.toPath()).contains("Station ID=11h55s"));

		Gui.click(Gui.menuItem(frame, "Clear Site Table"));
		Gui.waitUntil(() -> "".equals(panel._stationTable.getValueAt(0, SnoTelTableModel.STATION_ID_COL)));
		Gui.click(Gui.menuItem(frame, "Open Site Table"));
		Gui.choose(file);
		Gui.waitUntil(() -> "11h55s".equals(panel._stationTable.getValueAt(0, SnoTelTableModel.STATION_ID_COL)));

		// listed in the File menu, also in a new window, and reopened from there
		Gui.click(Gui.menuItem(frame, "Clear Site Table"));
		Gui.edt(() -> frame.dispose());
		SnoTelControlFrame again = open();
		// The saved file is listed under its number in the File menu of a newly opened window, and
		// choosing it loads the table.
		Gui.click(Gui.menuItem(again, "1 " + file.getPath()));
		Gui.waitUntil(() -> "Ben Lomond Peak".equals(again._snotelPanel._stationTable.getValueAt(0, SnoTelTableModel.B_PART_COL)));
	}

	@Test
	public void editMenuInsertsDeletesAndSetsFPart() throws Exception {
		SnoTelControlFrame frame = open();
		SnoTelControlPanel panel = frame._snotelPanel;
		SnoTelStationList list = new SnoTelStationList();
		list.add(station("06k24s", "Berthoud Summit", "CO"));
		list.add(station("06k23s", "Loveland Basin", "CO"));
		list.add(station("11h55s", "Ben Lomond Peak", "UT"));
		Gui.edt(() -> panel.setStations(list));

		Gui.click(Gui.menuItem(frame, "Insert Rows"));
		// Three stations plus one inserted row gives four.
		Gui.waitUntil(() -> panel._stationTable.getRowCount() == 4);

		Gui.click(Gui.menuItem(frame, "Set F Part to Station ID"));
		// With no row checked, the action stops with a message.
		assertEquals("No Rows Selected.", Gui.ok());
		Gui.edt(() -> panel._stationTableModel.setCheckedRow(3, true));
		Gui.click(Gui.menuItem(frame, "Set F Part to Station ID"));
		// Closing the question leaves the F part at its default.
		Gui.answer(JOptionPane.CLOSED_OPTION); // closed without an answer
		assertEquals("SNOTEL", Gui.edt(() -> panel._stationTable.getValueAt(3, SnoTelTableModel.F_PART_COL)));
		Gui.click(Gui.menuItem(frame, "Set F Part to Station ID"));
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("Station IDs for F parts"));
		Gui.waitUntil(() -> "11h55s".equals(panel._stationTable.getValueAt(3, SnoTelTableModel.F_PART_COL)));

		Gui.edt(() -> panel._stationTableModel.setCheckedRow(0, true));
		// Rows 0 and 3 are both checked, so deleting takes four rows down to two, with 06k23s
		// first.
		Gui.click(Gui.menuItem(frame, "Delete Checked Rows"));
		Gui.waitUntil(() -> panel._stationTable.getRowCount() == 2);
		assertEquals("06k23s", panel._stationTable.getValueAt(0, SnoTelTableModel.STATION_ID_COL));

		// into a table left with no rows
		Gui.edt(() -> {
			panel._stationTableModel.setCheckedRow(0, true);
			panel._stationTableModel.setCheckedRow(1, true);
		});
		Gui.click(Gui.menuItem(frame, "Delete Checked Rows"));
		Gui.waitUntil(() -> panel._stationTable.getRowCount() == 0);
		// Inserting into an empty table still adds one row.
		Gui.click(Gui.menuItem(frame, "Insert Rows"));
		Gui.waitUntil(() -> panel._stationTable.getRowCount() == 1);
	}

	@Test
	public void selectAllSkipsRowsWithoutStationAndUnselectAllClears() throws Exception {
		SnoTelControlFrame frame = open();
		SnoTelControlPanel panel = frame._snotelPanel;
		SnoTelStationList list = new SnoTelStationList();
		list.add(station("06k24s", "Berthoud Summit", "CO"));
		list.add(new SnoTelStation());
		list.add(station("11h55s", "Ben Lomond Peak", "UT"));
		Gui.edt(() -> {
			panel.setStations(list);
			// Sorting changes the view order, while the checks below read the model, so the
			// outcome does not depend on the order shown.
			panel._stationTable.getRowSorter().toggleSortOrder(SnoTelTableModel.STATION_ID_COL); // a header click
		});
		Gui.click(Gui.button(frame, "Select All"));
		// Two of the three rows have a station id.
		Gui.waitUntil(() -> panel._stationTableModel.getCheckedRowCount() == 2);
		for (int row = 0; row < panel._stationTableModel.getRowCount(); row++) {
			String id = String.valueOf(panel._stationTableModel.getValueAt(row, SnoTelTableModel.STATION_ID_COL));
			// Column 0 must read as the text "true" exactly where the row's id is not empty.
			assertEquals(id, String.valueOf(id.length() > 0), panel._stationTableModel.getValueAt(row, 0));
		}
		Gui.click(Gui.button(frame, "Unselect All"));
		Gui.waitUntil(() -> panel._stationTableModel.getCheckedRowCount() == 0);
	}

	@Test
	public void helpAboutAndExit() throws Exception {
		SnoTelControlFrame frame = open();
		Gui.click(Gui.menuItem(frame, "About"));
		assertTrue(Gui.ok().contains("Version 1.0 December 2009"));
		Gui.click(Gui.menuItem(frame, "Exit"));
		// Exit disposes the frame, and after it no window may still be showing.
		Gui.waitUntil(() -> !frame.isDisplayable());
		assertFalse(List.of(Window.getWindows()).stream().anyMatch(Window::isShowing));
	}
}
