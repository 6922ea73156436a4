/*
 * Checks across three starts of the program that the connection chosen under Einstellungen
 * connects by itself at the next start, and that -c stops it. The first start connects, picks that
 * entry and quits through Datei → Beenden. The second start only waits for the peer, and the third
 * must show just the root node.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.Test;

import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;
import views.Settings;

/**
 * The saved connection chosen in Einstellungen connects at the next start, unless -c.
 */
public class AutoConnectTest extends WithStandIn {


    /**
     * Runs releaseExit again after the class, so the exit is released even when the test fails
     * between trapExit and its own releaseExit.
     */
    @AfterClass
    public static void release() {
        Gui.releaseExit();
    }

    @Test
    public void theChosenConnectionConnectsAtTheNextStartAndMinusCSuppressesIt() {
        // the program keeps its configuration in a static: -c given once stays for later starts
        Program first = Program.start("-p");
        ConnectTest.connect(first, standIn.port(), StandIn.PASSWORD);
        first.waitForPeer(standIn.name());
        Gui.select(first.tree(), "Yacy Admin", "Einstellungen");
        Settings settings = Gui.find(first.frame, Settings.class, s -> true);
        JComboBox auto = Gui.find(settings, JComboBox.class, c -> "Keine Verbindung".equals(c.getItemAt(0)));
        Gui.run(() -> auto.setSelectedItem("admin@localhost:" + standIn.port()));
        Gui.trapExit();
        first.menu("Datei", "Beenden");
        Gui.waitFor("the exit", () -> Gui.exitStatus != null);
        Gui.releaseExit();
        Gui.run(() -> first.frame.dispose());

        Program.start("-p").waitForPeer(standIn.name());

        Program suppressed = Program.start("-p", "-c", "-H", "admin:" + StandIn.PASSWORD + "@localhost:" + standIn.port());
        Gui.sleep(2000);
        assertEquals(Arrays.asList("Yacy Admin"), suppressed.topNodes());
    }
}
