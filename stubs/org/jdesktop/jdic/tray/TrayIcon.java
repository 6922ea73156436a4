/*
 * Stand-in for JDIC's TrayIcon (JDIC is served by no package registry); written for this project
 * from its callers. It hands on to java.awt.TrayIcon.
 */
package org.jdesktop.jdic.tray;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;

/**
 * An icon in the system tray: a left click sends an ActionEvent with the command "PressAction",
 * the right button shows the popup menu.
 */
public class TrayIcon {

	private final java.awt.TrayIcon awtIcon;
	private final EventListenerList listeners = new EventListenerList();

	public TrayIcon(Icon icon, String caption, final JPopupMenu popup) {
		Image image;
		if (icon instanceof ImageIcon) {
			image = ((ImageIcon) icon).getImage();
		} else {
			image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
					BufferedImage.TYPE_INT_ARGB);
			icon.paintIcon(null, image.getGraphics(), 0, 0);
		}
		awtIcon = new java.awt.TrayIcon(image, caption);
		awtIcon.setImageAutoSize(true);
		awtIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					ActionEvent action = new ActionEvent(TrayIcon.this, ActionEvent.ACTION_PERFORMED, "PressAction");
					for (ActionListener l : listeners.getListeners(ActionListener.class)) {
						l.actionPerformed(action);
					}
				} else if (e.getButton() == MouseEvent.BUTTON3 && popup != null) {
					popup.setLocation(e.getXOnScreen(), e.getYOnScreen());
					popup.setInvoker(popup);
					popup.setVisible(true);
				}
			}
		});
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(ActionListener.class, listener);
	}

	/** The java.awt tray icon this one hands on to */
	java.awt.TrayIcon getAwtTrayIcon() {
		return awtIcon;
	}
}
