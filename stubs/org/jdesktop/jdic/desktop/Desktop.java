/*
 * Stand-in for JDIC's Desktop (JDIC is served by no package registry); written for this project
 * from its callers. It hands on to java.awt.Desktop.
 */
package org.jdesktop.jdic.desktop;

import java.net.URL;

/**
 * Opens pages in the desktop's browser.
 */
public class Desktop {

	/**
	 * Opens the URL in the desktop's browser.
	 *
	 * @throws DesktopException where the desktop can't browse
	 */
	public static void browse(URL url) throws DesktopException {
		if (!java.awt.Desktop.isDesktopSupported()
				|| !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
			throw new DesktopException("The desktop can't browse");
		}
		try {
			java.awt.Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
			throw new DesktopException(e.toString());
		}
	}
}
