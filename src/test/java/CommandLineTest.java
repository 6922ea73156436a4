/*
 * Runs YacyAdmin as a separate JVM with the project's classes and lib jars, resolved from the
 * working directory, and collects its merged output. It checks the exit codes and the text printed
 * for help, version, license, an unknown option and -H given without a hostname.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The command line, run as the help text says: a program of its own, from the project's root.
 */
public class CommandLineTest {

    /**
     * Output of the latest run call, replaced by each call.
     */
    private String out;

    private int run(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-Djava.awt.headless=true",
                "-cp", "classes" + File.pathSeparator + "lib/*", "YacyAdmin"));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // All output is read before waiting, so a child that fills the pipe cannot block; read
        // returns -1 at the end, which ends the loop.
        for (int n; (n = p.getInputStream().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // waitFor returns false if the process is still running after 60 seconds, which fails the
        // test.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        out = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        return p.exitValue();
    }

    @Test
    public void helpVersionAndLicenseExitWithZero() throws Exception {
        assertEquals(0, run("-h"));
        assertTrue(out, out.startsWith("run yacy-admin:"));
        assertEquals(0, run("--version"));
        assertEquals("0.41", out.trim());
        assertEquals(0, run("-L"));
        assertTrue(out.contains("GNU General Public License version 2"));
    }

    @Test
    public void anUnknownOptionAndAMissingHostExitWithOne() throws Exception {
        assertEquals(1, run("-x"));
        assertTrue(out.startsWith("Unknown command line option '-x'."));
        assertEquals(1, run("-c", "-H"));
        assertTrue(out.contains("Error: You have to specify a hostname after '-H'!"));
    }
}
