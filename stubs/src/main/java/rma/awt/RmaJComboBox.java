package rma.awt;

import javax.swing.JComboBox;

/**
 * Replacement (stubs/) for the maker's Swing combo box.
 */
public class RmaJComboBox extends JComboBox<Object> {

	public RmaJComboBox(Object[] items) {
		super(items);
	}
}
