/*
 * Runs a SnoTel site-table window, either on its own or embedded in DSSVue, and routes its menu,
 * toolbar and window-close actions to a SnoTelControlPanel that holds the table and does the
 * retrieval work. Construction order matters: buildControls computes the Excel flag and creates
 * the panel (plus a toolbar when embedded), buildMenus reads that flag and wires listeners that
 * call into the panel, and loadSettings then restores recent files and proxy settings from
 * Preferences. The last-used directory and recent-file list live in the Preferences node of the
 * runtime class, while proxy settings come from the SnoTelPlugin node. closeDialog refreshes the
 * parent catalog when data was retrieved, closes any open text writer, and then defers to the base
 * class.
 */
package hec.dssgui.plugins.snotel;

import hec.dssgui.ListSelection;
import hec.dssgui.plugins.RetrievalControlFrame;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Observer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import rma.awt.FlatPanelButton;
import rma.awt.RMAInsets;
import rma.awt.RmaImage;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Most actions are thin delegations to _snotelPanel; subclasses can supply a different panel by
 * overriding createControlPanel.
 */
public class SnoTelControlFrame extends RetrievalControlFrame
{
 
	/**
	 * Stays null until buildControls runs; only addObserver and removeObserver guard against null,
	 * and every other delegating method assumes the panel already exists.
	 */
	protected SnoTelControlPanel _snotelPanel;
	private JMenuItem _plotItemsMenu;
	private JMenuItem _tabulateItemsMenu;

	/**
	 * Created and given a listener in every case, but attached to the View menu only when
	 * _excelTabulateAvailable is true.
	 */
	private JMenuItem _excelItemsMenu;

	/**
	 * Must be set in buildControls before buildMenus and buildToolBar read it, because both decide
	 * from it whether to show the Excel entry.
	 */
	protected boolean _excelTabulateAvailable = false;
	
	// plug-in version date
	protected String _versionID	= "1.0 December 2009";
	
	/**
	 * Constructor
	 * Create a frame that is to be displayed as a dialog
	 */
	public SnoTelControlFrame()
	{
		// buildControls has to run first so the Excel flag and the panel exist; loadSettings comes
		// after the panel is built because it hands _snotelPanel to SnoTelDataRetrieval.
		buildControls();
		buildMenus();
		// pack replaces the setSize call made in buildControls with the preferred size of the
		// contents, menu bar included, and setLocationRelativeTo(null) then centres the window on
		// the screen, overriding the earlier setLocation.
		pack();
		loadSettings();

		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Constructor
	 * Create a frame that is to be displayed embedded in DSSVue.
	 * @param parent the frame that has started this plugin
	 */
	public SnoTelControlFrame(Frame parent)
	{
		_startedFromDssVue = true;   // make sure this is set before building controls
		_parent = parent;
	    buildControls();
	    buildMenus();
	    loadSettings();
	    // In embedded mode the frame is neither packed nor shown here, so the hosting parent
	    // controls its size and visibility.
	    validate();
	}

	/**
	 * Build the controls for the frame
	 */
	protected void buildControls()
	{
		// Excel tabulation is offered only when the panel reports a class for it.
		if(SnoTelControlPanel.getTabulateExcelClass() != null) {
			_excelTabulateAvailable = true;
		}
		
		setTitle("SnoTel Download");
	    System.out.println("SnoTel Download Plug-in, version " + _versionID);
	    
		getContentPane().setLayout(new GridBagLayout());

		// The window width is the sum of the table column widths plus 50 pixels of margin; for
		// example, widths {100, 200, 150} give 450 + 50 = 500 pixels wide by 400 high.
		int[] widths = SnoTelControlPanel.getColumnWidths();
		int width = 0;
		for(int i=0; i<widths.length; ++i)
			width += widths[i];
		width += 50;

		setSize(width, 400);
		setLocation(200, 300);

		//-------------------------------------------
		//  Overall constraints for frame layout
		//-------------------------------------------
		GridBagConstraints gbc = new GridBagConstraints();
		// Without a toolbar the panel occupies row 2; when embedded, the toolbar takes row 2 and
		// the panel moves to row 3, so the toolbar always sits above the table.
		gbc.gridx = 0;
		gbc.gridy = 2;

		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.fill	= GridBagConstraints.BOTH;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.insets	= RMAInsets.insets(5,5,0,5);

		if(_startedFromDssVue)
		{
			//-----------------------------------------
			//  Build tool bar panel
			//-----------------------------------------
			JPanel jPanelToolBar = buildToolBar();

			// The toolbar gets no vertical weight and fills only horizontally, so any extra height
			// goes to the table panel.
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(jPanelToolBar,gbc);

			// The single constraints object is reused, so every field the toolbar changed is reset
			// before the panel is added.
			gbc.gridx = 0;
			gbc.gridy = 3;

			gbc.weightx = 1.;
			gbc.weighty = 1.;
			gbc.fill	= GridBagConstraints.BOTH;
			gbc.anchor	= GridBagConstraints.NORTHWEST;
			gbc.insets	= RMAInsets.insets(5,5,0,5);
		}

		//------------------------------------------
		//  Add controls for this frame to this JFrame
		//------------------------------------------
		_snotelPanel = createControlPanel();
		getContentPane().add(_snotelPanel, gbc);
		
		//---------------------------------------------
		//  Listener for windows event
		//---------------------------------------------
		addWindowListener(new WindowAdapter()
		{
			// Closing the window goes through the same closeDialog path as the File menu's
			// Exit/Close item, so the catalog update and writer cleanup also happen here.
			public void windowClosing(WindowEvent e)
			{
				closeDialog();
			}
		}
		);
	}
	
	protected SnoTelControlPanel createControlPanel()
	{
		// Called from buildControls during construction, so an overriding subclass runs before
		// that subclass's own field initializers have executed; it receives the embedded flag and
		// parent as they were set before buildControls.
		return new SnoTelControlPanel(_startedFromDssVue, _parent, this);
		
	}

	/**
	 * Build the menus for the JFrame
	 */
	protected void buildMenus()
	{
		//----------------------------------------------------
		//	Build menu bar & menu items
		//----------------------------------------------------
		JMenuBar jMB_Menu = new JMenuBar();

		setJMenuBar(jMB_Menu);
		// The two arrays are parallel: index i gives both a menu's label and its mnemonic.
		String[] barItem =  {"File","View","Edit","Help"};
		char[]	barShortcuts = { 'F', 'V', 'E', 'H' };

		_fileMenu = new JMenu(barItem[0]);
		JMenu viewMenu = new JMenu(barItem[1]);
		JMenu editMenu = new JMenu(barItem[2]);
		JMenu helpMenu = new JMenu(barItem[3]);

		_fileMenu.setMnemonic(barShortcuts[0]);
		viewMenu.setMnemonic(barShortcuts[1]);
		editMenu.setMnemonic(barShortcuts[2]);
		helpMenu.setMnemonic(barShortcuts[3]);

		jMB_Menu.add(_fileMenu);
		jMB_Menu.add(viewMenu);
		jMB_Menu.add(editMenu);
		jMB_Menu.add(helpMenu);

		//------------------------------------------------------
		// Build the menu items for the File menu
		//------------------------------------------------------			
		JMenuItem openMenuItem = new JMenuItem("Open Site Table");
		// setName sets the component name, not the visible label; both save items share the name
		// "Save".
		openMenuItem.setName("Open Site Table");
		openMenuItem.addActionListener ( new ActionListener()
			{ public void actionPerformed(ActionEvent evt)
				  { openFile("snotel");}
			}
		);
		_fileMenu.add(openMenuItem);
		
		JMenuItem saveMenuItem = new JMenuItem("Save Site Table");
		saveMenuItem.setName("Save");
		// The open and save handlers are inherited from RetrievalControlFrame and receive the
		// "snotel" argument.
		saveMenuItem.addActionListener ( new ActionListener()
			{ public void actionPerformed(ActionEvent evt)
				{ saveFile("snotel");  }
			}
		);
		_fileMenu.add(saveMenuItem);		

		JMenuItem saveSelectedMenuItem = new JMenuItem("Save Selected Sites");
		saveSelectedMenuItem.setName("Save");
		// The only difference from Save Site Table is the extra true argument.
		saveSelectedMenuItem.addActionListener ( new ActionListener()
			{ public void actionPerformed(ActionEvent evt)
				{ saveFile("snotel", true);  }
			}
		);
		_fileMenu.add(saveSelectedMenuItem);	
		
		JMenuItem clearMenuItem = new JMenuItem("Clear Site Table");
		clearMenuItem.setName("clear");
		// Clears the table directly through the panel without asking for confirmation.
		clearMenuItem.addActionListener ( new ActionListener()
			{ public void actionPerformed(ActionEvent evt)
				{ _snotelPanel.clearTable();  }
			}
		);
		_fileMenu.add(clearMenuItem);
		
		_fileMenu.addSeparator();
		
		JMenuItem saveTextFileMenuItem = new JMenuItem("Save Text Received to File");
		saveTextFileMenuItem.addActionListener ( new ActionListener()
			{ public void actionPerformed(ActionEvent evt)
				{ saveText();   }
			}
		);
		_fileMenu.add(saveTextFileMenuItem);
		
		JMenuItem importFileMenuItem = new JMenuItem("Import File");
		importFileMenuItem.setName("Import");
		importFileMenuItem.addActionListener ( new ActionListener()
			{ public void actionPerformed(ActionEvent evt)
				{ importFile();	}
			}
		);
		_fileMenu.add(importFileMenuItem);
		
		_fileMenu.addSeparator();
		
		JMenuItem populateTableMenu = 
			new JMenuItem("Get Complete Site List", KeyEvent.VK_P);
		_fileMenu.add(populateTableMenu);
		// Both populate items open SnoTelPopulateTableDialog; the flag is false for the complete
		// list and true for the by-state list.
		populateTableMenu.addActionListener (new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{populateTableAction(false);}
			});
		
		JMenuItem populateByStateMenu = 
			new JMenuItem("Get Site List by State");
		_fileMenu.add(populateByStateMenu);
		populateByStateMenu.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
		{populateTableAction(true);}		
		});
		
		_fileMenu.addSeparator();

		// The label depends on the launch mode, but both labels lead to the same closeDialog.
		JMenuItem exitMenuItem = new JMenuItem(_startedFromDssVue ? "Close" : "Exit");
		exitMenuItem.setName("Exit");
		exitMenuItem.addActionListener ( new ActionListener()
			{ public void actionPerformed(ActionEvent evt)
				{ closeDialog(); }
			}
		);
		_fileMenu.add(exitMenuItem);		

		//-----------------------------------------------
		//	Build the menu items for the Edit menu
		//-----------------------------------------------
		JMenuItem deleteRowsMenu = new JMenuItem("Delete Checked Rows", KeyEvent.VK_R);
		editMenu.add(deleteRowsMenu);
		deleteRowsMenu.addActionListener(new ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{deleteRowsAction();}
		}
		);
		JMenuItem insertRowsMenu = new JMenuItem("Insert Rows", KeyEvent.VK_I);
		editMenu.add(insertRowsMenu);
		insertRowsMenu.addActionListener(new ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{insertRowsAction();}
		}
		);
		
		JMenuItem useIDsMenu = new JMenuItem("Set F Part to Station ID");
		editMenu.add(useIDsMenu);
		useIDsMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){useIDsAction();}
		}
		);
		
		JMenuItem optionsMenu = new JMenuItem("Options", KeyEvent.VK_O);
		optionsMenu.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e){editOptionsAction();}  });

		
		//--------------------------------------------
		//	Build the menu items for the Help menu
		//--------------------------------------------
		JMenuItem menuItem = new JMenuItem("About", KeyEvent.VK_A);
		menuItem.setActionCommand("HelpAbout");
		helpMenu.add(menuItem);
		menuItem.addActionListener( new ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{ helpAboutAction(); }
		} );
		
		//	Build the menu items for the View menu
		_tabulateItemsMenu = new JMenuItem("Tabulate");
		viewMenu.add(_tabulateItemsMenu);
		_tabulateItemsMenu.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e)
		 {  tabulateItemsAction();  }});
		
		_plotItemsMenu = new JMenuItem("Plot");
		viewMenu.add(_plotItemsMenu);
		_plotItemsMenu.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e)
		 {  plotItemsAction();  }});
		
		_excelItemsMenu = new JMenuItem("Tabulate with Excel");
		// When Excel is unavailable the item is left out of the menu, so its listener can never
		// fire.
		if(_excelTabulateAvailable)
			viewMenu.add(_excelItemsMenu);
		_excelItemsMenu.addActionListener(new ActionListener()
				{public void actionPerformed(ActionEvent e)
				 {  tabulateExcelAction();  }});
		
	}


	/**
	 * Build the toolbar for the internal frame.
	 */
	protected JPanel buildToolBar()
	{
		JPanel jToolBarPanel = new JPanel();
		jToolBarPanel.setBorder(new EtchedBorder());
		jToolBarPanel.setLayout(new BorderLayout());
		JToolBar jToolBar= new JToolBar();
		// Putting the toolbar at WEST keeps the buttons left-aligned while the surrounding panel
		// stretches across the frame.
		jToolBarPanel.add(jToolBar,BorderLayout.WEST);

		{
			//  Add button to intialize plot of time series
			FlatPanelButton PlotTool = new FlatPanelButton();
			PlotTool.setMargin(new Insets(0, 0, 0, 0));
			PlotTool.setToolTipText("Plot");
			PlotTool.setIcon(RmaImage.getImageIcon("Images/plot.gif"));
			jToolBar.add(PlotTool);

			PlotTool.addActionListener
			(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{plotItemsAction();}
					}
			);
		}

		{
			//  Add button to intialize tabulation of time series
			FlatPanelButton TabulateTool = new FlatPanelButton();
			TabulateTool.setMargin(new Insets(0, 5, 0, 0));
			TabulateTool.setToolTipText("Tabulate");
			TabulateTool.setBounds(93, 2, 7, 7);
			TabulateTool.setIcon(RmaImage.getImageIcon("Images/tabulate.gif"));
			jToolBar.add(TabulateTool);

			TabulateTool.addActionListener
			(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{tabulateItemsAction();}
					}
			);
		}
		
		{
			//  Add button to intialize tabulation of time series within Excel window
			FlatPanelButton TabulateExcelTool = new FlatPanelButton("Excel");
			TabulateExcelTool.setMargin(new Insets(0, 5, 0, 0));
			TabulateExcelTool.setToolTipText("Tabulate in MS Excel");
			TabulateExcelTool.setBounds(93, 2, 7, 7);
			// The Excel button is created in every case but added to the toolbar and given a
			// listener only when Excel tabulation is available.
			if(_excelTabulateAvailable)
			{
				ImageIcon image = RmaImage.getImageIcon("Images/Excel.gif");
				if (image != null && image.getIconHeight() > 0)
				{
					TabulateExcelTool.setText("");
					TabulateExcelTool.setIcon(image);
				}
				jToolBar.add(TabulateExcelTool);

				TabulateExcelTool.addActionListener
				(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{tabulateExcelAction();}
						}
				);
			}
		}

		return jToolBarPanel;
	}
	
	protected int getNumberSelected()
	{
		// Builds the selected-site list on each call and returns only its size.
		return _snotelPanel.getSelectedSiteList().size();
	}
	
	//----------------------------------------------------
	//  Display time series data in a plot
	//-----------------------------------------------------
	public void plotItemsAction()
	{
		_snotelPanel.plot();
	}
	
	//---------------------------------------------------
	//  Display time series data in a table
	//---------------------------------------------------
	public void tabulateItemsAction()
	{
		_snotelPanel.tabulate();
	}
	
	//-------------------------------------------------
	//  Display time series data in a table in Excel
	//--------------------------------------------------
	public void tabulateExcelAction()
	{
		_snotelPanel.tabulateExcel();
	}
	
	/**
	 * Asks for a file, remembers its directory, imports it with a new SnoTelDataRetrieval, tells
	 * the panel the result and then reports any messages the import collected.
	 */
	public void importFile()
	{
		Preferences prefs = Preferences.userNodeForPackage(getClass() );
		String directory = prefs.get("directory", "");
		
		JFileChooser chooser;
		// A stored directory opens the chooser there; otherwise the chooser starts in its default
		// location.
		if(directory.length() > 0)
			chooser = new JFileChooser(directory);
		else
			chooser = new JFileChooser();
		
		if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
	
		File file = chooser.getSelectedFile();
		if(file == null)
			return;
		
		directory = RMAIO.getDirectoryFromPath(file.getAbsolutePath());
		// The directory is saved as soon as a file is chosen, before the import runs, so it is
		// remembered even if the import fails.
		prefs.put("directory", directory);  // save the current directory choice	
		StringBuffer errorMessages = new StringBuffer();
						
		SnoTelDataRetrieval dataRetrieval = 
			new SnoTelDataRetrieval(_parent, _snotelPanel);
				
		boolean success = dataRetrieval.importFile(file, errorMessages);

		// The panel is told the outcome before any dialog appears.
		_snotelPanel.retrievalComplete(success);
		
		// There are three outcomes: messages with success give an information dialog, messages
		// with failure give a warning, and no messages give an "imported" notice parented to
		// _parent instead of this frame.
		if(errorMessages.length()> 0)
		{	
			if( success )
				JOptionPane.showMessageDialog(	this, errorMessages.toString(),
			   		SnoTelControlPanel._optionTitle,JOptionPane.INFORMATION_MESSAGE );
			else
				JOptionPane.showMessageDialog( this,errorMessages.toString(),
			   		SnoTelControlPanel._optionTitle,JOptionPane.WARNING_MESSAGE  );		
		}
		else
		{
			JOptionPane.showMessageDialog( _parent,"Data imported from file " + 
					file.getAbsolutePath(),SnoTelControlPanel._optionTitle,
		   			JOptionPane.INFORMATION_MESSAGE );
		}
	}
	
	/**
	 * Chooses a text file to receive the raw text from later retrievals and hands an open writer
	 * for it to the panel.
	 */
	public void saveText()
		{
			Preferences prefs = Preferences.userNodeForPackage(getClass() );

			String directory = prefs.get("directory", "");

			JFileChooser chooser;
			if(directory.length() > 0)
				chooser = new JFileChooser(directory);
			else
				chooser = new JFileChooser();

			RMAFilenameFilter ff = new RMAFilenameFilter(
						new String[]{"txt"}, "*.txt");       //  Only display text files
			chooser.setFileFilter(ff);
	        // An open dialog is used to pick the output file; the filter only restricts which
	        // files are listed.
	        if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
	        	return;
	        
	        File file = chooser.getSelectedFile();
			if(file == null)
				return;

			directory = RMAIO.getDirectoryFromPath(file.getAbsolutePath());

			prefs.put("directory", directory);  // save the current directory choice
			
			// The extension test ignores case, so "Run.TXT" is kept as is while "run" becomes
			// "run.txt".
			String name = file.getAbsolutePath().toLowerCase();
			if(!name.endsWith(".txt"))
				file = new File(file.getAbsolutePath() + ".txt");
			
			// The "Created" notice is shown before the writer is opened; FileWriter then creates
			// the file, or truncates it if it already exists.
			if(file.exists() == false)
			{
				JOptionPane.showMessageDialog(this,"Created file " + 
						file.getAbsolutePath(),"Open text output file", 
						JOptionPane.INFORMATION_MESSAGE);

			}
			try
			{
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
				// From here the panel holds the writer until closeDialog closes it, which flushes
				// the buffered text.
				_snotelPanel.setBufferedWriter(bufferedWriter, file.getAbsolutePath());
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog( this,file.getAbsolutePath()+
						"\n" + e.toString(), "Cannot open text output file",
						JOptionPane.WARNING_MESSAGE);
			}
		}


	/**
	 * Action-Listener: When menu About is selected
	 */
	public void helpAboutAction ()		
  	{  
		StringBuffer mess = new StringBuffer();
		// The "<html>" prefix makes JOptionPane render the message as HTML, which gives the larger
		// bold title line.
		mess.append("<html><font size=5><b>SnoTel Data Downloader Plug-in</b></font>");
		mess.append("<br><font size=4><b>Version ");
		mess.append(_versionID);

		JOptionPane.showMessageDialog(this, mess.toString(), 
			 "About SnoTel DSS Downloader", JOptionPane.INFORMATION_MESSAGE);
  	}	
	
	protected void loadSettings()
	  {
		// load the list of last files from the preferences node
		Preferences prefs = Preferences.userNodeForPackage(getClass() );

		// Recent files are stored as a count plus keys LastFile0 through LastFile(count-1); any
		// missing key is skipped, so the restored list can be shorter than the count.
		int cnt = prefs.getInt("LastFilesCnt", 0);
		for(int i=0; i<cnt; ++i)
			{
				String path = prefs.get("LastFile" + i, null);
				if(path != null)
					_lastFileList.add(path);
			}

		buildLastFilesList();
		// This needs _snotelPanel, so it can only run after buildControls.
		new SnoTelDataRetrieval(_parent, _snotelPanel);  // constructed only for its initialization side effects
		loadProxySettings();
	  }
	
	protected void loadProxySettings()
	{
		// Proxy settings are read from the SnoTelPlugin node, not from this class's node used for
		// files and directories.
		Preferences prefs = Preferences.userNodeForPackage(SnoTelPlugin.class);	
		boolean hasProxy = prefs.getBoolean("proxySet", false);
		
		// The JVM proxy system properties are written only when proxySet is stored as true;
		// otherwise any existing values are left as they are, and a missing port is written as
		// "0".
		if(hasProxy)
		{
			System.setProperty("proxySet", "true");

			String host = prefs.get("proxyHost", "");
			int port = prefs.getInt("proxyPort", 0);
			
			System.setProperty("proxyHost", host);
			System.setProperty("proxyPort", String.valueOf(port));
		}
	}
	

	  /**
	   * Save list of last saved files
	   */
	  protected void saveSettings()
	  {
		  Preferences prefs = Preferences.userNodeForPackage(getClass() );

		  int cnt = _lastFileList.size();
		  // The count is stored as a string, which loadSettings reads back with getInt because
		  // Preferences parses stored strings; null paths are skipped, leaving gaps that
		  // loadSettings tolerates.
		  prefs.put("LastFilesCnt", String.valueOf(cnt) );
		  for(int i=0; i<cnt; ++i)
		  {
			  String path = (String) _lastFileList.get(i);
			  if(path != null)
				  prefs.put("LastFile" + i, path );
		  }

		  // flush pushes the values to the backing store now; a failure is only printed, and the
		  // settings may then be lost.
		  try{ prefs.flush();}
		  catch(BackingStoreException e) { System.out.println("BackingStoreException " + e); }
	  }
	  
	  public void addObserver(Observer o)
	  {
		  // Observers registered before the panel exists are ignored without any message.
		  if(_snotelPanel != null)
		  {
			_snotelPanel.addObserver(o);  
		  }
	  }
		
	  public void removeObserver(Observer o)
	  {
		  if(_snotelPanel != null)
		  {
		  		_snotelPanel.removeObserver(o);  
		  }
	  }
		
	  public boolean readFile(File file)
		 {
			return _snotelPanel.readFile(file);
		 }
		 
		 public boolean writeFile(File file)
		 {
			 return _snotelPanel.writeFile(file, false);
		 }
		 
		 public boolean writeFile(File file, boolean selectedSites)
		 {
			 return _snotelPanel.writeFile(file, selectedSites);
		 }
		 
		 public void setCurrentDirectory(String currentDirectory)
		 {
			// The panel is updated before the base class so both record the same directory.
			_snotelPanel.setCurrentDirectory(currentDirectory);
			super.setCurrentDirectory(currentDirectory);
		 }
		 
		 public void populateTableAction(boolean byState)
		 {
			new SnoTelPopulateTableDialog(this, _snotelPanel, byState);
		 }
		 
		 public void deleteRowsAction()
		 {
			_snotelPanel.deleteRowsAction(); 
		 }
		 
		 public void insertRowsAction()
		 {
			_snotelPanel.insertRowsAction();  
		 }
		 
		 public void useIDsAction()
		 {
			// Requires at least one selected row and an explicit Yes before the panel rewrites the
			// F parts.
			SnoTelStationList list = _snotelPanel.getSelectedSiteList();
			if(list.size() == 0)
			{
				// These dialogs have a null parent, so they are centred on the screen instead of
				// over this frame.
				JOptionPane.showMessageDialog( null,"No Rows Selected.", 
						"Use Gage ID for Location", JOptionPane.WARNING_MESSAGE);
				return;
			}
			int opt = JOptionPane.showConfirmDialog(null, "Are you sure that you " +
					"want to use Station IDs for F parts instead of location names?", 
				"Set F Part to ID", JOptionPane.YES_NO_OPTION);
			
			if(opt != JOptionPane.YES_OPTION)
				return;
			_snotelPanel.useIDsAction();  
		 }
		 /**
		  * Set the selected sites and the retrieval mode
		  * @param list of selected sites
		  * @param mode the retrieval mode
		  */
		 public void setSites(List list, int mode)
		 {
			// Stations are set before the mode, so the mode applies to the new list.
			_snotelPanel.setStations(list);
			_snotelPanel.setRetrievalMode(mode);
		 }
		 
		 public void editOptionsAction() {}

		 
		public void closeDialog() 
		{
			//-----------------------------------------------------------
			// If this control dialog was started from DSSVue and data
			// was retrieved, then send up to DSSVue to update the Catalog
			//-----------------------------------------------------------
			if(_startedFromDssVue && _snotelPanel.getDataRetrieved() && _parent instanceof ListSelection)
			{
				setVisible(false);
				((ListSelection)_parent).updateCatalog();
			} 

			//-------------------------------------------------
			// check for writer for retrieved text
			//--------------------------------------------------
			BufferedWriter bw = _snotelPanel.getBufferedWriter();
			// A writer exists only if Save Text Received to File succeeded; closing it flushes the
			// remaining text, and the dialog reports either the saved file name or the error.
			if(bw != null)
			{
				try
				{
					bw.close();  
					JOptionPane.showMessageDialog(this,"Retrieved text saved in file " + 
							_snotelPanel.getBufferedWriterFileName(),"Saved Text",
							JOptionPane.INFORMATION_MESSAGE);

				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this,"Retrieved text not saved in file " + 
							_snotelPanel.getBufferedWriterFileName() + "\n" + e,"Saved Text",
							JOptionPane.WARNING_MESSAGE);
				}
			}
			
			// Runs last, after the catalog update and the writer cleanup have finished.
			super.closeDialog();
		}
		 
		/** Instantiate the Main Application. */
		 public static void main(String[] args)
		 {
		  		try
		  		{
		  			// Sets the system look and feel before any component is created; if this
		  			// fails, a message is printed and the default look is used.
		  			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		  		 	UIManager.put("TextField.disabledBackground", UIManager.get("TextField.inactiveBackground"));

		  		}
		  		catch (Exception e)
		  		{ System.out.println("main:error setting look ant field"); }
		  		

		  		// The no-argument constructor builds, packs, centres and shows the frame itself.
		  		new SnoTelControlFrame();

		 }		
}
