package rma.awt;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Replacement (stubs/) for the maker's image loader: an icon from a class path resource.
 */
public class RmaImage {

	/** The icon at the resource path, or null when there is none */
	public static ImageIcon getImageIcon(String path) {
		URL url = RmaImage.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
