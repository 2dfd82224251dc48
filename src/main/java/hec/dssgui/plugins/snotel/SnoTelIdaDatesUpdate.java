package hec.dssgui.plugins.snotel;

import java.util.List;

/**
 * Gets the IDA available dates for the stations 
 */
class SnoTelIdaDatesUpdate implements Runnable {
	
	final SnoTelControlPanel panel;
	final SnoTelDataRetrieval dataRetrieval;
	final List stationList;
	
	SnoTelIdaDatesUpdate (SnoTelControlPanel panel, 
							   SnoTelDataRetrieval retrieval,
							   List stationList) {
		this.panel = panel;
		this.dataRetrieval = retrieval;
		this.stationList = stationList;
	}
	
	public void run () {
		// The panel is refreshed first. Completion counts as success only when a nonzero number
		// comes back.
		int numb = dataRetrieval.getIdaAvailableDates(stationList);
		panel.updateAvailableDates();
		panel.retrievalComplete(numb!=0);
	}

}
