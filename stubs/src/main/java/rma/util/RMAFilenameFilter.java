package rma.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Replacement (stubs/) for the maker's file chooser filter: folders and files with the given
 * extensions.
 */
public class RMAFilenameFilter extends FileFilter {

	private final String[] _extensions;

	private final String _description;

	public RMAFilenameFilter(String[] extensions, String description) {
		_extensions = extensions;
		_description = description;
	}

	public boolean accept(File file) {
		for (String extension : _extensions) {
			if (file.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
				return true;
			}
		}
		return file.isDirectory();
	}

	public String getDescription() {
		return _description;
	}
}
