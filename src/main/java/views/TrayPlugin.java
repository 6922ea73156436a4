/*
 * Contract for tray plugins, whose single init takes a Peer and a Config.
 */
package views;

import general.Config;

import yacy.Peer;

public interface TrayPlugin extends Plugin {
  
	public void init(final Peer ym, final Config config);
  
}
