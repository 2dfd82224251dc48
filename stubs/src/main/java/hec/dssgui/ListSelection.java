package hec.dssgui;

import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Stand-in (stubs/) for the host program's main window, not the host itself: a DSS file, its
 * data manager, a catalog of the file's pathnames and an Import menu that plug-ins fill.
 * Started as: ListSelection &lt;dss file, or ""&gt; &lt;plug-in class&gt;...; each plug-in
 * class is loaded by calling its static main(Object[] {this}), as the host does.
 */
public class ListSelection extends JFrame implements Observer {

	private final String _dssFilename;

	private final CombinedDataManager _dataManager;

	private final JMenu _importMenu = new JMenu("Import");

	private final DefaultListModel<String> _catalog = new DefaultListModel<String>();

	public ListSelection(String dssFilename) {
		super("DSS Catalog: " + dssFilename);
		_dssFilename = dssFilename;
		_dataManager = new CombinedDataManager(dssFilename);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(_importMenu);
		setJMenuBar(menuBar);
		getContentPane().add(new JScrollPane(new JList<String>(_catalog)));
		setSize(600, 400);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		updateCatalog();
	}

	public String getDSSFilename() {
		return _dssFilename;
	}

	public CombinedDataManager getDataManager() {
		return _dataManager;
	}

	public CombinedDataManager getFirstDataManager() {
		return _dataManager;
	}

	/** Adds the plug-in's item to the Import menu. */
	public void registerImportPlugin(Object name, JMenuItem menuItem, Object toolBarButton) {
		_importMenu.add(menuItem);
	}

	/** Lists the DSS file's pathnames again. */
	public void updateCatalog() {
		_catalog.clear();
		for (String pathname : _dataManager.getCatalog()) {
			_catalog.addElement(pathname);
		}
	}

	public void update(Observable o, Object arg) {
		if (arg instanceof ActionEvent && "refreshCatalog".equals(((ActionEvent) arg).getActionCommand())) {
			SwingUtilities.invokeLater(this::updateCatalog);
		}
	}

	public static void main(String[] args) throws Exception {
		ListSelection listSelection = new ListSelection(args.length > 0 ? args[0] : "");
		listSelection.setVisible(true);
		for (int i = 1; i < args.length; i++) {
			Class.forName(args[i]).getMethod("main", Object[].class)
					.invoke(null, (Object) new Object[] {listSelection});
		}
	}
}
