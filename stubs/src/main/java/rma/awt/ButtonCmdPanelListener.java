package rma.awt;

import java.awt.event.ActionEvent;

/**
 * Replacement (stubs/) for the maker's command button listener; the event's id names the button.
 */
public interface ButtonCmdPanelListener {

	public void buttonCmdActionPerformed(ActionEvent e);
}
