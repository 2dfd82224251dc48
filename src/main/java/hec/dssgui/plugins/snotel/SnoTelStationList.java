package hec.dssgui.plugins.snotel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * SnoTelStationList is a Vector of SnoTelStation objects.
 *
 */
public class SnoTelStationList extends Vector
{
	/**
	 * Returns the stations whose _doRetrieveData flag is set, in list order, or an empty list if
	 * none are. SnoTelTableModel.getSiteList sets that flag from each row's check box.
	 */
	public List getSelectedSiteList()
	{
		List selectedList = new ArrayList(size());
		for (int i=0; i < size(); i++) {
			SnoTelStation station = (SnoTelStation)get(i);
			if (station._doRetrieveData) {
				selectedList.add(station);
			}
		}
		return selectedList;
	}
	/**
	 * Add the given SnoTelStation to the list.
	 *
	 * @param station The SnoTelStation to add to the list.
	 * @return boolean True if successful, false otherwise.
	 */
	public boolean addSite(SnoTelStation station)
	{

		add(station);
		return true;
	}
	/**
	 * Clear the retrieved flag on all elements in the list
	 *
	 */
	public void clearDataRetrieved()
	{
		int nsize = size();
		for (int i = 0; i < nsize; i++) {
			SnoTelStation station = (SnoTelStation) get(i);
			station.setRetrieved(false);
		}
	}
	/**
	 * Save a list of SnoTel sites to a file
	 *
	 * @param The file to store the list of sites in.
	 * @retrievalMode an int to designate historical or recent
	 * @return boolean true; errors are only reported to the console.
	 */
	public boolean saveFile(File file, int retrievalMode)
	{
		try {
			File newFile = null;
			// An existing file is renamed to "<path>.bak", replacing any older backup. The writer
			// then recreates the file at the original path.
			if (file.exists()) {
				String bakFilePath = file.getAbsolutePath() + ".bak";
				File bakFile = new File(bakFilePath);
				if (bakFile.exists()) {
					bakFile.delete();
				}
				newFile = new File(file.getAbsolutePath());
				file.renameTo(bakFile);
			} else {
				newFile = file;
			}
			BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
			String smode = null;
			// The historical mode writes "Historical"; every other value writes "Recent".
			if (retrievalMode == SnoTelControlPanel.HISTORICAL) {
				smode = "Historical";
			} else {
				smode = "Recent";
			}
			out.write("SnoTel Data Retrieval: " + smode);
			out.newLine();
			int nsize = size();
			for (int i = 0; i < nsize; i++) {
				// A blank line separates the header and each station block.
				out.newLine();
				SnoTelStation station = (SnoTelStation) get(i);
				station.writeSite(out);
			}
			out.flush();
			out.close();
		} catch(Exception e) {
				System.out.println("saveFile:Error saving file "+
					file.getPath() + " Error:" + e);
		}
		return true;
	}
	/**
	 * Read a list of SnoTel sites from a file
	 * @param The file read the list of sites from.
	 * @return boolean true on success, false on failure.
	 */
	public boolean readFile(File file)
	{
		try {
			BufferedReader in= new BufferedReader(new FileReader(file));
			String line= in.readLine();
			SnoTelStation station = null;
			while (line != null) {
				String type = RMAIO.getType(line,"=");
				String param = RMAIO.getParam(line,"=");
				// A "Station Name" line starts a new station. The lines after it, up to the next
				// one, set that station's parameters, and the name line itself is passed too.
				// Lines before the first station are ignored.
				if (type.equals("Station Name")) {
					station = new SnoTelStation(param);
					addSite(station);
				}
				if (station != null) {
					station.setParameter(type,param);
				}
				line = in.readLine();
			}
			in.close();
			return true;
		}
		catch(IOException e) {
			System.out.println("Exception:  Error Reading file " + e.toString());
			e.printStackTrace(System.out);
		}
		// Reached only on an IOException; a partly read file keeps the stations already added.
		return false;
	}
}
