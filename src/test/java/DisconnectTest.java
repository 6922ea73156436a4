/*
 * Connects one program, started with -c, to two StandIn peers that this class makes itself, and
 * disconnects them through the Datei menu, the toolbar and the tree's context menu. After each
 * disconnect it waits for the peer to leave the tree, checks the log line and follows the tray
 * menu's entries. A FileShare transfer is made to look running in order to check the confirmation
 * question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import plugins.FileShare;
import testsupport.Gui;
import testsupport.StandIn;

/**
 * Disconnecting through the menu, the toolbar and the peer's context menu; a running transfer
 * asks first.
 */
public class DisconnectTest {

    private static StandIn first;
    private static StandIn second;
    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        Gui.clearSettings();
        first = new StandIn();
        second = new StandIn();
        program = Program.start("-c");
    }

    @AfterClass
    public static void stop() {
        first.server.stop();
        second.server.stop();
    }

    private static void connect(StandIn standIn) {
        ConnectTest.connect(program, standIn.port(), StandIn.PASSWORD);
        program.waitForPeer(standIn.name());
    }

    /**
     * Waits until the peer's name is gone from the tree's top nodes, then expects a log line of
     * the form Verbindung zu NAME (localhost:PORT) getrennt.
     */
    private static void waitForDisconnect(StandIn standIn) {
        Gui.waitFor("the disconnect", () -> !program.topNodes().contains(standIn.name()));
        assertTrue(program.logHas("Verbindung zu " + standIn.name() + " (localhost:" + standIn.port() + ") getrennt"));
    }

    @Test
    public void throughTheMenuAndTheToolbarWithTwoPeersTheTrayMenuFollows() {
        connect(first);
        connect(second);
        // While peers are connected, the tray lists them between the show entry and an empty entry
        // before Beenden. Once both peers are gone, the empty entry goes too, leaving only the
        // show entry and Beenden.
        assertEquals(Arrays.asList("YaCy-Admin anzeigen", first.name(), second.name(), "", "Beenden"),
                program.trayEntries());

        // The menu and the toolbar both disconnect the peer that is selected in the tree.
        Gui.select(program.tree(), first.name());
        program.menu("Datei", "Verbindung trennen");
        waitForDisconnect(first);
        assertEquals(Arrays.asList("YaCy-Admin anzeigen", second.name(), "", "Beenden"), program.trayEntries());

        Gui.select(program.tree(), second.name());
        JToolBar toolbar = Gui.find(program.frame, JToolBar.class, t -> true);
        Gui.click(Gui.button(toolbar, "Verbindung trennen"));
        waitForDisconnect(second);
        assertEquals(Arrays.asList("YaCy-Admin anzeigen", "Beenden"), program.trayEntries());
        assertEquals(Arrays.asList("Yacy Admin"), program.topNodes());
    }

    @Test
    public void throughThePeersContextMenu() {
        connect(first);
        Gui.select(program.tree(), first.name());
        // A right-click with button 3 at 20,40 in the tree, after the peer has been selected,
        // opens its context menu.
        Gui.run(() -> program.tree().dispatchEvent(new MouseEvent(program.tree(), MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 20, 40, 1, false, MouseEvent.BUTTON3)));
        Gui.click(Gui.find(JMenuItem.class, i -> "Verbindung beenden".equals(i.getText()) && i.isShowing()));
        waitForDisconnect(first);
    }

    @Test
    public void aRunningTransferAsksFirstAndOnlyYesDisconnects() {
        connect(first);
        Gui.select(program.tree(), first.name(), "Admin", "FileShare");
        FileShare share = Gui.find(program.frame, FileShare.class, p -> true);
        // A thread that sleeps 60 seconds is put into FileShare's private transferRunning field,
        // so the panel counts a transfer as running.
        Thread transfer = new Thread(() -> Gui.sleep(60000));
        transfer.start();
        Gui.setField(share, "transferRunning", transfer);

        // Answering No or closing the dialog must both keep the connection and the transfer, and
        // only Yes, on the third pass, disconnects.
        Object[] answers = {JOptionPane.NO_OPTION, JOptionPane.CLOSED_OPTION, JOptionPane.YES_OPTION};
        for (Object answer : answers) {
            Gui.select(program.tree(), first.name());
            program.menu("Datei", "Verbindung trennen");
            JOptionPane ask = Gui.pane("Konnte die Verbindung nicht trennen: Transfer running");
            Gui.answer(ask, answer);
            if (answer != answers[2]) {
                // Half a second gives a disconnect that should not happen time to show before the
                // peer and the thread are checked.
                Gui.sleep(500);
                assertTrue(program.topNodes().contains(first.name()));
                assertTrue(transfer.isAlive());
            }
        }
        waitForDisconnect(first);
        // After Yes the transfer thread ends well before its 60 seconds are up.
        Gui.waitFor("the transfer to be stopped", () -> !transfer.isAlive());
        assertFalse(program.topNodes().contains(first.name()));
    }
}
