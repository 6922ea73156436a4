import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import testsupport.Gui;
import testsupport.StandIn;
import yacy.Peer;

/**
 * The admin program as a test starts it: YacyAdmin.main with the arguments, in this JVM.
 */
public class Program {

    public final YacyAdmin frame;

    private Program(YacyAdmin frame) {
        this.frame = frame;
    }

    /** Starts the program as its main does and waits for its new window. */
    public static Program start(String... args) {
        final int before = frames();
        launch(args);
        return window(before);
    }

    /** Starts the program connected on start-up to the stand-in, as -H does */
    public static Program connectedTo(StandIn standIn) {
        Program program = start("-H", "admin:" + StandIn.PASSWORD + "@localhost:" + standIn.port());
        program.waitForPeer(standIn.name());
        return program;
    }

    /** Starts the program without waiting, for a start that asks first. */
    public static void launch(String... args) {
        new Thread(() -> YacyAdmin.main(args), "main").start();
    }

    /** Waits for the window of a start made when there were that many windows. */
    public static Program window(int before) {
        // initialize() sets log near its end; seen once on CI: a showing window without its log area
        Gui.waitFor("the main window", () -> frames() > before && newest().isShowing()
                && Gui.field(newest(), "log") != null && Gui.field(newest(), "jScrollPane1") != null);
        return new Program(Gui.call(() -> newest()));
    }

    public static int frames() {
        int n = 0;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof YacyAdmin) {
                n++;
            }
        }
        return n;
    }

    private static YacyAdmin newest() {
        YacyAdmin last = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof YacyAdmin) {
                last = (YacyAdmin) f;
            }
        }
        return last;
    }

    /** The tree of the window */
    public JTree tree() {
        return Gui.field(frame, "lTree");
    }

    /** The labels of the top-level nodes: "Yacy Admin" and one per connected peer */
    public List<String> topNodes() {
        return Gui.children(tree());
    }

    /** The program's Peer of the peer node with that name */
    public Peer peer(String name) {
        return Gui.call(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree().getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i).toString().equals(name)) {
                    java.lang.reflect.Method m = root.getChildAt(i).getClass().getMethod("getYacyPeer");
                    m.setAccessible(true);
                    return (Peer) m.invoke(root.getChildAt(i));
                }
            }
            throw new AssertionError("no peer node " + name);
        });
    }

    /**
     * Waits until the connect has added the peer: addPeer ends by selecting the peer's node in the
     * tree it has built anew, and the log entry follows.
     */
    public void waitForPeer(String name) {
        Gui.waitFor("peer node " + name, () -> tree() != null && tree().getSelectionPath() != null
                && tree().getSelectionPath().getPathCount() == 2
                && name.equals(tree().getSelectionPath().getLastPathComponent().toString())
                && logHas(String.format(YacyAdmin.INFO_CONNECTED_TO, name)),
                () -> "; tree " + (tree() == null ? null : Gui.children(tree())) + ", log " + log());
    }

    /** The entries of the log area */
    public DefaultListModel log() {
        return Gui.field(frame, "jLog");
    }

    public boolean logHas(String entry) {
        return Gui.call(() -> {
            for (Object e : log().toArray()) {
                if (String.valueOf(e).contains(entry)) {
                    return true;
                }
            }
            return false;
        });
    }

    public void waitForLog(String entry) {
        Gui.waitFor("log entry " + entry, () -> logHas(entry));
    }

    public JScrollPane logArea() {
        return Gui.field(frame, "jScrollPane1");
    }

    public JLabel networkIcon() {
        return Gui.field(frame, "jLabel4");
    }

    public JPopupMenu trayMenu() {
        return Gui.field(frame, "trayMenu");
    }

    /** The texts of the tray menu's entries */
    public List<String> trayEntries() {
        return Gui.call(() -> {
            List<String> texts = new java.util.ArrayList<String>();
            for (java.awt.Component c : trayMenu().getComponents()) {
                texts.add(c instanceof javax.swing.JMenuItem ? ((javax.swing.JMenuItem) c).getText() : c.toString());
            }
            return texts;
        });
    }

    /** Clicks the menu item of the window's menu bar */
    public void menu(String menu, String item) {
        JFrame f = frame;
        javax.swing.JMenu m = Gui.find(f.getJMenuBar(), javax.swing.JMenu.class, x -> menu.equals(x.getText()));
        Gui.click(Gui.find(m, javax.swing.JMenuItem.class, x -> item.equals(x.getText())));
    }
}
