package yacy.exceptions;

/**
 * YaCy needs greater revision.
 */
public class PSVNRevisionTooLowEx extends PeerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Exception message for user access.
	 */
	private static final String exMsg = "Peer uses too low SVN Revision of YaCy: ";

	/**
	 * The SVN-Revision of the connected peer.
	 */
	private int revision = 0;

	/**
	 * The SVN-Revision, which is needed by this operation.
	 */
	private int neededRevision = 0;


	/**
	 * constructor
	 *
	 * @param revision - the revision number, which lead to this exception
	 * @param neededRevision - the revision number, which is required by this operation
	 */
	public PSVNRevisionTooLowEx(int revision, int neededRevision) {
		// Only the peer's revision goes into the message. The needed revision is kept just for the
		// getter, and nothing checks that revision is below neededRevision.
		super(exMsg + revision);
		this.revision = revision;
		this.neededRevision = neededRevision;
	}

	/**
	 * getter
	 *
	 * @return SVN-Revision of the peer
	 */
	public int getPeerRevision() {
		return revision;
	}

	/**
	 * getter
	 *
	 * @return the revision needed by the issued operation
	 */
	public int getNeededRevision() {
		return neededRevision;
	}

}
