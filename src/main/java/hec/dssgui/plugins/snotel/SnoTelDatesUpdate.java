package hec.dssgui.plugins.snotel;

import java.util.List;

/**
 * Gets the available dates for the stations 
 */
class SnoTelDatesUpdate implements Runnable {
	
	final SnoTelControlPanel panel;
	final SnoTelDataRetrieval dataRetrieval;
	final List stationList;
	
	SnoTelDatesUpdate (SnoTelControlPanel panel, 
							   SnoTelDataRetrieval retrieval,
							   List stationList) {
		this.panel = panel;
		this.dataRetrieval = retrieval;
		this.stationList = stationList;
	}
	
	public void run () {
		// The panel is refreshed first. Completion counts as success only when a nonzero number
		// comes back.
		int numb = dataRetrieval.getAvailableDates(stationList);
		panel.updateAvailableDates();
		panel.retrievalComplete(numb!=0);
	}

}
