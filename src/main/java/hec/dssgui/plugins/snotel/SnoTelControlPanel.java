package hec.dssgui.plugins.snotel;

import hec.dssgui.ObservableClass;
import hec.dssgui.TableFrame;
import hec.dssgui.plugins.ProgressDialog;
import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import rma.awt.RMAInsets;
import rma.awt.RMAIntegerField;
import rma.awt.RmaJComboBox;
import rma.awt.RmaJRadioButton;
import rma.awt.RmaJTable;

/**
 * The Class for the SnoTel main dialog.
 * 
 */

public class SnoTelControlPanel extends JPanel {

	/**	Text to identify a daily data set */
	public static final String DAILY_DATA_TYPE = "Daily";

	/**	Text to identify a hourly data set */
	public static final String HOURLY_DATA_TYPE = "Hourly";

	/**	Interval code for a daily data set (as SnoTelDataRetrieval takes it) */
	public static final int DAILY = 2;

	/**	Interval code for a hourly data set (as SnoTelDataRetrieval takes it) */
	public static final int HOURLY = 1;

	/**	Retrieval mode for using historical data (specific year/s) from the SnoTel web service */
	public static final int HISTORICAL = 1;

	/**	Retrieval mode for using the last N days from the SnoTel web service */
	public static final int RECENT = 2;


	public static final int UNDEF=-1;

	public static String _optionTitle = "SnoTel Data Retrieval";

	/** Station table */
	protected RmaJTable _stationTable;

	/** DSS filename text field */
	private JTextField _fileNameTxt;

	/** Combo box for type of data */
	private RmaJComboBox _dataTypeCombo;	

	/** Combo box for start year */
	private RmaJComboBox _startYearCombo;

	/** Combo box for end year */
	private RmaJComboBox _endYearCombo;

	/** Text field for days back */
	protected RMAIntegerField _daysBack;

	/** Radio button for using the water year for historical data */
	private RmaJRadioButton _byWaterYear;

	/** Radio button for using the last N days for recent data */
	private RmaJRadioButton _byLastDays;

	/** Station list table model */
	protected SnoTelTableModel _stationTableModel;

	/** Generic progress dialog */
	private ProgressDialog _progressDialog;

	/** Select all stations button */
	protected JButton _selectAllButton;

	/** Unselect all stations button */
	protected JButton _deSelectAllButton;

	/** Get the data button */
	protected JButton _getDataButton;

	/** Indicates this tool was started from DssVue */
	private boolean _startedFromDssVue;

	/** Parent frame */
	private Frame _parent;

	/** Frame for dialogs etc... This may not always be DssVue */
	private Frame _app;

	/** Current directory */
	private String _currentDirectory;

	/** Observer for when the DSS Catalog has new data */
	protected ObservableClass _observer;

	/** Data types shown in the data type combo box */
	private String[] _dataTypes;

	/** Button for getting the site ids */
	private JButton _getSiteIdsButton;

	/** Button for getting the site ids by state */
	private JButton _getSiteByStateButton;

	/** Label for the state selected */
	private JLabel _stateLabel;

	/** Flag indicating when to plot the data sets */
	protected boolean _plotData = false;

	/** Flag indicating when to tabulate the data sets */
	protected boolean _tabulateData = false;

	/** Flag indicating when to tabulate the data sets within Excel */
	protected boolean _tabulateExcel = false;

	/** Flag indicating data was retrieved */
	protected boolean _dataRetrieved = false;

	/**
	 * Did we retrieve data?
	 * @return dataRetrieved 
	 */
	public boolean getDataRetrieved() {
		return _dataRetrieved;
	}

	/** Buffered writer for text file */
	protected BufferedWriter _bufferedWriter = null;

	/** Name of the file associated with the buffered writer */
	protected String _bufferedWriterFileName = "";

	/** Top panel */
	protected JPanel _topPanel;

	/** Panel for time radio buttons */
	protected JPanel _timePanel;

	/**
	 * One width per table column, in the order of the headers built in createTable. The array is
	 * returned directly by getColumnWidths, so a change made through it affects every panel.
	 */
	protected static int[] colWidths = {60, 50, 140, 60, 60, 100, 100, 80, 80, 60};

	/**
	 * SnoTel viewer constructor 
	 * @param startedFromDssVue 
	 * @param app Application frame
	 */
	public SnoTelControlPanel(boolean startedFromDssVue, Frame app) {

		// Layout to hold the file name text field and the station table
		super(new GridBagLayout());

		setup(startedFromDssVue, app, null);
	}

	/**
	 * SnoTel viewer constructor 
	 * @param startedFromDssVue
	 * @param app Application frame
	 * @param parent Parent frame
	 */
	public SnoTelControlPanel(boolean startedFromDssVue, Frame app, Frame parent) {

		// Layout to hold the file name text field and the station table
		super(new GridBagLayout());

		setup(startedFromDssVue, app, parent);
	}

	/**
	 * Set up the dialog 
	 * @param startedFromDssVue
	 * @param app
	 * @param parent
	 */
	protected void setup(boolean startedFromDssVue, Frame app, Frame parent) {
		_app = app;
		_parent = parent;
		// Must be set before buildControls, which reads it to decide whether the DSS file row is
		// shown.
		_startedFromDssVue = startedFromDssVue;
		buildControls();
		addListeners();

		// Created after the controls and listeners. Until then addObserver and removeObserver do
		// nothing because they skip a null observer.
		_observer = new ObservableClass();
	}

	/**
	 * Build the dialog controls and layout
	 */
	protected void buildControls() {
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label;

		// Add the dss file name control if not stand alone
		JPanel filePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RMAInsets.insets(5, 5, 0, 5);
		// The file panel is only shown when not started from DssVue. The text field below is still
		// always created, so setFileName and setCurrentDirectory work in both modes.
		if (!_startedFromDssVue) add(filePanel, gbc);

		label = new JLabel("DSS File:");
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		filePanel.add(label, gbc);

		_fileNameTxt = new JTextField();
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		filePanel.add(_fileNameTxt, gbc);


		// Top panel
		_topPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RMAInsets.INSETS0000;
		add(_topPanel, gbc);

		// Add the data type control
		JPanel typePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RMAInsets.INSETS0000;
		_topPanel.add(typePanel, gbc);

		label = new JLabel("Data Type:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(28, 10, 0, 5);
		typePanel.add(label, gbc);

		_dataTypes = createDataTypes();
		_dataTypeCombo = new RmaJComboBox(_dataTypes);
		Dimension dim = _dataTypeCombo.getPreferredSize();
		// Extra width keeps the longest entry from being clipped when the layout shrinks the combo
		// to its minimum size.
		dim.width += 15;
		_dataTypeCombo.setMinimumSize(dim);
		label.setLabelFor(_dataTypeCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(25, 5, 0, 20);
		typePanel.add(_dataTypeCombo, gbc);

		// Add the time panel on the right side
		_timePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RMAInsets.INSETS0000;
		_topPanel.add(_timePanel, gbc);

		_byWaterYear = new RmaJRadioButton("   Start Water Year:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RMAInsets.INSETS5555;
		_timePanel.add(_byWaterYear, gbc);

		// Add the start year combo box
		String[] years = createDataYears();
		_startYearCombo = new RmaJComboBox(years);
		dim = _startYearCombo.getPreferredSize();
		dim.width += 10;
		_startYearCombo.setMinimumSize(dim);
		label.setLabelFor(_startYearCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RMAInsets.INSETS5555;
		_timePanel.add(_startYearCombo, gbc);

		label = new JLabel("End Water Year:");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(8, 20, 5, 5);
		_timePanel.add(label, gbc);

		// Add the end year combo box
		_endYearCombo = new RmaJComboBox(years);
		dim = _endYearCombo.getPreferredSize();
		dim.width += 10;
		_endYearCombo.setMinimumSize(dim);
		label.setLabelFor(_endYearCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RMAInsets.INSETS5555;
		_timePanel.add(_endYearCombo, gbc);

		_byLastDays = new RmaJRadioButton("   Last");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RMAInsets.INSETS5505;
		_timePanel.add(_byLastDays, gbc);

		_daysBack = new RMAIntegerField(7, 8);
		_daysBack.setMinValue(1);

		_byLastDays.setLabelFor(_daysBack);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RMAInsets.INSETS5505;
		_timePanel.add(_daysBack, gbc);

		label = new JLabel("Days");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(8, 5, 0, 5);
		_timePanel.add(label, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Set agreement between start year and end year
		startYearComboAction();

		// Add some buttons
		_getSiteIdsButton = new JButton("Get Complete Site List");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RMAInsets.insets(15, 5, 0, 5);
		_topPanel.add(_getSiteIdsButton, gbc);

		_getSiteByStateButton = new JButton("Get Site List By State");
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RMAInsets.insets(15, 5, 0, 5);
		_topPanel.add(_getSiteByStateButton, gbc);

		// State label
		_stateLabel = new JLabel(" ");
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RMAInsets.insets(15, 5, 0, 5);
		_topPanel.add(_stateLabel, gbc);

		// Panel holding the table
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 5, 2, 5);	// top, left, bottom, right
		add(tablePanel, gbc);

		// Add the site table panel
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RMAInsets.insets(5, 5, 0, 5);
		createTable(tablePanel, gbc);

		// Add the bottom button panel
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets = new Insets(2, 5, 2, 5);	// top, left, bottom, right
		add(buttonPanel, gbc);

		_getDataButton = new JButton(getImportButtonText());
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets = new Insets(0, 5, 0, 5);	// top, left, bottom, right
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(_getDataButton, gbc);

		_selectAllButton = new JButton("Select All");
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		buttonPanel.add(_selectAllButton, gbc);

		_deSelectAllButton = new JButton("Unselect All");
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		buttonPanel.add(_deSelectAllButton, gbc);

		// Add a bottom blank line for additional controls
		buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 5, 2, 5);	// top, left, bottom, right
		add(buttonPanel, gbc);
	}

	protected String getImportButtonText() {
		String text = "Import to DSS";
		// Probing for this class picks the button text. Any failure to load it leaves the default
		// "Import to DSS".
		try {
			Class.forName("hec.cwmsVue.CwmsListSelection");
			text = "Import";
		} catch (Exception e) {
		}
		return text;
	}

	protected void createTable(JPanel panel, GridBagConstraints gbc) {
		RmaJTable table = new RmaJTable(this);
		_stationTableModel = new SnoTelTableModel(
				new String[]{"Import\nData", "State", "Site Name\n(B Part)", "Station ID", 
						"Site\nNumber", "Basin Name\n(A Part)", "Other Qualifier\n(F Part)", "Latitude", "Longitude", "Elevation"}, 
				new boolean[] {true, true, true, true, true, true, true, false, false, false});
		table.setModel(_stationTableModel);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCheckBoxCellEditor(SnoTelTableModel.CHECK_BOX_COL);
		table.setDefaultEditor(SnoTelStation.class, new DefaultCellEditor(new RmaJComboBox(SnoTelPopulateTableDialog._stateCodes)));
		_stationTableModel.setNumRows(3);
		table.setAddRemoveEnabled(true);
		table.setColumnWidths(getColumnWidths());
		table.setMlHeaderRenderer();
		for (int i = 1; i < colWidths.length; i++) {
			table.setHorizontalAlignment(2, JLabel.TOP);	
		}
		table.setPopupMenuEnabled(false);

		_stationTable = table;
		
		//enable sorting
		TableRowSorter<SnoTelTableModel> sorter = new TableRowSorter<SnoTelTableModel>(_stationTableModel);
		// With sorting on, view row order can differ from model order.
		table.setRowSorter(sorter);
		
		panel.add(table.getScrollPane(), gbc);

	}


	/**
	 * Return the array of column widths
	 * @return int[] 
	 */
	public static int[] getColumnWidths() {
		return colWidths;
	}

	/**
	 * Add listeners to the controls
	 */
	protected void addListeners() {

		_getDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean success = retrieveData(false);
				if (!success) {
					JOptionPane.showMessageDialog(null, "Error retrieveing data");
				}
			}
		});

		_selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAction(true);
			}
		});

		_deSelectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAction(false);
			}
		});

		_getSiteIdsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				populateTableAction(false);
			}
		});

		_getSiteByStateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				populateTableAction(true);
			}
		});

		_dataTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dataTypeComboAction();
			}
		});

		_startYearCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startYearComboAction();
			}
		});

		_byWaterYear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				timeRadioAction();
			}
		});

		_byLastDays.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				timeRadioAction();
			}
		});

		// Set the default retrieval option
		ButtonGroup bg = new ButtonGroup();
		bg.add(_byWaterYear);
		bg.add(_byLastDays);
		// Both buttons must be in the group first, so this click deselects the other and runs
		// timeRadioAction to set the initial enabled state.
		_byLastDays.doClick(0);
	}

	/**
	 * Set the buffered writer for text retrieval
	 * @param bufferedWriter
	 * @param filename
	 */
	public void setBufferedWriter(BufferedWriter bufferedWriter, String filename) {
		_bufferedWriter = bufferedWriter;
		_bufferedWriterFileName = filename;
	}

	/**
	 * Return the buffered writer for text retrieval
	 * @return BufferedWriter
	 */
	public BufferedWriter getBufferedWriter() {
		return _bufferedWriter;
	}

	/**
	 * Return the file name of the buffered writer for text retrieval
	 * @return file name
	 */
	public String getBufferedWriterFileName() {
		return _bufferedWriterFileName;
	}

	/** 
	 * Create the data type combo box entries that are shown
	 * @return String[]
	 */
	protected String[] createDataTypes() {
		return new String[] {DAILY_DATA_TYPE, HOURLY_DATA_TYPE};
	}

	/**
	 * Get an array of the data years and put the "All" option into the first index 
	 * @return
	 */
	protected String[] createDataYears() {

		Vector<String> years = new Vector<String>();

		// "All" must stay at index 0 and match the string tested in startYearComboAction and
		// retrieveData.
		years.add("All");

		HecTime htime = new HecTime();
		htime.setCurrent();
		int endYear = htime.year();
		// Past day 270 (late September) the list also offers next year. For example, on day 280 of
		// 2024 the entries are All, 2025, 2024, ... 1980.
		if (htime.dayOfYear() > 270) {
			endYear++;
		}

		// Years are listed newest first, down to 1980 inclusive.
		for (int i = endYear; i >= 1980; i--) {
			years.add(Integer.toString(i));
		}
		return years.toArray(new String[0]);
	}

	/**
	 * Open the dialog to populate the station table
	 */
	public void populateTableAction(boolean byState) {
		Window w = SwingUtilities.windowForComponent(this);
		// Nothing is opened when the panel is not inside a Frame.
		if (w instanceof Frame) {
			new SnoTelPopulateTableDialog((Frame)w, this, byState);
		}

	}

	/**
	 * Set the date input by 'daily' or 'hourly' type
	 */
	public void dataTypeComboAction() {
		// Index 0 is Daily because of the order in createDataTypes. Any other type forces
		// last-days mode and disables the water year option.
		if (_dataTypeCombo.getSelectedIndex() == 0) {
			_byWaterYear.setEnabled(true);

		} else {
			_byLastDays.doClick();
			_byWaterYear.setEnabled(false);
		}

	}


	/**
	 * Start year combo box action
	 */
	protected void startYearComboAction() {
		String yr = _startYearCombo.getSelectedItem().toString();
		// "All" locks the end year to "All". Any specific start year resets the end year to that
		// same year, giving a one-year range by default.
		if (yr.equals("All")) {
			_endYearCombo.setSelectedItem("All");
			_endYearCombo.setEnabled(false);
		} else {
			_endYearCombo.setEnabled(true);
			_endYearCombo.setSelectedItem(yr);
		}
	}

	/**
	 * Radio button action for time type
	 */
	protected void timeRadioAction() {
		if (_byLastDays.isSelected()) {
			_startYearCombo.setEnabled(false);
			_endYearCombo.setEnabled(false);
			_daysBack.setEnabled(true);
		} else {
			_startYearCombo.setEnabled(true);
			// Re-applied on switching back so the end combo follows the start year again, and
			// stays disabled when the start is "All".
			startYearComboAction();
			_daysBack.setEnabled(false);
		}
	}

	/**
	 * Clear the stations from the table
	 */
	public void clearTable() {
		_stationTableModel.clearList();
		_stateLabel.setText("");
	}

	/**
	 * Select or deselect all sites with retrievable IDs
	 * @param selected
	 */
	public void selectAction(boolean selected) {
		for(int i = 0; i < _stationTable.getRowCount(); i++) {
			// Selecting skips rows with an empty station ID in column 3, since they cannot be
			// retrieved. Deselecting clears every row.
			if (selected) {
				Object obj = _stationTableModel.getValueAt(i, SnoTelTableModel.STATION_ID_COL);
				if (obj == null || obj.toString().length() == 0) {
					continue;
				}
			}
			_stationTableModel.setCheckedRow(i, selected);
		}
		_stationTable.repaint();
	}

	/**
	 * Add observers from catalog to update after data is added
	 * @param o
	 */
	public void addObserver(Observer o) { 
		if (_observer != null) {	
			_observer.addObserver(o); 
		}
	}

	/**
	 * Remove observers
	 * @param o
	 */
	public void removeObserver(Observer o) {
		if (_observer != null) {
			_observer.deleteObserver(o);
		}
	}

	/**
	 * Retrieve the data from the web site.
	 * @param onlyNotRetrieved
	 */
	public boolean retrieveData(boolean onlyNotRetrieved) {

		// Pushes any in-progress cell edit, such as a checkbox click, into the model before the
		// site list is read.
		_stationTable.commitEdit(true);

		final SnoTelDataRetrieval dataRetrieval = new SnoTelDataRetrieval(_app, this);

		Runnable run = null;

		if (getRetrievalMode() == HISTORICAL) {

			final String startYear = _startYearCombo.getSelectedItem().toString();
			final String endYear = _endYearCombo.getSelectedItem().toString();

			// Get the list of stations to use
			final List stationList = _stationTableModel.getSiteList(true, onlyNotRetrieved);

			// Make sure we have one or more stations
			if (!isReadyForRetrieval(stationList)) {
				return false;
			}
			run = new Runnable() {
				public void run() {
					boolean rv = dataRetrieval.retrieve(HISTORICAL, startYear, endYear, stationList);

					retrievalComplete(rv);
				}
			};

			int recCount;
			int yrs;
			// "All" has no fixed span, so 30 years is used as the progress estimate.
			if (startYear.equals("All") || endYear.equals("All")) {
				yrs = 30;
			} else {
				// The order of the two years does not matter. For example, 2005 to 2010 gives
				// |2005-2010|+1 = 6 years.
				yrs = Integer.parseInt(startYear) - Integer.parseInt(endYear);
				if (yrs < 0) {
					yrs = -yrs;
				}
				yrs++;
			}

			// The progress total uses all checked rows, not only the stations in stationList. For
			// example, 6 years and 4 checked rows give 24.
			recCount = yrs * _stationTableModel.getCheckedRowCount();

			_progressDialog = new ProgressDialog(_parent, this, recCount);
			dataRetrieval.setProgress(_progressDialog);

			_progressDialog.setRunnable(run);
			_progressDialog.setVisible(true);
		}
		else {

			final int daysBack = _daysBack.getTextAsInteger();

			// Get the list of stations to use
			final List stationList = _stationTableModel.getSiteList(true, onlyNotRetrieved);
			// Any selection other than "Daily" is treated as hourly.
			final int interval = _dataTypeCombo.getSelectedItem().equals(DAILY_DATA_TYPE)?
					DAILY:HOURLY;
			// Make sure we have one or more stations
			if (!isReadyForRetrieval(stationList)) {
				return false;
			}

			run = new Runnable() {
				public void run() {

					boolean rv = dataRetrieval.retrieve(RECENT, interval, daysBack, stationList);
					retrievalComplete(rv);
				}
			};		

			int recCount;
			int periods = daysBack;
			if (_dataTypeCombo.getSelectedItem().equals(HOURLY_DATA_TYPE)) {
				// Hourly data has 24 periods per day. For example, 7 days hourly with 3 checked
				// rows gives 7*24*3 = 504.
				periods *= 24;
			}
			recCount = periods *  _stationTableModel.getCheckedRowCount();

			_progressDialog = new ProgressDialog(_parent, this, recCount);
			dataRetrieval.setProgress(_progressDialog);

			_progressDialog.setRunnable(run);
			_progressDialog.setVisible(true);

		}

		// True means the retrieval was handed to the progress dialog. The deferred plot or
		// tabulation then happens in retrievalComplete.
		return true;
	}


	/**
	 * Called when the retrieval has finished.
	 * @param dataRetrieved
	 */
	public void retrievalComplete(boolean dataRetrieved) {

		if (dataRetrieved) {
			// Once set it is never cleared in this class, so getDataRetrieved reports whether any
			// retrieval has succeeded.
			_dataRetrieved = true;

			// Send out a message in case other listeners care
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dataRetrieved");
			ActionEvent event2 = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "refreshCatalog");
			if (_observer != null) {
				_observer.notifyObservers(event);
				_observer.notifyObservers(event2);
			}
		}

		// Each flag is cleared before its action runs, so a later retrieval does not repeat it.
		// These run whether or not data was retrieved.
		if (_plotData) {
			_plotData = false;
			plotDataSets();
		}
		if (_tabulateData) {
			_tabulateData = false;
			tabulateDataSets();
		}
		if (_tabulateExcel) {
			_tabulateExcel = false;
			tabulateExcelDataSets();
		}

	}

	/**
	 * Plot the data
	 */
	public void plot() {
		_plotData = true;
		// Only stations not yet retrieved are fetched. If none remain, the call returns false and
		// the data already held is plotted at once.
		boolean gettingData = retrieveData(true);
		if (!gettingData) {
			_plotData = false;
			plotDataSets();
		}
	}

	/**
	 * Tabulate the data
	 */
	public void tabulate() {
		_tabulateData = true;
		boolean gettingData = retrieveData(true);
		if (!gettingData) {
			_tabulateData = false;
			tabulateDataSets();
		}
	}

	/**
	 * Tabulate using Excel
	 */
	public void tabulateExcel() {
		_tabulateExcel = true;
		boolean gettingData = retrieveData(true);
		if (!gettingData) {
			_tabulateExcel = false;
			tabulateExcelDataSets();
		}
	}

	/**
	 * Plot all the data 
	 */
	protected void plotDataSets() {
		Vector tscList = getDataContainers();

		// getDataContainers returns null, not an empty vector, when no rows are checked.
		if (tscList == null || tscList.size() == 0) return;

		Window w = SwingUtilities.windowForComponent(this);
		G2dDialog dialog = new G2dDialog((Frame)w, "Retrieved Sites", false, tscList);
		dialog.setVisible(true);
	}

	protected void tabulateDataSets() {
		Vector tscList = getDataContainers();
		if (tscList == null || tscList.size() == 0) return;

		Window w = SwingUtilities.windowForComponent(this);
		TableFrame dataTable = new TableFrame((JFrame)w);
		dataTable.setData(tscList);
		dataTable.setVisible(true);
	}

	/**
	 * Tabulate the data using Excel 
	 */
	protected void tabulateExcelDataSets() {
		Vector tscList = getDataContainers();

		if (tscList == null || tscList.size() == 0) return;

		// Only the first slot is filled. The array is passed as the single List[] argument of
		// runExcel, which a Vector[] satisfies.
		Vector[] dataSets = new Vector[5];
		dataSets[0] = tscList;

		try {
			// Looked up by reflection, so Excel output is only available when one of the two
			// classes can be loaded. Otherwise nothing happens.
			Class excel = getTabulateExcelClass();
			if (excel == null) return;

			Class[] parameterTypes = new Class[0];
			Constructor ct = excel.getConstructor(parameterTypes);
			// Create an excel object
			Object excelFrame = ct.newInstance(parameterTypes);

			Class[] list = new Class[1];
			list[0] = List[].class;
			Method meth = excel.getMethod("runExcel", list);
			Object[] arglist = new Object[1];
			arglist[0] = dataSets;

			meth.invoke(excelFrame, arglist);

		}
		catch (Exception e) {
			System.out.println(e);
		} 
	}

	/**
	 * Give the time series containers to the calling method 
	 * @return Vector of TimeSeriesContainers
	 */
	public Vector getDataContainers() {

		// Only checked rows contribute, whether or not they were retrieved in this session.
		SnoTelStationList stationList = _stationTableModel.getSiteList(true, false);
		if (stationList == null || stationList.size() == 0) return null;

		// Initial capacity only. Each station may add any number of containers.
		Vector tscList = new Vector(stationList.size() * 2);
		for (int i = 0; i < stationList.size(); i++) {
			SnoTelStation station = (SnoTelStation)stationList.get(i);
			tscList.addAll(station.getTimeSeriesContainers(_app));
		}
		return tscList;
	}

	/**
	 * Get the Excel table as a class 
	 * @return excel table class
	 */
	public static Class getTabulateExcelClass() {
		try {
			// The first package name is tried first, then the second. Null means neither could be
			// loaded.
			return Class.forName ("hec.dataTable.HecDataTableToExcel");
		}
		catch (Exception e) {
			try {
				return Class.forName ("plugins.dataTable.HecDataTableToExcel");
			}
			catch (Exception e2) {
				return null;
			}
		}
	}

	/**
	 * Sets the current directory
	 * @param currentDirectory
	 */
	public void setCurrentDirectory(String currentDirectory) {
		_currentDirectory = currentDirectory;

		// Show the current directory/dss filename
		_fileNameTxt.setText(_currentDirectory);

	}

	/**
	 * Check to make sure we have station ids available for the web query  
	 * @return boolean indicating ready for retrieval
	 */
	protected boolean isReadyForRetrieval(List stationList) {
		// An empty list can still mean rows are checked, as when onlyNotRetrieved filters them all
		// out. The warning is shown only if nothing is checked at all.
		if (stationList == null || stationList.size() == 0) {

			List list = _stationTableModel.getSiteList(true, false);
			if (list == null || list.size() == 0) {
				JOptionPane.showMessageDialog(_parent, "Please select one or more rows in the table to retrieve", _optionTitle, JOptionPane.WARNING_MESSAGE);
			}
			return false;

		}

		// Validate the selection of sites in the retrieval table
		if (_stationTableModel.getCheckedRowCount() == 0) {
			JOptionPane.showMessageDialog(this, "Please select one or more rows in the table to retrieve", _optionTitle, JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;

	}


	/**
	 * Set the dss file name when used in stand alone mode 
	 * @param dssFilename
	 */
	public void setFileName(String dssFilename) {
		_fileNameTxt.setText(dssFilename);

	}

	/**
	 * Get the dss file name typed in stand alone mode
	 * @return dssFilename
	 */
	public String getFileName() {
		return _fileNameTxt.getText().trim();
	}

	/**
	 * Read the file into the table 
	 * @param file
	 * @return true (successful) false
	 */
	public boolean readFile(File file) {

		SnoTelStationList stationList = new SnoTelStationList();
		// The table is replaced only when the file reads successfully. On failure the current rows
		// are left as they are.
		if (stationList.readFile(file)) {
			_stationTableModel.setSnoTelSites(stationList);
			return true;
		}
		return false;
	}

	/**
	 * Write the sites in the table to the file 
	 * @param file
	 * @param selectedSites
	 * @return true (successful) false 
	 */
	public boolean writeFile(File file, boolean selectedSites) {

		SnoTelStationList stationList = _stationTableModel.getSiteList(selectedSites, false);
		stationList.saveFile(file, getRetrievalMode());
		return true;
	}

	/**
	 * Get the retrieval mode for historical or recent data.
	 * @return retrieval mode (historical = 1, recent = 2)
	 */
	public int getRetrievalMode() {

		// Any state other than last-days selected counts as HISTORICAL.
		if (_byLastDays.isSelected()) {
			return RECENT;
		}
		return HISTORICAL;
	}

	/**
	 * Set the retrieval mode
	 * @param mode
	 */
	public void setRetrievalMode(int mode) {

		if (mode == HISTORICAL) {
			_dataTypeCombo.setSelectedItem(DAILY_DATA_TYPE);
			_byWaterYear.doClick(0);
		}
		else if (mode == RECENT) {
			_dataTypeCombo.setSelectedItem(HOURLY_DATA_TYPE);
		}

	}

	/**
	 * Set the stations in the table
	 * @param list - Station list
	 * @param state - State label
	 */
	public void setStations(List list, String state) {
		setStations(list);
		_stateLabel.setText(state);

	}

	/**
	 * Add stations to the table
	 * @param list - Station list
	 * @param state - State label
	 */
	public void addStations(List list, String state) {
		addStations(list);
		_stateLabel.setText(state);
	}

	/**
	 * Set the stations in the table
	 * @param list
	 */
	public void setStations(List list) {
		_stationTableModel.setSnoTelSites(list);
	}

	/**
	 * Add stations to the table
	 * @param list
	 */
	public void addStations(List list) {
		_stationTableModel.addSnoTelSites(list);
	}
	/**
	 * Do we have selected site?
	 * @return selected (checked) site list
	 */
	public SnoTelStationList getSelectedSiteList() {
		return _stationTableModel.getSiteList(true, false);
	}

	/**
	 * Select sites in the table 
	 * @param list - List of SnoTelStations or station ids
	 * @param selected - true, check the import check box
	 */
	public boolean selectSites(List list, boolean selected) {
		// Returns false only for a null or empty list. Otherwise returns true even if no row
		// matched.
		if (list == null || list.size() < 1) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			String stationId = "undef";
			Object obj = list.get(i);
			if (obj instanceof SnoTelStation) {
				SnoTelStation station = (SnoTelStation)obj;
				stationId = station._stationId;
			}
			else if (obj instanceof String) {
				stationId = (String)obj;
			}
			else {
				// Entries that are neither a SnoTelStation nor a String are skipped.
				continue;
			}
			setSiteSelection(stationId, selected);
		}
		_stationTable.repaint();

		return true;
	}

	/**
	 * Set the site selected
	 * @param stationId
	 * @param selected - check the import check box
	 */
	public void setSiteSelection(String stationId, boolean selected) { 
		for(int i = 0; i < _stationTable.getRowCount(); i++) {
			// Column 3 holds the station id
			Object obj = _stationTable.getValueAt(i, SnoTelTableModel.STATION_ID_COL);
			// Rows without a station ID are never matched.
			if (obj == null || obj.toString().length() == 0) continue;
			String tableSiteId = obj.toString();
			// Matching ignores case, and every row with that ID is set, not just the first.
			if (tableSiteId.equalsIgnoreCase(stationId)) { 
				_stationTable.setValueAt(selected ? Boolean.TRUE : Boolean.FALSE, i, SnoTelTableModel.CHECK_BOX_COL);
			}
		}
	}

	private class SiteTableImpl extends RmaJTable {
		public SiteTableImpl(SnoTelControlPanel parent) {
			super(parent);
		}
	}

	/**
	 * Get the retrieved dss path names 
	 * @return list of DSS path names
	 */
	public List getRetrievedDssPathnames() {
		List dssPathnameList = new ArrayList();

		Vector tscList = getDataContainers();
		// Returns an empty list rather than null when nothing is checked, unlike
		// getDataContainers.
		if (tscList == null || tscList.size() == 0) return dssPathnameList;

		for (int i = 0; i < tscList.size(); i++) {
			TimeSeriesContainer tsc = (TimeSeriesContainer)tscList.get(i);
			dssPathnameList.add(tsc.fullName);
		}

		return dssPathnameList;
	}

	/**
	 * Delete rows with select check boxes
	 */
	public void deleteRowsAction() {
		_stationTableModel.deleteCheckedRows();
	}

	/**
	 * Insert a row into the table
	 */
	public void insertRowsAction() { 
		_stationTable.insertRow();
	}

	/**
	 * Set the station name equal to the station id
	 */
	public void useIDsAction() {
		_stationTableModel.setLocationToID();
	}

	public String getDataType() {
		return (String)_dataTypeCombo.getSelectedItem();
	}

	public String getState() {
		return _stateLabel.getText();
	}
}
