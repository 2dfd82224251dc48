package rma.awt;

import javax.swing.JButton;

/**
 * Replacement (stubs/) for the maker's flat toolbar button.
 */
public class FlatPanelButton extends JButton {

	public FlatPanelButton() {
	}

	public FlatPanelButton(String text) {
		super(text);
	}
}
