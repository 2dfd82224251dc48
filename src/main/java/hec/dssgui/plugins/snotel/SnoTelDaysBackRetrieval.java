package hec.dssgui.plugins.snotel;

import java.util.List;

/**
 * Runs a days-back retrieval into the given DSS file, then reports the outcome to the panel so
 * deferred actions run.
 */
class SnoTelDaysBackRetrieval implements Runnable {
	
	final SnoTelControlPanel panel;
	final SnoTelDataRetrieval dataRetrieval;
	final int daysBack;
	final String dssFile;
	final List stationList;
	
	SnoTelDaysBackRetrieval (SnoTelControlPanel panel, 
							 SnoTelDataRetrieval retrieval,
							 int daysBack,
							 String dssFile,
							 List stationList) {
		this.panel = panel;
		this.dataRetrieval = retrieval;
		this.daysBack = daysBack;
		this.dssFile = dssFile;
		this.stationList = stationList;
	}
	
	public void run () {
		boolean rv = dataRetrieval.retrieve(2, daysBack, dssFile, stationList);
		panel.retrievalComplete(rv);
	}

}
