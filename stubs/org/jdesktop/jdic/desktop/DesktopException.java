/*
 * Stand-in for JDIC's DesktopException (JDIC is served by no package registry); written for this
 * project from its callers.
 */
package org.jdesktop.jdic.desktop;

/**
 * Thrown where the desktop cannot do what was asked.
 */
public class DesktopException extends Exception {

	private static final long serialVersionUID = 1L;

	public DesktopException(String message) {
		super(message);
	}
}
