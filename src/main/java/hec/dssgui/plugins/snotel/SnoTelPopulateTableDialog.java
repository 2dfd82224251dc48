/*
 * Downloads a list of SNOTEL sites from a web page, parses the HTML into SnoTelStation objects and
 * passes the list to a SnoTelControlPanel. The constructor picks one of two modes. In all-stations
 * mode it shows a status-only dialog and starts retrieveAllStations(null) at once. In by-state
 * mode it shows a state combo box, and OK calls retrieveAllStations with the matching state code.
 * The retrieval runs on a background thread that fills the shared _stationList and posts progress
 * text to the event thread through SetStatusRunner. It then hands the list to the panel through
 * addStations, reports the count and disposes the dialog.
 */
package hec.dssgui.plugins.snotel;

import hec.dssgui.plugins.ProgressDialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.awt.ButtonCmdPanel;
import rma.awt.ButtonCmdPanelListener;
import rma.awt.RMAInsets;
import rma.awt.RMAJDialog;
import rma.awt.RmaJComboBox;

public class SnoTelPopulateTableDialog extends RMAJDialog {

    /**
     * Stations parsed by the worker thread accumulate here, and the same list object is handed to
     * the parent and returned by getStationList. It is never cleared, so a second retrieval on the
     * same dialog appends to the earlier results.
     */
    List _stationList = new ArrayList(300);
    protected RmaJComboBox _stateCombo;
    protected SnoTelControlPanel _parent;

    /**
     * Display names for the state combo box. They are parallel to _stateCodes by index, so adding
     * or reordering a state means changing both arrays at the same position.
     */
    String[] _states = {
            "Alaska", //AK
            "Arizona", //AZ
            "California", //CA
            "Colorado", //CO
            "Idaho", //ID
            "Montana", //MT
            "Nevada", //NV
            "New Mexico", //NM
            "Oregon", //OR
            "South Dakota", //SD
            "Utah", //UT
            "Washington", //WA
            "Wyoming" //WY
    };

    /**
     * Two-letter codes looked up by the combo's selected index in getSelectedStateCode and
     * compared with the uppercased state parsed from each row.
     */
    static String[] _stateCodes = {
            "AK", //Alaska
            "AZ", //Arizona
            "CA", //California
            "CO", //Colorado
            "ID", //Idaho
            "MT", //Montana
            "NV", //Nevada
            "NM", //New Mexico
            "OR", //Oregon
            "SD", //South Dakota
            "UT", //Utah
            "WA", //Washington
            "WY" //Wyoming
    };
    private boolean _debug;
    protected boolean _byState;
    private JLabel _statusLabel;
    private JLabel _currentStatusLabel;
    /**
     * Null until a retrieval starts. While it is null, setCurrentStatus writes the label directly
     * instead of queuing an update on the event thread.
     */
    private SetStatusRunner _statusRunner;
    /**
     * When non-null, it receives the worker's status messages and suppresses the connect-failure
     * warning dialog. It also decides whether the worker stops early on an unrecognised page.
     */
    private ProgressDialog _progress;
    /**
     * Static, so a class name set through setStationClassname applies to every dialog created
     * afterwards, not just one instance.
     */
    private static String _stationClass;

    /** Creates a new instance of SnoTelPopulateTableDialog */
    public SnoTelPopulateTableDialog(Frame parent, SnoTelControlPanel panel, boolean byState) {
        super(parent);
        _parent = panel;
        _byState = byState;
        // All-stations mode starts downloading as soon as the dialog is shown. By-state mode waits
        // for the user to press OK.
        if (byState) {
            initByState();
        } else {
            initAll();
        }
    }

    protected void initAll() {
        buildDialog();
        this.pack();
        this.setLocationRelativeTo(getParent());


        // The minimum size is the packed size plus 100 pixels of width and 40 of height, which
        // leaves the status line room for longer text than the initial "Waiting.....".
        Dimension dim = getPreferredSize();
        dim.height += 40;
        dim.width += 100;

        this.setMinimumSize(dim);

        setVisible(true);

        retrieveAllStations(null);
    }

    protected void initByState() {
        buildStateDialog();
        this.pack();
        this.setLocationRelativeTo(getParent());

        // The minimum size is the packed size plus 20 pixels of width.
        Dimension dim = getPreferredSize();
        dim.width += 20;
        this.setMinimumSize(dim);

        setVisible(true);
    }

    protected void buildStateDialog() {
        setTitle("Obtain stations by state");

        getContentPane().setLayout(new GridBagLayout());

        JLabel label = new JLabel("Select State:");
        label.setDisplayedMnemonic('S');

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets =
                RMAInsets.insets(25, 15, 0, 0);

        getContentPane().add(label, gbc);

        _stateCombo = new RmaJComboBox(_states);
        // Linking the label to the combo lets the 'S' mnemonic move focus to the combo box.
        label.setLabelFor(_stateCombo); //important for mnemonic

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RMAInsets.insets(25, 5, 0, 5);

        getContentPane().add(_stateCombo, gbc);

        _statusLabel = new JLabel(" ");

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets =
                RMAInsets.insets(5, 15, 0, 0);

        getContentPane().add(_statusLabel, gbc);

        _currentStatusLabel = new JLabel(" ");

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RMAInsets.INSETS5505;

        getContentPane().add(_currentStatusLabel, gbc);

        // Both the OK and Cancel button IDs are handled by the listener below, and any other ID is
        // ignored.
        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
        cmdPanel.setApplyAlwaysOn(true);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RMAInsets.insets(20, 5, 0, 5);

        this.getContentPane().add(cmdPanel, gbc);
        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e) {
                switch (e.getID()) {
                    case 8: //OK
                        jButtonOk_actionPerformed();
                        break;
                    case 4: //Cancel
                        jButtonCancel_actionPerformed();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Builds only a "Status:" label and a status value label, with no buttons. The dialog then
     * closes itself when the worker finishes.
     */
    protected void buildDialog() {
        setTitle("Obtain SNOTEL Site List");

        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        _statusLabel = new JLabel("Status: ");

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets =
                RMAInsets.insets(5, 15, 0, 0);

        getContentPane().add(_statusLabel, gbc);

        _currentStatusLabel = new JLabel("Waiting.....");

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RMAInsets.INSETS5505;

        getContentPane().add(_currentStatusLabel, gbc);



    }

    void jButtonOk_actionPerformed() {
        retrieveAllStations(getSelectedStateCode());
    }

    /**
     * Uses the combo's index into _stateCodes, so it depends on _states and _stateCodes being in
     * the same order. It only works in by-state mode, where _stateCombo is created.
     */
    String getSelectedStateCode() {
        int selected = _stateCombo.getSelectedIndex();
        return _stateCodes[selected];
    }

    /**
     * Restores the default cursor set by the retrieval, then disposes the dialog. The worker
     * thread also calls this as its last step.
     */
    void jButtonCancel_actionPerformed() {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        dispose();
    }

    /**
     * A null stateCode keeps every parsed station. A two-letter code keeps only rows whose
     * "state=" value, uppercased, equals it. The work runs on a new thread, so this method returns
     * immediately after starting it.
     */
    protected void retrieveAllStations(String stateCode) {
        final String urlString = "http://www.wcc.nrcs.usda.gov/nwcc/sitelist.jsp";
        System.out.println(urlString);

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        _statusLabel.setText("Retrieved:");

        // Collects the final summary text shown to the user when parsing ends.
        final StringBuffer buffer = new StringBuffer();

        // A fresh runner makes every later setCurrentStatus call, including those from the worker
        // thread, go through the event queue.
        _statusRunner = new SetStatusRunner();

        Thread t = new Thread("StationRetrievalThread") {
            public void run() {
                URL url = null;
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException murle) {
                    System.out.println("MalformedURLException " + murle);
                    murle.printStackTrace();
                }

                setCurrentStatus("Connecting....");

                long t1 = System.currentTimeMillis();
                URLConnection connection = null;
                if (_progress != null) {
                    _progress.setStatusMessage("Opening connection ...");
                }
                try {
                    connection = url.openConnection();
                    connection.connect();
                } catch (IOException e) {
                    //could not connect, give error and bail if no progress...
                    if (_progress == null) {
                        JOptionPane.showMessageDialog(SnoTelPopulateTableDialog.this,
                                "Unable to access SnoTel web server.",
                                "Failed to connect",
                                JOptionPane.WARNING_MESSAGE);
                    }
                    return;
                }
                long t2 = System.currentTimeMillis();
                if (_debug) {
                    System.out.println("retrieveStations:took " + (t2 - t1) + " to open connection");
                }
                BufferedReader reader = null;
                try {
                    int cnt = 0; //counter for number of sites read

                    InputStream is = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(is));

                    long t3 = System.currentTimeMillis();
                    if (_debug) {
                        System.out.println("retrieveStations:took" + (t3 - t2) + " to get reader");
                    }
                    if (_progress != null) {
                        _progress.setStatusMessage("Reading Station List.");
                    }

                    //advance read to line before the station list
                    boolean found = false;
                    // The first line is read and discarded without being tested, so the marker
                    // search starts from the second line.
                    String line = reader.readLine(); //line read to test...
                    setCurrentStatus("Reading....");
                    // Skips ahead to the line containing the active-site-list marker. The table
                    // header and data rows follow it.
                    while ((line = reader.readLine()) != null) {
                        int idx = line.indexOf("SNOTEL Active Sitelist");
                        if (idx > -1) {
                            found = true;
                            break;
                        }
                    }

                    // The early return happens only with a progress dialog. Without one, the
                    // reader is already at end of stream, so the next searches find nothing and
                    // the list stays empty.
                    if (!found && (_progress != null)) {
                        _progress.setStatusMessage("Failed to Recognize Station List.");
                        return;
                    }
                    found = false;

                    // Advances past the header row containing ">Site Name<", so getTableRow next
                    // yields data rows.
                    while ((line = reader.readLine()) != null) {
                        int idx = line.indexOf(">Site Name<");
                        if (idx > -1) {
                            found = true;
                            break;
                        }
                    }
                    if (!found && (_progress != null)) {
                        _progress.setStatusMessage("Failed to Recognize Station List.");
                        return;
                    }
                    SnoTelStation station = null;
                    // Rows without "sitenum=", such as spacer or header rows, are skipped before
                    // being split into cells.
                    while ((line = getTableRow(reader)) != null) {
                        int idx = line.indexOf("sitenum=");
                        if (idx < 0) {
                            continue;
                        }

                        String[] tdStrings = getTDStrings(line);
                        int ipos = -1;
                        // Finds the first cell holding the site link. After the break, idx keeps
                        // the position of "sitenum=" within that cell, which the '&' search below
                        // starts from.
                        for (int i = 0; i < tdStrings.length; i++) {
                            idx = tdStrings[i].indexOf("sitenum=");
                            if (idx > -1) {
                                ipos = i;
                                break;
                            }

                        }
                        if (ipos == -1) {
                            continue;
                        }

                        // A link cell with no '&' after "sitenum=" ends parsing of the whole
                        // table, not just this row.
                        int jdx = tdStrings[ipos].indexOf('&', idx);
                        if (jdx < 0) {
                            break;
                        }
                        station = createStation();
                        station._versionName = SnoTelStation.defaultVersionName;

                        //parse out state
                        idx = tdStrings[ipos].indexOf("state=");
                        // Takes the two characters after "state=" and uppercases them. For
                        // example, "state=co" gives "CO", which is then compared with the
                        // requested code.
                        station._stateCode = tdStrings[ipos].substring(idx + 6, idx + 8).toUpperCase();
                        if (stateCode != null && !station._stateCode.equals(stateCode)) {
                            continue;
                        }

                        // The station is added before its name and later fields are parsed. A row
                        // that runs out of cells therefore leaves a station with only the fields
                        // reached so far.
                        _stationList.add(station);
                        cnt++;
                        // The status label is refreshed on every fifth kept station, to avoid
                        // queuing an update per row.
                        if (cnt % 5 == 0) {
                            setCurrentStatus(String.valueOf(cnt));
                        }
                        // Searches from the "state=" position to the end of the anchor tag. The
                        // text between that '>' and the next '<' becomes the station name, for
                        // example "...state=co">Site A</a>" gives "Site A".
                        idx = tdStrings[ipos].indexOf('>', idx);
                        if (idx < 0) {
                            break;
                        }
                        jdx = tdStrings[ipos].indexOf('<', idx);
                        if (jdx < 0) {
                            break;
                        }
                        station._stationName = tdStrings[ipos].substring(idx + 1, jdx);
                        ipos++;  //get next
                        if (ipos >= tdStrings.length) {
                            continue;
                        }

                        // The cells after the link are read in a fixed order: station id
                        // (lowercased), site number, latitude, longitude and elevation. Each
                        // bounds check leaves the remaining fields unset when a row is short.
                        station._stationId = tdStrings[ipos].trim().toLowerCase();
                        ipos++;
                        if (ipos >= tdStrings.length) {
                            continue;
                        }
                        station._siteNum = tdStrings[ipos].trim();
                        ipos++;
                        if (ipos >= tdStrings.length) {
                            continue;
                        }
                        // Latitude and longitude cells go through toDeg, so a cell like "39&deg;
                        // 5'" is stored as "390500".
                        station._latitude = toDeg(tdStrings[ipos++].trim());
                        if (ipos >= tdStrings.length) {
                            continue;
                        }
                        station._longitude = toDeg(tdStrings[ipos++].trim());
                        if (ipos >= tdStrings.length) {
                            continue;
                        }
                        station._elevation = tdStrings[ipos].trim();
                    }
                } catch (IOException ioe) {
                    System.out.println("IOException " + ioe);
                    ioe.printStackTrace();
                    if (_progress != null) {
                        _progress.setStatusMessage("Error reading List");
                    }
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
                long t9 = System.currentTimeMillis();
                if (_debug) {
                    System.out.println("retrieveStations:done reading stations took " + (t9 - t1));
                }
                // The parent receives the list on the event thread. All stations pass an empty
                // label, while one state's stations pass the selected state name.
                SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                _parent.addStations(_stationList, stateCode == null ? "" : (String) _stateCombo.getSelectedItem());
                            }
                        }
                );
                if (_progress != null) {
                    _progress.setVisible(false);
                    getContentPane().setVisible(false);
                }
                long t10 = System.currentTimeMillis();
                if (_debug) {
                    System.out.println("retrieveStations:took " + (t10 - t9) + " to set station list");
                }

                // The summary reports the total size of _stationList after filtering, and is shown
                // as a warning when nothing was parsed.
                if (_stationList.size() > 0) {
                    setCurrentStatus(String.valueOf(_stationList.size()));
                    buffer.append(_stationList.size() + " Site locations retrieved.");
                    JOptionPane.showMessageDialog(SnoTelPopulateTableDialog.this,
                            buffer.toString(),
                            "SnoTel sites available",
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    buffer.append("No site locations found.\nCheck network connectivity and SnoTel web access availability.");
                    JOptionPane.showMessageDialog(SnoTelPopulateTableDialog.this,
                            buffer.toString(),
                            "SnoTel sites available",
                            JOptionPane.WARNING_MESSAGE);
                }
                // Hides the dialog, then reuses the Cancel handler to reset the cursor and dispose
                // it.
                setVisible(false);
                jButtonCancel_actionPerformed();
            }
        };
        // The worker runs one step below normal priority.
        t.setPriority(Thread.NORM_PRIORITY - 1);
        t.start();

    }

    /**
     * Converts a "degrees&entity; minutes'" cell into a DDMMSS-style string. Degrees come before
     * the first '&'. Minutes lie between the first ';' and the first apostrophe, or the end of the
     * string if there is none. Seconds are always written as "00". For example, "39&deg; 5'" gives
     * 39, 5 and "390500". Text with no '&', or with '&' at index 0, gives "00000".
     */
    protected String toDeg(String degCode) {

        int deg = 0;
        int min = 0;
        int sec = 0;

        // Only an '&' after at least one leading character is parsed. Otherwise degrees and
        // minutes stay 0.
        int idx = degCode.indexOf("&");
        if (idx > 0) {
            deg = Integer.parseInt(degCode.substring(0, idx).trim());
            idx = degCode.indexOf(";");
            int jdx = degCode.indexOf("'");
            if (jdx < 0) {
                jdx = degCode.length();
            }
            min = Integer.parseInt(degCode.substring(idx + 1, jdx).trim());

        }

        StringBuffer sb = new StringBuffer();
        sb.append(Integer.toString(deg));
        // Minutes and seconds are zero-padded to two digits, but degrees are not. For example, 105
        // degrees and 3 minutes gives "105" + "03" + "00" = "1050300".
        if (min < 10) {
            sb.append("0");
        }
        sb.append(Integer.toString(min));
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(Integer.toString(sec));
        return sb.toString();
    }

    /**
     * Get all the tr string from the reader. Returns null at end of data
     */
    public static String getTableRow(BufferedReader reader) {
        // Text from the "<tr>" tag onward is joined across lines with no separator until a line
        // contains "</tr>". Lines before the first "<tr>" are skipped.
        StringBuffer sb = new StringBuffer();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int idx = line.indexOf("<tr>");
                if (idx > -1) {
                    sb.append(line.substring(idx));
                    int jdx = line.indexOf("</tr>", idx);
                    // A row that opens and closes on the same line is returned without reading
                    // further.
                    if (jdx > 0) {
                        return sb.toString();
                    }
                    // If the stream ends inside a row, this loop exits and the outer readLine
                    // returns null, so the partial row is dropped and null is returned.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                        jdx = line.indexOf("</tr>");
                        if (jdx > -1) {
                            return sb.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Extract all the td strings
     */
    public static String[] getTDStrings(String line) {
        // Matches only the exact tag "<td>", so a cell written with attributes is not extracted.
        // For example, "<tr><td>a</td><td> b </td></tr>" gives {"a", " b "}, with whitespace kept
        // for the caller to trim.
        Vector v = new Vector();
        int idx = 0;
        int jdx;
        while ((idx = line.indexOf("<td>", idx)) > -1) {
            jdx = line.indexOf("</td>", idx);
            // A "<td>" without a matching "</td>" ends extraction, and the cells found so far are
            // still returned.
            if (jdx < 0) {
                break;
            }
            String s = line.substring(idx + 4, jdx);
            v.add(s);
            // The next search resumes at the closing tag, so cells are read left to right without
            // overlap.
            idx = jdx;
        }

        return (String[]) v.toArray(new String[0]);
    }

    /**
     * Parses a per-state page instead of the site table. Each line after the "Select a Site"
     * marker is expected to hold a quoted "id-name" pair. The state code comes from the combo box,
     * so this needs by-state mode.
     */
    protected void retrieveStations(String stateCode) {
        final StringBuffer urlStr = new StringBuffer();
        urlStr.append("http://www.wcc.nrcs.usda.gov/cgibin/tab.pl?state=");
        urlStr.append(stateCode);
        System.out.println(urlStr.toString());

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        _statusLabel.setText("Retrieved:");

        final StringBuffer buffer = new StringBuffer();

        _statusRunner = new SetStatusRunner();

        Thread t = new Thread("StationRetrievalThread") {
            public void run() {
                URL url = null;
                try {
                    url = new URL(urlStr.toString());
                } catch (MalformedURLException murle) {
                    System.out.println("MalformedURLException " + murle);
                    murle.printStackTrace();
                }

                setCurrentStatus("Connecting....");

                long t1 = System.currentTimeMillis();
                URLConnection connection = null;
                if (_progress != null) {
                    _progress.setStatusMessage("Opening connection ...");
                }
                try {
                    connection = url.openConnection();
                    connection.connect();
                } catch (IOException e) {
                    //could not connect, give error and bail if no progress...
                    if (_progress == null) {
                        JOptionPane.showMessageDialog(SnoTelPopulateTableDialog.this,
                                "Unable to access SnoTel web server.",
                                "Failed to connect",
                                JOptionPane.WARNING_MESSAGE);
                    }
                    return;
                }
                long t2 = System.currentTimeMillis();
                if (_debug) {
                    System.out.println("retrieveStations:took " + (t2 - t1) + " to open connection");
                }
                BufferedReader reader = null;
                try {
                    int cnt = 0; //counter for number of sites read

                    InputStream is = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(is));

                    long t3 = System.currentTimeMillis();
                    if (_debug) {
                        System.out.println("retrieveStations:took" + (t3 - t2) + " to get reader");
                    }
                    if (_progress != null) {
                        _progress.setStatusMessage("Reading Station List.");
                    }

                    boolean found = false;
                    String line = reader.readLine(); //line read to test...
                    setCurrentStatus("Reading....");
                    while ((line = reader.readLine()) != null) {
                        int idx = line.indexOf("Select a Site");
                        if (idx > -1) {
                            found = true;
                            break;
                        }
                    }

                    // As in retrieveAllStations, the early return happens only when a progress
                    // dialog exists.
                    if (!found && (_progress != null)) {
                        _progress.setStatusMessage("Failed to Recognize Station List.");
                        return;
                    }
                    //Parse and fill list..
                    while ((line = reader.readLine()) != null) {
                        String stationID;
                        String stationName;
                        int idx = line.indexOf('\"');
                        // The first line with no quote, or no '-' after the quote, ends the whole
                        // list. A line missing only the closing quote is skipped.
                        if (idx < 0) {
                            break;
                        }
                        int jdx = line.indexOf('-', idx);
                        if (jdx < 0) {
                            break;
                        }
                        stationID = line.substring(idx + 1, jdx);
                        stationID = stationID.toLowerCase();

                        idx = line.indexOf('\"', jdx);
                        if (idx > 0) {
                            stationName = line.substring(jdx + 1, idx);
                        } else {
                            continue;
                        }
                        SnoTelStation station = createStation();
                        station._stationId = stationID;
                        station._stationName = stationName;

                        station._stateCode = getSelectedStateCode();
                        station._versionName = SnoTelStation.defaultVersionName;
                        _stationList.add(station);
                        cnt++;
                        // Here the status label is refreshed on every fifteenth station.
                        if (cnt % 15 == 0) {
                            setCurrentStatus(String.valueOf(cnt));
                        }
                    }
                } catch (IOException ioe) {
                    System.out.println("IOException " + ioe);
                    ioe.printStackTrace();
                    if (_progress != null) {
                        _progress.setStatusMessage("Error reading List");
                    }
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
                long t9 = System.currentTimeMillis();
                if (_debug) {
                    System.out.println("retrieveStations:done reading stations took " + (t9 - t1));
                }
                SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                // Unlike retrieveAllStations, the state name from the combo is
                                // always passed as the label.
                                _parent.addStations(_stationList, (String) _stateCombo.getSelectedItem());
                            }
                        }
                );
                if (_progress != null) {
                    _progress.setVisible(false);
                    getContentPane().setVisible(false);
                }
                long t10 = System.currentTimeMillis();
                if (_debug) {
                    System.out.println("retrieveStations:took " + (t10 - t9) + " to set station list");
                }

                if (_stationList.size() > 0) {
                    setCurrentStatus(String.valueOf(_stationList.size()));
                    buffer.append(_stationList.size() + " Site locations retrieved.");
                    JOptionPane.showMessageDialog(SnoTelPopulateTableDialog.this,
                            buffer.toString(),
                            "SnoTel sites available",
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    buffer.append("No site locations found.\nCheck network connectivity and SnoTel web access availability.");
                    JOptionPane.showMessageDialog(SnoTelPopulateTableDialog.this,
                            buffer.toString(),
                            "SnoTel sites available",
                            JOptionPane.WARNING_MESSAGE);
                }
                setVisible(false);
                jButtonCancel_actionPerformed();
            }
        };
        t.setPriority(Thread.NORM_PRIORITY - 1);
        t.start();

    }

    /**
     * The name is resolved only when createStation runs, so it must be set before a retrieval
     * starts to affect that run's stations.
     */
    public static void setStationClassname(String classname) {
        _stationClass = classname;
    }

    /**
     * Loads the configured class by name and creates it with a no-argument constructor. It falls
     * back to a plain SnoTelStation when no name is set, the class cannot be loaded or
     * instantiated, or the object is not a SnoTelStation.
     */
    protected SnoTelStation createStation() {
        if (_stationClass == null) {
            return new SnoTelStation();
        }
        Class cls;
        try {
            cls = Class.forName(_stationClass);
        } catch (Exception e) {
            //bail and use default class
            return new SnoTelStation();
        }
        Object obj;
        try {
            obj = cls.newInstance();
        } catch (Exception e) {
            //bail and use default class
            return new SnoTelStation();
        }

        if (obj instanceof SnoTelStation) {
            return (SnoTelStation) obj;
        } else {   //not the proper type.
            return new SnoTelStation();
        }
    }

    /**
     * A single shared runner holds the message. If several updates are queued before the event
     * thread runs them, each run shows the most recently stored text.
     */
    private void setCurrentStatus(String status) {
        if (_statusRunner != null) {
            _statusRunner.setStatusMessage(status);
            SwingUtilities.invokeLater(_statusRunner);
        } else {
            _currentStatusLabel.setText(status);
        }
    }

    /**
     * Returns the same list the worker fills and hands to the parent, not a snapshot.
     */
    public List getStationList() {
        return _stationList;
    }

    /**
     * Carries one status string to the event thread and writes it into _currentStatusLabel when
     * run.
     */
    class SetStatusRunner implements Runnable {

        String _msg;

        public void setStatusMessage(String msg) {
            _msg = msg;
        }

        public void run() {
            _currentStatusLabel.setText(_msg);
        }
    }
}
