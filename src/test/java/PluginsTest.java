import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.CrawlPauseResume;
import plugins.TCrawlPauseResume;
import testsupport.Gui;
import testsupport.StandIn;

/**
 * Plugins come from classes/plugins: the crawl button in the toolbar, the crawl item in the
 * tray's peer menu, the panels in the peer's tree; -v shows them for a peer of a lower revision.
 */
public class PluginsTest {

    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        Gui.clearSettings();
        program = Program.start("-c", "-v");
    }

    @Test
    public void theToolbarTheTrayMenuAndTheTreeGetThePlugins() throws Exception {
        CrawlPauseResume button = Gui.find(program.frame, CrawlPauseResume.class, b -> true);
        assertFalse(button.isEnabled());
        // revision 2900 is below the 2920 that "Peer Status" needs: -v shows it all the same
        StandIn standIn = new StandIn(2900);
        try {
            ConnectTest.connect(program, standIn.port(), StandIn.PASSWORD);
            program.waitForPeer(standIn.name());
            assertEquals(Arrays.asList("Peer Status"), Gui.children(program.tree(), standIn.name(), "Status"));
            assertEquals(Arrays.asList("FileShare"), Gui.children(program.tree(), standIn.name(), "Admin"));
            Gui.waitFor("the crawl button", () -> button.isEnabled());
            JMenu peerMenu = Gui.find(program.trayMenu(), JMenu.class, m -> standIn.name().equals(m.getText()));
            Gui.find(peerMenu, TCrawlPauseResume.class, i -> i.isEnabled());
        } finally {
            standIn.server.stop();
        }
    }
}
