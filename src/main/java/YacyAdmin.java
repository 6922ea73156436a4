/*
 * Builds and runs the Swing admin window for YaCy peers. main reads the saved Config, applies
 * command-line options to it and scans classes/plugins for panel, toolbar and tray plugins, which
 * go into three static registries; only then is the frame built, because initialize reads those
 * registries. Each connection attempt runs on a connectThread. On success, addPeer hangs a peer
 * subtree under the shared tree root menu and adds a peer submenu to the tray popup. Selecting a
 * tree node sets activePeer and activeView, which the toolbar plugins, the right panel and
 * killActiveConnection then use. Whenever menu changes, the JTree is rebuilt by clearing lTree and
 * calling getLTree again.
 */
import general.Config;
import general.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.axis.AxisFault;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

import tools.PasswordDialog;

import views.About;
import views.ConnectDialog;
import views.PanelPlugin;
import views.Plugin;
import views.Settings;
import views.ToolbarPlugin;
import views.TrayPlugin;

import yacy.Codings;
import yacy.Peer;
import yacy.event.PeerDisconnectingEvent;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PConnectionResetEx;
import yacy.exceptions.PInterruptionEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PServiceUnavailableEx;

/**
 * YaCy Administrations-GUI
 */
public class YacyAdmin extends JFrame {

    private static final long serialVersionUID = 1L;

    /** Icon des Programms */
    public static final ImageIcon IMG_YACY = new ImageIcon("ressources/yacy.png");
    
    /** Version dieses Programms */
    private static final String version = "0.41";
    
    /** Config-Klasse */
    private static final Config cfg = new Config(version);
 

    /** YaCy-Wiki */
    private static final String URL_YACY_WIKI = "http://www.yacy-websuche.de/wiki/index.php/Hauptseite";
    
    /** YaCy-FAQ */
    private static final String URL_YACY_FAQ = "http://www.yacy-websuche.de/wiki/index.php/FAQ";
    
    /** Hilfe (Startparamter) */
    private static final String HELP = 
        "run yacy-admin:\n" +
        "  java -cp classes:lib/*.jar YacyAdmin\n" +
        "           [ { -d | -q } ] [ -c ] [ -p ]\n" +
        "           [ -H [ [ PEER_USER: ] PEER_PWD@ ] PEER_HOST [ :PEER_PORT ] ]\n" +
        "\n" +
        "Available command line options:\n" +
        "  -H ...              Specify host to connect on start-up\n" +
        "  PEER_HOST           Hostname of YaCy peer (may be an IP or hostname)\n" +
        "  PEER_USER           Username with admin-rights (not supported by YaCy yet).\n" +
        "                      If not passed, the static admin-account will be used.\n" +
        "  PEER_ADMIN_PWD      Password of the either specified user- or static\n" +
        "                      admin-account of peer. If not given, you will be asked.\n" +
        "  PEER_PORT           The port YaCy runs on. If not given, the standard port\n" +
        "                      8080 will be used.\n" +
        "\n" +
        "  -c,  --no-connect   Don't connect to preset peer on startup. This overrides a\n" +
        "                      possibly specified -H setting\n" +
        "  -d,  --debug        Debugging output and stacktraces will be shown\n" +
        "  -p,  --no-plugins   Disable plugin detection on startup. Only for debugging\n" +
        "  -q,  --quiet        Supress all output, even warnings\n" +
        "  -v,  --no-version-check Don't check peer-version against needed SVN by plugin\n" +
        "  -L,  --license      Prints the license under which this software may be used\n" +
        "  -V,  --version      Prints the program Version and exits immediatly\n" +
        "  -h,  --help         Shows this help\n" +
        "\n" +
        "yacy-admin is alpha-software and may crash or do something definitely not\n" +
        "wanted. Please drop me a line, if it does: <developer@mail.example>.\n";
    
    /** License (Startparameter) */
    private static final String LICENSE = 
        "All parts of the software known as yacy-admin are covered under the\n" +
        "terms of the GNU General Public License version 2 as published\n" +
        "by the Free Software Foundation.\n" +
        "\n" +
        "You should have received a copy of the GNU General Public License\n" +
        "along with this software; if not, write to the Free Software\n" +
        "Foundation, Inc., 59 Temple Place, Suite 330, Boston, MA  02111-1307  USA";
    
    /**
     * Message texts shown in dialogs and log entries; the ones containing %s, %d or %n are format
     * patterns filled through String.format at the point of use.
     */
    public static final String ERR_CONNECT = "Verbindung fehlgeschlagen";
    public static final String ERR_PASSWORD_WRONG = "Das übergebene Passwort ist falsch";
    public static final String ERR_CONNECTION_REFUSED = "Der Host hat den Verbindungsaufbau abgelehnt.";
    public static final String ERR_CONNECTION_RESET = "Der Host hat die Verbindung zurückgesetzt.";
    public static final String ERR_SERVICE_UNAVAILABLE = 
        "YaCy wurde nicht mit SOAP-Support kompiliert. Bitte stellen \n" 
        + "Sie dies sicher, indem entweder zusätzlich das Ant-Target \n"
        + "'compileSoap' aufgerufen oder direkt 'ant all' ausgeführt wird.";
    /**
     * Fallback text in connectThread for exceptions with no dedicated message; %s receives the
     * Axis fault string, the cause of a RemoteException, or the exception message.
     */
    public static final String ERR_CONNECTION_FAILED = "Verbindung fehlgeschlagen: %s";
    /**
     * Filled with the peer's revision first and the needed revision second, so a peer at 3900 and
     * a requirement of 4000 reads "(3900 < 4000)".
     */
    public static final String ERR_SVN_TOO_LOW = "Die Version des Peers ist zu niedrig (%d < %d); nicht alle benötigten Funktionen werden unterstützt";
    public static final String ERR_DISCONNECT_FAILED = "Konnte die Verbindung nicht trennen";
    public static final String ERR_DISCONNECTING = "Fehler beim Trennen der Verbindung";
    public static final String ERR_CMD_MISSING_BEHIND_H = "Error: You have to specify a hostname after '-H'!";
    /**
     * %n expands to the platform line separator; %s receives the unrecognised argument exactly as
     * typed.
     */
    public static final String ERR_CMD_UNKNOWN_OPTION = "Unknown command line option '%s'.%nTo get an overview of all available options, use '--help'.";
    
    /**
     * Prefix that the catch blocks of loadPlugins join with one of the ERR_INST_ texts below, or
     * use alone when no more specific text applies.
     */
    public static final String ERR_LOAD_ =                                  "loading failed: ";
    public static final String ERR_INST_ILLEGAL_CONSTRUCTOR =               "plugin has wrong constructor";
    public static final String ERR_INST_NOT_FOUND =                         "plugin could not be located on filesystem, check for errors";
    public static final String ERR_INST_ABSTRACT =                          "plugins must not be abstract";
    public static final String ERR_INST_INTERNAL_ERR =                      "plugin reported internal error on instantiation";
    /**
     * %s receives the constructor name of the tray plugin that failed in getPeerTrayMenu.
     */
    public static final String ERR_INST_TRAYPLUGIN =                        "Error on instantiating TrayPlugin \"%s\".";
    /**
     * Logged when a plugin class exposes no public constructor at all.
     */
    public static final String ERR_INST_NO_CONSTRUCTOR =                    "No Constructor found o_O";
    /**
     * Logged when public constructors exist but none of them takes zero parameters.
     */
    public static final String ERR_INST_NO_SUITABLE_CONSTRUCTOR =           "Don't know how to speak with the Plugin (unknown parameters for constructor)";
    
    /**
     * %s receives the class name of the cross-platform look and feel that initialize tried to
     * install.
     */
    public static final String ERR_SETTING_LOOK_AND_FEEL =                  "setting Look&Feel \"%s\" failed";
    
    /**
     * %s receives the cause reported by the vetoing listener; the text asks whether to disconnect
     * anyway and is shown as a Yes/No/Cancel dialog.
     */
    public static final String WAR_DISCONNECT_PROBLEM =                     "Konnte die Verbindung nicht trennen: %s%nMöchten Sie die Verbindung trotzdem beenden?";
    /**
     * Arguments in order: plugin name, needed revision, peer name, peer revision.
     */
    public static final String WAR_PLUGIN_SKIPPED_SVN_TOO_LOW =             "Skipping plugin %s because SVN Revision of connected peer is too low.%nNeeded: %d, found on '%s': %d.";
    
    /**
     * Title and body of the error dialog that browse shows when neither the desktop nor $BROWSER
     * can open a page.
     */
    public static final String ERR_BROWSER_NOT_FOUND =                      "Browser nicht gefunden";
    public static final String ERR_BROWSER_NOT_FOUND_URL =                  "Konnte keinen Browser finden. Die gewünschte Seite ist: %s";
    
    /**
     * Progress texts for plugin scanning and connection handling; the connection ones take a host
     * string or a peer name.
     */
    public static final String INFO_SEARCHING_PLUGINS =                     "Searching for plugins";
    public static final String INFO_IS_INTERFACE =                          "Interface, skipping...";
    public static final String INFO_CONNECTING_TO =                         "Verbinde zu %s...";
    public static final String INFO_CONNECTED_TO =                          "Erfolgreich verbunden zu %s";
    /**
     * First %s is the peer name, second is "host:port"; killActiveConnection captures both before
     * it clears the peer.
     */
    public static final String INFO_DISCONNECTED =                          "Verbindung zu %s (%s) getrennt";
    
    // Toolbar-Button
    private JButton btnDisconnect = null;
    
    /** Das contentPane */
    private JPanel jContentPane = null;

    /** Das Panel für das ganz rechte */
    private JPanel rPanel = null;
    
    /**
     * North panel that places the toolbar in its centre and jLabel4 on its right edge.
     */
    private JPanel jPanel3 = null;

    /**
     * 24x24 label with no text; initialize passes it to Log together with the log list.
     */
    private JLabel jLabel4 = null;

    /** Datei-Menu */
    private JMenu menuFile = null;

    /** Hilfe-Menu */
    private JMenu menuHelp = null;

    /** die MenuBar */
    private JMenuBar menubar = null;

    /** Beenden-Button */
    private JMenuItem jMIQuit = null;

    /** Verbinden-Button */
    private JMenuItem jMIConnect = null;
    
    /** Trennen-Button */
    private JMenuItem jMIDisconnect = null;
    
    /** Wiki-Button */
    private JMenuItem jMIWiki = null;
    
    /** FAQ-Button */
    private JMenuItem jMIFaq = null;
    
    /** Hilfe-Button */
    private JMenuItem jMIHelp = null;
    
    /** Trennlinie im Menu */
    private JMenuItem jMIDelimiter = null;
    
    /** Beenden-Button im Tray-Menu */
    private JMenuItem tMIQuit = null;
    
    /** Wiederherstellen-Button im Tray-Menu */
    private JMenuItem tMIRestore = null;

    /**
     * Tray popup. It starts as [restore, quit]. With peers connected it becomes [restore, peer
     * menus..., disabled placeholder, quit], and addPeer and killActiveConnection rely on that
     * order.
     */
    private JPopupMenu trayMenu = null;
    
    /** PopupMenu für leeren-Button im Log-Bereich */
    private JPopupMenu pmLogClean = null;
    
    /** Kontextmenü im Hauptmenü */
    private JPopupMenu pmPeer = null;

    /**
     * Left side of the split pane; its viewport is replaced with a fresh JTree every time the peer
     * set changes.
     */
    private JScrollPane jScrollPane = null;

    /**
     * Holds the navigation tree on the left and rPanel on the right.
     */
    private JSplitPane jSplitPane = null;

    /** Das baumartige Hauptmenü */
    private JTree lTree = null;
    
    /**
     * Carries the disconnect button first and then every loaded toolbar plugin, in the order
     * initialize adds them.
     */
    private JToolBar jToolBar = null;

    /**
     * Fetched lazily the first time the window is minimised.
     */
    private SystemTray sysTray = null;
    
    /**
     * Created once and reused: it is added to the tray on each minimise and removed on restore.
     */
    private TrayIcon sysTrayIcon = null;

    /**
     * Shared tree root. The field initializer runs before the constructor body, so the static
     * nodes already exist when getLTree first wraps them; peer subtrees are later appended to and
     * removed from this root.
     */
    private DefaultMutableTreeNode menu = createTree();

    /** Das im rechten Bereich aktuell angezeigte panel */
    private PanelPlugin activeView = null;
    
    /** Der aktuell ausgewählte Client */
    private Peer activePeer = null;
    
    /** 
     * log-Objekt für verschiedene Log-Ausgaben auf der GUI. */
    private Log log = null;

    /** Das Log-Modell für die JList */
    private DefaultListModel jLog = new DefaultListModel();
    
    /**
     * Scroll pane of the log list, 60 pixels high and initially hidden; it is handed to Log in
     * initialize.
     */
    private JScrollPane jScrollPane1 = null;

    /**
     * Shows the entries of jLog; right-clicking it offers to clear the log.
     */
    private JList jList = null;
    
    /** HashMap für die PanelPlugins */
    private static final HashMap<String, PanelPluginEntry> panelPluginMap = new HashMap<String, PanelPluginEntry>();
    
    /** Liste für die Toolbar-Plugins */
    private static final ArrayList<ToolbarPlugin> toolbarPluginList = new ArrayList<ToolbarPlugin>();
    
    /** Liste für die Tray-Menu Plugins */
    private static final ArrayList<Constructor<TrayPlugin>> trayPluginList = new ArrayList<Constructor<TrayPlugin>>();

    /** 
     * This method initializes jMenuBar 
     *  
     * @return javax.swing.JMenuBar    
     */
    private JMenuBar getMenubar() {
        // Like all getters of this form, it builds the component on the first call and returns the
        // cached instance afterwards, so calling it twice never duplicates children or listeners.
        if (menubar == null) {
            menubar = new JMenuBar();
            menubar.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
            menubar.setVisible(true);
            // Added in this order, the File menu comes first and Help second on the bar.
            menubar.add(getMenuFile());
            menubar.add(getMenuHelp());
        }
        return menubar;
    }
    /**
     * This method initializes menuFile
     */
    private JMenu getMenuFile() {
        if (menuFile == null) {
            menuFile = new JMenu();
            menuFile.setText("Datei");
            menuFile.add(getJMIConnect());
            menuFile.add(getJMIDisconnect());
            menuFile.add(getJMIDelimiter());
            menuFile.add(getJMIQuit());
        }
        return menuFile;
    }
    /**
     * This method initializes jMIQuit
     */
    private JMenuItem getJMIQuit() {
        // Quitting from the menu calls System.exit directly, which does not fire the windowClosing
        // listener, so the config is saved here by hand.
        if (jMIQuit == null) {
            jMIQuit = new JMenuItem();
            jMIQuit.setText("Beenden");
            jMIQuit.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {  
                    cfg.save();
                    System.exit(0);
                }
            });
        }
        return jMIQuit;
    }
    /**
     * This method initializes jMIDisconnect
     */
    private JMenuItem getJMIDisconnect() {
        if (jMIDisconnect == null) {
            jMIDisconnect = new JMenuItem();
            jMIDisconnect.setText("Verbindung trennen");
            // Starts disabled; the tree selection listener enables it only while a node inside a
            // peer subtree is selected.
            jMIDisconnect.setEnabled(false);
            jMIDisconnect.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Disconnects the peer of the current tree selection; killActiveConnection
                    // returns at once when that is null.
                    killActiveConnection(activePeer);
                }
            });
        }
        return jMIDisconnect;
    }
    /**
     * This method initializes jMIConnect
     */
    private JMenuItem getJMIConnect() {
        if (jMIConnect == null) {
            jMIConnect = new JMenuItem();
            jMIConnect.setText("Verbinden...");
            jMIConnect.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    ConnectDialog dialog = new ConnectDialog(YacyAdmin.this, cfg);
                    // A new connection is started only when the dialog reports confirmation; it
                    // runs on its own thread so the event thread is not blocked while the peer
                    // answers.
                    if (dialog.showDialog()) {
                        new connectThread(dialog.getHost(), dialog.getPort(), dialog.getUser(), dialog.getPwd()).start();
                    }
                }
            });
        }
        return jMIConnect;
    }
    /**
     * This method initializes jPopupMenu    
     */
    private JPopupMenu getPMLogClean() {
        if (pmLogClean == null) {
            pmLogClean = new JPopupMenu();
            JMenuItem clearItem = new JMenuItem("Log leeren");
            clearItem.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Delegates to Log, which owns the jLog entries shown in the list.
                    log.clear();
                }
            });
            pmLogClean.add(clearItem);
        }
        return pmLogClean;
    }
    
    /** Beendet die aktive Verbindung */
    private void killActiveConnection(Peer peer) {
        // Nothing is selected or connected, so there is nothing to tear down.
        if (peer == null) {
            return;
        }
        // Name and address are read up front because the final log entry is written after the peer
        // has been detached from the GUI.
        String name = peer.getName();
        String host = peer.getHost() + ":" + peer.getPort();
        try {
            // Gives the peer's listeners a chance to veto; a veto arrives as PInterruptionEx
            // together with a cause text.
            peer.firePeerInterruptableEvent(new PeerDisconnectingEvent());
        } catch (PInterruptionEx e) {
            // showConfirmDialog returns 0 for Yes, 1 for No, 2 for Cancel and -1 when the dialog
            // is closed. Only Yes goes on with the disconnect.
            if (JOptionPane.showConfirmDialog(this, 
                    String.format(WAR_DISCONNECT_PROBLEM, e.getInterruptionCause())) != JOptionPane.YES_OPTION) {
                // Any answer except Yes, including closing the dialog, leaves the connection and
                // the GUI untouched.
                return; // Verbindung NICHT beenden
            } else {
                // If overriding the veto fails, the error is shown but teardown still goes on
                // below, so the GUI drops the peer either way.
                if (!e.overrideInterruption()) {
                    JOptionPane.showMessageDialog(this, ERR_DISCONNECT_FAILED, 
                            ERR_DISCONNECTING, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // Finds the peer's subtree by reference identity with the Peer object, not by name, so two
        // peers with equal names are kept apart.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof PeerDMTN) {
                if (((PeerDMTN)menu.getChildAt(i)).getYacyPeer() == peer) {
                    menu.remove(i);
                }
            }
        }
        // Counts the PeerMenu entries that belong to other peers: each match is counted and then
        // uncounted.
        int peerMenusCount = 0;
        for (int i = 0; i < trayMenu.getSubElements().length; i++) {  
            if (trayMenu.getSubElements()[i] instanceof PeerMenu) {
                peerMenusCount++;
                if (((PeerMenu)trayMenu.getSubElements()[i]).getYacyPeer() == peer) {
                    peerMenusCount--;
                    trayMenu.remove(i);
                    // the next element slid into i, so i is checked again
                    i--;
                }
            }
        }
        // With no peer menus left, index componentCount-2 holds the placeholder; for [restore,
        // placeholder, quit] that is index 1, so the menu returns to [restore, quit].
        if (peerMenusCount == 0) {
            trayMenu.remove(trayMenu.getComponentCount() - 2);
        }
        // Passes a null view and a zero delay to the peer, clearing the view that the selection
        // listener had registered for updates.
        peer.setUpdateProperties(null, 0);
        // Clearing lTree forces getLTree to build a new tree from the updated root; the new tree
        // has no selection and new listeners.
        lTree = null;
        jScrollPane.setViewportView(getLTree());
        // Empties the right side and resets the selection state to match the fresh tree, which has
        // nothing selected.
        rPanel.removeAll();
        activeView = null;
        activePeer = null;
        jSplitPane.updateUI();
        
        // No peer is selected after this, so every toolbar plugin is disabled until a peer node is
        // selected again.
        Iterator<ToolbarPlugin> it = toolbarPluginList.iterator();
        while(it.hasNext()) {
            ((JComponent)it.next()).setEnabled(false);
        }
        
        jMIDisconnect.setEnabled(false);
        btnDisconnect.setEnabled(false);
        
        // Marks the network state as offline and writes the disconnect entry with the values
        // captured at the start.
        log.setNetworkState(Log.NETWORK_OFFLINE);
        log.addEntry(String.format(INFO_DISCONNECTED, name, host), null, false);
    }
    
    /**
     * The popup is built once and reused. Its single item disconnects activePeer, which the
     * selection listener has already set from the selected peer subtree.
     */
    private JPopupMenu getPMPeer(final PeerDMTN clickedPeerMenuItem) {
        if (pmPeer == null) {
            pmPeer = new JPopupMenu();
            JMenuItem disconnectItem = new JMenuItem("Verbindung beenden");
            disconnectItem.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    killActiveConnection(activePeer);
                }
            });
            pmPeer.add(disconnectItem);
        }
        return pmPeer;
    }
    
    /**
     * This method initializes menuHelp
     */
    private JMenu getMenuHelp() {
        // The divider item is requested here as well; getJMIDelimiter returns the same cached
        // instance that getMenuFile added.
        if (menuHelp == null) {
            menuHelp = new JMenu();
            menuHelp.setText("Hilfe");
            menuHelp.add(getJMIWiki());
            menuHelp.add(getJMIFaq());
            menuHelp.add(getJMIDelimiter());
            menuHelp.add(getJMIHelp());
        }
        return menuHelp;
    }
 
    /**
     * This method initializes jMIWiki
     */
    private JMenuItem getJMIWiki() {
        if (jMIWiki == null) {
            jMIWiki = new JMenuItem();
            jMIWiki.setText("YaCy Wiki");
            jMIWiki.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse(URL_YACY_WIKI);
                }
            });
        }
        return jMIWiki;
    }
    
    /**
     * Öffnet url im Browser des Desktops, sonst mit $BROWSER, sonst zeigt es einen Fehler
     */
    private void browse(String url) {
        // Tries the desktop's default browser through JDIC first; DesktopException moves on to the
        // $BROWSER fallback.
        try {
            Desktop.browse(new URL(url));
        } catch (DesktopException desktopEx) {
            if (System.getenv("BROWSER") != null) {
                try {
                    // Runs the command "$BROWSER url"; for example, BROWSER=firefox launches
                    // "firefox" with the page address as its argument. Launch errors go only to
                    // the debug log.
                    Runtime.getRuntime().exec(System.getenv("BROWSER") + " " + url);
                } catch (java.io.IOException execEx) {
                    cfg.logDebug(execEx);
                }
            } else {
                // Without a desktop browser or $BROWSER, the address is shown to the user so it
                // can be opened by hand.
                JOptionPane.showMessageDialog(YacyAdmin.this, 
                        String.format(ERR_BROWSER_NOT_FOUND_URL, url), 
                        ERR_BROWSER_NOT_FOUND, JOptionPane.ERROR_MESSAGE);
            }
        } catch (MalformedURLException urlEx) {
            // die URLs sollten eigentlich valide sein
            cfg.logDebug(urlEx);
        }
    }
    /**
     * This method initializes jMIFaq
     */
    private JMenuItem getJMIFaq() {
        if (jMIFaq == null) {
            jMIFaq = new JMenuItem();
            jMIFaq.setText("YaCy FAQ");
            jMIFaq.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse(URL_YACY_FAQ);
                }
            });
        }
        return jMIFaq;
    }
    
    /**
     * This method initializes jMIHelp
     */
    private JMenuItem getJMIHelp() {
        if (jMIHelp == null) {
            jMIHelp = new JMenuItem();
            jMIHelp.setText("Hilfe...");
            jMIHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Shows the same usage text that --help prints on the console.
                    JOptionPane.showMessageDialog(YacyAdmin.this, HELP, "Hilfe", JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
        return jMIHelp;
    }
    
    /**
     * This method initializes jMIDelimiter
     */
    private JMenuItem getJMIDelimiter() {
        if (jMIDelimiter == null) {
            // An empty, disabled item used as a visual divider between groups of entries.
            jMIDelimiter = new JMenuItem();
            jMIDelimiter.setEnabled(false);
        }
        return jMIDelimiter;
    }
    /** 
     * This method initializes jContentPane 
     *  
     * @return javax.swing.JPanel    
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            // BorderLayout: the split pane takes the centre, the log list the bottom edge, and the
            // toolbar panel the top edge.
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJSplitPane(), BorderLayout.CENTER);
            jContentPane.add(getJScrollPane1(), java.awt.BorderLayout.SOUTH);
            jContentPane.add(getJPanel3(), java.awt.BorderLayout.NORTH);
        }
        return jContentPane;
    }
    /**
     * This method initializes jSplitPane	
     * 	
     * @return javax.swing.JSplitPane	
     */
    private JSplitPane getJSplitPane() {
        if (jSplitPane == null) {
            jSplitPane = new JSplitPane();
            // The tree sits on the left and plugin views on the right; rPanel is cleared and
            // refilled on each selection.
            jSplitPane.setRightComponent(getRPanel());
            jSplitPane.setLeftComponent(getJScrollPane());
        }
        return jSplitPane;
    }

    /**
     * BorderLayout with only a default-position child, so the one view added at a time fills the
     * whole right side.
     */
    protected JPanel getRPanel() {
        if (rPanel == null) {
            rPanel = new JPanel();
            rPanel.setLayout(new BorderLayout());
        }
        return rPanel;
    }

    
    /** 
     * Erstellt die statischen Teile des Menüs
     * Die mit YaCy verbundenen Bereiche werden hier nicht angelegt
     */
    private DefaultMutableTreeNode createTree() {
        // The root itself is hidden (setRootVisible false), so "Yacy Admin" shows as a top-level
        // entry holding the static pages.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("YaCy Admin");
        
        // YaCyAdmin
        DefaultMutableTreeNode yadmin = new DefaultMutableTreeNode("Yacy Admin");
        top.add(yadmin);
        
        // The selection listener matches these exact labels, "Einstellungen" and "About", to pick
        // the view, so renaming a node here requires renaming it there too.
        DefaultMutableTreeNode yaSettings = new DefaultMutableTreeNode("Einstellungen");
        DefaultMutableTreeNode yaAbout = new DefaultMutableTreeNode("About");
        
        yadmin.add(yaSettings);
        yadmin.add(yaAbout);
        
        return top;
    }
    
    /**
     * Tree node that carries a Peer and shows the peer's name. The listeners treat a subtree as a
     * peer's subtree when its top-level node is of this class.
     */
    private class PeerDMTN extends DefaultMutableTreeNode {
        static final long serialVersionUID = 1L;
        private Peer thePeer = null;
        public PeerDMTN(Peer peer) {
            thePeer = peer;
        }
        public String toString() {
            return thePeer.getName();
        }
        public Peer getYacyPeer() {
            return thePeer;
        }
    }
    
    /**
     * Erstellt die YaCy-Bereiche
     */
    private DefaultMutableTreeNode createPluginTree(Peer peer) {
        // The returned node becomes a top-level child of menu, so getPathComponent(1) of any
        // selection inside it is this PeerDMTN.
        PeerDMTN top = new PeerDMTN(peer);
        HashMap<String, DefaultMutableTreeNode> catPluginMap = new HashMap<String, DefaultMutableTreeNode>();
        // One category node per entry of PanelPlugin.menuCategories; this list must include
        // "Other", because plugins with an unknown menu path are put there.
        for (int i = 0; i < PanelPlugin.menuCategories.length; i++) {
            catPluginMap.put(PanelPlugin.menuCategories[i], new DefaultMutableTreeNode(PanelPlugin.menuCategories[i]));
        }
        Iterator<String> it = panelPluginMap.keySet().iterator();
        while(it.hasNext()) {
            String pluginName = it.next();
            PanelPluginEntry entry = panelPluginMap.get(pluginName);
            // Skips plugins that need a newer peer, unless -v set noVersionCheck. For example, a
            // plugin needing 4000 on a peer at 3900 is only written to the debug log.
            if (!cfg.noVersionCheck && entry.getNeededRev() > peer.getSVNVersion()) {
                // Revision des Servers ist zu gering -> Überspringen
                cfg.logDebug(String.format(WAR_PLUGIN_SKIPPED_SVN_TOO_LOW, pluginName, entry.getNeededRev(), peer.getName(), peer.getSVNVersion()));
                continue;
            }
            boolean found = false;
            for (int i = 0; i < PanelPlugin.menuCategories.length; i++) {
                if (entry.getMenupath().equals(PanelPlugin.menuCategories[i])) {
                    found = true;
                    // The leaf label is the plugin's key in panelPluginMap. The renderer and the
                    // selection listener look the plugin up by this label, so label and key must
                    // stay equal.
                    catPluginMap.get(PanelPlugin.menuCategories[i]).add(new DefaultMutableTreeNode(pluginName));
                    break;
                }
            }
            if (!found) {
                catPluginMap.get("Other").add(new DefaultMutableTreeNode(pluginName));
            }
        }
        // Categories without plugins are left out. HashMap iteration fixes neither the category
        // order nor the plugin order under each peer.
        for (String category : catPluginMap.keySet()) {
            if (catPluginMap.get(category).getChildCount() > 0) {
                top.add(catPluginMap.get(category));
            }
        }
        
        return top;
    }
    
    /** Fügt einen gefundenen Peer hinzu
     */
    private void addPeer(Peer peer) {
        // Called on the event thread through invokeAndWait, so tree and tray changes do not race
        // with Swing painting.
        DefaultMutableTreeNode peerNode = createPluginTree(peer);
        menu.add(peerNode);
        
        // The new subtree becomes visible only in a rebuilt tree, which opens all branches again.
        lTree = null;
        jScrollPane.setViewportView(getLTree());
        
        int peerMenusCount = 0;
        for (MenuElement element : trayMenu.getSubElements()) {  
            if (element instanceof PeerMenu) {
                peerMenusCount++;
            }
        }
        // The first connected peer brings the disabled placeholder, inserted just before quit:
        // [restore, placeholder, quit].
        if (peerMenusCount == 0) {
            JMenuItem placeholder = new JMenuItem();
            placeholder.setEnabled(false);
            trayMenu.add(placeholder, trayMenu.getComponentCount() - 1);
        }
        // Inserts the peer menu just above the placeholder. With one peer already present,
        // [restore, peer1, placeholder, quit] becomes [restore, peer1, peer2, placeholder, quit].
        trayMenu.add(getPeerTrayMenu(peer), trayMenu.getComponentCount() - 2);
        
        // Selecting the new peer node fires the selection listener, which makes this peer active
        // and reinitialises the toolbar plugins; the node is not a leaf, so the right panel stays
        // empty.
        lTree.setSelectionPath(new javax.swing.tree.TreePath(peerNode.getPath()));
    }
    
    
    /**
     * Lässt einen Connect-Versuch als Thread ablaufen
     * Nutzt {@link Log}
     */
    private class connectThread extends Thread {
        /**
         * Holds the connection parameters; pwd is passed to the Peer constructor exactly as given,
         * and the callers decide its form.
         */
        private String host = null;
        private int port = 0;
        private String pwd = null;
        private String user = null;
        public connectThread(String host, int port, String user, String pwd) {
            this.host = host;
            this.port = port;
            this.user = user;
            this.pwd = pwd;
        }
        @Override
        public void run() {
            // This local "host:port" string shadows the field. It is used as the log key, while
            // the field alone goes to Peer.
            String host = this.host + ':' + port;
            log.addEntry(String.format(INFO_CONNECTING_TO, host), host, true);
            log.setNetworkBusy();
            try {
                // Connecting and logging in happen in this constructor; its failures fall into the
                // catch block below.
                final Peer peer = new Peer(this.host, port, user, pwd, cfg);
                log.setNetworkIdle();
                // Tree and tray change on the event thread, one connect after the other.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        addPeer(peer);
                    }
                });
                // Runs after invokeAndWait has returned, so the peer is already in the tree when
                // the success entry appears.
                log.addEntry(String.format(INFO_CONNECTED_TO, peer.getName()), host, false);
            } catch (Exception e) {
                log.setNetworkError();
                // Specific exception types get fixed texts; anything else, including failures that
                // invokeAndWait wraps, gets ERR_CONNECTION_FAILED with the best detail available.
                String err = (e instanceof PLoginWrongEx ? ERR_PASSWORD_WRONG : 
                    (e instanceof PSVNRevisionTooLowEx ? String.format(ERR_SVN_TOO_LOW,
                            ((PSVNRevisionTooLowEx)e).getPeerRevision(), ((PSVNRevisionTooLowEx)e).getNeededRevision()) : 
                        (e instanceof PConnectionRefusedEx ? ERR_CONNECTION_REFUSED : 
                            (e instanceof PServiceUnavailableEx ? ERR_SERVICE_UNAVAILABLE : 
                                (e instanceof PConnectionResetEx ? ERR_CONNECTION_RESET : 
                            String.format(ERR_CONNECTION_FAILED, 
                                    (e instanceof AxisFault ? ((AxisFault)e).getFaultString() : 
                                        e instanceof RemoteException ? ((RemoteException)e).getCause() : 
                                            e.getMessage())
                            ))))));
                log.addEntry(err, host, false);
                // The dialog is parented to the main frame so it opens over it.
                JOptionPane.showMessageDialog(YacyAdmin.this, err, ERR_CONNECT, JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * This method initializes jScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getLTree());
        }
        return jScrollPane;
    }
    
    /** 
     * Klappt alle aufklappbaren Elemente unterhalb von root auf
     * Nutzt {@link YacyAdmin#lTree}
     *  
     * @param root
     */
    private void openTreeItems(TreeNode root) {
        // Expands the deepest branches first and then root itself; lTree must already point at the
        // tree that holds these nodes, and every node must be a DefaultMutableTreeNode because of
        // the cast.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (!root.getChildAt(i).isLeaf()) {
                openTreeItems(root.getChildAt(i));
            }
        }
        lTree.expandPath(new TreePath(((DefaultMutableTreeNode)root).getPath()));
    }
    
    /**
     * Static nested class, so it reaches only the static panelPluginMap and cfg. It sets a
     * plugin's icon and tooltip on leaves whose label is a registered plugin name.
     */
    private static final class lTreeCellRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (leaf) {
                // The renderer component is reused for every cell, so the icon of the previous
                // cell is cleared first; leaves such as the static pages then show no icon.
                setIcon(null);
                PanelPluginEntry entry = panelPluginMap.get(value.toString());
                if (entry != null) {
                    try {
                        // A new plugin instance is created through its stored no-argument
                        // constructor each time such a leaf is rendered, only to read its icon and
                        // tooltip.
                        PanelPlugin plugin = entry.getConstructor().newInstance();
                        setIcon(plugin.getMenuIcon());
                        setToolTipText(plugin.getMenuToolTip());
                    } catch (Exception e) {
                        cfg.log(e);
                    }
                }
            }
            return this;
        }
    }
    
    /**
     * This method initializes lTree
     */
    private JTree getLTree() {
        if (lTree == null) {
            // Wraps the shared root, so later changes to menu need a rebuild through this getter
            // after lTree is reset to null.
            lTree = new JTree(menu);
            openTreeItems(menu);
            lTree.setRootVisible(false);
            // Gives a 150-pixel preferred width for the split pane's left side.
            lTree.setPreferredSize(new java.awt.Dimension(150, 0));

            lTree.setShowsRootHandles(true);
            lTree.setCellRenderer(new lTreeCellRenderer());
            lTree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a right click while the selected node is itself a peer's top-level node
                    // opens the peer popup; clicks deeper in the subtree do nothing.
                    if (lTree.getSelectionCount() == 0) {
                        return;
                    }
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        DefaultMutableTreeNode where = (DefaultMutableTreeNode)lTree.getSelectionPath().getPathComponent(1);
                        if (lTree.getSelectionPath().getLastPathComponent() == where) {
                            if (where instanceof PeerDMTN) {
                                PeerDMTN clickedPeerMenuItem = (PeerDMTN)where;
                                getPMPeer(clickedPeerMenuItem).show(lTree, e.getX(), e.getY());
                            }
                        }
                        return;
                    }
                }
            });
            lTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    if (lTree.getSelectionCount() == 0)
                        return;
                    // Index 1 of the selection path is the top-level node under the hidden root.
                    // It decides the context: a PeerDMTN means that peer, otherwise the static
                    // branch.
                    DefaultMutableTreeNode where = (DefaultMutableTreeNode)lTree.getSelectionPath().getPathComponent(1);
                    String what = lTree.getSelectionPath().getLastPathComponent().toString();
                   
                    // Keeps the previous peer so that toolbar work and update cleanup happen only
                    // when the active peer really changes.
                    Peer tmpPeer = activePeer;
                    if (where instanceof PeerDMTN) {
                        activePeer = ((PeerDMTN)where).getYacyPeer();
                        jMIDisconnect.setEnabled(true);
                        btnDisconnect.setEnabled(true);
                    } else {
                        activePeer = null;
                        jMIDisconnect.setEnabled(false);
                        btnDisconnect.setEnabled(false);
                    }
                    
                    // On a peer switch, each toolbar plugin is reinitialised with the new peer, or
                    // with null, in which case it is also disabled. The previous peer's update
                    // view is cleared.
                    if (tmpPeer != activePeer) {
                        Iterator<ToolbarPlugin> it = toolbarPluginList.iterator();
                        while(it.hasNext()) {
                            ToolbarPlugin toolbar = it.next();
                            toolbar.init(activePeer);
                            if (activePeer == null) {
                                ((JComponent)toolbar).setEnabled(false);
                            }
                        }
                        jToolBar.updateUI();
                        if (tmpPeer != null) {
                            tmpPeer.setUpdateProperties(null, 0);
                        }
                    }
                    
                    if (lTree.getSelectionPath().getLastPathComponent() != null) {
                        // The current view is removed for any selection; only a leaf puts a new
                        // one in, so a selected branch leaves the right side empty.
                        rPanel.removeAll();
                        if (((DefaultMutableTreeNode)lTree.getSelectionPath().getLastPathComponent()).isLeaf()) {
                            try {
                                activeView = null;
                                // Outside a peer subtree, leaves are matched by label to the
                                // built-in settings and about pages.
                                if (!(where instanceof PeerDMTN)) {
                                    if (what.equals("Einstellungen")) {
                                        rPanel.add(new Settings(cfg));
                                        
                                    } else if (what.equals("About")) {
                                        rPanel.add(new About());
                                    }
                                } else {
                                    PanelPluginEntry entry = panelPluginMap.get(what);
                                    // Returns before the updateUI call at the end, so the right
                                    // side stays empty until the next selection.
                                    if (entry == null) {
                                        // kein Plugin unter diesem Namen
                                        return;
                                    }
                                    // Each selection creates a new plugin instance. The cast to
                                    // JComponent holds because loadPlugins registers only classes
                                    // that are both Plugin and JComponent.
                                    PanelPlugin plugin = entry.getConstructor().newInstance();
                                    activeView = plugin;
                                    rPanel.add((JComponent)plugin);
                                    rPanel.repaint();
                                    // The view is added to the panel first and initialised
                                    // afterwards with the active peer and the config.
                                    activeView.init(activePeer, cfg);
                                    if (activePeer != null) {
                                        // The global delay replaces the plugin's own delay only
                                        // when enabled and the plugin asks for updates at all; for
                                        // example, with a global 5000, a plugin wanting 2000 gets
                                        // 5000, while one wanting 0 keeps 0.
                                        if (cfg.useGlobalUpdateDelay && activeView.getUpdateDelay() > 0) {
                                            activePeer.setUpdateProperties(activeView, cfg.globalUpdateDelay);
                                        } else {
                                            activePeer.setUpdateProperties(activeView, activeView.getUpdateDelay());
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                cfg.log(ex);
                            }
                        }
                    }
                    jSplitPane.updateUI();
                }
            });
        }
        return lTree;
    }
    /**
     * This method initializes jScrollPane1
     */
    private JScrollPane getJScrollPane1() {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            // 60 pixels tall with a permanent vertical scrollbar; it starts hidden and is handed
            // to Log in initialize.
            jScrollPane1.setPreferredSize(new java.awt.Dimension(0, 60));
            jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            jScrollPane1.setVisible(false);
            jScrollPane1.setViewportView(getJList());
        }
        return jScrollPane1;
    }
    /**
     * This method initializes jList
     */
    @SuppressWarnings("unchecked")
    private JList getJList() {
        if (jList == null) {
            jList = new JList(jLog);
            jList.setVisible(true);
            jList.addComponentListener(new java.awt.event.ComponentAdapter() {
                @Override
                public void componentResized(java.awt.event.ComponentEvent e) {
                    // The list grows as entries are added, and each resize moves the viewport
                    // toward its bottom so the newest entries are visible.
                    jScrollPane1.getViewport().setViewPosition(new Point(0, jList.getHeight()));
                }
            });
            jList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        // A right click on the log list opens the clear-log popup at the pointer.
                        getPMLogClean().show(jList, e.getX(), e.getY());
                    }
                }
            });
        }
        return jList;
    }
    /**
     * This method initializes jPanel3	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanel3() {
        if (jPanel3 == null) {
            // Fixed 24x24 label on the right edge of the toolbar panel; initialize passes it to
            // Log.
            jLabel4 = new JLabel(""); // icon
            jLabel4.setMinimumSize(new java.awt.Dimension(24, 24));
            jLabel4.setMaximumSize(new java.awt.Dimension(24, 24));
            jLabel4.setPreferredSize(new java.awt.Dimension(24, 24));
            jLabel4.setIconTextGap(0);
            
            BorderLayout borderLayout1 = new BorderLayout();
            borderLayout1.setHgap(0);
            jPanel3 = new JPanel();
            jPanel3.setPreferredSize(new Dimension(42, 24));
            jPanel3.setLayout(borderLayout1);
            // The toolbar takes the centre of this panel and the icon label its right edge.
            jPanel3.add(getJToolBar2(), java.awt.BorderLayout.CENTER);
            jPanel3.add(jLabel4, java.awt.BorderLayout.EAST);
        }
        return jPanel3;
    }
    /**
     * This method initializes jToolBar	
     * 	
     * @return javax.swing.JToolBar	
     */
    private JToolBar getJToolBar2() {
        if (jToolBar == null) {
            jToolBar = new JToolBar();
            jToolBar.setMaximumSize(new java.awt.Dimension(30, 28));
            jToolBar.setPreferredSize(new java.awt.Dimension(18, 24));
            jToolBar.setMinimumSize(new java.awt.Dimension(30, 28));
            jToolBar.setFloatable(true);
            // The disconnect button comes first; initialize appends the toolbar plugins after it.
            jToolBar.add(getBtnDisconnect());
        }
        return jToolBar;
    }
    /**
     * This method initializes jButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getBtnDisconnect() {
        if (btnDisconnect == null) {
            btnDisconnect = new JButton();
            // Disabled until a peer node is selected; the selection listener and
            // killActiveConnection switch it.
            btnDisconnect.setEnabled(false);
            btnDisconnect.setMinimumSize(new java.awt.Dimension(24, 24));
            btnDisconnect.setPreferredSize(new java.awt.Dimension(24, 24));
            btnDisconnect.setToolTipText("Verbindung trennen");
            btnDisconnect.setBorderPainted(false);
            btnDisconnect.setIcon(new ImageIcon("ressources/disconnect.png"));
            btnDisconnect.setMaximumSize(new java.awt.Dimension(24, 24));
            btnDisconnect.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The guard keeps a click that comes before any peer is selected from doing
                    // anything.
                    if (activePeer != null) {
                        killActiveConnection(activePeer);
                    }
                }
            });
        }
        return btnDisconnect;
    }
    
    private JPopupMenu getTrayMenu() {
        // Only restore and quit at first; addPeer and killActiveConnection insert and remove peer
        // entries between them.
        if (trayMenu == null) {
            trayMenu = new JPopupMenu();
            trayMenu.add(getTMIRestore());
            trayMenu.add(getTMIQuit());
        }
        return trayMenu;
    }
    /**
     * This method initializes tMIQuit	
     */
    private JMenuItem getTMIQuit() {
        if (tMIQuit == null) {
            tMIQuit = new JMenuItem();
            tMIQuit.setText("Beenden");
            tMIQuit.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
//  beenden
                    cfg.save();
                    System.exit(0);
                }
            });
        }
        return tMIQuit;
    }
    /**
     * This method initializes tMIRestore	
     */
    private JMenuItem getTMIRestore() {
        if (tMIRestore == null) {
            tMIRestore = new JMenuItem();
            tMIRestore.setText("YaCy-Admin anzeigen");
            tMIRestore.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
//  restore
                    restoreFromTray();
                }
            });
        }
        return tMIRestore;
    }
    /**
     * This method initializes sysTrayIcon	
     * 	
     * @return org.jdesktop.jdic.tray.TrayIcon	
     */
    private TrayIcon getSysTrayIcon() {
        if (sysTrayIcon == null) {
            // The icon's popup is trayMenu, so the peer submenus added by addPeer show up in the
            // tray as well.
            sysTrayIcon = new org.jdesktop.jdic.tray.TrayIcon(YacyAdmin.IMG_YACY, "YaCy-Admin", getTrayMenu());
            sysTrayIcon.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
// nur reagieren, wenn der Button gedrückt wurde
                    if (e.getActionCommand().equals("PressAction")) {
                        restoreFromTray();
                    }
                }
            });
        }
        return sysTrayIcon;
    }
    
    private void setupTrayIcon() {
        // The default system tray is looked up only once, on the first minimise.
        if (sysTray == null) {
            sysTray = SystemTray.getDefaultSystemTray();
        }
        // The same icon instance is added on every minimise and removed again by restoreFromTray.
        sysTray.addTrayIcon(getSysTrayIcon());
    }
    
    private void restoreFromTray() {
        // Shows the frame, leaves the iconified state, raises the window and then drops the tray
        // icon, undoing what windowIconified did.
        setVisible(true);
        setState(YacyAdmin.NORMAL);
        toFront();
        removeTrayIcon();
    }
    
    private void removeTrayIcon() {
        // Both are null if the window was never minimised, so there is nothing to remove.
        if (sysTray != null && sysTrayIcon != null) {
            sysTray.removeTrayIcon(sysTrayIcon);
        }
    }
    
    /** Main!
     * Einfach nur der Einstiegspunkt
     */
    public static void main(String[] args) {
        // The saved config is loaded before parsing, so command-line options override the stored
        // values.
        cfg.load();
        int i = 0;
        // The loop index is managed by hand because -H consumes the following argument.
        while(i< args.length) {
            String arg = args[i];
            if (arg.equals("--no-connect") || arg.equals("-c")) {
                cfg.noConnectOnStartup = true;
            } else if (arg.equals("--debug") || arg.equals("-d")) {
                // -d and -q set the same field, so the one given last wins.
                cfg.logLevel = Config.LOG_DEBUG;
            } else if (arg.equals("--no-plugins") || arg.equals("-p")) {
                cfg.loadPlugins = false;
            } else if (arg.equals("--quiet") || arg.equals("-q")) {
                cfg.logLevel = Config.LOG_QUIET;
            } else if (arg.equals("--no-version-check") || arg.equals("-v")) {
                cfg.noVersionCheck = true;
            } else if (arg.equals("-H")) {
                if (i == args.length-1) {
                    // -H as the last argument has no host after it, so the program prints the
                    // error and exits with status 1.
                    System.err.println(ERR_CMD_MISSING_BEHIND_H);
                    System.exit(1);
                }
                // Accepts "[[user:]pwd@]host[:port]". Example: "u:p@host" gives user "u", password
                // "p", target "host:8080". "p@host:9090" gives the password "p" for the user
                // "admin".
                if (args[i+1].indexOf('@') > -1) {
                    // Splits at the first '@' and the first ':' before it, so "u:p:x@h" gives the
                    // user "u" and the password "p:x".
                    String userpart = args[i + 1].substring(0, args[i + 1].indexOf('@'));
                    if (userpart.indexOf(':') > -1) {
                        cfg.connectOnStartupOverrideUser = userpart.substring(0, userpart.indexOf(':'));
                        cfg.connectOnStartupOverridePwd = userpart.substring(userpart.indexOf(':') + 1);
                    } else  {
                        cfg.connectOnStartupOverrideUser = "admin";
                        cfg.connectOnStartupOverridePwd = userpart;
                    }
                    cfg.connectOnStartupOverride = args[i + 1].substring(args[i + 1].indexOf('@') + 1);
                } else {
                    cfg.connectOnStartupOverride = args[i + 1];    
                }
                // Without a ':' after the host, port 8080 is appended; "host" becomes "host:8080".
                // initialize later relies on this ':' when splitting.
                if (cfg.connectOnStartupOverride.indexOf(':') == -1) {
                    cfg.connectOnStartupOverride += ":8080";
                }
                // Skips the value consumed by -H; the loop's own increment then moves to the next
                // option.
                i++;
            } else if (arg.equals("--license") || arg.equals("-L")) {
                // License, version and help print to standard output and exit at once, so any
                // later options are not parsed.
                System.out.println(LICENSE);
                System.exit(0);
            } else if (arg.equals("--version") || arg.equals("-V")) {
                System.out.println(version);
                System.exit(0);
            } else if (arg.equals("--help") || arg.equals("-h")) {
                System.out.println(HELP);
                System.exit(0);
            } else {
                // An unknown option prints a hint and ends the program with status 1, before any
                // window is created.
                System.out.println(String.format(ERR_CMD_UNKNOWN_OPTION, arg));
                System.exit(1);
            }
            i++;
        }
        // Plugins must be loaded before the frame is built, because initialize adds the toolbar
        // plugins registered by now.
        if (YacyAdmin.cfg.loadPlugins) {
            // The path is relative to the working directory, and found classes are loaded as
            // "plugins.<Name>", so this directory must also be the plugins package on the class
            // path.
            loadPlugins("classes" + File.separator + "plugins");
        }
        new YacyAdmin();
    }
    
    
    /**
     * Intern verwendet in {@link YacyAdmin#panelPluginMap}. */
    private static final class PanelPluginEntry {
        /**
         * Keeps the no-argument constructor of a panel plugin, together with the menu path and
         * revision read from the probe instance, so a new view can be made for each selection.
         */
        private final Constructor<PanelPlugin> constructor;
        private final String menupath;
        private final int neededRev;
        public PanelPluginEntry(Constructor<PanelPlugin> constructor, String menupath, int neededRev) {
            this.constructor = constructor;
            this.menupath = menupath;
            this.neededRev = neededRev;
        }
        public Constructor<PanelPlugin> getConstructor() {
            return constructor;
        }
        public String getMenupath() {
            return menupath;
        }
        public int getNeededRev() {
            return neededRev;
        }
    };
    
    /** initialisiert alle Plugins aus path und hängt sie an die panelPluginMap bzw. die
     * Toolbar- und Tray-Plugin-Listen an.
     * Wenn das Laden eines Plugins fehlschlägt, erfolgt ein entsprechender Log-Eintrag.
     * 
     * @param path Pfad unterhalb von dem die Plugins liegen.
     * @return Die Anzahl der erfolgreich geladenen Plugins
     * @see YacyAdmin#panelPluginMap
     */
    private static int loadPlugins(String path) {
        // Counts classes that passed validation; a class counts once even if it fills several
        // roles.
        int count = 0;
        cfg.logDebugAdditional(INFO_SEARCHING_PLUGINS, " in " + path + File.separator, true);
        File dir = new File(path);
        // A missing directory gives zero plugins and no error.
        if (dir.exists()) {
            String fileNames[] = dir.list();
            for (int i = 0; i < fileNames.length; i++) {
                File file = new File(path + File.separator + fileNames[i]);
                // Only readable top-level class files are considered; names containing '$' belong
                // to nested or anonymous classes and are skipped.
                if (file.isFile() && file.canRead()  && file.getName().endsWith(".class") && file.getName().indexOf("$") == -1) {
                    cfg.log("Found class: " + file.getName().substring(0, file.getName().indexOf(".class")) + ": ");
                    try {
                        // "Foo.class" is loaded as the class plugins.Foo.
                        Class pluginClass = Class.forName("plugins." + file.getName().substring(0, 
                                file.getName().indexOf(".class")));
                        if (pluginClass.isInterface()) {
                            cfg.logDebug(INFO_IS_INTERFACE, true);
                            continue;
                        }
                        Constructor[] constructors = pluginClass.getConstructors();
                        // Index des ersten parameterlosen Konstruktors suchen
                        int constructorIndex;
                        // The loop has an empty body: it stops at the first public constructor
                        // that takes no parameters, or at constructors.length when there is none.
                        for (constructorIndex = 0;
                            constructorIndex < constructors.length 
                                && constructors[constructorIndex].getParameterTypes().length != 0;
                            constructorIndex++);
                        // Checked before the index test so that a class with no public constructor
                        // gets its own message; with length 0 the index would also equal the
                        // length.
                        if (constructors.length == 0) {
                            cfg.logDebug(ERR_INST_NO_CONSTRUCTOR, true);
                            continue;
                        }
                        if (constructorIndex == constructors.length) {
                            cfg.logDebug(ERR_INST_NO_SUITABLE_CONSTRUCTOR);
                            continue;
                        } else {
                            // A probe instance is created once to find out which plugin roles the
                            // class fills.
                            Object instance = constructors[constructorIndex].newInstance();
                            cfg.logDebug("\nCreated new instance: " + instance.toString() + "\n" +
                                "It appears to be: ");
                            
                            // Only classes that are both Plugin and JComponent are registered; one
                            // class may be a panel, toolbar and tray plugin at the same time.
                            if (instance instanceof Plugin && instance instanceof JComponent) {
                                if (instance instanceof PanelPlugin) {
                                    cfg.log("(PanelPlugin) valid ");
                                    // Keyed by description, which becomes the tree label. A second
                                    // class with the same description replaces the first, and
                                    // dir.list gives no fixed order.
                                    panelPluginMap.put(((PanelPlugin)instance).getDescription(), 
                                            new PanelPluginEntry(constructors[constructorIndex], 
                                                    ((PanelPlugin)instance).getMenuPath(), 
                                                    ((PanelPlugin)instance).getNeededYacyRevision()
                                            ));
                                }
                                if (instance instanceof ToolbarPlugin) {
                                    cfg.log("(ToolbarPlugin) valid ");
                                    // The probe instance itself is kept and later placed on the
                                    // toolbar, so each toolbar plugin exists once.
                                    toolbarPluginList.add((ToolbarPlugin)instance);
                                }
                                if (instance instanceof TrayPlugin) {
                                    cfg.log("(TrayPlugin) valid ");
                                    // Only the constructor is kept, because getPeerTrayMenu
                                    // creates a new tray plugin for each connected peer.
                                    trayPluginList.add(constructors[constructorIndex]);
                                }
                                count++;
                            } else {
                                cfg.logDebugAdditional("invalid", 
                                        " (" + (instance instanceof PanelPlugin ? "" : "no ") + "instance of PanelPlugin / " + 
                                                (instance instanceof ToolbarPlugin ? "" : "no ") + "instance of ToolbarPlugin / " + 
                                                (instance instanceof TrayPlugin ? "" : "no ") + "instance of TrayPlugin / " + 
                                                (instance instanceof JComponent ? "" : "no ") + "instance of JComponent)"
                                        );
                            }
                        }
                    } catch (SecurityException e) {
                        cfg.log(ERR_LOAD_, e);
                    } catch (IllegalArgumentException e) {
                        cfg.log(ERR_LOAD_ + ERR_INST_ILLEGAL_CONSTRUCTOR, e);
                    } catch (ClassNotFoundException e) {
                        cfg.log(ERR_LOAD_ + ERR_INST_NOT_FOUND, e);
                    } catch (InstantiationException e) {
                        cfg.log(ERR_LOAD_ + ERR_INST_ABSTRACT, e);
                    } catch (IllegalAccessException e) {
                        cfg.log(ERR_LOAD_, e);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Logs the exception thrown inside the plugin's constructor rather than
                        // the reflection wrapper.
                        cfg.log(ERR_LOAD_, e.getCause());
                    } 
                    cfg.log(null, true);
                }
            }
            return count;
        } else {
            return count;
        }
    }
    
    /**
     * This is the default constructor
     */
    public YacyAdmin() {
        super();
        // initialize builds all components and may start connection threads before the frame is
        // made visible.
        initialize();
        // EXIT_ON_CLOSE ends the program after windowClosing has run, so the saved window size is
        // written on close.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setLocationByPlatform(true);
        this.setVisible(true);
    }
    
    private void initialize() {
        try {
            // The look and feel is set before the getters below create the menus and panels, so
            // those components use it.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            cfg.log(String.format(ERR_SETTING_LOOK_AND_FEEL, UIManager.getCrossPlatformLookAndFeelClassName()), e);
        }
        this.setSize(cfg.WindowWidth, cfg.WindowHeight);
        this.setJMenuBar(getMenubar());
        this.setContentPane(getJContentPane());
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("ressources/yacy.png"));
        this.setTitle("YaCy Admin");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
//  Fensterausmaße in Config
                cfg.WindowWidth = getWidth(); 
                cfg.WindowHeight = getHeight();
                cfg.save();
            }
            @Override
            public void windowIconified(java.awt.event.WindowEvent e) {
                // Minimising hides the frame entirely and puts the tray icon in its place.
                setVisible(false);
                setupTrayIcon();
            }
        });
        // Log needs the content pane, the log scroll pane, the model and the status label, so it
        // can be created only after setContentPane has built them.
        log = new Log(cfg, jContentPane, jScrollPane1, jLog, jLabel4);
        log.setNetworkOffline();
        cfg.log = log;
        
        // Toolbar plugins get the config here and receive a peer later through init(activePeer) in
        // the selection listener.
        for (ToolbarPlugin toolbar : toolbarPluginList) {
            toolbar.init(cfg);
            jToolBar.add((JComponent)toolbar);
        }
        
        // addPeer and killActiveConnection use trayMenu directly, so it must exist before the
        // connection threads below can finish.
        getTrayMenu(); // Initialisiert das TrayMenu
        
        if (!cfg.noConnectOnStartup) {
            if (cfg.connectOnStartupOverride != null && cfg.connectOnStartupOverride.length() > 0) {
                // Splits at the first ':'; "host:9090" gives host "host" and port 9090. A port
                // that is not a number makes parseInt throw NumberFormatException.
                String host = cfg.connectOnStartupOverride.substring(0, cfg.connectOnStartupOverride.indexOf(':'));
                int port = Integer.parseInt(cfg.connectOnStartupOverride.substring(cfg.connectOnStartupOverride.indexOf(':') + 1));
                String pwd = null;
                String user = cfg.connectOnStartupOverrideUser;
                if (cfg.connectOnStartupOverridePwd == null) {
                    PasswordDialog pd = new PasswordDialog("Passwort für " + host + ":" + port);
                    pd.setNameLabel("Username");
                    pd.setName(user == null ? "admin" : user);
                    pd.setPassLabel("Passwort");
                    pd.setModal(true);
                    // Cancelling ends initialize here, which also skips the stored start-up
                    // connection below; the constructor still shows the window.
                    if (!pd.showDialog()) { // User hat Dialog weggeklickt
                        return;
                    }
                    cfg.connectOnStartupOverridePwd = pd.getPass();
                    user = pd.getName();
                }
                // An empty or missing user name falls back to "admin".
                if (user == null || user.length() == 0) {
                    user = "admin";
                }
                // The thread receives the Codings encoding of the text "user:password", not the
                // plain password; user "admin" and password "p" encode the text "admin:p".
                pwd = Codings.encodeMD5Hex(Codings.encodeString(user + ':' + cfg.connectOnStartupOverridePwd));
                cfg.log("Connecting to " + cfg.connectOnStartupOverride, true);
                new connectThread(host, port, user, pwd).start();
            }
            // The stored start-up target has the form "[user@]host:port"; "u@peer:8090" gives user
            // "u", host "peer" and port 8090. It runs even when a -H connection was started above.
            if (cfg.connectOnStartup.length() > 0) {
                cfg.log(String.format(INFO_CONNECTING_TO, cfg.connectOnStartup), true);
                String host = cfg.connectOnStartup.substring(0, cfg.connectOnStartup.indexOf(':'));
                String user = "admin";
                if (host.indexOf('@') > -1) {
                    user = host.substring(0, host.indexOf('@'));
                    host = host.substring(host.indexOf('@') + 1);
                }
                int port = Integer.parseInt(cfg.connectOnStartup.substring(cfg.connectOnStartup.indexOf(':') + 1));
                // The password is looked up in cfg.connects by the full stored string and passed
                // to the thread unchanged, without the encoding used above.
                String pwd = cfg.connects.get(cfg.connectOnStartup);
                new connectThread(host, port, user, pwd).start();
            }
        }
    }
    
    /**
     * Tray submenu titled with the peer's name; killActiveConnection finds it by comparing
     * getYacyPeer with the disconnected peer.
     */
    private class PeerMenu extends JMenu {
        private static final long serialVersionUID = 1L;
        private Peer peer = null;
        public PeerMenu(Peer yacyPeer) {
            super(yacyPeer.getName());
            peer = yacyPeer;
        }
        public String toString() {
            return peer.getName();
        }
        public Peer getYacyPeer() {
            return peer;
        }
    }
    
    /**
     * Creates the menu of a peer for the System-Tray-Icon
     */
    private PeerMenu getPeerTrayMenu(Peer peer) {
        // Each registered tray plugin gets a new instance for this peer, initialised with the peer
        // and config before it is added.
        PeerMenu peerMenu = new PeerMenu(peer);
        Iterator<Constructor<TrayPlugin>> it = trayPluginList.iterator();
        while(it.hasNext()) {
            Constructor<TrayPlugin> constructor = it.next();
            try {
                TrayPlugin plugin = constructor.newInstance();
                plugin.init(peer, cfg);
                // JMenu is tested before JMenuItem because it is a subclass; any other plugin is
                // added as a plain component.
                if (plugin instanceof JMenu) {
                    peerMenu.add((JMenu)plugin);
                } else if (plugin instanceof JMenuItem) {
                    peerMenu.add((JMenuItem)plugin);
                } else {
                    peerMenu.add((JComponent)plugin);
                }
            } catch (Exception e) {
                // A failing plugin is logged and left out of the menu, and the remaining plugins
                // are still added.
                cfg.log(String.format(ERR_INST_TRAYPLUGIN, constructor.getName()), e);
            }
        }
        return peerMenu;
    }
    
}
