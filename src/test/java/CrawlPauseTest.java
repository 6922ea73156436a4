/*
 * Checks, against a program connected to the StandIn peer, that the toolbar's CrawlPauseResume
 * button and the TCrawlPauseResume item in the peer's tray submenu toggle the crawl. The real
 * state is read through a separate Peer connection, and both controls must show the same state
 * whichever one was used.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.CrawlPauseResume;
import plugins.TCrawlPauseResume;
import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;
import yacy.Peer;

/**
 * The toolbar button and the tray item pause and resume the peer's crawl and show its state.
 */
public class CrawlPauseTest extends WithStandIn {

    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        program = Program.connectedTo(standIn);
    }

    @Test
    public void toolbarButtonAndTrayItemPauseAndResumeTheCrawl() throws Exception {
        // A second connection to the peer, used only to read whether crawling is paused.
        Peer check = standIn.connect();
        CrawlPauseResume button = Gui.find(program.frame, CrawlPauseResume.class, b -> b.isEnabled());
        JMenu peerMenu = Gui.find(program.trayMenu(), JMenu.class, m -> standIn.name().equals(m.getText()));
        TCrawlPauseResume item = Gui.find(peerMenu, TCrawlPauseResume.class, i -> true);
        // Both controls start at Crawlen pausieren, which means crawling runs.
        assertEquals("Crawlen pausieren", button.getToolTipText());
        assertEquals("Crawlen pausieren", item.getText());

        // The sequence button, item, item, button flips the state four times and ends where it
        // began, and each flip is checked on the peer.
        Gui.run(() -> button.doClick());
        assertTrue(check.isCrawlingPaused());
        assertEquals("Crawlen fortsetzen", button.getToolTipText());
        assertEquals("Crawlen fortsetzen", item.getText());

        Gui.run(() -> item.doClick());
        assertFalse(check.isCrawlingPaused());
        assertEquals("Crawlen pausieren", button.getToolTipText());
        assertEquals("Crawlen pausieren", item.getText());

        Gui.run(() -> item.doClick());
        assertTrue(check.isCrawlingPaused());
        Gui.run(() -> button.doClick());
        assertFalse(check.isCrawlingPaused());
        assertEquals("Crawlen pausieren", item.getText());
    }
}
