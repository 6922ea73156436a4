package yacy.event;

import yacy.Peer;

/**
 * This class represents an Out-Of-Event, which can be interrupted manually by the handling thread.
 * It contains the needed canceling information and the normal peer information.
 * For documentation about how to handle Events see {@link PeerEventListener}.
 * <p>
 * For details on PeerEvents see {@link PeerEvent}.
 * </p>
 */
public class PeerInterruptableEvent {

	// Fields
	/**
	 * Name of the peer the OOE came from.
	 */
	private String peerName = null;
	/**
	 * URL of the peer the OOE came from.
	 */
	private String peerURL = null;
	/**
	 * Instance of the peer the OOE came from, or null, if not available.
	 */
	private Peer peer = null;
	/**
	 * The cause of the interruption, or null if not interrupted.
	 */
	private String cause = null;
	/**
	 * The reason of interruption, i. e. a thread which lead to the interruption, or null if not interrupted.
	 */
	private Thread reason = null;

	
	/**
	 * getter
	 *
	 * @return instance of the peer the OOE came from, may return <b>null</b>
	 */
	public Peer getPeer() {
		return peer;
	}

	/**
	 * getter
	 *
	 * @return name of the peer the OOE came from
	 */
	public String getPeerName() {
		return peerName;
	}

	/**
	 * getter
	 *
	 * @return URL of the peer, the OOE came from
	 */
	public String getPeerURL() {
		return peerURL;
	}

	/**
	 * This method sets the cause of interruption and the reason, which lead to interruption.
	 * The cause is set even if the reason is invalid.
	 *
	 * @param causeOfInterruption - a short description of interruption cause (e. g. "user-interruption"), defaults to "Undefined interruption" if <b>null</b>
	 * @param reasonOfInterruption - a valid Thread, which caused the interruption (e. g. the running Thread in which listener found the responsible object)
	 * @throws IllegalArgumentException - if reasonOfInterruption is <b>null</b>
	 */
	public void interrupt(String causeOfInterruption, Thread reasonOfInterruption) throws IllegalArgumentException {

		if (causeOfInterruption == null)
			causeOfInterruption = "Undefined interruption";
		// The cause is stored before the thread is checked, so a failed call still overwrites it.
		// For example, call ("a", t) and then ("b", null): the second call throws, but the event
		// stays interrupted with cause "b" and reason t.
		cause = causeOfInterruption;

		if (reasonOfInterruption != null)
			reason = reasonOfInterruption;
		else
			throw new IllegalArgumentException("A Thread must be passed to cancel a PeerInterruptableEvent!");
	}

	/**
	 * checks, if the OOE is interrupted (i. e. cause and reason are set)
	 *
	 * @return <b>true</b>, this event is interrupted, or <b>false</b>, if not
	 */
	public boolean isInterrupted() {
		// Both values are needed. If interrupt() was called with a null thread, the cause is set
		// but the reason is not, so the event still counts as not interrupted.
		if (cause != null && reason != null)
			return true;
		else
			return false;
	}

	/**
	 * Gives the cause of interruption, or null if none has been set.
	 *
	 * @return cause of interruption
	 */
	public String getInterruptionCause() {
		return cause;
	}

	/**
	 * Gives the reason of interruption, or null if none has been set.
	 *
	 * @return reason of interruption
	 */
	public Thread getInterruptionReason() {
		return reason;
	}

	/**
	 * setter
	 *
	 * @param thePeer - instance of the peer the OOE came from (can be <b>null</b>)
	 */
	public void setPeer(Peer thePeer) {
		// This class does not extend PeerEvent, so it keeps its own copies of the peer fields.
		// These start null here as well.
		peer = thePeer;
	}

	/**
	 * setter
	 *
	 * @param pn - peer name
	 */
	public void setPeerName(String pn) {
		peerName = pn;
	}

	/**
	 * setter
	 *
	 * @param pu - peer URL
	 */
	public void setPeerURL(String pu) {
		peerURL = pu;
	}
}
