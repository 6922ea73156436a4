/*
 * Panel that shows one peer's statistics: its name, link and word counts, pages per minute as a
 * number and a running graph, memory and RAM-cache use as percentage bars, peer type and
 * connection status, plus a footer with totals for active peers. The constructor builds every
 * widget once through lazy getters. init(Peer, Config) then stores the peer and config, sets the
 * title and reads the two maxima shown in the usage labels. init must run before doUpdate, which
 * uses peer and cfg without null checks. Each doUpdate call reads fresh values from the peer and
 * writes them into those widgets.
 */
package plugins;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

import tools.DGramm;

import views.PanelPlugin;

import yacy.Peer;

public class Status extends javax.swing.JPanel implements PanelPlugin {

	private static final long	serialVersionUID	= 1L;
	private javax.swing.JPanel   jPanel = null;
	private javax.swing.JLabel   jLabel = null;
	private javax.swing.JLabel   links = null;
	private javax.swing.JLabel   jLabel2 = null;
	private javax.swing.JLabel   words = null;
	private javax.swing.JLabel   jLabel4 = null;
	private javax.swing.JLabel   jLabel5 = null;
	private javax.swing.JProgressBar memory = null;
	private javax.swing.JLabel   jLabel6 = null;
	private javax.swing.JLabel   pStatus = null;
	private javax.swing.JLabel   ppm = null;
	private javax.swing.JLabel   jLabel11 = null;
	private javax.swing.JProgressBar ramCache = null;
	
	private javax.swing.JLabel   title = null;
	private javax.swing.JPanel   jPanel2 = null;
	private javax.swing.JLabel   jLabel15 = null;
	private javax.swing.JLabel   peerCount = null;
	private javax.swing.JLabel   jLabel17 = null;
	private javax.swing.JLabel   linkCount = null;
	private javax.swing.JLabel   jLabel19 = null;
	private javax.swing.JLabel   wordCount = null;
	private javax.swing.JLabel   jLabel21 = null;
	private DGramm				 jPanel4 = null;
	private javax.swing.JLabel   aktMem = null;
	private javax.swing.JLabel   aktRamCache = null;
	private javax.swing.JLabel   jLabel1 = null;
	private javax.swing.JLabel   peerStatus = null;
	
	private static final String PluginName = "Peer Status";
	private static final String PluginVersion = "0.1";

	/**
	 * Maps the type string from Peer.getType to {display name, tooltip text}; doUpdate indexes the
	 * lookup result directly, so the peer's type must be one of these four keys.
	 */
	private static final HashMap<String,String[]> pTypes = new HashMap<String,String[]>();
	static {
		pTypes.put("virgin", new String[] {"Virgin","Der Peer konnte noch keine Verbindung mit dem YaCy-Netzwerk herstellen."});
		pTypes.put("junior", new String[] {"Junior",
				"Der Peer ist mit dem YaCy-Netzwerk verbunden, kann von au\u00dfen allerdings\nnicht erreicht werden. Dies kann zum Beispiel Firewall-Einstellungen oder\nRemote-Proxies liegen."});
		pTypes.put("senior", new String[] {"Senior", "Der Peer ist mit dem YaCy-Netzwerk verbunden und tr\u00e4gt zum globalen Index bei."});
		pTypes.put("principal", new String[] {"Principal","Der Peer ist mit dem YaCy-Netzwerk verbunden und tr\u00e4gt zum globalen Index bei.\nAu\u00dferdem hilft er anderen Peers dabei, das Netz zu finden."});
	}
	
	/**
	 * Indexed by Peer.getPeerStatus: 0 online, 1 no internet, 2 not online. pStatiColors must keep
	 * the same order and length so that text and colour match.
	 */
	private static final ArrayList<String> pStati = new ArrayList<String>();
	static {
		pStati.add("Online");
		pStati.add("No Internet available");
		pStati.add("Not online");
	}

	/**
	 * Green, orange and red for the matching entries of pStati.
	 */
	private static final ArrayList<Color> pStatiColors = new ArrayList<Color>();
	static {
		pStatiColors.add(Color.GREEN);
		pStatiColors.add(Color.ORANGE);
		pStatiColors.add(Color.RED);
	}
	
	/**
	 * Read once in init and shown only as the right-hand figure of aktMem; the bar's percentage
	 * divides by memMax, fetched on each doUpdate instead. Stays 0 if init's remote call fails
	 * first.
	 */
	private int               	 maxMemory = 0;
	/**
	 * Likewise read once in init, for the "/ max Words" part of aktRamCache, while the RAM cache
	 * bar divides by the size fetched on each update.
	 */
	private int               	 maxRamCache = 0;

	private Peer				peer = null;
	private Config              cfg = null;
	
	/**
	 * This is the default constructor
	 */
	public Status() {
		super();
		
		// initialize creates all labels here, so they exist before init or doUpdate write into
		// them.
		initialize();
	
		repaint();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		BorderLayout b = new BorderLayout();
	    // Puts 5 pixels between the main grid in CENTER and the active-peer row in SOUTH.
	    b.setVgap(5);
	    b.setHgap(0);
		
	    this.setLayout(b);
		this.setSize(501, 409);
		this.add(getJPanel(), java.awt.BorderLayout.CENTER);
		this.add(getJPanel2(), java.awt.BorderLayout.SOUTH);
	}

	public javax.swing.ImageIcon getMenuIcon() {
		return new ImageIcon();
	}

	public String getMenuToolTip() {
		return null;
	}

	public String getVersion() {
		return PluginVersion;
	}

	public String getDescription() {
		return PluginName;
	}

	public String getMenuPath() {
		return "Status";
	}

	public int getUpdateDelay() {
		return 1000;
	}

	public int getNeededYacyRevision() {
		return 2920;
	}
	
	public void init(Peer peer, Config cfg) {
		this.peer = peer;
		this.cfg = cfg;
		
		// The title is set before the remote calls, so it shows even if they fail. On a
		// RemoteException, whichever maximum was not yet read keeps its old value (0 on the first
		// call) and the error is only logged.
		title.setText(peer.getName());
		
		try {
			maxRamCache = peer.getRamCacheSize();
			maxMemory = peer.getMemoryMaxMB();
		} catch (RemoteException e) {
			cfg.log(e);
		}
	}

	
	/**
	 * Gathers every value first and only then touches the widgets. Counts, PPM, status and type
	 * are read outside the try; the cache and memory reads inside it stop at the first
	 * RemoteException, leaving the remaining values at their initial 0.
	 */
	public void doUpdate() {
		cfg.logDebug(" Updating Status.");
		long tLinks = 0;
		long tWords = 0;
		int tPPM = 0;
		int tpStatus = -1;
		String tType = null;
		
		int tpCountActive=0;
		long tLinksActive=0;
		long tWordsActive=0;
		
		long memTotal = 0;
		long memFree = 0;
		long memMax = 0;
		int tRamCacheNow=0;
		int tRamCacheSize=0;
		
		tLinks = peer.getLinks();
		tWords = peer.getWords();
		tPPM = peer.getPPM();
		tpStatus = peer.getPeerStatus();
		tType = peer.getType();
		
		// The counts of the active peers fill the "Aktiv:" row at the bottom.
		tpCountActive = peer.getPeerCount(Peer.PEERS_ACTIVE);
		tLinksActive = peer.getLinks(Peer.PEERS_ACTIVE);
		tWordsActive = peer.getWords(Peer.PEERS_ACTIVE);
		
		memMax = peer.getMemoryMax();
		
		// If getRamCacheNow throws, for example, memFree and memTotal stay 0, so the memory bar
		// and aktMem show 0 used for this round.
		try {
			tRamCacheSize = peer.getRamCacheSize();
			tRamCacheNow = peer.getRamCacheNow();
			
			memFree = peer.getMemoryFree();
			memTotal = peer.getMemoryTotal();
		} catch (RemoteException e) {
			cfg.log(e);
		}
		
		links.setText(LongToSeparatedString(tLinks));
		words.setText(LongToSeparatedString(tWords));
		// Adds this round's PPM reading to the graph before repainting it.
		jPanel4.addValue(tPPM, 0);
		jPanel4.repaint();
		ppm.setText(Integer.toString(tPPM));
		// tpStatus picks both text and colour from the parallel lists; for example, 2 gives "Not
		// online" in red.
		pStatus.setText(pStati.get(tpStatus));
		pStatus.setForeground(pStatiColors.get(tpStatus));
		peerStatus.setText(pTypes.get(tType)[0]);
		peerStatus.setToolTipText(pTypes.get(tType)[1]);
		peerCount.setText(Integer.toString(tpCountActive));
		linkCount.setText(LongToSeparatedString(tLinksActive));
		wordCount.setText(LongToSeparatedString(tWordsActive));

		// Used memory is total minus free, taken as a share of the maximum; the float cast keeps
		// the division from truncating to 0. Example: total 200 MB, free 50 MB and max 400 MB give
		// 150/400 = 0.375; times 100 that rounds to 38, inside the bar's 0–100 range.
		memory.setValue(Math.round((float)(memTotal - memFree)/memMax*100));
		// Dividing by 1048576 (2^20) turns bytes into MB; with the numbers above, the tooltip
		// reads 400 − 150 = 250 MB free.
		memory.setToolTipText("Freier Speicher: "+((memMax - (memTotal - memFree))/1048576)+" MB");
		aktMem.setText(Long.toString((memTotal-memFree)/1048576)+" / "+Integer.toString(maxMemory)+" MB");

		// Same percentage scheme for the cache: 2500 of 10000 words gives 25. The text beside the
		// bar uses maxRamCache from init, not this round's size.
		ramCache.setValue(Math.round((float)tRamCacheNow/tRamCacheSize*100));
		aktRamCache.setText(LongToSeparatedString(tRamCacheNow)+" / "+LongToSeparatedString(maxRamCache)+" Words");
		// Refreshes the grid panel after all the label and bar changes.
		jPanel.updateUI();
	}

	/**
	 * Groups the decimal digits of l in threes, with "." between groups, working from the right;
	 * numbers under four digits come back unchanged. Trace for 1234567: i=4 takes "567"; i=1 takes
	 * "234", giving "234.567"; i=-2 clamps the start to 0 and takes "1", giving "1.234.567"; i=-5
	 * ends the loop. For 123456 the loop ends after i=0, giving "123.456".
	 */
	private String LongToSeparatedString(long l) {
		String oldnumber = Long.toString(l);
		
		if (oldnumber.length() < 4) return oldnumber;
		
		String s = "";
		
		for (int i = oldnumber.length() - 3; i > -3; i = i - 3) {
			s = oldnumber.substring((i > 0) ? i : 0, i + 3) + ((s.length() > 0) ? "." : "")+ s;
		}
		
		return s;
	}
	
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getJPanel() {
		// Built once and cached, so later calls return the same panel. Grid rows: 0 title across
		// three columns, 1 links, 2 words, 3 PPM with graph and number, 4 memory bar and its text,
		// 5 RAM cache bar and its text, 6 peer type, 7 connection status. Captions sit in column 0
		// aligned right, values in column 1.
		if (jPanel == null) {
			java.awt.GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridx = 1;
			gridBagConstraints23.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints23.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints23.gridy = 6;
			peerStatus = new javax.swing.JLabel();
			peerStatus.setText("Status");
			java.awt.GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints17.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints17.gridy = 6;
			jLabel1 = new javax.swing.JLabel();
			jLabel1.setText("Peer Status:");
			java.awt.GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 2;
			gridBagConstraints22.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints22.gridy = 5;
			aktRamCache = new javax.swing.JLabel();
			aktRamCache.setText("akt");
			java.awt.GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
			gridBagConstraints110.gridx = 2;
			gridBagConstraints110.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints110.gridy = 4;
			aktMem = new javax.swing.JLabel();
			aktMem.setText("akt");
			java.awt.GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 1;
			// The graph stretches across its whole cell in both directions.
			gridBagConstraints19.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints19.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints19.gridy = 3;
			java.awt.GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints13.gridwidth = 3;
			gridBagConstraints13.gridy = 0;
			title = new javax.swing.JLabel();
			title.setText("peerName");
			// Replaced by the peer's name in init.
			title.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
			java.awt.GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 1;
			gridBagConstraints15.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints15.gridy = 5;
			java.awt.GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints14.gridy = 5;
			jLabel11 = new javax.swing.JLabel();
			jLabel11.setText("RAM Cache:");
			java.awt.GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 2;
			gridBagConstraints11.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints11.gridy = 3;
			ppm = new javax.swing.JLabel();
			ppm.setText("ppm");
			java.awt.GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints9.weighty = 0.0D;
			gridBagConstraints9.gridy = 7;
			pStatus = new javax.swing.JLabel();
			// Overwritten with the status text and colour on each doUpdate.
			pStatus.setText("Icon");
			java.awt.GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints8.gridy = 7;
			jLabel6 = new javax.swing.JLabel();
			jLabel6.setText("Verbindung:");
			java.awt.GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints7.gridy = 4;
			java.awt.GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints6.gridy = 4;
			jLabel5 = new javax.swing.JLabel();
			jLabel5.setText("Speicher:");
			java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints4.gridy = 3;
			jLabel4 = new javax.swing.JLabel();
			jLabel4.setText("PPM:");
			jLabel4.setToolTipText("Pages per Minute");
			java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints3.gridy = 2;
			words = new javax.swing.JLabel();
			words.setText("JLabel");
			java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 2;
			jLabel2 = new javax.swing.JLabel();
			jLabel2.setText("Words:");
			java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 1;
			links = new javax.swing.JLabel();
			links.setText("JLabel");
			java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new java.awt.Insets(5,5,5,5);
			gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints.gridy = 1;
			jLabel = new javax.swing.JLabel();
			jLabel.setText("Links:");
			jPanel = new javax.swing.JPanel();
			jPanel.setLayout(new java.awt.GridBagLayout());
			// Only the preferred height of 230 matters here; the CENTER position stretches the
			// width anyway.
			jPanel.setPreferredSize(new java.awt.Dimension(0,230));
			jPanel.add(jLabel, gridBagConstraints);
			jPanel.add(links, gridBagConstraints1);
			jPanel.add(jLabel2, gridBagConstraints2);
			jPanel.add(words, gridBagConstraints3);
			jPanel.add(jLabel4, gridBagConstraints4);
			jPanel.add(jLabel5, gridBagConstraints6);
			jPanel.add(getMemory(), gridBagConstraints7);
			jPanel.add(jLabel6, gridBagConstraints8);
			jPanel.add(pStatus, gridBagConstraints9);
			jPanel.add(ppm, gridBagConstraints11);
			jPanel.add(jLabel11, gridBagConstraints14);
			jPanel.add(getRamCache(), gridBagConstraints15);
			jPanel.add(title, gridBagConstraints13);
			jPanel.add(getJPanel4(), gridBagConstraints19);
			jPanel.add(aktMem, gridBagConstraints110);
			jPanel.add(aktRamCache, gridBagConstraints22);
			jPanel.add(jLabel1, gridBagConstraints17);
			jPanel.add(peerStatus, gridBagConstraints23);
		}
		return jPanel;
	}

	/**
	 * This method initializes memory	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private javax.swing.JProgressBar getMemory() {
		if (memory == null) {
			memory = new javax.swing.JProgressBar();
			memory.setToolTipText("Maximal: ");
			memory.setMinimum(0);
			// Range 0–100, so doUpdate can set the rounded percentage directly.
			memory.setMaximum(100);
		}
		return memory;
	}

	/**
	 * This method initializes ramCache	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private javax.swing.JProgressBar getRamCache() {
		// Left at Swing's default range of 0 to 100, which the percentage from doUpdate fits.
		if (ramCache == null) {
			ramCache = new javax.swing.JProgressBar();
		}
		return ramCache;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private javax.swing.JPanel getJPanel2() {
		// The footer reads left to right as "Aktiv: <peers> Peers <links> Links <words> Words";
		// doUpdate fills the three counters with the active-peer totals.
		if (jPanel2 == null) {
			jLabel21 = new javax.swing.JLabel();
			jLabel21.setText("Words");
			wordCount = new javax.swing.JLabel();
			wordCount.setText("JLabel");
			jLabel19 = new javax.swing.JLabel();
			jLabel19.setText("Links");
			linkCount = new javax.swing.JLabel();
			linkCount.setText("JLabel");
			jLabel17 = new javax.swing.JLabel();
			jLabel17.setText("Peers");
			peerCount = new javax.swing.JLabel();
			peerCount.setText("JLabel");
			jLabel15 = new javax.swing.JLabel();
			jLabel15.setText("Aktiv:");
			jPanel2 = new javax.swing.JPanel();
			jPanel2.setLayout(new java.awt.FlowLayout());
			jPanel2.setPreferredSize(new java.awt.Dimension(0,25));
			jPanel2.add(jLabel15, null);
			jPanel2.add(peerCount, null);
			jPanel2.add(jLabel17, null);
			jPanel2.add(linkCount, null);
			jPanel2.add(jLabel19, null);
			jPanel2.add(wordCount, null);
			jPanel2.add(jLabel21, null);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return tools.DGramm	
	 */
	private DGramm getJPanel4() {
		if (jPanel4 == null) {
			// Built once and seeded with the values 15 and then 0, through the same addValue call
			// doUpdate later uses for real PPM readings.
			jPanel4 = new DGramm(1, 50);
			jPanel4.setXFactor(1.0f,0);
			jPanel4.setGraphFilled(true,0);
			jPanel4.setPreferredSize(new java.awt.Dimension(0,50));
			jPanel4.setToolTipText("PPM gibt die Anzahl der indexierten Seiten pro Minute an.");
			jPanel4.addValue(15, 0);
			jPanel4.addValue(0, 0);
		}
		return jPanel4;
	}

}
