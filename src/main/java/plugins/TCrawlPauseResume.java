/*
 * A tray menu item that pauses or resumes crawling on the peer, with its text and icon naming the
 * action a click performs. Every constructor runs initialize, which adds the click handler,
 * disables the item and creates the inner listener, so the listener exists before init(Peer,
 * Config) registers it. init reads the current pause state and enables the item. A click asks the
 * peer for the opposite state, and the label follows once the peer reports the new "queue state"
 * setting through the listener. A RemoteException in init leaves the item disabled in that call
 * and every later one.
 */
package plugins;

import general.Config;

import java.rmi.RemoteException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import views.TrayPlugin;

import yacy.Peer;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerSettingChangedEvent;

public class TCrawlPauseResume extends JMenuItem implements TrayPlugin {


	private static final long serialVersionUID = 1L;
	private boolean notWorking = false;
	
	private boolean statePaused = false;
	
	private EL el = null;
	
	private Peer           peer   = null;
	private Config         cfg    = null;
	private static final ImageIcon pause = new ImageIcon("ressources/pause_small.png");
	private static final ImageIcon start = new ImageIcon("ressources/start_small.png");

	
	public int getNeededYacyRevision() {
		return 2958;
	}
	
	public String getVersion() {
		return "0.1";
	}

	private class EL implements PeerEventListener {

		public void peerEvent(PeerEvent e) {
			// Only setting changes whose description contains "queue state" count; their new value
			// must be a Boolean, or the cast throws.
			if (e instanceof PeerSettingChangedEvent &&
					((PeerSettingChangedEvent) e).getDescription().indexOf("queue state") > -1) {
				statePaused = ((Boolean) ((PeerSettingChangedEvent) e).getNewSetting()).booleanValue();
				refresh();
			}
			
		}

		public void peerInterruptableEvent(PeerInterruptableEvent e) {
		}

	}
	
	public void init(Peer thePeer, Config cfg) {
		peer = thePeer;
		// cfg is stored before the remote call below, so a RemoteException there can be logged.
		this.cfg = cfg;
		
		if (peer != null)
			peer.registerPeerEventListener(el);
		
		try {
			if (!notWorking && peer != null) {
				statePaused = peer.isCrawlingPaused();
				
				this.setEnabled(true);
				refresh();
			} else 
				this.setEnabled(false);
		} catch (RemoteException e) {
			cfg.log(e);
			this.setEnabled(false);
			// Once set, any later init call skips the state read and only disables the item.
			notWorking = true;
		}
		
	}
	
	private void refresh() {
		setIcon(statePaused ? start : pause);
		// When paused, the item shows the start icon and "resume crawling"; otherwise it shows the
		// pause icon and "pause crawling".
		setText(statePaused ? "Crawlen fortsetzen": "Crawlen pausieren");
		updateUI();
	}
	
	/**
	 * Until init calls refresh, the item shows only the icon, text or Action passed to its
	 * constructor.
	 */
	public TCrawlPauseResume(Icon icon) {
		super(icon);
		initialize();
	}

	public TCrawlPauseResume(String text) {
		super(text);
		initialize();
	}

	

	public TCrawlPauseResume(Action a) {
		super(a);
		initialize();
	}

	public TCrawlPauseResume(String text, Icon icon) {
		super(text, icon);
		initialize();
	}

	public TCrawlPauseResume(String text, int mnemonic) {
		super(text, mnemonic);
		initialize();
	}


	public TCrawlPauseResume() {
		super();
		initialize();
	}

	private void initialize() {
		
		this.addActionListener(new java.awt.event.ActionListener() { 

			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					// Asks for the opposite state; the listener sets statePaused from the event that
					// call fires. If it throws, the text and icon stay as they were.
					peer.setCrawlStateAll(!statePaused);
					
				} catch (RemoteException ee) {
					cfg.log(ee);
				}
				
			}
		});
		
		this.setEnabled(false);
		
		el = new EL();
	}

}
