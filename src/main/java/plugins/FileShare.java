/*
 * Implements a two-pane file manager panel. The left pane browses the local file system from "/",
 * and the right pane browses a peer's share area, listed through the Peer. Both trees load lazily:
 * every folder first gets a placeholder child, which is swapped for the real listing just before
 * the folder expands. Toolbar buttons call the Peer to download, upload, delete and edit comments,
 * or delete local files. The thread of the last started transfer is kept so that peer
 * interruptable events are vetoed until a transfer-finished event clears it. The constructor
 * builds the widgets, and init must run afterwards to attach the peer and fill both trees.
 */
package plugins;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import views.PanelPlugin;

import yacy.Peer;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFolder;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerTransferFinishedEvent;

/**
 * Swing panel loaded as a plugin; the PanelPlugin getters return fixed metadata, and doUpdate does
 * nothing.
 */
public class FileShare extends JPanel implements PanelPlugin {
	private static final long serialVersionUID = 1L;
	private JPanel jPanel2 = null;  //  @jve:decl-index=0:visual-constraint="51,17"
	private JSplitPane jSplitPane = null;
	private JPanel jPanel3 = null;
	private JPanel jPanel4 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JPanel jPanel5 = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JPanel jPanel6 = null;
	private JButton jButton3 = null;
	private JButton jButton4 = null;
	private JPanel jPanel = null;
	private JList  dList = null;
	private JComboBox jComboBox = null;
	private JComboBox jComboBox1 = null;
	private JScrollPane jScrollPane1 = null;
	private JScrollPane jScrollPane2 = null;
	private static final String PluginName = "FileShare";
	private static final String PluginVersion = "0.1";
	private static final int PluginUpdateDelay = 0;
	
	/**
	 * Set only by init; every tree listing and transfer goes through it, so the trees stay without
	 * peer content until init has run.
	 */
	private Peer peer = null;
	private Config cfg = null;
	/**
	 * Both trees are rebuilt as new JTree objects on every refresh, so listeners and expansion
	 * state do not survive a refresh, and code must read these fields afresh rather than keep a
	 * reference.
	 */
	private JTree local = null;
	private JTree remote = null;
	/**
	 * Root nodes for the remote and local trees; getRemote and getLocal read these fields, so they
	 * must be assigned before those methods are called.
	 */
	private DefaultMutableTreeNode rpath = null;
	private DefaultMutableTreeNode lpath = null;
	/**
	 * Shared by the local and remote trees: set in treeWillExpand to the path being loaded and
	 * cleared in treeExpanded, while the progress bar is shown.
	 */
	private TreePath currentlyOpening = null;
	private JPanel jPanel1 = null;
	private JLabel jLabel2 = null;
	private JProgressBar jProgressBar = null;
	private JToggleButton jToggleButton = null;
	/**
	 * Holds the thread of the most recently started upload or download; each new transfer
	 * overwrites it, and a transfer-finished event sets it back to null.
	 */
	private Thread transferRunning = null;
	
	public final String getDescription() {
		return PluginName;
	}

	
	public String getVersion() {
		return PluginVersion;
	}


	
	public String getMenuPath() {
		return "Admin";
	}
	

	
	public int getUpdateDelay() {
		return PluginUpdateDelay;	
	}

	
	public int getNeededYacyRevision() {
		return 2857;
	}

	
	public ImageIcon getMenuIcon() {
		return new ImageIcon();
	}

	
	public String getMenuToolTip() {
		return "";
	}

	
	public void doUpdate() {
	}

	
	/**
	 * Registers a listener with the peer, then builds both trees from "/". A
	 * PeerTransferFinishedEvent clears transferRunning and reloads the remote tree, so a new
	 * upload shows up. An interruptable event is vetoed with the stored thread for as long as a
	 * transfer is recorded.
	 */
	public void init(Peer peerX, Config cfgX) {
		peer = peerX;
		peer.registerPeerEventListener(new PeerEventListener() {

			
			public void peerEvent(PeerEvent e) {
				if(e instanceof PeerTransferFinishedEvent) {
					transferRunning = null;
					refreshRemote();
				}
			}

			
			public void peerInterruptableEvent(PeerInterruptableEvent e) {
				if(transferRunning != null) {
					e.interrupt("Transfer running", transferRunning);
				}
			}
		});
		cfg = cfgX;
		// Width is zero until the panel has been laid out; once it has, the divider is centred,
		// for example at 300 for a 600-pixel panel, instead of the fixed 255.
		if(super.getWidth() > 0) {
			jSplitPane.setDividerLocation(super.getWidth()/2);
			updateUI();
		}
		// The trees built by the constructor came from null roots; these calls replace them with
		// real listings now that peer and cfg are set.
		refreshLocal();
		refreshRemote();
	}

	private void refreshLocal() {
		refreshLocal("/");
	}
	
	/**
	 * lpath must be assigned before getLocal, which builds the tree from it; the new tree then
	 * replaces the old one in the scroll pane, so all folders show collapsed again.
	 */
	private void refreshLocal(String dir) {
		lpath = getLocalDir(dir);
		local = null;
		local = getLocal();
		jScrollPane1.setViewportView(local);
		jSplitPane.updateUI();
	}
	
	private void refreshRemote() {
		refreshRemote("/");
	}
	
	/**
	 * Same replace-and-redisplay steps as the local refresh, but the root is filled from the
	 * peer's share list for dir.
	 */
	private void refreshRemote(String dir) {
		rpath = getRemoteDir(dir);
		remote = null;
		remote = getRemote();
		jScrollPane2.setViewportView(remote);
		jSplitPane.updateUI();
	}
	
	/**
	 * Lists one remote folder for lazy expansion; a RemoteException is logged and yields an empty
	 * array, so the expanded folder shows no children after its placeholder has been removed.
	 */
	private DefaultMutableTreeNode[] getRemoteDirContents(String path) {
		ArrayList<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		try {
			for(ShareElement element : peer.getShareDirList(path)) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(element.getName());
				// The "dummy" child makes a folder a non-leaf, so the tree draws an expand handle;
				// treeWillExpand later replaces it with the real contents.
				if(element instanceof ShareFolder) node.add(new DefaultMutableTreeNode("dummy"));
				nodes.add(node);
			}
		} catch (RemoteException e) {
			cfg.log(e);
			return new DefaultMutableTreeNode[0];
		}
		return nodes.toArray(new DefaultMutableTreeNode[nodes.size()]);
	}
	
	/**
	 * Builds the unnamed root of the remote tree; if the listing call fails, the root is returned
	 * with no children and the tree appears empty.
	 */
	private DefaultMutableTreeNode getRemoteDir(String path) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		DefaultMutableTreeNode node = null;
		try {
			for(ShareElement element : peer.getShareDirList(path)) {
				node = new DefaultMutableTreeNode(element.getName());
				if(element instanceof ShareFolder) node.add(new DefaultMutableTreeNode("dummy"));
				root.add(node);
			}
		} catch (RemoteException e) {
			cfg.log(e);
			return root;
		}
		return root;
	}
	
	/**
	 * Returns an empty array for a path that is not a readable directory, which covers missing
	 * paths and plain files.
	 */
	private DefaultMutableTreeNode[] getLocalDirContents(String path) {
		File dir = new File(path);
		DefaultMutableTreeNode node;
		ArrayList<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		if(!dir.isDirectory() || !dir.canRead()) return new DefaultMutableTreeNode[0];
		// Adds a separator only when path is longer than one character and does not already end in
		// one: "/" plus "etc" gives "/etc", while "/home" plus "user" gives "/home/user".
		boolean separator = path.length() > 1 && !path.endsWith(File.separator);
		for(String name : dir.list()) {
			node = new DefaultMutableTreeNode(name);
			File file = new File(path+(separator ? File.separator : "")+name);
			// Only directories get the placeholder child; plain files stay leaves with no expand
			// handle.
			if(file.isDirectory()) node.add(new DefaultMutableTreeNode("dummy"));
			nodes.add(node);
		}
		return nodes.toArray(new DefaultMutableTreeNode[nodes.size()]);
	}
	
	/**
	 * The root keeps the path string as its user object, but tree2String skips the root, so that
	 * text never becomes part of a derived path.
	 */
	private DefaultMutableTreeNode getLocalDir(String path) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(path);
		DefaultMutableTreeNode[] children = getLocalDirContents(path);
		for(int i = 0; i < children.length; i++) {
			root.add(children[i]);
		}
		return root;
	}
	/**
	 * Turns a tree selection into a slash path by joining every node after the root. For example,
	 * [root, "home", "user"] gives "/home/user". A path holding only the root gives "", and null
	 * gives "/".
	 */
	private String tree2String(TreePath selectedPath) {
		if(selectedPath == null) return "/";
		String result = "";
		// Starts at 1 because index 0 is the hidden root, whose text is not part of the path.
		for(int i = 1; i < selectedPath.getPathCount(); i++) {
			result += "/"+selectedPath.getPath()[i].toString();
		}
		return result;
	}
	/**
	 * This is the default constructor
	 */
	public FileShare() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        // The split pane with both trees fills the centre, and the hidden list panel sits below
        // it.
        this.setSize(551, 498);
        this.setLayout(new BorderLayout());
        this.add(getJPanel2(), BorderLayout.CENTER);
        this.add(getJPanel(), BorderLayout.SOUTH);
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		// The split pane in row 0 takes all spare space with 5-pixel insets; the status panel in
		// row 1 only stretches horizontally.
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridx = 0;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.add(getJSplitPane(), gridBagConstraints);
			jPanel2.add(getJPanel1(), gridBagConstraints1);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			// 255 is the starting divider position; init may move it to half the panel width.
			jSplitPane.setDividerLocation(255);
			jSplitPane.setDividerSize(8);
			jSplitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jSplitPane.setLeftComponent(getJPanel4());
			jSplitPane.setRightComponent(getJPanel3());
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		// Right-hand remote pane: the button bar and "Remote" label share row 2, the editable
		// combo box spans row 3, and the tree in row 4 takes the remaining space.
		if (jPanel3 == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.gridy = 4;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.gridx = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 3;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.insets = new Insets(3, 5, 3, 3);
			gridBagConstraints6.gridx = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints3.insets = new Insets(3, 2, 0, 5);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridy = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints2.gridy = 2;
			jLabel = new JLabel();
			jLabel.setText("Remote");
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.add(jLabel, gridBagConstraints2);
			jPanel3.add(getJPanel5(), gridBagConstraints3);
			jPanel3.add(getJComboBox1(), gridBagConstraints6);
			jPanel3.add(getJScrollPane2(), gridBagConstraints7);
		}
		return jPanel3;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		// Left-hand local pane mirroring the remote one: the "Local" label and the button bar
		// share row 0, then the combo box, then the tree taking all spare height.
		if (jPanel4 == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.weighty = 1.0;
			gridBagConstraints8.gridy = 3;
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridwidth = 2;
			gridBagConstraints8.weightx = 1.0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.insets = new Insets(3, 3, 3, 5);
			gridBagConstraints5.gridx = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			gridBagConstraints4.insets = new Insets(3, 5, 0, 2);
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints.gridy = 0;
			jLabel1 = new JLabel();
			jLabel1.setText("Local");
			jPanel4 = new JPanel();
			jPanel4.setLayout(new GridBagLayout());
			jPanel4.add(jLabel1, gridBagConstraints);
			jPanel4.add(getJPanel6(), gridBagConstraints4);
			jPanel4.add(getJComboBox(), gridBagConstraints5);
			jPanel4.add(getJScrollPane1(), gridBagConstraints8);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel5() {
		// Fixed 24-pixel-high, left-aligned bar holding the remote buttons in the order download,
		// delete, edit comment.
		if (jPanel5 == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(3);
			flowLayout.setAlignment(FlowLayout.LEFT);
			flowLayout.setVgap(0);
			jPanel5 = new JPanel();
			jPanel5.setMinimumSize(new Dimension(90, 24));
			jPanel5.setMaximumSize(new Dimension(32767, 24));
			jPanel5.setLayout(flowLayout);
			jPanel5.setPreferredSize(new Dimension(160, 24));
			jPanel5.add(getJButton1(), null);
			jPanel5.add(getJButton(), null);
			jPanel5.add(getJButton2(), null);
		}
		return jPanel5;
	}

	/**
	 * Returns true only for Yes; No or closing the dialog both count as false.
	 */
	private boolean confirm(String question, String title) {
		int result = JOptionPane.showConfirmDialog(this, question, title, JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION) return true;
		return false;
	}
	
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setPreferredSize(new Dimension(24, 24));
			jButton.setToolTipText("Gewählte Datei(en) löschen");
			jButton.setIcon(new ImageIcon("ressources/fileclose.png"));
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Nothing happens without a remote selection or without a Yes in the
					// confirmation dialog.
					if(remote.getSelectionCount() == 0) return;
					if(!confirm("Möchten Sie die Dateien wirklich löschen?", "Dateien löschen")) return;
					// The deletions run on a separate thread so the peer calls do not block the
					// event thread.
					new Thread() {
						public void run() {
							for(TreePath selpath : remote.getSelectionPaths()) {
								// Inside this Thread subclass, toString() is the thread's own
								// string, which serves as the log source.
								cfg.log.addEntry("Deleting remote share: "+tree2String(selpath)+" ...", toString(), true);
								try {
									peer.deleteShareFile(tree2String(selpath));
								} catch (RemoteException ex) {
									// A failed deletion is only logged; the loop goes on with the
									// next selected path.
									cfg.log(ex);
								}
								// The remote tree is rebuilt after each deletion, not once at the
								// end, on the event thread. The loop still iterates over the
								// selection array it read at the start.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										refreshRemote();
									}
								});
								cfg.log.addEntry("Deletion of "+tree2String(selpath)+" finished", toString(), false);
							}
						}
					}.start();
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setIcon(new ImageIcon("ressources/2leftarrow.png"));
			jButton1.setMnemonic(KeyEvent.VK_UNDEFINED);
			jButton1.setToolTipText("Gewählte Datei(en) herunterladen");
			jButton1.setPreferredSize(new Dimension(24, 24));
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if(remote.getSelectionCount() == 0) return;
					// Each selected remote path starts its own download, and transferRunning ends
					// up holding only the thread of the last one started.
					for(TreePath selpath: remote.getSelectionPaths()) {
						// The download goes into the selected local node only if that node is a
						// non-leaf or expanded, which means a folder. A selected file, or no
						// selection, downloads to "/".
						String path = "/";
						if(local.getSelectionCount() > 0 && 
								(!((DefaultMutableTreeNode)local.getSelectionPath().getLastPathComponent()).isLeaf()
										|| local.isExpanded(local.getSelectionPath()))) {
							path = tree2String(local.getSelectionPath());
						}
						// The local target is a path such as "/home/user", built with tree2String
						// and wrapped in a File; an IOException is logged and the remaining
						// selections are still processed.
						try {
							// Kept like an upload's thread, so a disconnect is vetoed while it runs.
							transferRunning = peer.downloadShareFile(tree2String(selpath), new File(path));
						} catch (IOException ex) {
							cfg.log(ex);
						}
					}
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setPreferredSize(new Dimension(24, 24));
			jButton2.setToolTipText("Kommentar der Datei editieren");
			jButton2.setIcon(new ImageIcon("ressources/text_left.png"));
			jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Works only when exactly one remote node is selected; with zero or several,
					// the button does nothing.
					if(remote.getSelectionCount() != 1) return;
					String newComment = JOptionPane.showInputDialog("Neuer Kommentar");
					// Cancelling the input leaves the comment as it is.
					if(newComment == null) return;
					// The answer to this second dialog becomes the index flag; any answer other
					// than Yes, including closing the dialog, sends false.
					int result = JOptionPane.showConfirmDialog(null, "Soll die Datei und der neue Kommentar in den Index aufgenommen werden?", "Datei indexieren?", JOptionPane.YES_NO_OPTION);
					boolean index = result == JOptionPane.YES_OPTION;		
					try {
						peer.editShareFileComment(tree2String(remote.getSelectionPath()), newComment, index);
					} catch (RemoteException e1) {
						cfg.log(e1);
					}
				}
			});
		}
		return jButton2;
	}

	/**
	 * This method initializes jPanel6	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel6() {
		// Right-aligned bar for the local pane: the indexing toggle, local delete, then upload.
		if (jPanel6 == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.RIGHT);
			flowLayout1.setVgap(0);
			flowLayout1.setHgap(3);
			jPanel6 = new JPanel();
			jPanel6.setMinimumSize(new Dimension(109, 24));
			jPanel6.setMaximumSize(new Dimension(32767, 24));
			jPanel6.setLayout(flowLayout1);
			jPanel6.setPreferredSize(new Dimension(160, 24));
			jPanel6.add(getJToggleButton(), null);
			jPanel6.add(getJButton4(), null);
			jPanel6.add(getJButton3(), null);
		}
		return jPanel6;
	}

	/**
	 * This method initializes jButton3	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton();
			jButton3.setPreferredSize(new Dimension(24, 24));
			jButton3.setToolTipText("Gewählte Datei(en) zu Peer übertragen");
			jButton3.setIcon(new ImageIcon("ressources/2rightarrow.png"));
			jButton3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The source file for each upload is the local selection path from
					// tree2String, for example "/home/user/a.txt".
					if(local.getSelectionCount() == 0) return;
					File file = null;
					String path = null;
					for(TreePath selpath: local.getSelectionPaths()) {
						file = new File(tree2String(selpath));
						path = "/";
						// The upload goes into the selected remote node only if that node is a
						// non-leaf, which means a folder with its placeholder or listing, or an
						// expanded folder, which may be empty. A selected file, or no selection,
						// uploads to "/".
						if(remote.getSelectionCount() > 0 && 
								(!((DefaultMutableTreeNode)remote.getSelectionPath().getLastPathComponent()).isLeaf()
										|| remote.isExpanded(remote.getSelectionPath()))) {
							path = tree2String(remote.getSelectionPath());
						}
						try {
							// The comment is sent as an empty string, and the toggle button's
							// state decides whether the uploaded file is indexed.
							transferRunning = peer.uploadShareFile(file, path, "", jToggleButton.isSelected());
						} catch (IOException ex) {
							cfg.log(ex);
						}
					}
				}
			});
		}
		return jButton3;
	}

	/**
	 * This method initializes jButton4	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton4() {
		// Deletes the selected local files after confirmation; the confirmation is asked before
		// the selection is checked.
		if (jButton4 == null) {
			jButton4 = new JButton();
			jButton4.setPreferredSize(new Dimension(24, 24));
			jButton4.setToolTipText("Gewählte Datei(en) löschen");
			jButton4.setIcon(new ImageIcon("ressources/fileclose.png"));
			jButton4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if(!confirm("Möchten Sie die Dateien wirklich löschen?", "Dateien löschen")) return;
					if(local.getSelectionCount() == 0) return;
					File file = null;
					// The selection array is read once before the loop, so the refresh inside the
					// loop, which replaces local, does not change the paths still to be processed.
					for(TreePath selpath : local.getSelectionPaths()) {
						file = new File(tree2String(selpath));
						// File.delete returns false instead of throwing, for example on a
						// non-empty directory; that case is only logged.
						if(!file.delete()) cfg.log.addEntry("Deletion of "+file.getPath()+" failed", toString(), false);
						// Rebuilds the whole local tree from "/" after each file, which collapses
						// every folder.
						refreshLocal();
					}
				}
			});
		}
		return jButton4;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getDList(), BorderLayout.CENTER);
		}
		return jPanel;
	}

	/**
	 * This method initializes jList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getDList() {
		// Kept hidden with a preferred height of 80, so the south area takes no space while the
		// list is invisible.
		if (dList == null) {
			dList = new JList();
			dList.setPreferredSize(new Dimension(0, 80));
			dList.setVisible(false);
		}
		return dList;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox() {
		// Editable combo box above the local tree; the attached key listener reads the key code
		// and does nothing else with it.
		if (jComboBox == null) {
			jComboBox = new JComboBox();
			jComboBox.setEditable(true);
			jComboBox.setMinimumSize(new Dimension(32, 19));
			jComboBox.setMaximumSize(new Dimension(32767, 19));
			jComboBox.setPreferredSize(new Dimension(32, 19));
			jComboBox.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyTyped(java.awt.event.KeyEvent e) {
					e.getKeyCode();
				}
			});
		}
		return jComboBox;
	}

	/**
	 * This method initializes jComboBox1	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox1() {
		if (jComboBox1 == null) {
			jComboBox1 = new JComboBox();
			jComboBox1.setEditable(true);
			jComboBox1.setMinimumSize(new Dimension(32, 19));
			jComboBox1.setMaximumSize(new Dimension(32767, 19));
			jComboBox1.setPreferredSize(new Dimension(32, 19));
			jComboBox1.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyTyped(java.awt.event.KeyEvent e) {
					e.getKeyCode();
				}
			});
		}
		return jComboBox1;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		// Wraps the first local tree; later refreshes swap the viewport view instead of creating a
		// new scroll pane.
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getLocal());
		}
		return jScrollPane1;
	}
	
	/**
	 * Builds a tree from lpath with the root hidden, so the first visible level is the root
	 * directory's entries, and root handles let those entries expand.
	 */
	private JTree getLocal() {
		JTree tree = new JTree(lpath);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			
			public void treeExpanded(TreeExpansionEvent e) {
				TreePath where = e.getPath();
				// Hides the progress bar after any expansion and clears currentlyOpening when the
				// expanded path is that same object.
				if(where == currentlyOpening || where.getPath()[where.getPath().length-1].toString() == null) currentlyOpening = null;
				jProgressBar.setVisible(false);
			}

			
			public void treeCollapsed(TreeExpansionEvent e) {	
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {

			
			public void treeWillExpand(TreeExpansionEvent e) {
				TreePath where = e.getPath();
				// Skips the reload when the path is the very object in currentlyOpening, compared
				// by reference, or when the last node's text is null.
				if(where == currentlyOpening || where.getPath()[where.getPath().length-1].toString() == null) return;
				currentlyOpening = e.getPath();
				jProgressBar.setVisible(true);
				jProgressBar.updateUI();
				jPanel1.updateUI();
				// replace the placeholder child with the real directory listing
				((DefaultMutableTreeNode)where.getLastPathComponent()).removeAllChildren();
				// Removing all children first also means that collapsing and expanding a folder
				// again reads a fresh listing from disk.
				DefaultMutableTreeNode[] listing = getLocalDirContents(tree2String(where));
				for(int i = 0; i < listing.length; i++) {
					((DefaultMutableTreeNode)where.getLastPathComponent()).add(listing[i]);
				}
				((DefaultTreeModel)tree.getModel()).nodeStructureChanged((DefaultMutableTreeNode)where.getLastPathComponent());
			}

			
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		return tree;
	}

	/**
	 * This method initializes jScrollPane2	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(getRemote());
		}
		return jScrollPane2;
	}
	
	/**
	 * Same lazy-loading tree as the local one, but it is built from rpath and fills folders from
	 * the peer.
	 */
	private JTree getRemote() {
		JTree tree = new JTree(rpath);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeExpansionListener(new TreeExpansionListener() {

			
			public void treeExpanded(TreeExpansionEvent e) {
				TreePath where = e.getPath();
				// Checks the first node below the root, index 1, instead of the last node as the
				// local tree does; for a top-level folder both are the same node.
				if(where == currentlyOpening || where.getPath()[1].toString() == null) currentlyOpening = null;
				jProgressBar.setVisible(false);
			}

			
			public void treeCollapsed(TreeExpansionEvent e) {
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {

			
			public void treeWillExpand(TreeExpansionEvent e) {
				TreePath where = e.getPath();
				// The same guard as in treeExpanded; when it passes, the path is recorded and the
				// progress bar is shown before the remote listing is fetched.
				if(where == currentlyOpening || where.getPath()[1].toString() == null) return;
				currentlyOpening = e.getPath();
				jProgressBar.setVisible(true);
				jPanel1.updateUI();
				// replace the placeholder child with the real remote listing
				((DefaultMutableTreeNode)where.getLastPathComponent()).removeAllChildren();
				// The listing is fetched from the peer inside this listener, so the expansion
				// waits until the call returns or fails.
				DefaultMutableTreeNode[] listing = getRemoteDirContents(tree2String(where));
				for(int i = 0; i < listing.length; i++) {
					((DefaultMutableTreeNode)where.getLastPathComponent()).add(listing[i]);
				}
				((DefaultTreeModel)tree.getModel()).nodeStructureChanged((DefaultMutableTreeNode)where.getLastPathComponent());
			}

			
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		return tree;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		// Status strip under the split pane: a label in the centre and the progress bar on the
		// right.
		if (jPanel1 == null) {
			jLabel2 = new JLabel();
			jLabel2.setPreferredSize(new Dimension(38, 21));
			jLabel2.setText("JLabel");
			jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(jLabel2, BorderLayout.CENTER);
			jPanel1.add(getJProgressBar(), BorderLayout.EAST);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jProgressBar	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBar() {
		// An indeterminate bar, hidden by default, that the tree listeners show while a folder
		// listing loads.
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setString("");
			jProgressBar.setPreferredSize(new Dimension(60, 14));
			jProgressBar.setVisible(false);
			jProgressBar.setIndeterminate(true);
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jToggleButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButton() {
		// Its selected state is read only at upload time and passed as the indexing flag to
		// uploadShareFile.
		if (jToggleButton == null) {
			jToggleButton = new JToggleButton();
			jToggleButton.setPreferredSize(new Dimension(24, 24));
			jToggleButton.setMaximumSize(new Dimension(24, 24));
			jToggleButton.setToolTipText("Datei(en) beim Hochladen indexieren");
			jToggleButton.setMinimumSize(new Dimension(24, 24));
		}
		return jToggleButton;
	}

}
