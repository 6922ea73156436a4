package yacy.exceptions;

import yacy.event.PeerInterruptableEvent;

/**
 * An interruptable event has been interrupted.
 */
public class PInterruptionEx extends PeerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Exception message for user access.
	 */
	private static final String exMsg = "Event interrupted: ";

	/**
	 * The interrupted event reference.
	 */
	private PeerInterruptableEvent event = null;


	/**
	 * constructor
	 *
	 * @param interruptedEvent - the interrupted event
	 */
	public PInterruptionEx(PeerInterruptableEvent interruptedEvent) {
		// Throws NullPointerException on a null event. PeerInterruptableEvent does not override
		// toString(), so the message holds the class name and hash code, not the cause.
		super(exMsg + interruptedEvent.toString());
		event = interruptedEvent;
	}

	/**
	 * getter
	 *
	 * @return interrupted event reference
	 */
	public PeerInterruptableEvent getInterruptedEvent() {
		return event;
	}

	/**
	 * Returns the interruption cause from the interrupted event.
	 *
	 * @return the interruption cause
	 */
	public String getInterruptionCause() {
		return event.getInterruptionCause();
	}

	/**
	 * Returns the interruption reason from the interrupted event.
	 *
	 * @return the interruption reason from the interrupted event
	 */
	public Thread getInterruptionReason() {
		return event.getInterruptionReason();
	}

	/**
	 * Stops the thread which caused the interruption, if there is one.
	 *
	 * @return <b>true</b>, if interruption was overridden or <b>false</b>, if not
	 */
	public boolean overrideInterruption() {
		// Reads the thread from the event each time, so a later interrupt() on the same event
		// changes which thread is stopped.
		if (event.getInterruptionReason() == null)
			return false;
		else {
			try {
				event.getInterruptionReason().stop();
			} catch (UnsupportedOperationException e) {
				// Runtimes without Thread.stop can only ask the thread to end, and it may go on.
				event.getInterruptionReason().interrupt();
				return false;
			}
			return true;
		}
	}
}
