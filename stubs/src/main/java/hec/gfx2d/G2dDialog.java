package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Stand-in (stubs/) for the host's plot renderer, which is not rebuilt: a dialog that lists
 * each data set it was given.
 */
public class G2dDialog extends JDialog {

	public G2dDialog(Frame parent, String title, boolean modal, List tscList) {
		super(parent, title, modal);
		DefaultListModel<String> lines = new DefaultListModel<String>();
		for (Object obj : tscList) {
			TimeSeriesContainer tsc = (TimeSeriesContainer) obj;
			lines.addElement(tsc.fullName + "  " + tsc.numberValues + " values  " + tsc.units);
		}
		getContentPane().add(new JScrollPane(new JList<String>(lines)));
		setSize(500, 300);
		setLocationRelativeTo(parent);
	}
}
