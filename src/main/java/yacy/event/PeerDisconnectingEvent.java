package yacy.event;

/**
 * This Class represents the interruptable OOE notifying the disconnection of a peer.
 */
public class PeerDisconnectingEvent extends PeerInterruptableEvent {

}
