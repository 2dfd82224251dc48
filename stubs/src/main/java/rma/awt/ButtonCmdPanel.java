package rma.awt;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Replacement (stubs/) for the maker's row of command buttons: the buttons are bits of the code
 * given, OK = 8 and Cancel = 4 (12 for both); a press sends an event whose id is the bit.
 */
public class ButtonCmdPanel extends JPanel {

	private static final int OK_BUTTON = 8;

	private static final int CANCEL_BUTTON = 4;

	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<ButtonCmdPanelListener>();

	public ButtonCmdPanel(int buttons) {
		super(new FlowLayout(FlowLayout.RIGHT));
		if ((buttons & OK_BUTTON) != 0) {
			addButton("OK", OK_BUTTON);
		}
		if ((buttons & CANCEL_BUTTON) != 0) {
			addButton("Cancel", CANCEL_BUTTON);
		}
	}

	/** This replacement has no Apply button, so there is nothing to keep on. */
	public void setApplyAlwaysOn(boolean on) {
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener) {
		_listeners.add(listener);
	}

	private void addButton(String text, final int id) {
		JButton button = new JButton(text);
		button.addActionListener(e -> {
			for (ButtonCmdPanelListener listener : _listeners) {
				listener.buttonCmdActionPerformed(new ActionEvent(this, id, text));
			}
		});
		add(button);
	}
}
