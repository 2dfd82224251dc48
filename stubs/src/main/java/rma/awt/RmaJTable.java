package rma.awt;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rma.awt.table.RmaTableModelInterface;

/**
 * Replacement (stubs/) for the maker's Swing table: a JTable with the helpers the plug-in calls.
 */
public class RmaJTable extends JTable {

	private JScrollPane _scrollPane;

	public RmaJTable(Component parent) {
	}

	/** Shows the column's "true"/"false" values as a check box, and edits them with one. */
	public void setCheckBoxCellEditor(int col) {
		TableColumn column = getColumnModel().getColumn(col);
		JCheckBox editor = new JCheckBox();
		editor.setHorizontalAlignment(SwingConstants.CENTER);
		column.setCellEditor(new DefaultCellEditor(editor));
		final JCheckBox renderer = new JCheckBox();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		column.setCellRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				renderer.setSelected("true".equals(String.valueOf(value)));
				return renderer;
			}
		});
	}

	/** Row adding and removing belong to the popup menu, which this replacement does not have. */
	public void setAddRemoveEnabled(boolean enabled) {
	}

	public void setPopupMenuEnabled(boolean enabled) {
	}

	public void setColumnWidths(int[] widths) {
		for (int i = 0; i < widths.length && i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	/** Header names are shown on several lines, split at "\n". */
	public void setMlHeaderRenderer() {
		final TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
		getTableHeader().setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				String text = "<html><center>" + String.valueOf(value).replace("\n", "<br>") + "</center></html>";
				return renderer.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			}
		});
	}

	/**
	 * The value the plug-in passes (JLabel.TOP) is no horizontal alignment a Swing label takes,
	 * so the column keeps its renderer's alignment.
	 */
	public void setHorizontalAlignment(int col, int alignment) {
	}

	public JScrollPane getScrollPane() {
		if (_scrollPane == null) {
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}

	/** Ends the cell edit in progress, if any; false if its value is refused. */
	public boolean commitEdit(boolean validate) {
		if (isEditing()) {
			return getCellEditor().stopCellEditing();
		}
		return true;
	}

	/** Inserts a blank row through the model at the selected row, or near the end. */
	public void insertRow() {
		int row = getSelectedRow();
		row = row < 0 ? getModel().getRowCount() : convertRowIndexToModel(row);
		((RmaTableModelInterface) getModel()).insertRow(row, null);
		tableChanged(new TableModelEvent(getModel()));
	}
}
