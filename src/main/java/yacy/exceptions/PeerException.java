package yacy.exceptions;

import yacy.Peer;

/**
 * Base of all exceptions a peer operation reports beside the remote errors themselves.
 */
public class PeerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The peer concerned, or null if not known.
	 */
	private Peer peer = null;


	/**
	 * constructor
	 *
	 * @param message - the exception message
	 */
	public PeerException(String message) {
		super(message);
	}

	/**
	 * constructor with the peer concerned.
	 *
	 * @param message - the exception message
	 * @param connectedPeer - the peer concerned
	 */
	public PeerException(String message, Peer connectedPeer) {
		super(message);
		peer = connectedPeer;
	}

}
