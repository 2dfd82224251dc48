package hec.dssgui;

import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the host's data manager: reads and writes the host's DSS file (the text
 * store of hec.hecmath.DSSFile).
 */
public class CombinedDataManager {

	private final String _dssFilename;

	private DSSFile _dssFile;

	/** Opens the named file; an empty name or a file that cannot be opened leaves none open. */
	public CombinedDataManager(String dssFilename) {
		_dssFilename = dssFilename;
		try {
			if (dssFilename.length() > 0) {
				_dssFile = DSS.open(dssFilename);
			}
		}
		catch (IOException e) {
			System.out.println("CombinedDataManager: cannot open " + dssFilename + ": " + e);
		}
	}

	public boolean fileAccessible() {
		return _dssFile != null;
	}

	/** Whether the file's owner may write it (checked by its mode, which holds for root too) */
	public boolean writeAccess() {
		try {
			return Files.getPosixFilePermissions(new File(_dssFilename).toPath())
					.contains(PosixFilePermission.OWNER_WRITE);
		}
		catch (IOException e) {
			return false;
		}
	}

	/** @return 0, or -1 if the data could not be written */
	public int writeData(TimeSeriesContainer tsc) {
		try {
			_dssFile.write(tsc);
			return 0;
		}
		catch (Exception e) {
			System.out.println("writeData: " + e);
			return -1;
		}
	}

	/** Reads the reference's pathname over its time window; -1 if it is not in the file. */
	public int readData(DataReference dataReference, TimeSeriesContainer tsc) {
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		dataReference.getTimeWindow(start, end);
		try {
			return _dssFile.read(dataReference.getNominalPathname(), start.value(), end.value(), tsc) ? 0 : -1;
		}
		catch (Exception e) {
			System.out.println("readData: " + e);
			return -1;
		}
	}

	public String DSSFileName() {
		return _dssFilename;
	}

	/** The pathnames in the file */
	public List<String> getCatalog() {
		try {
			if (_dssFile != null) {
				return _dssFile.getCatalog();
			}
		}
		catch (IOException e) {
			System.out.println("getCatalog: " + e);
		}
		return new ArrayList<String>();
	}
}
