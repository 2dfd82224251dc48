/*
 * Downloads station snow and weather reports over HTTP and stores them in a DSS file, either one
 * water year at a time (historical) or for a number of recent days, and also imports a report file
 * already saved to disk. Both web paths follow the same steps: build the query in getUrlString,
 * connect, copy every line to the panel's log writer, skip ahead to a header marker, gather the
 * following lines into the station's _inputLines, then hand them to the station's store method
 * along with the DSS file opened in the constructor. The optional progress dialog is updated
 * throughout, and when it is set it also controls whether the closing summary dialog appears.
 */
package hec.dssgui.plugins.snotel;

import hec.dssgui.ListSelection;
import hec.dssgui.plugins.ProgressDialog;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.server.DSSFileManager;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Get SNOTEL data from web and store to DSS
 *
 */
public class SnoTelDataRetrieval {
    DSSFileManager _dssFileManager = null;
    /**
     * Opened once in the constructor from the panel's file name; it stays null if the parent isn't
     * a SnoTelControlPanel or the open fails, and both retrieval paths check for that.
     */
    DSSFile      _dssFile = null;
    String _dssFilename = "";
    Date   _startDate;
    Date   _endDate;
    private String host = "http://www.wcc.nrcs.usda.gov";
    /**
     * Optional; every use is null-checked, and when it is null neither progress updates nor the
     * retrieval summary dialogs are shown.
     */
    private ProgressDialog _progress;
    /**
     * Passed to the station store methods; when it is a ListSelection, retrieval carries on even
     * without an opened DSS file.
     */
    protected Component _app;
    /**
     * Owner of all message dialogs and, when it is a SnoTelControlPanel, the source of the DSS
     * file name and the log writer.
     */
    protected Component _parent;
    /**
     * constructor.
     * @param app the application
     * @param parent parent(same application)
     */
    public SnoTelDataRetrieval(Component app, Component parent) {
        _app = app;
        _parent = parent;
        // the DSS file is the one named in the panel's DSS File field
        if (parent instanceof SnoTelControlPanel) {
            _dssFilename = ((SnoTelControlPanel)parent).getFileName();
            // getDSSFile yields null for an empty name or a failed open, so _dssFile may still be
            // null after construction.
            _dssFile = getDSSFile(_dssFilename);
        }
    }

    /**
     * set the progress dialog
     * @param progress the progress dialog
     */
    public void setProgress(ProgressDialog progress) {
        // Should be set before a retrieve call, or the run shows no progress and no summary
        // dialog.
        _progress = progress;
    }

    /**
     * do what it takes to open the file given its file name
     * @param dssFilename file name
     * @return the dss file object
     */
    protected DSSFile getDSSFile(String dssFilename)
    {
        // A null or empty name returns null without trying to open anything.
        if (dssFilename == null || dssFilename.length() < 1) {
            return null;
        }
        try {
            // get a DSS file
            return  DSS.open(dssFilename);
        } catch (Exception e) {
            // Any exception from the open is only logged; callers get null and decide for
            // themselves whether to stop.
            System.out.println("getDSSFile:Failed to open " + dssFilename + " error:" + e);
            return null;
        }
    }

    /**
     * Historical web data retrieval
     * @param mode retrieval mode (not used)
     * @param startYear start water year
     * @param endYear end water year
     * @param stationList list of SnoTelStation objects to retrieve
     * @return true if retrieved at least one year for at least one station
     */
    public boolean retrieve(int mode, String startYear, String endYear, List stationList) {
        // Delegates straight to the historical path; the mode argument is not passed on.
        return getDataHistorical(startYear, endYear, stationList);
    }

    /**
     * Web data retrieval for recent (typically last week or so)
     * @param mode retrieval mode (not used)
     * @param interval 1 for hourly, 2 for daily
     * @param daysBack number of days back from now
     * @param stationList list of SnoTelStation objects to retrieve
     * @return true if retrieved at least some data for at least one station
     */
    public boolean retrieve(int mode, int interval, int daysBack, List stationList) {
        // Delegates straight to the recent path; the mode argument is not passed on.
        return getDataRecent(interval, daysBack, stationList);
    }

    /**
     * get the historical data for each station and water year from web
     * @param startYear start water year, or "all"
     * @param endYear end water year
     * @param stationList list of SnoTelStation objects to retrieve
     * @return true if retrieved at least one year for at least one station
     */
    protected boolean getDataHistorical(String startYear, String endYear, List stationList) {
        StringBuffer errorMessages = new StringBuffer();
        // With no stations nothing is fetched: the progress dialog is hidden, a warning is shown
        // and false is returned.
        if (stationList == null || stationList.isEmpty()) {
            System.out.println("retrieve:no or empty station list");
            if(_progress != null) {
                _progress.setVisible(false);
            }
            JOptionPane.showMessageDialog(_parent, "No or empty station list",
                    SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (_dssFile == null) {
            // Without an open DSS file, retrieval goes on only when the application is a
            // ListSelection; any other application gets a warning and false.
            if (_app instanceof ListSelection) {
                ((ListSelection)_app).getFirstDataManager();
            }
            else {
                // failed to get file
                System.out.println("retrieve:failed to get DSS File " + _dssFilename);
                if(_progress != null) {
                    _progress.setVisible(false);
                }
                JOptionPane.showMessageDialog(_parent, "Failed to get DSS File " + _dssFilename,
                        SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        int nsize = stationList.size();
        InputStream is;
        BufferedReader reader;
        String line;
        URL url;
        URLConnection connection;
        int recCount = 0;
        int cnt=0;
        int stationCount = 0;
        int dataSetsRetrieved = 0;
        boolean all = false;
        int istartYear, iendYear;
        // check for all WY available
        if (startYear.equalsIgnoreCase("all")) {
            all = true;
            istartYear = getCurrentWY();
            iendYear = 1970;
        }
        else {
            istartYear = Integer.parseInt(startYear);
            // an end year of "All" runs through the current water year
            iendYear = endYear.equalsIgnoreCase("all") ? getCurrentWY() : Integer.parseInt(endYear);
            // make sure in correct order, present first (larger number)
            if (istartYear < iendYear) {
                // For example, a start of 5 and an end of 9 become 9 and 5, so the year loop runs
                // 9, 8, 7, 6, 5.
                int tmp = istartYear;
                istartYear = iendYear;
                iendYear = tmp;
            }
        }
        BufferedWriter bufferedWriter = null;
        // When the panel supplies a writer, every line read from the web is copied to it; the
        // writer is flushed at the end, not closed.
        if (_parent instanceof SnoTelControlPanel) {
            bufferedWriter = ((SnoTelControlPanel)_parent).getBufferedWriter();
        }
        int nyear = 0;
        for(int istation=0; istation<nsize; istation++) {
            SnoTelStation station = (SnoTelStation)stationList.get(istation);
            station._inputLines.clear();
            // The station is marked as retrieved before any download, so it stays marked even if
            // its fetch later fails.
            station.setRetrieved(true);
            url = null;
            // Years run from newest to oldest, with one web request per station and year.
            for(int iyear=istartYear;iyear>=iendYear; iyear--) {
                // a year that cannot be read must not store the previous year's lines again
                station._inputLines.clear();
                if (_progress != null) {
                    cnt = 0;
                    // 365 is only the expected row count for the progress bar; the count actually
                    // read is just logged.
                    recCount = 365;
                    _progress.setCurrentRecordSize(recCount);
                    _progress.setCurrentRecordValue(cnt);
                }
                // The historical mode builds the water-year URL, with the year as the time
                // argument; the interval argument is not used in that mode.
                String urlStr = getUrlString(station, SnoTelControlPanel.HISTORICAL, iyear, 0);
                System.out.println("retrieve:urlStr=" + urlStr);
                try {
                    url = new URL(urlStr);
                }
                catch (MalformedURLException e) {
                    System.out.println("MalformedURLException " + e);
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(_parent, "MalformedURLException " + e,
                            SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                }
                connection = null;
                if (_progress != null) {
                    _progress.setStatusMessage("Connecting to web...");
                }
                // open the site and read in history
                try {
                    // A connection failure ends the whole retrieval at once with false, skipping
                    // the remaining stations and years, the summary and the log flush.
                    connection = url.openConnection();
                    connection.connect();
                }
                catch(IOException e1) {
                    if (_progress != null) {
                        _progress.setVisible(false);
                    }
                    System.out.println("Failed to connect " + e1.toString());
                    JOptionPane.showMessageDialog(_parent, "Failed to connect " + e1.toString(),
                            SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                reader = null;
                try {
                    is = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(is));
                    if (_progress != null) {
                        _progress.setStatusMessage("Reading Station:" + station._stationId +
                                "  for year " + iyear);
                    }
                    boolean found = false;
                    // Scan until the first line holding one of the four bold column markers;
                    // because the test is indexOf > 0, a marker at the very start of a line does
                    // not count.
                    while((line = reader.readLine()) != null) {
                        if (bufferedWriter != null) {
                            bufferedWriter.write(line);
                            bufferedWriter.newLine();
                        }
                        if (line.indexOf("<b>DATE</b>") > 0) {
                            found = true;
                        }
                        if (line.indexOf("<b>PILL</b>") > 0) {
                            found = true;
                        }
                        if (line.indexOf("<b>PREC</b>") > 0) {
                            found = true;
                        }
                        if (line.indexOf("<b>TMAX</b>") > 0) {
                            found = true;
                        }
                        if (found) {
                            break;
                        }
                    }
                    if (!found) {
                        // In "all" mode, a missing header after the first year ends this station's
                        // years and moves on to the next station; otherwise the whole retrieval
                        // returns false with no summary dialog or log flush.
                        if (all && iyear != istartYear) {
                            // assume no more data
                            break;
                        }
                        if (_progress != null) {
                            _progress.setStatusMessage("Could not find data for " +
                                    station._stationId + ",  year " + iyear);
                        }
                        if (reader != null) {
                            try {
                                reader.close();
                            }
                            catch(IOException ee){}
                        }
                        return false;
                    }
                    // The header line itself becomes the first stored line, ahead of the data
                    // rows.
                    station._inputLines.clear();
                    station._inputLines.add(line);
                    // Data rows end at a line containing </PRE> or starting with '<'; blank lines
                    // are neither kept nor counted.
                    while((line=reader.readLine()) != null &&
                        line.indexOf("</PRE>") <= -1 && !line.startsWith("<")) {
                        if (bufferedWriter != null) {
                            bufferedWriter.write(line);
                            bufferedWriter.newLine();

                        }
                        if (line.length() > 0) {
                            station._inputLines.add(line);
                            cnt++;
                            if (_progress != null && cnt%20 == 0) {
                                _progress.setCurrentRecordValue(cnt);
                            }
                        }
                    }
                }
                catch(IOException e) {
                    System.out.println("IOException " + e);
                    e.printStackTrace();
                    if (_progress != null) {
                        _progress.setStatusMessage("Error reading " + station._stationId);
                    }
                }
                finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        }
                        catch(IOException ee){}
                    }
                }

                System.out.println("retrieve: thought recnum=" + recCount + " got=" + cnt);
                // we should have data ready for storage
                if (station._inputLines.size() > 3) {
                    if (_progress != null) {
                        _progress.setStatusMessage("Saving to database...");
                    }
                    // The store fills stats; only stats[1], the data-set count, is read here.
                    int[] stats = new int[2];
                    stringContainer errMessage = new stringContainer();
                    // A false result only adds a message; the station-year is still counted and
                    // its stats are still used.
                    if(!station.storeHistoricalData(_dssFile, _app, iyear, stats, errMessage)) {
                        // errors
                        if (errorMessages.length() != 0) {
                            errorMessages.append("\n");
                        }
                        errorMessages.append("Errors parsing web information for station ");
                        errorMessages.append(station._stationId);
                        errorMessages.append(", ");
                        errorMessages.append(station._stationName);
                        if (errMessage.string.length() > 0) {
                            errorMessages.append("\n");
                            errorMessages.append(errMessage.string);
                        }
                    }
                    // stationCount rises once per station and year in both branches, so two
                    // stations over three years report 6.
                    stationCount++;
                    // nyear counts station-years that stored something, and dataSetsRetrieved sums
                    // their data sets.
                    if (stats[1] > 0) {
                        nyear++;
                        dataSetsRetrieved += stats[1];
                    }
                }
                else {
                    // no data found
                    stationCount++;
                    if (errorMessages.length() != 0) {
                        errorMessages.append("\n");
                    }
                    errorMessages.append("No data found for station ");
                    errorMessages.append(station._stationId);
                    errorMessages.append(", ");
                    errorMessages.append(station._stationName);
                }
            }
        }
        if (_progress != null) {
            _progress.setVisible(false);
        }
        int ndataSets = 0;
        if (nyear > 0) {
            // The summary shows the average number of data sets per stored station-year: 25 sets
            // over 4 station-years gives 6.
            ndataSets = dataSetsRetrieved/nyear;   // integer division
        }
        if (_progress != null) {
            // If any messages were gathered, the summary is a warning listing them plus the
            // counts; otherwise it is an information dialog that counts the station list size as
            // sites.
            if (errorMessages.length() > 0) {
                errorMessages.append("\n");
                errorMessages.append(ndataSets + " data sets from " + stationCount + " stations retrieved.");
                JOptionPane.showMessageDialog(_parent, errorMessages.toString(),
                    SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(_parent, ndataSets + " data sets from " +
                        nsize + " sites retrieved.",
                        SnoTelControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // finish writing to log file
        if (bufferedWriter != null) {
            try {
                // Flush errors are ignored and do not change the result.
                bufferedWriter.flush();
            }
            catch(Exception e){
            }
        }
        // Success means at least one data set was stored, whatever messages were gathered.
        if (dataSetsRetrieved > 0) {
            return true;
        }
        return false;
    }

    /**
     * get the recent data from web
     * @param interval 1 for hourly, 2 for daily
     * @param daysBack number of days back from now to retrieve
     * @param stationList list of SnoTelStation objects to retrieve
     * @return true if success in retrieving at least one station's data
     */
    protected boolean getDataRecent(int interval, int daysBack, List stationList) {
        StringBuffer errorMessages = new StringBuffer();
        if (stationList == null || stationList.isEmpty()) {
            System.out.println("retrieve:no or empty station list");
            if(_progress != null) {
                _progress.setVisible(false);
            }
            JOptionPane.showMessageDialog(_parent, "No or empty station list",
                    SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        int[] stats;
        // Same file check as the historical path: go on for a ListSelection application, otherwise
        // warn and return false.
        if (_dssFile  == null) {
            if (_app instanceof ListSelection) {
                ((ListSelection)_app).getFirstDataManager();
            }
            else {
                // failed to get file
                System.out.println("retrieve:failed to get DSS File " + _dssFilename);
                if(_progress != null) {
                    _progress.setVisible(false);
                }
                JOptionPane.showMessageDialog(_parent, "Failed to get DSS File " + _dssFilename,
                        SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        BufferedWriter bufferedWriter = null;
        if (_parent instanceof SnoTelControlPanel) {
            bufferedWriter = ((SnoTelControlPanel)_parent).getBufferedWriter();
        }
        int nsize = stationList.size();
        InputStream is;
        BufferedReader reader;
        String line;
        URL url;
        URLConnection connection;
        int recCount = 0;
        int cnt=0;
        int stationCount = 0;
        int dataSetsRetrieved = 0;
        // One request per station; there is no year loop on this path.
        for(int istation=0; istation<nsize; istation++) {
            SnoTelStation station = (SnoTelStation)stationList.get(istation);
            station._inputLines.clear();
            station.setRetrieved(true);
            url = null;
            if (_progress != null) {
                cnt = 0;
                // Expected records are daysBack rows, times 24 for hourly, so 7 days hourly gives
                // 168.
                recCount = daysBack;
                if (interval == SnoTelControlPanel.HOURLY) {
                    recCount *= 24;
                }
                _progress.setCurrentRecordSize(recCount);
                _progress.setCurrentRecordValue(cnt);
            }
            // The recent mode builds the recent-data URL, with daysBack as the time argument. The
            // interval chooses the hourly or daily page.
            String urlStr = getUrlString(station, SnoTelControlPanel.RECENT, daysBack, interval);
            System.out.println("retrieve:urlStr=" + urlStr);
            try {
                url = new URL(urlStr);
            }
            catch (MalformedURLException e) {
                System.out.println("MalformedURLException " + e);
                e.printStackTrace();
                JOptionPane.showMessageDialog(_parent, "MalformedURLException " + e,
                        SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            }
            connection = null;
            if (_progress != null) {
                _progress.setStatusMessage("Connecting to web...");
            }
            // open the site and read in the report
            try {
                // As in the historical path, a failed connection returns false at once, skipping
                // the remaining stations, the summary and the log flush.
                connection = url.openConnection();
                connection.connect();
            }
            catch(IOException e1) {
                if (_progress != null) {
                    _progress.setVisible(false);
                }
                System.out.println("Failed to connect " + e1.toString());
                JOptionPane.showMessageDialog(_parent, "Failed to connect " + e1.toString(),
                        SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                return false;
            }
            reader = null;
            try {
                is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                if (_progress != null) {
                    _progress.setStatusMessage("Reading Station:" + station._stationId);
                }
                boolean found = false;
                // The report body starts at the first line with "Elevation:" somewhere after its
                // first character; that line is kept as the first stored line.
                while((line = reader.readLine()) != null) {
                    if (bufferedWriter != null) {
                        bufferedWriter.write(line);
                        bufferedWriter.newLine();
                    }
                    if (line.indexOf("Elevation:") > 0) {
                        found = true;
                        break;
                    }
                }
                // If any one station lacks the marker, the whole run ends with false.
                if (!found) {
                    if (_progress != null) {
                        _progress.setStatusMessage("Could not find data for " + station._stationId);
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        }
                        catch(IOException ee){}
                    }
                    return false;
                }
                station._inputLines.clear();
                station._inputLines.add(line);
                // Rows run until a line containing </table>; cnt counts every line read, blank
                // ones included, but only non-blank lines are kept.
                while((line=reader.readLine()) != null && line.indexOf("</table>") <= -1) {
                    if (bufferedWriter != null) {
                        bufferedWriter.write(line);
                        bufferedWriter.newLine();

                    }
                    cnt++;
                    if (line.length() > 0) {
                        station._inputLines.add(line);
                        if (_progress != null && cnt%20 == 0) {
                            _progress.setCurrentRecordValue(cnt);
                        }
                    }
                }
            }
            catch(IOException e) {
                System.out.println("IOException " + e);
                e.printStackTrace();
                if (_progress != null) {
                    _progress.setStatusMessage("Error reading " + station._stationId);
                }
            }
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch(IOException ee){}
                }
            }
            System.out.println("retrieve: thought recnum=" + recCount + " got=" + cnt);
            // we should have data ready for storage
            if (station._inputLines.size() > 3) {
                if (_progress != null) {
                    _progress.setStatusMessage("Saving to database...");
                }
                stats = new int[2];
                stringContainer errMessage = new stringContainer();
                if(!station.storeRecentData(_dssFile, _app, interval, stats, errMessage)) {
                    // errors
                    if (errorMessages.length() != 0) {
                        errorMessages.append("\n");
                    }
                    errorMessages.append("Errors parsing web information for station ");
                    errorMessages.append(station._stationId);
                    errorMessages.append(", ");
                    errorMessages.append(station._stationName);
                    if (errMessage.string.length() > 0) {
                        errorMessages.append("\n");
                        errorMessages.append(errMessage.string);
                    }
                }
                stationCount++;
                // Data-set counts are summed across stations with no averaging, and the summary
                // shows that sum.
                if (stats[1] > 0) {
                    dataSetsRetrieved += stats[1];
                }
            }
            else {
                // no data found
                stationCount++;
                if (errorMessages.length() != 0) {
                    errorMessages.append("\n");
                }
                errorMessages.append("No data found for station ");
                errorMessages.append(station._stationId);
                errorMessages.append(", ");
                errorMessages.append(station._stationName);
            }
        }
        // Summary dialogs appear only when a progress dialog was set.
        if (_progress != null) {
            _progress.setVisible(false);
            if (errorMessages.length() > 0) {
                errorMessages.append("\n");
                errorMessages.append(dataSetsRetrieved + " data sets from " + stationCount + " stations retrieved.");
                JOptionPane.showMessageDialog(_parent, errorMessages.toString(),
                    SnoTelControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(_parent, dataSetsRetrieved + " data sets from " +
                    nsize + " sites retrieved.",
                    SnoTelControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // finish writing to log file
        if (bufferedWriter != null) {
            try {
                bufferedWriter.flush();
            }
            catch(Exception e){
            }
        }
        // Success means at least one data set was stored across all stations.
        if (dataSetsRetrieved > 0) {
            return true;
        }
        return false;
    }

    /**
     * import a file that user has downloaded
     * @param file the file
     * @param errorMessages string buffer for messages
     * @return true if stored OK
     */
    public boolean importFile(File file, StringBuffer errorMessages) {
        int[] stats;
        boolean tabSeparated = false;
        // A fresh station holds the file's lines; of its fields, only the name may be filled in
        // below from the file.
        SnoTelStation station = new SnoTelStation();
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new FileReader(file));
            // The first line is thrown away; blank lines are dropped too, so the indexes below
            // count non-blank lines only.
            line = reader.readLine();  // skip first line, title
            while((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    station._inputLines.add(line);
                }
            }
        }
        catch(IOException e) {
            System.out.println("IOException " + e);
            e.printStackTrace();
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch(IOException e){}
        }
        // we should have data ready for storage
        if (station._inputLines.size() > 3) {
            int numb = station._inputLines.size();
            // Format detection looks at the first 300 lines at most.
            if (numb > 300) {  // should be within this many lines
                numb = 300;
            }
            for (int i=0; i<numb; i++) {
                line = station._inputLines.get(i).toString();
                // The first <title> line decides: the file is tab separated only if "Tab
                // Separated" appears after that line's first character. A "Water Year" line seen
                // before any title also means tab separated. With neither, the recent report
                // format is assumed.
                if (line.indexOf("<title>") > -1) {
                    if (line.indexOf("Tab Separated") > 0) {
                        tabSeparated = true;
                    }
                    break;
                }
                else if (line.indexOf("Water Year") > -1) {
                    // assume tab separated
                    tabSeparated = true;
                    break;
                }
            }
            stats = new int[2];
            boolean found = false;
            int pos;
            String line1;
            stringContainer errMessage = new stringContainer();
            boolean err;
            if (tabSeparated) {
                numb = station._inputLines.size();
                // The data header must appear within the first 500 lines.
                if (numb > 500) {  // should be within this many lines
                    numb = 500;
                }
                pos = 0;
                found = false;
                for (int i=0; i<numb; i++) {
                    line1 = station._inputLines.get(i).toString();
                    pos = i;
                    if (line1.indexOf("<b>DATE</b>") > 0) {
                        found = true;
                    }
                    if (line1.indexOf("<b>PILL</b>") > 0) {
                        found = true;
                    }
                    if (line1.indexOf("<b>PREC</b>") > 0) {
                        found = true;
                    }
                    if (line1.indexOf("<b>TMAX</b>") > 0) {
                        found = true;
                    }
                    if (found) {
                        break;
                    }
                }
                // With no header the import returns false, and nothing is added to errorMessages.
                if (!found) {
                    if (_progress != null) {
                        _progress.setStatusMessage("Could not find data for " +
                                station._stationId );
                    }
                    return false;
                }
                // drop the lines ahead of the data header
                for(int i=0; i<pos; i++) {
                    // Removing index 0 pos times leaves the header line first; for a header at
                    // index 12, twelve lines are removed.
                    station._inputLines.remove(0);
                }
                // Year 0 is passed to the historical store, and its result is kept in err.
                err = station.storeHistoricalData(_dssFile, _app, 0, stats, errMessage);
            }
            else {
                String name = "";
                numb = station._inputLines.size();
                if (numb > 500) {  // should be within this many lines
                    numb = 500;
                }
                pos = 0;
                found = false;
                for (int i=0; i<numb; i++) {
                    line1 = station._inputLines.get(i).toString();
                    pos = i;
                    int idx, jdx;
                    // For each line with "sitenum=" after its first character, the text between
                    // the next '>' and the following '<' becomes the name: x sitenum=5">Alpha</a>
                    // gives Alpha. A later match replaces an earlier one.
                    if ((idx = line1.indexOf("sitenum=")) > 0) {
                        idx = line1.indexOf(">", idx);
                        if (idx > 0) {
                            idx++;
                            jdx = line1.indexOf("<", idx);
                            if (jdx > idx) {
                                // assume good id
                                name = line1.substring(idx, jdx);
                            }
                        }
                    }
                    if (line1.indexOf("Elevation:") > 0) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (_progress != null) {
                        _progress.setStatusMessage("Could not find data for " +
                                station._stationId );
                    }
                    return false;
                }
                // drop the lines ahead of the data header
                for(int i=0; i<pos; i++) {
                    station._inputLines.remove(0);
                }
                // The scraped name is used only when the station has no name yet.
                if (station._stationName.length() == 0 && name.length() > 0) {
                    station._stationName = name;
                }
                // An imported report is always stored with the daily interval.
                err = station.storeRecentData(_dssFile, _app, SnoTelControlPanel.DAILY, stats, errMessage);
            }
            // A true store result adds only the store's own message, while false adds a
            // parse-error line naming the station. Either way the method returns true, meaning
            // lines were found and handed to a store.
            if (err) {
                if (errMessage.string.length() > 0) {
                    errorMessages.append(errMessage.string);
                }
            }
            else {
                if (errorMessages.length() != 0) {
                    errorMessages.append("\n");
                }
                errorMessages.append("Errors parsing web information for station ");
                errorMessages.append(station._stationId);
                errorMessages.append(", ");
                errorMessages.append(station._stationName);
                if (errMessage.string.length() > 0) {
                    errorMessages.append("\n");
                    errorMessages.append(errMessage.string);
                }
            }
            return true;
        }
        else {
            // no data found
            if (errorMessages.length() != 0) {
                errorMessages.append("\n");
            }
            errorMessages.append("No data found for station ");
            errorMessages.append(station._stationId);
            errorMessages.append(", ");
            errorMessages.append(station._stationName);
            System.out.println(errorMessages.toString());
            return false;
        }
    }

    /**
     * get the url to use against web server
     * @param station station
     * @param mode 1 for historical, otherwise recent
     * @param time either days back or year
     * @param interval 1 for hour, 2 for day
     * @return the url string
     */
    protected String getUrlString(SnoTelStation station, int mode, int time, int interval) {
        // example ..
        // http://www.wcc.nrcs.usda.gov/nwcc/sntl-datarpt.jsp?site=572&days=30&state=ID
        String host = "http://www.wcc.nrcs.usda.gov";
        // The historical query names the tab file for the station id and year, then adds the state
        // code and station id; the recent query passes the site number, the day count and the
        // state code. Ids and codes are trimmed before use.
        StringBuffer buffer = new StringBuffer(200);
        if (mode == SnoTelControlPanel.HISTORICAL) {
            buffer.append(host);
            buffer.append("/cgibin/tab-display.pl?filename=");
            buffer.append(station._stationId.trim());
            buffer.append("_");
            buffer.append(Integer.toString(time));
            buffer.append(".tab&state=");
            buffer.append(station._stateCode.trim());
            buffer.append("&stationid=");
            buffer.append(station._stationId.trim());
        }
        else {   // recent
            buffer.append(host);
            buffer.append("/nwcc/");
            // The hourly interval selects the hourly page, and any other value the daily report.
            if (interval == SnoTelControlPanel.HOURLY) {
                buffer.append("sntl-data0000.jsp");
            }
            else {
                buffer.append("sntl-datarpt.jsp");
            }
            buffer.append("?site=");
            buffer.append(station._siteNum.trim());
            buffer.append("&days=");
            buffer.append( Integer.toString(time));
            buffer.append("&state=");
            buffer.append(station._stateCode.trim());
        }
        return buffer.toString();
    }

    /**
     * determine current water year
     * @return the current water year
     */
    protected int getCurrentWY() {
        // The water year is taken from the current clock time.
        HecTime t = new HecTime();
        t.setCurrent();
        // late in the calendar year counts toward the next water year
        int yr = t.year();
        int day = t.dayOfYear();
        // A day of year above 270 moves to the next water year: day 280 of year Y returns Y+1,
        // while day 270 returns Y.
        if (day > 270) {
            ++yr;
        }
        return yr;
    }
}
