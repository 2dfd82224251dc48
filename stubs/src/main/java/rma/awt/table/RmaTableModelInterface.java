package rma.awt.table;

import java.util.Vector;

/**
 * Replacement (stubs/) for the maker's table model interface: the member RmaJTable calls.
 */
public interface RmaTableModelInterface {

	public void insertRow(int row, Vector rowData);
}
