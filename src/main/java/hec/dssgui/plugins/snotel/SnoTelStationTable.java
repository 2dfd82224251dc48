package hec.dssgui.plugins.snotel;

/**
 * Row and cell operations a SnoTel table offers.
 */
public interface SnoTelStationTable {

	/**
	 * Takes no row index, so the position of the new row is left to the implementation.
	 */
	public void insertRow();
	/**
	 * Method to set the value at given row and column
	 */
	public void setValueAt(Object val, int row, int col);
	/**
	 * Method to get value at given row and column
	 */
	public Object getValueAt(int row, int col);
	/**
	 * Method to get number of rows in table model
	 */
	public int getRowCount();
	/**
	 * Method to commit (finish) current edit operation and return true if
	 * commit is successful, return false if commit is not successful
	 */
	public boolean commitEdit(boolean validate);
	/**
	 * Method to refresh table after change is made
	 */
	public void repaint();
}
