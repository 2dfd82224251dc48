package rma.awt;

import java.awt.Insets;

/**
 * Replacement (stubs/) for the maker's Swing insets helper.
 */
public class RMAInsets {

	public static final Insets INSETS0000 = insets(0, 0, 0, 0);
	public static final Insets INSETS5555 = insets(5, 5, 5, 5);
	public static final Insets INSETS5505 = insets(5, 5, 0, 5);

	public static Insets insets(int top, int left, int bottom, int right) {
		return new Insets(top, left, bottom, right);
	}
}
