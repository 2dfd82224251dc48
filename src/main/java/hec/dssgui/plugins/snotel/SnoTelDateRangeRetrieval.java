package hec.dssgui.plugins.snotel;

import java.util.Date;
import java.util.List;

/**
 * Runs a retrieval between two dates into the given DSS file, then reports the outcome to the
 * panel's retrievalComplete.
 */
class SnoTelDateRangeRetrieval implements Runnable {
	
	final SnoTelControlPanel panel;
	final SnoTelDataRetrieval dataRetrieval;
	final String dssFile;
	final Date end;
	final Date start;
	final List stationList;
	
	SnoTelDateRangeRetrieval (SnoTelControlPanel panel, 
							 SnoTelDataRetrieval retrieval,
							 Date start,
							 Date end,
							 String dssFile,
							 List stationList) {
		this.panel = panel;
		this.dataRetrieval = retrieval;
		this.start = start;
		this.end = end;
		this.dssFile = dssFile;
		this.stationList = stationList;
	}
	
	public void run () {
		boolean rv = dataRetrieval.retrieve(5, start, end, dssFile, stationList);
		panel.retrievalComplete(rv);
	}

}
