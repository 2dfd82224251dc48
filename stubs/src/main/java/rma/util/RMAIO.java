package rma.util;

import java.io.File;

/**
 * Replacement (stubs/) for the maker's text and path helpers.
 */
public class RMAIO {

	/** The trimmed text before the first delimiter, or the whole trimmed line without one */
	public static String getType(String line, String delimiter) {
		int idx = line.indexOf(delimiter);
		return (idx < 0 ? line : line.substring(0, idx)).trim();
	}

	/** The trimmed text after the first delimiter, or "" without one */
	public static String getParam(String line, String delimiter) {
		int idx = line.indexOf(delimiter);
		return idx < 0 ? "" : line.substring(idx + delimiter.length()).trim();
	}

	public static String getDirectoryFromPath(String path) {
		return new File(path).getParent();
	}
}
