package yacy.event;

import yacy.Peer;

/**
 * This class represents the basic form of an Out-Of-Event, which can occure in a peer.
 * It contains the needed information to locate the peer, from which the OOE came.
 * For documentation about how to handle Events see {@link PeerEventListener}.
 */
public class PeerEvent {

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
	 * getter
	 *
	 * @return instance of the peer the OOE came from, may return <b>null</b>
	 */
	public Peer getPeer() {
		// Every field starts as null and no constructor sets them, so all three getters return
		// null until the matching setter runs. The creator of the event must fill them in before
		// it is passed on.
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
	 * setter
	 *
	 * @param thePeer - instance of the peer the OOE came from (can be <b>null</b>)
	 */
	public void setPeer(Peer thePeer) {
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
		// Stored as given, with no check of format or null.
		peerURL = pu;
	}
}
