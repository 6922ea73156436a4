package yacy.exceptions;

/**
 * The service of a YaCy-peer is not available.
 */
public class PServiceUnavailableEx extends PeerException {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across rebuilds of this
	 * class.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * constructor
	 */
	public PServiceUnavailableEx() {
		super("Service not available");
	}
}
