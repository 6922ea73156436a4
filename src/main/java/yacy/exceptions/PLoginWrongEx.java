package yacy.exceptions;

/**
 * The admin password was wrong on login.
 */
public class PLoginWrongEx extends PeerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Exception message for user access.
	 */
	private static final String exMsg = "Password for admin-account on YaCy-peer is wrong";

	/**
	 * The wrong password (MD5 hash as hex).
	 */
	private String passwordMD5Hex = null;


	/**
	 * constructor
	 *
	 * @param passwordMD5Hex - the wrongly entered password as MD5 hex
	 */
	public PLoginWrongEx(String passwordMD5Hex) {
		// Only the fixed text goes into the message. The hash stays out of it and can be read only
		// through the getter.
		super(exMsg);
		this.passwordMD5Hex = passwordMD5Hex;
	}

	/**
	 * getter
	 *
	 * @return the wrong password as MD5 hex
	 */
	public String getPasswordMD5Hex() {
		return passwordMD5Hex;
	}

}
