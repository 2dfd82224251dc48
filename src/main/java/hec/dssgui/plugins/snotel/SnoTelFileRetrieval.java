package hec.dssgui.plugins.snotel;

import java.util.List;

/**
 * Runs a retrieval into the given DSS file with a zero count argument, then reports the outcome to
 * the panel.
 */
class SnoTelFileRetrieval implements Runnable {
	
	final SnoTelControlPanel panel;
	final SnoTelDataRetrieval dataRetrieval;
	final String dssFile;
	final List stationList;
	
	SnoTelFileRetrieval (SnoTelControlPanel panel, 
							   SnoTelDataRetrieval retrieval,
							   String dssFile,
							   List stationList) {
		this.panel = panel;
		this.dataRetrieval = retrieval;
		this.dssFile = dssFile;
		this.stationList = stationList;
	}
	
	public void run () {
		boolean rv = dataRetrieval.retrieve(4, 0, dssFile, stationList);
		panel.retrievalComplete(rv);
	}

}
