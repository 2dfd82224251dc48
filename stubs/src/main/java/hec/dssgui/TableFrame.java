package hec.dssgui;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in (stubs/) for the host's table window: one row a time, one column a data set.
 */
public class TableFrame extends JFrame {

	private final DefaultTableModel _model = new DefaultTableModel();

	public TableFrame(JFrame parent) {
		super("Tabulate");
		getContentPane().add(new JScrollPane(new JTable(_model)));
		setSize(700, 400);
		setLocationRelativeTo(parent);
	}

	public void setData(List tscList) {
		TreeSet<Integer> times = new TreeSet<Integer>();
		_model.addColumn("Date / Time");
		for (Object obj : tscList) {
			TimeSeriesContainer tsc = (TimeSeriesContainer) obj;
			_model.addColumn(tsc.fullName + " (" + tsc.units + ")");
			for (int i = 0; i < tsc.numberValues; i++) {
				times.add(tsc.times[i]);
			}
		}
		for (int time : times) {
			Object[] row = new Object[tscList.size() + 1];
			HecTime hecTime = new HecTime();
			hecTime.set(time);
			row[0] = hecTime.toString();
			for (int col = 0; col < tscList.size(); col++) {
				TimeSeriesContainer tsc = (TimeSeriesContainer) tscList.get(col);
				for (int i = 0; i < tsc.numberValues; i++) {
					if (tsc.times[i] == time && tsc.values[i] != HecDouble.UNDEFINED_DOUBLE) {
						row[col + 1] = tsc.values[i];
					}
				}
			}
			_model.addRow(row);
		}
	}
}
