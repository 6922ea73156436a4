/*
 * A panel holding one HTML label: the program title as a heading above a centered license notice.
 */
package views;

import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel shown by the tree's "About" entry.
 */
public class About extends JPanel {

	private static final long serialVersionUID = 1L;

	public About() {
		// GridBagLayout with default constraints keeps the lone label centered as the panel
		// resizes.
		setLayout(new GridBagLayout());
		add(new JLabel("<html><center><h2>YaCy Admin</h2>"
				+ "All parts of the software known as yacy-admin are covered under the<br>"
				+ "terms of the GNU General Public License version 2 as published<br>"
				+ "by the Free Software Foundation.</center></html>"));
	}
}
