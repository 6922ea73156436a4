/*
 * Checks that changes made in the Einstellungen panel reach the "settings" preferences node when
 * the program quits, and that a new Config loads them back, and that closing the window stores its
 * size. Both tests drive one window, started after the saved settings are cleared. System.exit is
 * trapped, so each quit records its status instead of ending the JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Gui;
import views.Settings;

/**
 * A change in Einstellungen is saved on quitting and loaded at the next start.
 */
public class SettingsTest {

    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        // Removing the node first means any value the assertions read was written by this run.
        Gui.clearSettings();
        program = Program.start("-c", "-p");
        // Installed only once Program.start has returned the shown window, as trapExit requires.
        Gui.trapExit();
    }

    @AfterClass
    public static void release() {
        // Lets later test classes in the same JVM exit normally.
        Gui.releaseExit();
    }

    /**
     * The same node that clearSettings removes, read directly rather than through the program.
     */
    private static Preferences saved() {
        return Preferences.userRoot().node("yacy-admin").node("settings");
    }

    @Test
    public void aChangeIsSavedByBeendenAndLoadedAgain() throws Exception {
        Gui.select(program.tree(), "Yacy Admin", "Einstellungen");
        Settings settings = Gui.find(program.frame, Settings.class, s -> true);
        javax.swing.AbstractButton http11 = Gui.button(settings, "HTTP 1.1 verwenden");
        Gui.run(() -> http11.doClick());
        // The protocol choice is the combo box whose first item is "http".
        JComboBox protocol = Gui.find(settings, JComboBox.class, c -> "http".equals(c.getItemAt(0)));
        Gui.run(() -> protocol.setSelectedItem("https"));

        // Cleared so the wait below sees only the status of this quit.
        Gui.exitStatus = null;
        program.menu("Datei", "Beenden");
        Gui.waitFor("the exit", () -> Gui.exitStatus != null);
        assertEquals(Integer.valueOf(0), Gui.exitStatus);
        // The default of true makes a missing key fail instead of passing.
        assertFalse(saved().getBoolean("http/1.1", true));
        assertEquals("https", saved().get("connect-type", null));

        Config next = new Config("next");
        next.load();
        assertFalse(next.useHTTP11);
        assertTrue(next.useHTTPS);
        // and the panel shows the loaded values
        assertFalse(((JCheckBox) Gui.button(new Settings(next), "HTTP 1.1 verwenden")).isSelected());
    }

    @Test
    public void closingTheWindowSavesItsSize() throws Exception {
        Gui.run(() -> program.frame.setSize(640, 480));
        Gui.exitStatus = null;
        // Dispatched with later, not run: the trapped exit throws a SecurityException, which run
        // would rethrow in the test thread as an AssertionError.
        Gui.later(() -> program.frame.dispatchEvent(new WindowEvent(program.frame, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor("the exit", () -> Gui.exitStatus != null);
        // A default of 0 makes a missing key fail.
        assertEquals(640, saved().getInt("WindowWidth", 0));
        assertEquals(480, saved().getInt("WindowHeight", 0));
    }
}
