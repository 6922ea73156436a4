/*
 * Stand-in for JDIC's SystemTray (JDIC is served by no package registry); written for this
 * project from its callers. It hands on to java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

/**
 * The desktop's system tray.
 */
public class SystemTray {

	private static SystemTray defaultTray = null;

	private SystemTray() {
	}

	/** Returns the desktop's system tray */
	public static synchronized SystemTray getDefaultSystemTray() {
		if (defaultTray == null) {
			defaultTray = new SystemTray();
		}
		return defaultTray;
	}

	/**
	 * Puts the icon into the tray.
	 *
	 * @throws UnsupportedOperationException where the desktop has no tray
	 */
	public void addTrayIcon(TrayIcon icon) {
		try {
			java.awt.SystemTray.getSystemTray().add(icon.getAwtTrayIcon());
		} catch (AWTException e) {
			throw new UnsupportedOperationException(e);
		}
	}

	/** Takes the icon out of the tray */
	public void removeTrayIcon(TrayIcon icon) {
		java.awt.SystemTray.getSystemTray().remove(icon.getAwtTrayIcon());
	}
}
