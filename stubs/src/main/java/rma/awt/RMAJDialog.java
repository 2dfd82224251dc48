package rma.awt;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Replacement (stubs/) for the maker's Swing dialog: a dialog that is not modal.
 */
public class RMAJDialog extends JDialog {

	public RMAJDialog(Frame parent) {
		super(parent, false);
	}
}
