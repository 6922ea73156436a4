package views;

/**
 * Base interface of all plugins: a version and a minimum yacy revision.
 */
public interface Plugin {
	
	/** Returns the version as String */
	public String getVersion();
	
	/** Returns the needed yacy revision for this plugin */
	public int getNeededYacyRevision();
}
