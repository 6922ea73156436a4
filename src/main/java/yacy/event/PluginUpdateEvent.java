package yacy.event;

import java.util.ArrayList;

/**
 * This class represents the OOE which occurs when a Plugin has changed parameters.
 * <p>
 * For documentation about how to handle Events see {@link PeerEventListener}.
 * </p>
 * <p>
 * For details on PeerEvents see {@link PeerEvent}.
 * </p>
 */
public class PluginUpdateEvent extends PeerEvent {

	// Fields
	/**
	 * The changed values of the plugin.
	 */
	private ArrayList<Object> changedValues = null;


	/**
	 * getter
	 *
	 * @return the changed values of the plugin, may be <b>null</b>
	 */
	public ArrayList<Object> getChangedValues() {
		// Returns the field itself, not a copy, so a caller that changes the list changes this
		// event.
		return changedValues;
	}
}
