package views;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import yacy.Codings;

/**
 * Dialog for connecting to a peer.
 */
public class ConnectDialog extends JDialog {

	private static final long serialVersionUID = 1L;		

	/** Standard insets */
	private static final Insets STD_INSETS = new Insets(5, 5, 5, 5);

	/** Default user */
	private static final String DEFAULT_USER = "admin";

	/** Dummy password to show in gui */
	private static final String DUMMY_PWD = "********";	
	
	/** Cancel button */
	private JButton btnCancel = null;	
	
	/** Connect Button */
	private JButton btnConnect = null;
	
	/** User input field */
	private JTextField textUser = null;	

	/** Pwd input field */
	private JPasswordField textPwd = null;

	/** Port input field */
	private JTextField textPort = null;	

	/** Host input field */
	private JTextField textHost = null;

	/** Combo box for saved connection data */
	private JComboBox cBoxSaved = null;

	/** Initial width */
	private static final int width = 350;

	/** Initial height */
	private static final int height = 205;	

	/** Global config */
	private final Config cfg;

	/** User to login to peer */
	private String user=null;

	/** Password to login to peer */
	private String pwd=null;

	/** Peer host */
	private String host=null;

	/** Peer port */
	private int port=0;

	/**
	 * True if connect was pressed with all data entered, false in any other case.
	 */
	private boolean success=false;

	/** Returns host specified in dialog */
	public String getHost() { return host; }

	/** Returns port specified in dialog */
	public int getPort() { return port; }

	/** Returns password specified in dialog */
	public String getPwd() { return pwd; }

	/** Returns true if data entered/selected was ok and false in any other case */
	public boolean getSuccess() { return success; }

	/** Returns username specified in dialog */
	public String getUser() { return user; }

	/**
	 * Creates a connect dialog.
	 * 
	 * @param parent Parent frame
	 * @param cfg Configuration object
	 */
	public ConnectDialog(Frame parent, Config cfg) {
		// Modal, so setVisible(true) in showDialog blocks until a button hides the dialog again.
		super(parent, true);
		this.cfg = cfg;
		initialize();		
	}

	/**
	 * Forces the connect dialog to be visible to the user and blocks until
	 * the dialog is set to be not visible.
	 * 
	 * @return Returns true if all connect data is entered correctly, false in any other case.
	 */
	public boolean showDialog() {
		// Returns only after Cancel or Connect has hidden the modal dialog, so success is already
		// final here.
		setVisible(true);
		return success;
	}	

	/**
	 * Checks if all data is entered correctly and returns the result.
	 * 
	 * @return Returns true if all data is entered correctly, false in any other case.
	 */
	private boolean check() {
		// Host and user must be non-blank after trimming, the password non-empty, and the port one
		// to five digits only.
		boolean failed = getTextHost().getText().trim().length() == 0 ||
		getTextPwd().getPassword().length == 0                ||
		!getTextPort().getText().matches("\\d{1,5}")				||
		getTextUser().getText().trim().length() == 0;
		// Connect stays disabled while any field is invalid, so its action listener can parse the
		// port without checking it again.
		getBtnConnect().setEnabled(!failed);
		return !failed;
	}

	/**
	 * Initializes the dialog
	 */
	private void initialize() {
		setSize(width, height);
		setResizable(false);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog: on a 1920x1080 screen it lands at (785, 437).
		setLocation((int)(dim.getWidth()-width)/2,(int)(dim.getHeight()-height)/2);
		setLayout(new BorderLayout());
		setContentPane(getPanelEnter());
		// Runs after the fields exist so the Connect button's enabled state matches the initial
		// field contents.
		check();
	}

	/**
	 * Returns submit panel with cancel and connect button.
	 */
	private JPanel getPanelSubmit() {
		JPanel jp = new JPanel();
		jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(getBtnCancel(),BorderLayout.WEST);
		jp.add(getBtnConnect(),BorderLayout.EAST);
		return jp;
	}

	/**
	 * Keyadapter listening for entered data on all fields except password
	 */
	private class DChangedKeyAdapter extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent e) {
			// Unless a password was typed, editing host, port or user clears the password field,
			// since a placeholder or stored value belongs to the previous entry.
			if (!pwdChanged) {
				textPwd.setText(null);
				textPwd.updateUI();
			}
			check();
		}
	}
	
	/**
	 * Set by any key release in the password field and reset when a saved entry is picked; it
	 * decides whether Connect derives a new password value or reuses the stored one.
	 */
	private boolean pwdChanged = false;

	/** Cancel button */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText("Abbrechen");
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					success = false;
					setVisible(false);
				}
			});
		}
		return btnCancel;
	}
	/** Connect button */
	private JButton getBtnConnect() {
		if (btnConnect == null) {
			btnConnect = new JButton();
			btnConnect.setText("Verbinden...");
			btnConnect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					user = getTextUser().getText();
					host = getTextHost().getText();						
					port = Integer.parseInt(getTextPort().getText());
					if (pwdChanged) {
						// Stores and returns the Codings.encodeMD5Hex value of user, ':' and the
						// typed password, not the typed text itself.
						pwd = Codings.encodeMD5Hex(Codings.encodeString(user+':'+new String(getTextPwd().getPassword())));
					} else {
						// The field holds at most the placeholder, so the real value is looked up
						// under the same host, port and user.
						pwd = cfg.getConnect(host, port, user);
					}
					// Every successful connect is saved, replacing any entry with the same user,
					// host and port.
					cfg.putConnect(host, port, user, pwd);					
					success = true;
					setVisible(false);
				}
			});
			// Enter triggers Connect, but only while check() has the button enabled.
			getRootPane().setDefaultButton(btnConnect);
		}
		return btnConnect;
	}

	/** Returns input panel */
	private JPanel getPanelEnter() {
		JPanel jp = new JPanel();
		jp = new JPanel();
		jp.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = STD_INSETS;

		JButton jb = new JButton(new ImageIcon("ressources/stop.png"));
		jb.setToolTipText("Eintrag entfernen");
		Dimension jbd = new Dimension(20, 20);
		jb.setPreferredSize(jbd);
		jb.setMinimumSize(jbd);
		jb.setMaximumSize(jbd);
		jb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// cBoxSaved itself: getCBoxSaved() rebuilds the items, which selects the first one
				ConnectItem ci = (ConnectItem)cBoxSaved.getSelectedItem();				
				if (ci != null) {
					// toString gives "user@host:port", the same key format ConnectItem parses from
					// cfg.connects.
					cfg.connects.remove(ci.toString());					
				}
				getCBoxSaved().removeItem(ci);
			}
		});
		jp.add(jb, gbc);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;

		// Labels fill column 0, rows 0 to 4; addJComponents advances gbc.gridy, so gridy is reset
		// below.
		addJComponents(
				new JComponent[] {
					new JLabel("Gespeichert:"),					
					new JLabel("Host:"),
					new JLabel("Port:"),
					new JLabel("Username:"),
					new JLabel("Passwort:"),					
				},
				gbc,
				true,
				jp
		);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridx = 1;
		gbc.gridy = 0;

		jp.add(getCBoxSaved(), gbc);		

		gbc.gridy = 1;
		// Fields span columns 1 and 2, below the combo box and the remove button.
		gbc.gridwidth = 2;
		addJComponents(
				new JComponent[] {
					getTextHost(),
					getTextPort(),
					getTextUser(),
					getTextPwd(),
				},
				gbc,
				true,
				jp
		);

		gbc.gridx = 0;
		gbc.gridy = 5;
		// The button row spans all three columns.
		gbc.gridwidth = 3;

		jp.add(getPanelSubmit(), gbc);		

		return jp;
	}

	/** Adds JComponents vertically or horizontally to a JPanel */
	private static void addJComponents(JComponent[] jc, GridBagConstraints gbc, boolean vertical, JPanel to) {
		// Changes the passed gbc: afterwards gridy (or gridx) stands one past the last component
		// added.
		if (jc == null || gbc == null || to == null) return;

		for (int i=0 ; i < jc.length ; i++ ) {
			to.add(jc[i],gbc);
			if (vertical) ++gbc.gridy;
			else ++gbc.gridx;
		}		
	}

	/** Returns User input field*/
	private JTextField getTextUser() {		
		if (textUser == null) {
			textUser = new JTextField();
			textUser.setMaximumSize(new Dimension(Integer.MAX_VALUE,19));
			textUser.setText(DEFAULT_USER);
			textUser.addKeyListener(new DChangedKeyAdapter());
		}
		return textUser;
	}

	/** Returns Pwd input field*/
	private JPasswordField getTextPwd() {		
		if (textPwd == null) {
			textPwd = new JPasswordField();
			textPwd.setMaximumSize(new Dimension(Integer.MAX_VALUE,19));			
			textPwd.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					pwdChanged = true;										
					check();
				}
			});
		}
		return textPwd;
	}

	/** Returns Port input field*/
	private JTextField getTextPort() {		
		if (textPort == null) {
			textPort = new JTextField();
			textPort.setMaximumSize(new Dimension(Integer.MAX_VALUE,19));
			textPort.addKeyListener(new DChangedKeyAdapter());
		}
		return textPort;
	}	
	
	/** Returns Host input field*/
	private JTextField getTextHost() {		
		if (textHost == null) {
			textHost = new JTextField();
			textHost.setMaximumSize(new Dimension(Integer.MAX_VALUE,19));
			textHost.addKeyListener(new DChangedKeyAdapter());
		}
		return textHost;
	}

	/** Returns ComboBox input field*/
	@SuppressWarnings("unchecked")
	private JComboBox getCBoxSaved() {		
		if (cBoxSaved == null) {
			cBoxSaved = new JComboBox();
			cBoxSaved.setPreferredSize(new Dimension(32,19));
			cBoxSaved.setMaximumSize(new Dimension(32767,19));
			cBoxSaved.setMinimumSize(new Dimension(32,19));
			// Picking an entry fills the fields; its password field holds only the placeholder, so
			// pwdChanged is reset and Connect uses the stored value.
			cBoxSaved.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ConnectItem ci = (ConnectItem)cBoxSaved.getSelectedItem();
					if (ci != null) {
						getTextHost().setText(ci.getHost());						
						getTextPort().setText(ci.getPort());
						getTextUser().setText(ci.getUser());						
						getTextPwd().setText(ci.getPwd());
						pwdChanged = false;
					} else {
						getTextHost().setText("");
						getTextPort().setText("");
						getTextUser().setText(DEFAULT_USER);
						getTextPwd().setText("");
					}					
					check();
				}
			});
		} else {
			// Every call after the first drops all items and rebuilds them from cfg.connects; the
			// listener is added only once.
			cBoxSaved.removeAllItems();			
		}
		for (String d : cfg.connects.keySet()) {			
			cBoxSaved.addItem(new ConnectItem(d, cfg.connects.get(d)));
		}
		return cBoxSaved;
	}

	/** Single item of saved connection data */
	private static class ConnectItem {
		private final String host;
		private final String port;
		private final String user;
		private final String pwd;
		
		public ConnectItem(String key, String pwd) {
			// The key must read user@host:port, e.g. "admin@localhost:8090" gives user "admin",
			// host "localhost", port "8090". The first '@' and the first ':' split it, so a host
			// containing ':' is cut there.
			this.user = key.substring(0,key.indexOf('@'));
			this.host = key.substring(key.indexOf('@')+1,key.indexOf(':'));
			this.port = key.substring(key.indexOf(':')+1);
			// Only a placeholder is shown, never the stored value; an empty stored value gives an
			// empty field.
			this.pwd = (pwd.length() > 0 ? DUMMY_PWD : "");
		}

		public String getHost() { return host; }

		public String getPort() { return port; }

		public String getUser() { return user; }

		public String getPwd() { return pwd; }

		/** Returns String for combo box */
		@Override		
		public String toString() {			
			return user+'@'+host+':'+port;
		}
	}
}
