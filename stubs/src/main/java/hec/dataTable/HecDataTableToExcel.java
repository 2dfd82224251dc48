package hec.dataTable;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Stand-in (stubs/) for the host's Excel link, which is not rebuilt: it writes the data sets to
 * a tab-separated file in the temporary folder and says where.
 */
public class HecDataTableToExcel {

	public void runExcel(List[] dataSets) throws IOException {
		File file = File.createTempFile("snotel-excel-", ".txt");
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (List list : dataSets) {
				for (Object obj : list == null ? List.of() : list) {
					TimeSeriesContainer tsc = (TimeSeriesContainer) obj;
					out.println(tsc.fullName + "\t" + tsc.units + "\t" + tsc.type);
					for (int i = 0; i < tsc.numberValues; i++) {
						HecTime time = new HecTime();
						time.set(tsc.times[i]);
						out.println(time + "\t" + (tsc.values[i] == HecDouble.UNDEFINED_DOUBLE ? "" : tsc.values[i]));
					}
				}
			}
		}
		System.out.println("Excel stand-in: data sets written to " + file);
		JOptionPane.showMessageDialog(null, "Data sets written to " + file, "Excel",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
