package yacy.exceptions;

/**
 * The TCP connection to a YaCy-peer was reset in execution of the task.
 */
public class PConnectionResetEx extends PeerException {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across rebuilds of this
	 * class.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * constructor
	 */
	public PConnectionResetEx() {
		super("Connection reset");
	}
}
