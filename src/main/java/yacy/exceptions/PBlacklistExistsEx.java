package yacy.exceptions;

import yacy.Peer;

/**
 * A blacklist already exists and couldn't be created.
 */
public class PBlacklistExistsEx extends PeerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Exception message for user access.
	 */
	private static final String exMsg = "Blacklist already exists: ";

	/**
	 * Name of the existing blacklist.
	 */
	private String blacklistName = null;


	/**
	 * constructor
	 *
	 * @param newEntry - the name of the existing blacklist
	 */
	public PBlacklistExistsEx(String newEntry) {
		// The message is fixed here. A null name gives "Blacklist already exists: null" by string
		// concatenation.
		super(exMsg + newEntry);
		blacklistName = newEntry;
	}

	/**
	 * constructor with the peer concerned.
	 *
	 * @param newEntry - the name of the existing blacklist
	 * @param connectedPeer - the peer concerned
	 */
	public PBlacklistExistsEx(String newEntry, Peer connectedPeer) {
		super(exMsg + newEntry, connectedPeer);
		blacklistName = newEntry;
	}

	/**
	 * getter
	 *
	 * @return the name of the blacklist, which exists already
	 */
	public String getBlacklistName() {
		return blacklistName;
	}

	/**
	 * setter
	 *
	 * @param newBlacklistName
	 */
	public void setBlacklistName(String newBlacklistName) {
		// Changes only the stored name. The message set in the constructor keeps the old name.
		blacklistName = newBlacklistName;
	}
}
