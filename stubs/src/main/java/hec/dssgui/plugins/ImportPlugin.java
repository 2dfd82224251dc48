package hec.dssgui.plugins;

import java.io.File;

/**
 * Stand-in (stubs/) for the host's base of import plug-ins.
 */
public abstract class ImportPlugin {

	/** @return true if the plug-in imported the files */
	public abstract boolean importFiles(File[] files);
}
