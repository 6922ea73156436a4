package yacy.event;

/**
 * This Class represents the OOE, which can occure if someone or some software changes the settings of a connected yacy-peer.
 * It holds a description of the changed setting together with its old and new value.
 */
public class PeerSettingChangedEvent extends PeerEvent {

	// Fields
	/**
	 * The Object containing the old setting to undo this.
	 */
	private Object oldSetting = null;
	/**
	 * The Object containing the new value of the setting (e. g. an Int or String or boolean value).
	 */
	private Object newSetting = null;
	/**
	 * The description of the changed setting.
	 */
	private String description = null;


	/**
	 * constructor
	 *
	 * @param aDescriptionOfChangedSetting - the description of the changed setting
	 * @param oldSettings - the old value of the setting
	 * @param newSettings - the new value of the setting
	 */
	public PeerSettingChangedEvent(String aDescriptionOfChangedSetting, Object oldSettings, Object newSettings) {

		// The values are stored as given, not copied, and null is accepted for all three. A
		// mutable old or new value changed elsewhere later also changes what this event reports.
		description = aDescriptionOfChangedSetting;
		oldSetting = oldSettings;
		newSetting = newSettings;
	}

	/**
	 * getter
	 *
	 * @return the description of the changed setting
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * getter
	 *
	 * @return the old value of the changed setting
	 */
	public Object getOldSetting() {
		return oldSetting;
	}

	/**
	 * getter
	 *
	 * @return the new value of the changed setting
	 */
	public Object getNewSetting() {
		return newSetting;
	}

	/**
	 * setter
	 *
	 * @param newDescription
	 */
	public void setDescription(String newDescription) {
		description = newDescription;
	}

	/**
	 * setter
	 *
	 * @param newOldSetting
	 */
	public void setOldSetting(Object newOldSetting) {
		// Overwrites the value kept for undo, so it no longer matches what the constructor got.
		oldSetting = newOldSetting;
	}

	/**
	 * setter
	 *
	 * @param newNewSetting
	 */
	public void setNewSetting(Object newNewSetting) {
		newSetting = newNewSetting;
	}
	
}
