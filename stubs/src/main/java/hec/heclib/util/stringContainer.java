package hec.heclib.util;

/**
 * Replacement (stubs/) for the maker's string holder: a string that a callee sets.
 */
public class stringContainer {

	public String string = "";
}
