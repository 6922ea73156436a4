package tools;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a user name and a password.
 */
public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel nameLabel = new JLabel("Name");
	private final JLabel passLabel = new JLabel("Passwort");
	private final JTextField nameField = new JTextField(15);
	private final JPasswordField passField = new JPasswordField(15);

	/** True if OK was pressed, false in any other case. */
	private boolean success = false;

	/**
	 * Creates a password dialog.
	 *
	 * @param title Title of the dialog
	 */
	public PasswordDialog(String title) {
		super((java.awt.Frame) null, title);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(nameLabel);
		fields.add(nameField);
		fields.add(passLabel);
		fields.add(passField);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				success = true;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Abbrechen");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				success = false;
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(cancel, BorderLayout.WEST);
		buttons.add(ok, BorderLayout.EAST);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(null);
	}

	/** Sets the text of the name label */
	public void setNameLabel(String text) {
		nameLabel.setText(text);
	}

	/** Sets the text of the password label */
	public void setPassLabel(String text) {
		passLabel.setText(text);
	}

	/** Presets the name field */
	@Override
	public void setName(String name) {
		if (nameField != null) {
			nameField.setText(name);
		}
	}

	/** Returns the name entered */
	@Override
	public String getName() {
		return nameField == null ? null : nameField.getText();
	}

	/** Returns the password entered */
	public String getPass() {
		return new String(passField.getPassword());
	}

	/**
	 * Shows the dialog; a modal dialog blocks until OK or Cancel hides it.
	 *
	 * @return true if OK was pressed, false in any other case
	 */
	public boolean showDialog() {
		setVisible(true);
		return success;
	}
}
