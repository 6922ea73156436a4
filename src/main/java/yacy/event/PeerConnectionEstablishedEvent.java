package yacy.event;

/**
 * This Class represents the OOE notifying the connection of a peer.
 */
public class PeerConnectionEstablishedEvent extends PeerEvent {

}
