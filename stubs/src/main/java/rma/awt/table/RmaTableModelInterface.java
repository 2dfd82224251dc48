package rma.awt.table;

import java.util.Vector;

/**
 * Stand-in (stubs/) for the maker's table model interface: the member RmaJTable calls.
 */
public interface RmaTableModelInterface {

	public void insertRow(int row, Vector rowData);
}
