package hec.heclib.dss;

/**
 * Replacement (stubs/) for the maker's pathname class: the six parts of "/A/B/C/D/E/F/".
 */
public class DSSPathname {

	private final String[] _parts = {"", "", "", "", "", ""};

	public void setAPart(String part) {
		_parts[0] = part;
	}

	public void setBPart(String part) {
		_parts[1] = part;
	}

	public void setCPart(String part) {
		_parts[2] = part;
	}

	public void setEPart(String part) {
		_parts[4] = part;
	}

	public void setFPart(String part) {
		_parts[5] = part;
	}

	public String pathname() {
		return "/" + String.join("/", _parts) + "/";
	}

	/** exact compares the letters' case too */
	public static boolean areSamePathnames(String pathname1, String pathname2, boolean exact) {
		return exact ? pathname1.equals(pathname2) : pathname1.equalsIgnoreCase(pathname2);
	}
}
