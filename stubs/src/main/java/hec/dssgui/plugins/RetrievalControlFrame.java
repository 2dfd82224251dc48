package hec.dssgui.plugins;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.util.RMAFilenameFilter;

/**
 * Stand-in (stubs/) for the host's base of retrieval windows: the fields the plug-in's frame
 * uses, opening and saving its files through a file chooser, and the list of files last opened
 * or saved, shown in the File menu above its last item.
 */
public abstract class RetrievalControlFrame extends JFrame {

	/** The most files remembered */
	private static final int LAST_FILES = 4;

	protected boolean _startedFromDssVue = false;

	protected Frame _parent;

	protected JMenu _fileMenu;

	/** Paths of the files last opened or saved, newest first */
	protected List _lastFileList = new ArrayList();

	protected String _currentDirectory;

	private final List<Component> _lastFileItems = new ArrayList<Component>();

	public abstract boolean readFile(File file);

	public abstract boolean writeFile(File file, boolean selectedSites);

	/** Saves _lastFileList */
	protected abstract void saveSettings();

	public void setCurrentDirectory(String currentDirectory) {
		_currentDirectory = currentDirectory;
	}

	public void openFile(String extension) {
		JFileChooser chooser = createChooser(extension);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && readFile(chooser.getSelectedFile())) {
			addLastFile(chooser.getSelectedFile());
		}
	}

	public void saveFile(String extension) {
		saveFile(extension, false);
	}

	/** Saves to the chosen file, with the extension added if it has none. */
	public void saveFile(String extension, boolean selectedSites) {
		JFileChooser chooser = createChooser(extension);
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith("." + extension)) {
			file = new File(file.getPath() + "." + extension);
		}
		if (writeFile(file, selectedSites)) {
			addLastFile(file);
		}
	}

	/** Lists _lastFileList in the File menu, each item opening its file. */
	protected void buildLastFilesList() {
		JPopupMenu menu = _fileMenu.getPopupMenu();
		for (Component item : _lastFileItems) {
			menu.remove(item);
		}
		_lastFileItems.clear();
		for (int i = 0; i < _lastFileList.size(); i++) {
			final File file = new File((String) _lastFileList.get(i));
			JMenuItem item = new JMenuItem((i + 1) + " " + file.getPath());
			item.addActionListener(e -> {
				if (readFile(file)) {
					addLastFile(file);
				}
			});
			_lastFileItems.add(item);
		}
		if (!_lastFileItems.isEmpty()) {
			_lastFileItems.add(new JPopupMenu.Separator());
		}
		int at = Math.max(0, menu.getComponentCount() - 1);
		for (Component item : _lastFileItems) {
			menu.insert(item, at++);
		}
	}

	public void closeDialog() {
		dispose();
	}

	private void addLastFile(File file) {
		String path = file.getAbsolutePath();
		_lastFileList.remove(path);
		_lastFileList.add(0, path);
		while (_lastFileList.size() > LAST_FILES) {
			_lastFileList.remove(LAST_FILES);
		}
		saveSettings();
		buildLastFilesList();
	}

	private JFileChooser createChooser(String extension) {
		JFileChooser chooser = new JFileChooser(_currentDirectory);
		chooser.setFileFilter(new RMAFilenameFilter(new String[] {extension}, "*." + extension));
		return chooser;
	}
}
