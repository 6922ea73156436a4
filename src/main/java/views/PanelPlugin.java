package views;

import general.Config;

import javax.swing.ImageIcon;

import yacy.Peer;

/**
 * A plugin listed under one of the menu categories below that refreshes its display through
 * doUpdate.
 */
public interface PanelPlugin extends Plugin {
		
	/** For Menu Admin */
	public static final String ADMIN = "Admin";
	
	/** For Menu Crawl */
	public static final String CRAWL = "Crawl";
	
	/** For Menu Status */
	public static final String STATUS = "Status";
	
	/** For Menu Netzwerk */
	public static final String NETWORK = "Netzwerk";
	
	/** For Menu Other */
	public static final String OTHER = "Other";
	
	/** List of current menu categories */
	public static final String[] menuCategories = new String[] {
			ADMIN, CRAWL, STATUS, NETWORK, OTHER
	};
	
	/** Initializes this plugin with a valid peer object */
	public void init(Peer peer, Config cfg);
	
	/** This description is shown in the menu under plugins */
	public String getDescription();
	
	/** Returns the menupath like <category>.<subcategory>.<subsubcategory> */
	public String getMenuPath();
	
	/** Returns the menuicon or null if none */
	public ImageIcon getMenuIcon();
	
	/** Returns the menutooltip */
	public String getMenuToolTip();
	
	/** Time between updates */
	public int getUpdateDelay();
		
	/** Updates the gui display */
	public void doUpdate();
}
