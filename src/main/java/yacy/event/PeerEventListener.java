package yacy.event;

import java.util.EventListener;

/**
 * This Interface provides the possibility to define user-specific actions for various OOE arriving in the peer.
 * Plain events are passed to {@link #peerEvent(PeerEvent)}, interruptable events to
 * {@link #peerInterruptableEvent(PeerInterruptableEvent)}, where they may be interrupted, for example:
 *
 * <pre>
 * public void peerInterruptableEvent(PeerInterruptableEvent peerInterruptableEvent) {
 * 	if (timerOut == true)
 * 		peerInterruptableEvent.interrupt("Timer has run out", Thread.currentThread());
 * }
 * </pre>
 */
public interface PeerEventListener extends EventListener {

	/**
	 * This method will be called after a {@link PeerEvent} has been send, so that the listener has a chance to handle the event.
	 *
	 * @param peerEvent - a {@link PeerEvent}, ready to handle
	 */
	public void peerEvent(PeerEvent peerEvent);

	/**
	 * This method will be called after a {@link PeerInterruptableEvent} has been send, so that the listener has a chance to handle the event
	 * and/or to interrupt the event resp. the operation causing the event.
	 *
	 * @param peerIntEvent - a {@link PeerInterruptableEvent}, ready to handle and/or to interrupt
	 */
	public void peerInterruptableEvent(PeerInterruptableEvent peerIntEvent);

}
