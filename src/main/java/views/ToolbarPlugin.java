/*
 * Contract for toolbar plugins, initialised through a Peer or a Config overload.
 */
package views;

import general.Config;

import yacy.Peer;

public interface ToolbarPlugin extends Plugin {
  
  public void init(final Peer ym);
  
  public void init(final Config config);
  
}
