package hec.dssgui.plugins.snotel;

import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import rma.awt.table.RmaTableModelInterface;

/**
 * Table model for SnoTel stations.  This table model holds an instance of
 * SnoTelStation in each row to allow for the display of the station location,
 * name, id, a combo box for the state, and a check box to denote the station
 * is selected for data retrieval.
 */
public class SnoTelTableModel
        extends AbstractTableModel
        implements RmaTableModelInterface
{

    /**
     * getValueAt and setValueAt dispatch on these indices, so the constructor's colNames must
     * follow this order. Columns past ELEVATION_COL read as "" and ignore edits.
     */
    public static final int CHECK_BOX_COL      = 0;
    public static final int STATE_CODE_COL     = 1;
    public static final int B_PART_COL         = 2;
    public static final int STATION_ID_COL     = 3;
    public static final int SITE_NUMBER_COL    = 4;
    public static final int A_PART_COL         = 5;
    public static final int F_PART_COL         = 6;
    public static final int LATITUDE_COL       = 7;
    public static final int LONGITUDE_COL      = 8;
    public static final int ELEVATION_COL      = 9;
    public static final int COORD_DATUM_COL    = 10;
    public static final int AGENCY_COL         = 11;
    public static final int ELEVATION_DATUM_COL = 12;
    public static final int COUNTY_COL         = 13;
    public static final int HUC_COL            = 14;
    public static final int DRAINAGE_AREA_COL  = 15;
    /**
     * Null until setNumRows or setSnoTelSites is called. getRowCount, getValueAt and setValueAt
     * treat null as an empty table.
     */
    protected List _stationList          = null;
    /**
     * The row count clearList restores.
     */
    protected int _initialNumberRows   = 0;
    String[] colNames = new String[0];
    boolean[] editable = new boolean[0];

	/**
	 * Both arrays are stored as given. colNames fixes the column count, and isCellEditable indexes
	 * editable by column, so editable must be at least as long.
	 */
	public SnoTelTableModel(String[] colNames, boolean[] editable)
	{
		this.colNames = colNames;
        this.editable = editable;
    }
    /**
     * Method to add list of SnoTel sites to table.  Entries in the table
     * that have no station id (like the blank rows in a new table) are
     * removed first so that the list of sites in the argument can be added
     * to the table and the table will not have extra, blank entries.
     *
     * @param The list of SnoTelStation to add to table.
     * @return boolean True if changes successful, false otherwise.
     */
    public boolean addSnoTelSites(List list)
    {
        // Walks backward so that removing a row does not shift rows not yet visited. A row counts
        // as blank when its trimmed station ID is empty.
        for (int i = _stationList.size() - 1; i >= 0; i--) {
            SnoTelStation s = (SnoTelStation) _stationList.get(i);
            if (s._stationId.trim().length() == 0) {
                _stationList.remove(i);
            }
        }
        // If every row was blank, the caller's list itself becomes the table's list, so later
        // table edits change that list. Otherwise its stations are appended after the existing
        // rows.
        if (_stationList.size() == 0) {
            _stationList = list;
        }
        else {
            _stationList.addAll(list);
        }
        fireTableDataChanged();
        return true;
    }
    /**
     * Method to replace the list of sites in the table and tell listeners
     * that content of the table has changed.  This allows the tables to know
     * they need to update themseleves.
     *
     * @param The list of SnoTelStation to show in table.
     * @return boolean True if changes successful, false otherwise.
     */
    public boolean setSnoTelSites(List list)
    {
        // The list is held, not copied.
        _stationList = list;
        fireTableDataChanged();
        return true;
    }
    /**
     * Method to return the name of the column given the column number.
     *
     * @param int The column number.
     * @return String The name for the column.
     */
	public String getColumnName(int col)
	{
            if (colNames == null)
                return "";
            if (col < colNames.length)
				return colNames[col];
			return "";
	}
    /**
     * Method to return the number of columns in the table.
     *
     * @return int The number of columns in the table.
     */
    public int getColumnCount()
    {
        return colNames.length;
    }
    /**
     * Method to return the number of rows in table.
     *
     * @return int The number of rows in the table.
     */
    public int getRowCount()
    {
        if (_stationList == null) {
            return 0;
        }
        return _stationList.size();
    }

    /**
     * Method to set the number of rows in the table.  The actual
     * elements in the table are refilled in this method, so the table
     * can be resized.
     *
     * @param int The number of rows to display in the table.
     * @return void
     */
	public void setNumRows(int number)
	{
		_initialNumberRows = number;
                // Replaces the list with blank stations and fires no event; clearList fires one
                // afterwards.
                _stationList = new SnoTelStationList();
		for (int i = 0; i < number; i++) {
			_stationList.add(new SnoTelStation());
		}
	}
    /**
     * Method to clear all entries in table.
     *
     * @return void
     */
	public void clearList()
	{
                setNumRows(_initialNumberRows);
                fireTableDataChanged();
	}
    /**
     * Method to add row at end of table.
     *
     * @return void
     */
	public void addRow()
	{
		int row = getRowCount();
		// Inserting at index == size appends.
		insertRow(row);
	}
    /**
     * Method to insert empty row at given row number. All rows after this
     * row number are moved down.
     *
     * @param int The row number to insert blank row.
     * @return void
     */
	public void insertRow(int row)
	{
        _stationList.add(row, new SnoTelStation());
        fireTableChanged(new TableModelEvent(this, row, row,
                                             TableModelEvent.ALL_COLUMNS,
                                             TableModelEvent.INSERT));
    }
    /**
     * Method to set the value of cell at given row and column
     *
     * @param Object The value to set on cell.
     * @param int The row number of the cell
     * @param int The column number of the cell.
     * @return void
     */
    public void setValueAt(Object val, int row, int col)
    {
        if (_stationList == null) {
            return;
        }
        if (row >= _stationList.size()) {
            return;
        }
        SnoTelStation station = (SnoTelStation) _stationList.get(row);
        if (col == CHECK_BOX_COL) {
            // Only a value whose text is exactly "true" (for example Boolean.TRUE) checks the row;
            // anything else unchecks it.
            if (val.toString().equals("true")) {
                station._selected = true;
            }
            else {
                station._selected = false;
            }
        }else if (col == STATION_ID_COL) {
        	String oldId = station._stationId.trim();
        	station._stationId = val.toString();
        	station.setRetrieved(false);
        	// Entering an ID fills a blank B part with "(default)". It fills a blank F part with
        	// the default version only if the trimmed ID has more than one character. These nested
        	// calls also clear the retrieved flag.
        	String str = getValueAt(row, B_PART_COL).toString().trim();
        	if (str.length() == 0) {
        		setValueAt("(default)",row,B_PART_COL);
        	}
        	str = getValueAt(row, F_PART_COL).toString().trim();
        	if (str.length() == 0 && val.toString().trim().length() > 1) {
        		setValueAt(SnoTelStation.defaultVersionName,row,F_PART_COL);
        	}
        	if (!oldId.equals(val.toString().trim())) {
        		// reset lat/lon for location
        		station._latitude = "";
        		station._longitude = "";
        	}
        	fireTableRowsUpdated (row, row);
        	// Editing the ID on the last row appends a blank row, so there is always an empty row
        	// to type into.
        	if (row == _stationList.size()-1) {
        		addRow();
        	}
        }else if (col == STATE_CODE_COL) {
        	// Each data edit clears the retrieved flag so the station is fetched again. Columns
        	// with no branch here are ignored.
        	station._stateCode = val.toString().trim();
        	station.setRetrieved(false);
        } else if (col == A_PART_COL) {
        	station._streamName = val.toString().trim();
        	station.setRetrieved(false);
        } else if (col == B_PART_COL) {
        	station._stationName = val.toString().trim();
        	station.setRetrieved(false);
        } else if (col == F_PART_COL) {
        	station._versionName = val.toString().trim();
        	station.setRetrieved(false);
        } else if (col == SITE_NUMBER_COL) {
        	station._siteNum= val.toString().trim();
        	station.setRetrieved(false);
        } else if (col == LATITUDE_COL) {
        	station._latitude = val.toString().trim();
        	station.setRetrieved(false);
        } else if (col == LONGITUDE_COL) {
        	station._longitude = val.toString().trim();
        	station.setRetrieved(false);
        } else if (col == ELEVATION_COL) {
        	station._elevation = val.toString().trim();
        	station.setRetrieved(false);
        }
    }
    /**
     * Method to get the value of cell at given row and column
     *
     * @param int The row number of the cell
     * @param int The column number of the cell.
     * @return Object The value of the cell.
     */
    public Object getValueAt(int row, int col)
    {
        if (_stationList == null) {
            return "";
        }
        if (row >= _stationList.size()) {
            return "";
        }
        SnoTelStation station = (SnoTelStation) _stationList.get(row);
        if (col == CHECK_BOX_COL) {
            if (station._selected) {
                return "true";
            }
            else {
                return "false";
            }
        } else if (col == STATE_CODE_COL) {
            return station._stateCode;
        }else if (col == STATION_ID_COL) {
            return station._stationId;
        } else if (col == SITE_NUMBER_COL) {
            return station._siteNum;
        } else if (col == A_PART_COL) {
            return station._streamName;
        } else if (col == B_PART_COL) {
            return station._stationName;
        } else if (col == F_PART_COL) {
            return station._versionName;
        } else if (col == LATITUDE_COL) {
            // Latitude and longitude are stored packed and split only for display.
            return displayDegrees(station._latitude);
        } else if (col == LONGITUDE_COL) {
            return displayDegrees(station._longitude);
        } else if (col == ELEVATION_COL) {
            return station._elevation;
        }
        return "";
    }
    
	/**
	 * Splits a packed degrees string into space separated parts,
	 * counting two digits per part from the end.
	 */
	protected String displayDegrees(String deg) {
		// null and strings under 3 characters are returned unchanged. The sign is not counted
		// toward the length: "12345" gives "123 45", "453015" gives "45 30 15", and "-1234567"
		// gives "-123 45 67".
		if (deg == null || deg.length() < 3) {
			return deg;
		}
		boolean neg = false;
		if (deg.startsWith("-")) {
			neg = true;
		}
		int len = deg.length();
		if (neg) {
			len = len - 1;
		}
		if (len < 6) {
			int pos = deg.length()-2;
			return deg.substring(0,pos) + " " + deg.substring(pos);
		} else {
			int pos = deg.length()-2;
			int pos1 = deg.length()-4;
			return deg.substring(0,pos1) + " " + deg.substring(pos1,pos) + " " + deg.substring(pos);
		}
	}
    /**
     * Method to determine if cell is editable at given row and column
     *
     * @param int The row number of the cell
     * @param int The column number of the cell.
     * @return boolean True if cell is editable, false otherwise.
     */
    public boolean isCellEditable(int row, int col)
    {
        // Columns outside 0..count-1 report editable.
        if ((col < getColumnCount()) && (col > -1)) {
            return editable[col];
        }
        return true;
    }

    /**
     * Method to return the number of selected rows in this table.
     *
     * @return int The number of selected rows
     */
    public int getCheckedRowCount() {
        int cnt = 0;
        for(int i = 0; i < getRowCount(); i++){
            // Reads the same "true" text that setValueAt writes, but ignores case.
            Object obj = getValueAt(i, CHECK_BOX_COL);
            if( (obj != null) && "true".equalsIgnoreCase(obj.toString()) ){
                cnt++;
            }
        }
        return cnt;
    }
	  /**
	   * @return an int[] of the rows that are currently checked.
	   */
    public int[] getCheckedRows(){
        // The array is sized by the first pass, so both passes must use the same test or the fill
        // overruns it.
        int rowCnt = getCheckedRowCount();
        int[] rows = new int[rowCnt];
        int idx = 0;
        for(int i = 0; i < getRowCount(); i++){
            Object obj = getValueAt(i, CHECK_BOX_COL);
            if( (obj != null) && "true".equalsIgnoreCase(obj.toString()) ){
                rows[idx++] = i;
            }
        }
        return rows;
    }

    /**
     * Sets a row's selected state.
     *
     * @param row The row number.
     * @param select True selects the row, false unselects the row.
     *
     * @return Nothing
     */
    public void setCheckedRow(int row, boolean select)
    {
        if (select) {
            setValueAt("true", row, CHECK_BOX_COL);
        }
        else {
            setValueAt("false", row, CHECK_BOX_COL);
        }
    }

    public void deleteCheckedRows()
    {
        if (_stationList == null) {
            return;
        }
        int size = _stationList.size() - 1;
        // Backward so that removals do not skip the row after a deleted one.
        for (int i=size; i >= 0; i--) {
            SnoTelStation station = (SnoTelStation) _stationList.get(i);
            if (station._selected) {
                _stationList.remove(i);
            }
        }
        fireTableDataChanged();
    }
    
	/**
	 * Copies the station ID into the F part of every checked row. It does not clear the retrieved
	 * flag.
	 */
	public void setLocationToID() {
		if (_stationList == null) {
			return;
		}
        int size = _stationList.size() - 1;
        for (int i=size; i >= 0; i--) {
            SnoTelStation station = (SnoTelStation) _stationList.get(i);
            if (station._selected) {
				station._versionName = station._stationId;
            }
        }
        fireTableDataChanged();
	}

    SnoTelStationList getSiteList(boolean onlySelected, boolean onlyNotRetrieved)
    {

		SnoTelStationList stationList = new SnoTelStationList();
		// Returns null, not an empty list, when the table has no rows, so callers must check for
		// both.
		if (_stationList == null || _stationList.size() < 1) {
			return null;
		}
		int nrows = _stationList.size();
		for (int i = 0; i < nrows; i++) {
			SnoTelStation station = (SnoTelStation) _stationList.get(i);
			if (station == null) {
				continue;
			}
			// Set on every non-null row, including rows that are not returned. getSelectedSiteList
			// later reads this flag.
			station._doRetrieveData = station._selected;
			if (!onlySelected || (onlySelected && station._doRetrieveData)) {
				// A row is returned only if it has both a station ID and a B part name.
				if (station._stationId != null && station._stationId.length() >= 1 && station._stationName != null && station._stationName.length() >= 1) {
					if (!onlyNotRetrieved ||  (onlyNotRetrieved && !station.getRetrieved())) {
						stationList.addSite(station);
					}
				}
			}
		}

		return stationList;
    }
    public void clearDataRetrieved()
    {
    	// Rows without an ID or name are skipped, so their retrieved flag is left as it is.
    	SnoTelStationList stationList = getSiteList(false,false);
        if (stationList == null || stationList.size() < 1) {
        	return;
        }
        stationList.clearDataRetrieved();
    }

	public Class getColumnClass(int col)
	{
		// JTable chooses renderers and editors by column class. The state column therefore gets
		// what is registered for SnoTelStation instead of the Object default.
		if (col == STATE_CODE_COL) {
			return SnoTelStation.class;
		} else {
            return super.getColumnClass(col);
		}
	}

    public void addColumn(String colName)
    {
        System.out.println("SnoTelTableModel.addColumn TODO implement me");
    }

    public void addColumn(String columnName, Vector columnData)
    {
        System.out.println("SnoTelTableModel.addColumn TODO implement me");
    }

    public void addRow(Vector newRow)
    {
        addRow();
    }

    public void clearAll()
    {
        System.out.println("SnoTelTableModel.clearAll TODO implement me");
    }

    public void deleteRow(int index)
    {
        System.out.println("SnoTelTableModel.deleteRow TODO implement me");
    }

    public int getColumnParameter(int col)
    {
        System.out.println("SnoTelTableModel.getColumnParameter TODO implement me");
        return 0;
    }

    public Vector getDataVector()
    {
        System.out.println("SnoTelTableModel.getDataVector TODO implement me");
        return null;
    }

    public int getGmtOffset()
    {
        System.out.println("SnoTelTableModel.getGmtOffset TODO implement me");
        return 0;
    }

    /**
     * The one-element Vector holds the whole station object, not per-column values.
     */
    public Vector getRow(int rowNum)
    {
		Vector v = new Vector(1);
		v.add(_stationList.get(rowNum));
		return v;
    }

    public int getUnitSystem()
    {
        System.out.println("SnoTelTableModel.getUnitSystem TODO implement me");
        return 0;
    }

    public void insertRow(int row, Vector rowData)
    {
		// rowData is ignored; one blank station is inserted.
		insertRows(row, 1, null);
    }

    public void insertRows(int row, int cnt, Vector v)
    {
		if (cnt < 1) {
			return;
		}
		if (row < 0) {
			row = 0;
		}
		// Row is clamped to 0..count-1 (0 in an empty table), so rows are never appended after the
		// current last row. No table event is fired.
		if (row > getRowCount()-1) {
			row = Math.max(getRowCount()-1, 0);
		}
		for (int i = 0; i < cnt; i++)
		{
			_stationList.add(row, new SnoTelStation());
		}
    }

    public void resetRowEnabled()
    {
        System.out.println("SnoTelTableModel.resetRowEnabled TODO implement me");
    }

    public void setColEnabled(boolean enabled, int col)
    {
        System.out.println("SnoTelTableModel.setColEnabled TODO implement me");
    }

    public void setColumnClass(int col, Class cls)
    {
        System.out.println("SnoTelTableModel.setColumnClass TODO implement me");
    }

    public void setColumnNames(String[] columnNameArray)
    {
        System.out.println("SnoTelTableModel.setColumnNames TODO implement me");
    }

    public void setColumnNames(Vector colNamesVector)
    {
        System.out.println("SnoTelTableModel.setColumnNames TODO implement me");
    }

    public void setColumnParameters(int[] params)
    {
        System.out.println("SnoTelTableModel.setColumnParameters TODO implement me");
    }

    public void setDisplayUnitsSystem(int unitSystem)
    {
        System.out.println("SnoTelTableModel.setDisplayUnitsSystem TODO implement me");
    }

    public void setRowEnabled(boolean enabled, int row)
    {
        System.out.println("SnoTelTableModel.setRowEnabled TODO implement me");
    }

}
