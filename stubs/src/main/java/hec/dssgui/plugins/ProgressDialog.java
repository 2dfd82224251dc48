package hec.dssgui.plugins;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Stand-in (stubs/) for the host's progress dialog: not modal; showing it runs its Runnable on a
 * worker thread, which reports a status text and record counts and hides the dialog when done.
 */
public class ProgressDialog extends JDialog {

	private final JLabel _status = new JLabel(" ");

	private final JProgressBar _bar = new JProgressBar();

	private Runnable _runnable;

	public ProgressDialog(Frame parent, Component component, int recordCount) {
		super(parent, "Retrieving Data", false);
		_bar.setMaximum(recordCount);
		getContentPane().add(_status, BorderLayout.NORTH);
		getContentPane().add(_bar, BorderLayout.SOUTH);
		setSize(400, 100);
		setLocationRelativeTo(component);
	}

	public void setRunnable(Runnable runnable) {
		_runnable = runnable;
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && _runnable != null) {
			new Thread(_runnable, "ProgressDialog").start();
			_runnable = null;
		}
	}

	public void setStatusMessage(final String message) {
		SwingUtilities.invokeLater(() -> _status.setText(message));
	}

	public void setCurrentRecordSize(final int size) {
		SwingUtilities.invokeLater(() -> _bar.setMaximum(size));
	}

	public void setCurrentRecordValue(final int value) {
		SwingUtilities.invokeLater(() -> _bar.setValue(value));
	}
}
