/*
 * Checks the main window as it first appears with no peer, the panels that the children of the
 * "Yacy Admin" node show, and the Hilfe menu: its help text, and its wiki and FAQ entries with a
 * browser and without one. All tests share one program, started once after the saved settings are
 * cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import general.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Gui;
import views.About;
import views.Settings;

/**
 * The start: the main window with its tree, menus, toolbar, log area and network icon, and the
 * Hilfe menu.
 */
public class StartTest {

    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        Gui.clearSettings();
        program = Program.start("-c");
    }

    @Test
    public void theWindowOpensWithItsTreeMenusToolbarLogAreaAndNetworkIcon() {
        assertEquals("YaCy Admin", program.frame.getTitle());
        assertEquals(Arrays.asList("Yacy Admin"), program.topNodes());
        // The children must appear in exactly this order.
        assertEquals(Arrays.asList("Einstellungen", "About"), Gui.children(program.tree(), "Yacy Admin"));
        JMenuBar bar = program.frame.getJMenuBar();
        assertEquals("Datei", bar.getMenu(0).getText());
        assertEquals("Hilfe", bar.getMenu(1).getText());
        JToolBar toolbar = Gui.find(program.frame, JToolBar.class, t -> true);
        // Gui.button matches text or tooltip; with no peer, disconnecting must be disabled.
        assertFalse(Gui.button(toolbar, "Verbindung trennen").isEnabled());
        assertNotNull(program.logArea());
        // assertSame: the label must hold the Log.NETWORK_OFFLINE icon object itself, not an equal
        // copy.
        assertSame(Log.NETWORK_OFFLINE, program.networkIcon().getIcon());
    }

    @Test
    public void einstellungenShowsTheSettingsAndAboutTheAboutPanel() {
        JPanel right = Gui.field(program.frame, "rPanel");
        Gui.select(program.tree(), "Yacy Admin", "Einstellungen");
        // Polled until the right panel holds exactly one component, the settings panel.
        Gui.waitFor("the settings panel", () -> right.getComponentCount() == 1 && right.getComponent(0) instanceof Settings);
        Gui.select(program.tree(), "Yacy Admin", "About");
        Gui.waitFor("the about panel", () -> right.getComponentCount() == 1 && right.getComponent(0) instanceof About);
    }

    @Test
    public void hilfeShowsTheHelpText() {
        program.menu("Hilfe", "Hilfe...");
        // Matched by the start of its message; answering it closes the dialog, so later tests
        // cannot find it.
        JOptionPane pane = Gui.pane("run yacy-admin:");
        assertTrue(String.valueOf(pane.getMessage()).contains("--no-connect"));
        Gui.answer(pane, JOptionPane.OK_OPTION);
    }

    @Test
    public void wikiAndFaqGoToTheBrowserElseShowTheError() throws Exception {
        // The script appends its first argument to the record file, so the test can read which
        // URLs were opened.
        File record = File.createTempFile("browser", ".txt");
        File script = File.createTempFile("browser", ".sh");
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" >> " + record + "\n").getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        // setEnv edits the map that System.getenv returns, so the running program sees BROWSER
        // without a new process.
        Gui.setEnv("BROWSER", script.getPath());
        try {
            program.menu("Hilfe", "YaCy Wiki");
            // The script runs in its own process, so the record file is polled rather than read
            // once.
            Gui.waitFor("the wiki URL", () -> read(record).contains("/wiki/index.php/Hauptseite"));
            program.menu("Hilfe", "YaCy FAQ");
            Gui.waitFor("the FAQ URL", () -> read(record).contains("/wiki/index.php/FAQ"));
        } finally {
            // Removed in finally, so a failure cannot leave BROWSER set for the FAQ call below or
            // for other tests.
            Gui.setEnv("BROWSER", null);
        }
        program.menu("Hilfe", "YaCy FAQ");
        JOptionPane pane = Gui.pane("Konnte keinen Browser finden.");
        // Without a browser, the error pane must still show the FAQ URL at the end of its message.
        assertTrue(String.valueOf(pane.getMessage()).endsWith("/wiki/index.php/FAQ"));
        Gui.answer(pane, JOptionPane.OK_OPTION);
    }

    /**
     * Wraps I/O errors in AssertionError, because the BooleanSupplier lambdas that call it cannot
     * throw checked exceptions.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
