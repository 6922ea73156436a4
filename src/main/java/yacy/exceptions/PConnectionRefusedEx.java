package yacy.exceptions;

/**
 * The TCP connection to a YaCy-peer was refused.
 */
public class PConnectionRefusedEx extends PeerException {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across rebuilds of this
	 * class.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * constructor
	 */
	public PConnectionRefusedEx() {
		super("Connection refused");
	}
}
