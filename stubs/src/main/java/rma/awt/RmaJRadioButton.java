package rma.awt;

import java.awt.Component;

import javax.swing.JRadioButton;

/**
 * Replacement (stubs/) for the maker's Swing radio button.
 */
public class RmaJRadioButton extends JRadioButton {

	public RmaJRadioButton(String text) {
		super(text);
	}

	/** The button's text names the component it labels, as a JLabel's does. */
	public void setLabelFor(Component component) {
		component.getAccessibleContext().setAccessibleName(getText().trim());
	}
}
