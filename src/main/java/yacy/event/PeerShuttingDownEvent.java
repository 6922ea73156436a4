package yacy.event;

/**
 * This Class represents the interruptable OOE notifying the shutdown of a peer.
 */
public class PeerShuttingDownEvent extends PeerInterruptableEvent {

}
