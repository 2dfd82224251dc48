package hec.hecmath;

import java.io.File;
import java.io.IOException;

/**
 * Replacement (stubs/) for the maker's DSS file opener; see DSSFile for the store.
 */
public class DSS {

	/** Opens the store, creating an empty one where there is no file yet. */
	public static DSSFile open(String filename) throws IOException {
		File file = new File(filename);
		if (!file.exists()) {
			file.createNewFile();
		}
		if (!file.isFile()) {
			throw new IOException("Not a file: " + filename);
		}
		return new DSSFile(file);
	}
}
