/*
 * Opens the Peer Status plugin panel for the StandIn peer and checks its labels before and after a
 * file upload to that peer. It also counts the peer's PluginUpdateEvents, once with the default
 * update rate and once with the interval set in Einstellungen. Both tests use one program,
 * connected to the peer in @BeforeClass.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.Status;
import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;
import views.Settings;
import yacy.Peer;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PluginUpdateEvent;

/**
 * The Peer Status panel shows the peer's figures and keeps updating them.
 */
public class StatusPanelTest extends WithStandIn {

    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        program = Program.connectedTo(standIn);
    }

    /**
     * Reads a private label of the panel, and its text, on the event thread.
     */
    private static String text(Status status, String label) {
        return Gui.call(() -> ((JLabel) Gui.field(status, label)).getText());
    }

    /**
     * Selects the plugin's node below the peer, then waits for the Status panel in the window.
     */
    private static Status open() {
        Gui.select(program.tree(), standIn.name(), "Status", "Peer Status");
        return Gui.find(program.frame, Status.class, s -> true);
    }

    /** Waits until the labels show these texts: doUpdate writes them one by one off the event thread */
    private static void waitForLabels(Status status, String... labelsAndTexts) {
        // Arguments alternate a label's field name and its expected text, so i steps by two; on a
        // time-out, the second callable lists what each label showed.
        Gui.waitFor("the update", () -> {
            for (int i = 0; i < labelsAndTexts.length; i += 2) {
                if (!labelsAndTexts[i + 1].equals(text(status, labelsAndTexts[i]))) {
                    return false;
                }
            }
            return true;
        }, () -> {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < labelsAndTexts.length; i += 2) {
                shown.append(", ").append(labelsAndTexts[i]).append(' ').append(text(status, labelsAndTexts[i]));
            }
            return shown.toString();
        });
    }

    @Test
    public void thePanelShowsThePeerAndFollowsItsIndex() throws Exception {
        Status status = open();
        waitForLabels(status, "title", standIn.name(), "links", "0", "peerStatus", "Virgin", "pStatus", "Online",
                "peerCount", "0", "aktRamCache", "0 / 20.000 Words");
        // doUpdate writes aktRamCache last
        assertTrue(text(status, "aktMem").endsWith(" / " + Runtime.getRuntime().maxMemory() / 1048576 + " MB"));

        // One file of three words, matching the "words" value of 3 below; join waits until the
        // upload has finished.
        File file = new File(Files.createTempDirectory("local").toFile(), "words.txt");
        Files.write(file.toPath(), "one two three".getBytes());
        standIn.connect().uploadShareFile(file, "/", "", true).join();
        waitForLabels(status, "links", "1", "words", "3", "ppm", "1", "peerStatus", "Senior", "peerCount", "1",
                "aktRamCache", "3 / 20.000 Words");

        // pTypes maps a peer state to an array whose first element is the state's shown name.
        Map<String, String[]> types = Gui.field(status, "pTypes");
        assertEquals("Principal", types.get(Peer.STATE_PRINCIPAL)[0]);
    }

    @Test
    public void updatesComeEverySecondOrAtTheIntervalOfEinstellungen() throws Exception {
        // Program.peer reaches the peer object through its tree node by reflection.
        Peer peer = program.peer(standIn.name());
        AtomicInteger updates = new AtomicInteger();
        // Counts only PluginUpdateEvents; other peer events are ignored.
        peer.registerPeerEventListener(new PeerEventListener() {
            public void peerEvent(PeerEvent e) {
                if (e instanceof PluginUpdateEvent) {
                    updates.incrementAndGet();
                }
            }

            public void peerInterruptableEvent(PeerInterruptableEvent e) {
            }
        });
        open();
        // The pause lets the opening settle, and the count is reset, so that only the next three
        // seconds are measured; at least two updates are expected.
        Gui.sleep(500);
        updates.set(0);
        Gui.sleep(3000);
        assertTrue(updates.get() + " updates", updates.get() >= 2);

        Gui.select(program.tree(), "Yacy Admin", "Einstellungen");
        Settings settings = Gui.find(program.frame, Settings.class, s -> true);
        // The interval switch is the checkbox with empty text; the slider is the first one in the
        // panel.
        JCheckBox interval = Gui.find(settings, JCheckBox.class, c -> c.getText().isEmpty());
        JSlider slider = Gui.all(settings, JSlider.class).get(0);
        Gui.run(() -> {
            interval.doClick();
            slider.setValue(10);
        });
        // After the change, the panel is opened again and measured the same way; at slider value
        // 10, at most one update may come in three seconds.
        open();
        Gui.sleep(500);
        updates.set(0);
        Gui.sleep(3000);
        assertTrue(updates.get() + " updates", updates.get() <= 1);
    }
}
