package rma.awt;

import javax.swing.JTextField;

/**
 * Replacement (stubs/) for the maker's Swing integer field: a text field with a value and a
 * minimum.
 */
public class RMAIntegerField extends JTextField {

	private int _minValue = Integer.MIN_VALUE;

	public RMAIntegerField(int value, int columns) {
		super(Integer.toString(value), columns);
	}

	public void setMinValue(int minValue) {
		_minValue = minValue;
	}

	/** The typed integer, raised to the minimum; text that is no integer gives the minimum */
	public int getTextAsInteger() {
		try {
			return Math.max(_minValue, Integer.parseInt(getText().trim()));
		}
		catch (NumberFormatException e) {
			return _minValue;
		}
	}
}
