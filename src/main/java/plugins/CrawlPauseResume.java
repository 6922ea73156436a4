/*
 * A 24×24 toolbar button that pauses or resumes crawling on the connected peer and shows which of
 * the two a click will do. init(Config) must come before init(Peer), since a RemoteException there
 * is logged through cfg. init(Peer) reads the current pause state and registers the inner
 * listener. A click only asks the peer to flip the state; the icon changes when the peer reports
 * the new "queue state" setting back through that listener. After one RemoteException in
 * init(Peer), the button stays disabled.
 */
package plugins;

import general.Config;

import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import views.ToolbarPlugin;

import yacy.Peer;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerSettingChangedEvent;

public class CrawlPauseResume extends JButton implements ToolbarPlugin{

	static final long serialVersionUID = 1L;
	
	private Config             cfg            = null;

	private Peer               peer           = null;
	
	/**
	 * Mirrors the peer's pause state; written by init(Peer) and by the listener, and read by
	 * refresh and the click handler.
	 */
	private boolean            statePaused    = false;
	
	/**
	 * Set once init(Peer) hits a RemoteException; from then on, later init(Peer) calls only
	 * disable the button.
	 */
	private boolean            notWorking     = false;
	
	private EL                 el             = null;
	
	private static final ImageIcon pause = new ImageIcon("ressources/pause.png");
	private static final ImageIcon start = new ImageIcon("ressources/start.png");

	public String getVersion() {
		return "0.1";
	}
	
	public int getNeededYacyRevision() {
		return 2958;
	}

	public CrawlPauseResume() {
		super();
		
		el = new EL();
		
		initialize();
	}
	
	public void init(Config cfg) {
		this.cfg = cfg;
	}

	private class EL implements PeerEventListener {

		public void peerEvent(PeerEvent e) {
			// Only setting changes whose description contains "queue state" count, and their new
			// value must be a Boolean or the cast throws.
			if (e instanceof PeerSettingChangedEvent &&
					((PeerSettingChangedEvent) e).getDescription().indexOf("queue state") > -1) {
				statePaused = ((Boolean) ((PeerSettingChangedEvent) e).getNewSetting()).booleanValue();
				refresh();
			}
		}

		public void peerInterruptableEvent(PeerInterruptableEvent e) {
		}

	}
	
	public void init(Peer thePeer) {
		// Switching to another peer first detaches the listener from the old one, so that peer's
		// events no longer flip this button.
		if (thePeer != peer && peer != null)
			peer.unregisterPeerEventListener(el);
		peer = thePeer;
		
		try {
			if (!notWorking && peer != null) {
				peer.registerPeerEventListener(el);
				
				statePaused = peer.isCrawlingPaused();
				
				this.setEnabled(true);
				refresh();
			} else 
				this.setEnabled(false);
		} catch (RemoteException e) {
			cfg.log(e);
			this.setEnabled(false);
			notWorking = true;
		}
		
	}
	
	private void refresh() {
		// The icon shows the action a click performs: when paused, the start icon and the "resume
		// crawling" tooltip; otherwise the pause icon.
		setIcon(statePaused ? start : pause);
		setToolTipText(statePaused ? "Crawlen fortsetzen" : "Crawlen pausieren");
		updateUI();
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setPreferredSize(new java.awt.Dimension(24,24));
		this.setMaximumSize(new java.awt.Dimension(24,24));
		this.setMinimumSize(new java.awt.Dimension(24,24));
		this.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					// Asks for the opposite state; the listener sets statePaused from the event that
					// call fires. If it throws, the state and icon stay as they were.
					peer.setCrawlStateAll(!statePaused);
					
				} catch (RemoteException ee) {
					cfg.log(ee);
				}
			}
		});
		this.setBorderPainted(false);
		// Disabled until init(Peer) connects; refresh here shows the pause icon, because
		// statePaused starts false.
		this.setEnabled(false);
		refresh();
	}


}
