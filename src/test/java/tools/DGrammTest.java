package tools;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.Test;

import testsupport.Gui;

/**
 * The graph of the status panel's PPM, painted as the panel paints it: lines in gray, fills in
 * light gray, on a 100 x 100 panel.
 */
public class DGrammTest {

    /** A panel with one graph of these values, each 10 pixels apart */
    private static DGramm graph(int maxValues, double... values) {
        DGramm graph = new DGramm(1, maxValues);
        graph.setXFactor(10, 0);
        for (double value : values) {
            graph.addValue(value, 0);
        }
        return graph;
    }

    private static BufferedImage paint(DGramm graph) {
        return Gui.call(() -> {
            JFrame frame = new JFrame();
            graph.setPreferredSize(new Dimension(100, 100));
            frame.add(graph);
            frame.pack();
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            graph.paint(image.getGraphics());
            frame.dispose();
            return image;
        });
    }

    /**
     * Whether a pixel of about that color, as smoothed lines give it, lies in the rectangle from
     * (x0, y0) to (x1, y1)
     */
    private static boolean has(BufferedImage image, Color color, int x0, int y0, int x1, int y1) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen())
                        + Math.abs(c.getBlue() - color.getBlue()) < 60) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theValuesSpanThePanelHeightAlsoBelowZero() {
        BufferedImage image = paint(graph(50, -10, 10, -10, 10));
        assertTrue(has(image, Color.GRAY, 0, 10, 30, 90));
    }

    @Test
    public void theFillReachesFromTheLineToTheBottomWhenAllValuesArePositive() {
        DGramm graph = graph(50, 10, 30, 30, 30);
        graph.setGraphFilled(true, 0);
        BufferedImage image = paint(graph);
        assertTrue(has(image, Color.LIGHT_GRAY, 15, 75, 15, 75));
    }

    @Test
    public void onlyTheNewestMaxValuesCountForTheScale() {
        // 1000 and the first 0 are dropped, so 0 and 10 span the height
        BufferedImage image = paint(graph(5, 1000, 0, 10, 0, 10, 0, 10));
        assertTrue(has(image, Color.GRAY, 5, 0, 40, 50));
    }

    @Test
    public void aGraphWithoutValuesPaintsThePlainPanel() {
        paint(graph(50));
    }
}
