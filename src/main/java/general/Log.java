package general;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

//Wrapper class for the log list. It simply makes it easier to use
public class Log{
	public static final ImageIcon NETWORK_OFFLINE=new ImageIcon("ressources/network-offline.png");
	public static final ImageIcon NETWORK_IDLE=new ImageIcon("ressources/network-idle.png");
	public static final ImageIcon NETWORK_BUSY=new ImageIcon("ressources/network-transmit-receive.png");
	public static final ImageIcon NETWORK_ERROR=new ImageIcon("ressources/network-error.png");
	
	private final DefaultListModel jLog;
	private final JScrollPane jScrollPane1;
	private final JPanel jContentPane;
	private final Config cfg;
	private final JLabel networkState;
	
	/**
	 * Initiators that asked to keep the log visible; each name is held at most once, and the pane
	 * is hidden only when this is empty.
	 */
	private final ArrayList<String> open;
	
	/**
	 * Runs the delayed hides on one daemon thread, so none keeps the program from exiting.
	 */
	private final Timer hideTimer = new Timer(true);
	
	public Log(Config cfg, JPanel jContentPane, JScrollPane jScrollPane1, DefaultListModel model, JLabel networkState) {
		this.cfg=cfg;
		this.jContentPane=jContentPane;
		this.jScrollPane1=jScrollPane1;
		this.jLog=model;
		this.networkState=networkState;
		
		open=new ArrayList<String>();
		
		if(cfg.logShowAlways) show();
	}
	
	public void setNetworkState(ImageIcon icon){
		networkState.setIcon(icon);
	}
	
	public void setNetworkBusy(){
		networkState.setIcon(NETWORK_BUSY);
	}
	
	public void setNetworkIdle(){
		networkState.setIcon(NETWORK_IDLE);
	}
	
	public void setNetworkError(){
		networkState.setIcon(NETWORK_ERROR);
	}
	
	public void setNetworkOffline(){
		networkState.setIcon(NETWORK_OFFLINE);
	}
	
	public void addEntry(final String entry, final String initiator, final boolean keepOpen){
		// The list, the pane and open are changed on the event thread only, in the order of the
		// calls.
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					addEntry(entry, initiator, keepOpen);
				}
			});
			return;
		}
		jLog.addElement(entry);
		if(open.size()==0){
			jScrollPane1.setVisible(true);
			jContentPane.updateUI();
		}
		int r=open.indexOf(initiator);
		// keepOpen registers the initiator once; a closing entry removes it and, when none remain
		// and the log is not set to always show, starts the delayed hide.
		if(keepOpen && r==-1){
			open.add(initiator);
		} else if(!keepOpen){ /* closing */
			if(r!=-1) open.remove(r);
			if(open.size()==0 && cfg.logShowAlways==false) closeAfterDelay();
		}
		jScrollPane1.updateUI();
	}
	
	private class HideTask extends TimerTask
	{
		@Override
		public void run() {
			// On the event thread, where addEntry changes open.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Rechecked when the delay ends, so an initiator that opened the log meanwhile
					// keeps it visible.
					if(open.size() > 0) return;
					jScrollPane1.setVisible(staysOpen());
					jContentPane.updateUI();
				}
			});
		}
	}
	
	public void closeAfterDelay(){
		// logHideDelay is in milliseconds; each call schedules its own hide.
		hideTimer.schedule(new HideTask(), cfg.logHideDelay);
	}
	
	public boolean staysOpen(){
		if(open.size() > 0) return true;
		return false;
	}
	
	public void clear(){
		jLog.clear();
	}
	
	public void hide(){
		jScrollPane1.setVisible(false);
		jContentPane.updateUI();
	}
	
	public void show(){
		jScrollPane1.setVisible(true);
		jContentPane.updateUI();
	}
}
