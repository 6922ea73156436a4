package tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

/**
 * Panel that draws each graph as a line over its most recent values, scaled so that the lowest and
 * highest value of all graphs span the panel height.
 */
public class DGramm extends JPanel {
	public static final long serialVersionUID = 1L;

	/**
	 * Default fill colors by graph index; graphs beyond the ninth get DARK_GRAY in init.
	 */
	private static final Color[] graphColors = { Color.LIGHT_GRAY, Color.GREEN,
			Color.BLUE, Color.PINK, Color.CYAN, Color.GRAY, Color.MAGENTA,
			Color.YELLOW, Color.WHITE };
	private Image img = null;
	private Graphics2D gr = null;
	/**
	 * values, graphColor, graphBorder, graphFilled and xfactor are parallel lists indexed by graph
	 * number, so every add or remove has to touch all five.
	 */
	private ArrayList<ArrayList<Double>> values = null;
	private ArrayList<Color> graphColor = null;
	private ArrayList<Color> graphBorder = null;
	private ArrayList<Boolean> graphFilled = null;
	private int maxValues = 0;
	private int gridX = 0;
	private int gridY = 0;
	/**
	 * loc is the value index shown as text and the offset of the vertical grid lines.
	 */
	private int loc = 0;
	private Timer tim = null;
	private Color  gridColor = null;
	private Color  bgColor = null;
	private Color textColor = null;
	private int   textX = 0;
	private int   textY = 0;
	private int   graphNrForTextDisplay = 0;
	private boolean useGrid = false;
	private boolean showText = false;
	private String preText = null;
	private String postText = null;

	private int width = 0;
	private int height = 0;
	private boolean loaded = false;

	private ArrayList<Float> xfactor = null;

	/**
	 * Initializes this Gramm with the given parameters
	 * 
	 * @param graphCount
	 *            number of graphs to be displayed within this canvas
	 * @param maxValues
	 *            the maximum number of values to be saved for each graph
	 */
	public DGramm(int graphCount, int maxValues) {
		super.repaint();
		if (maxValues < 1)
			throw new IllegalArgumentException(
					"maxValues must not be smaller than 1");
		init(graphCount);
		this.maxValues = maxValues;
	}

	/**
	 * Initializes this Gramm with graphCount graphs. Sets the graph-colors and
	 * other typical values
	 * 
	 * @param graphCount
	 *            the number of graphs to be displayed
	 */
	private void init(int graphCount) {
		values = new ArrayList<ArrayList<Double>>();
		graphColor = new ArrayList<Color>();
		graphBorder = new ArrayList<Color>();
		graphFilled = new ArrayList<Boolean>();
		xfactor = new ArrayList<Float>();
		for (int i = 0; i < graphCount; i++) {
			values.add(new ArrayList<Double>());
			if (i < graphColors.length)
				graphColor.add(graphColors[i]);
			else
				graphColor.add(Color.DARK_GRAY);
			graphBorder.add(Color.GRAY);
			graphFilled.add(Boolean.FALSE);
			xfactor.add(1.0f);
		}
		maxValues = 50;
		gridColor = Color.GREEN;
		bgColor = Color.BLACK;
		textColor = Color.GRAY;
		preText = "";
		postText = "";

		textX = getWidth()-50;
		textY = 5;
	}

	/**
	 * this routine tries to create a graphics-context for this Gramm;
	 * tries only if width and height of this Gramm are != 0
	 * 
	 * @return true if graphics-context is available, false if not or not yet
	 */
	private boolean tryInit() {
		if ((super.getWidth() == 0) || (super.getHeight() == 0))
			return false;
		// A new offscreen image is created on every paint, so a resize takes effect with the next
		// repaint.
		img = createImage(super.getWidth(), super.getHeight());
		if (img != null) {
			if (gr != null)
				gr.dispose();
			gr = (Graphics2D) img.getGraphics();
			width = super.getSize().width;
			height = super.getSize().height;
			gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			if (maxValues == 0)
				maxValues = super.getSize().width;
			loaded = true;
		}
		return loaded;
	}

	/**
	 * Returns the text to be displayed depending on the value of the
	 * selected graph at the current location
	 * 
	 * @return the Text for the display
	 */
	private String getAktText(int graphNr) {
		checkGraphCount(graphNr);
		// Throws IndexOutOfBoundsException if the graph holds no value at index loc.
		String r = Double.toString(values.get(graphNr).get(loc));
		if (preText.length() > 0)
			r = preText + r;
		if (postText.length() > 0)
			r += postText;
		return r;
	}

	/**
	 * paints a grid to the background if enabled
	 */
	private void paintGrid() {
		gr.setColor(gridColor);
		// gridX and gridY must not be zero, because the modulo here and at the next loop throws
		// ArithmeticException.
		for (int i = loc % gridX; i < super.getWidth(); i += gridX)
			gr.drawLine(i, 0, i, super.getHeight());
		// Horizontal lines are offset by the integer part of the maximum, e.g. max 37.8 and gridY
		// 10 put the first line at y=7.
		for (int i = (int) getMax() % gridY; i < super.getHeight(); i += gridY)
			gr.drawLine(0, i, super.getWidth(), i);
	}

	/**
	 * determines the maximum value of all graphs
	 * 
	 * @return the genuine maximum value
	 */
	private double getMax() {
		// Throws DGrammNoSuchGraphException when no graph exists, and getMax(int) throws
		// ArrayIndexOutOfBoundsException for a graph without values; paint catches both and falls
		// back to the plain panel.
		checkGraphCount(0);
		double r = getMax(0);
		for (int i = 1; i < values.size(); i++)
			r = Math.max(r, getMax(i));
		return r;
	}

	/**
	 * determines the maximum value of the specified graph
	 * 
	 * @param graphNr
	 *            the number of the graph to be determined
	 * @return the determined maximum
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the graph contains no values
	 */
	private double getMax(int graphNr) {
		checkGraphCount(graphNr);
		if (values.get(graphNr).size() == 0)
			throw new ArrayIndexOutOfBoundsException(
					"Graph 0 doesn't contain values");
		double r = values.get(graphNr).get(0).doubleValue();
		for (int i = 1; i < values.get(graphNr).size(); i++)
			r = Math.max(r, values.get(graphNr).get(i).doubleValue());
		return r;
	}

	/**
	 * determines the minimum value of all graphs
	 * 
	 * @return the genuine minimum value
	 */
	private double getMin() {
		checkGraphCount(0);
		double r = getMin(0);
		for (int i = 1; i < values.size(); i++)
			r = Math.min(r, getMin(i));
		return r;
	}

	/**
	 * determines the minimum value of the specified graph
	 * 
	 * @param graphNr
	 *            the number of the graph to be determined
	 * @return the determined minimum
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the graph contains no values
	 */
	private double getMin(int graphNr) {
		checkGraphCount(graphNr);
		if (values.get(graphNr).size() == 0)
			throw new ArrayIndexOutOfBoundsException(
					"Graph 0 doesn't contain values");
		double r = values.get(graphNr).get(0).doubleValue();
		for (int i = 1; i < values.get(graphNr).size(); i++)
			r = Math.min(r, values.get(graphNr).get(i).doubleValue());
		return r;
	}

	/**
	 * checks if enough graphs are created
	 * 
	 * @param graphNr
	 *            the number of the Graph to be discovered
	 * @throws DGrammNoSuchGraphException
	 */
	private void checkGraphCount(int graphNr) throws DGrammNoSuchGraphException {
		// Only the upper bound is checked; a negative graphNr fails later at list access with
		// IndexOutOfBoundsException instead.
		if (graphNr >= values.size())
			throw new DGrammNoSuchGraphException(graphNr);
	}

	/**
	 * add a new set of values (1 for each graph) to the end of all graphs
	 * 
	 * @param values
	 *            the new values
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the number of values doesn't match the number of graphs
	 */
	public void addValues(double[] values) {
		// The parameter shadows the field. Appending one value to every graph keeps all graphs the
		// same length, so index j means the same step in each.
		if (values.length != this.values.size())
			throw new ArrayIndexOutOfBoundsException(
					"values-count doesn't match graph count");

		for (int i = 0; i < this.values.size(); i++) {
			this.values.get(i).add(values[i]);
			// Only the newest maxValues values are kept.
			if (this.values.get(i).size() > maxValues)
				this.values.get(i).remove(0);
		}
	}

	/**
	 * adds a single value to a single graph
	 * 
	 * @param value
	 *            the new value
	 * @param graphNr
	 *            the graph to which the value has to be added
	 * @throws DGrammNoSuchGraphException
	 *             if graphNr is out of range
	 */
	public void addValue(double value, int graphNr) {
		checkGraphCount(graphNr);

		// The other graphs are padded with 0, and those zeros count toward the minimum and maximum
		// used for scaling.
		double[] d = new double[values.size()];
		for (int i = 0; i < d.length; i++)
			d[i] = 0;
		d[graphNr] = value;
		addValues(d);
	}

	/**
	 * Sets the graph whose values are displayed at the display area
	 * 
	 * @param graphNr
	 * @throws DGrammNoSuchGraphException
	 *             if graphNr is out of range
	 */
	public void setGraphForTextDisplay(int graphNr) {
		checkGraphCount(graphNr);
		graphNrForTextDisplay = graphNr;
	}

	/**
	 * Sets the color to be used to display any text
	 * 
	 * @param textColor
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Resets all graphs to unused
	 */
	public void resetGraphs() {
		// Until new values come, paint shows the plain panel, because getMin and getMax throw
		// for an empty graph.
		for (int i = 0; i < values.size(); i++)
			values.set(i, new ArrayList<Double>());
	}

	/**
	 * resets a graph to unused
	 * 
	 * @param graphNr
	 *            the graph to be reset
	 * @throws DGrammNoSuchGraphException
	 */
	public void resetGraph(int graphNr) {
		checkGraphCount(graphNr);
		values.set(graphNr, new ArrayList<Double>());
	}

	/**
	 * Sets a factor to multiply the x-distance between two values with
	 * 
	 * @param value
	 *            the factor, must be >0 (default=1)
	 * @param graphNr
	 *            the number of the graph to set the x-factor for
	 * @throws IllegalArgumentException
	 *             if value is <=0
	 */
	public void setXFactor(float value, int graphNr) {
		// The factor divides the width when the visible range is computed, so it must be positive.
		if (value <= 0)
			throw new IllegalArgumentException("value has to be greater than 0");
		checkGraphCount(graphNr);
		xfactor.set(graphNr, value);
	}

	/**
	 * sets the number of graphs to be displayed of this Gramm
	 * 
	 * @param graphCount
	 *            the number of graphs to be displayed
	 * @throws IllegalArgumentException
	 *             if graphCount is smaller than 0
	 */
	public void setGraphCount(int graphCount) {
		if (graphCount < 0) {
			 throw new IllegalArgumentException(
			 "graphCount must be greater or equal zero");
		}
		// Graphs added here get null border and fill colors, unlike the defaults from init.
		if (graphCount >= values.size()) {
			for (int i = values.size(); i < graphCount; i++)
				addGraph(null, null, false, 1.0f);
		} else if (graphCount < values.size()) {
			// Removes from the end so the lower indices stay valid during the loop.
			for (int i = values.size() - 1; i >= graphCount; i--)
				removeGraph(i);
		}
	}

	/**
	 * Adds a graph to this Gramm with the given colors and behavior
	 * @param borderColor the border color of the line of the graph
	 * @param filledColor the fill color of the area if filled
	 * @param filled if the area between the line and the x-axis has to be filled
	 * @param xFactor the factor for the x-distance between the values
	 */
	public void addGraph(Color borderColor, Color filledColor, boolean filled,
			float xFactor) {
		values.add(new ArrayList<Double>());
		graphBorder.add(borderColor);
		graphColor.add(filledColor);
		graphFilled.add(filled);
		xfactor.add(xFactor);
	}

	/**
	 * removes from display and removes from memory the specified graph
	 * @param graphNr the graph to be removed from display
	 */
	public void removeGraph(int graphNr) {
		checkGraphCount(graphNr);
		// Later graphs shift down by one, so stored graph numbers such as graphNrForTextDisplay
		// may then point to another graph or none.
		values.remove(graphNr);
		graphBorder.remove(graphNr);
		graphColor.remove(graphNr);
		graphFilled.remove(graphNr);
		xfactor.remove(graphNr);
	}

	/**
	 * sets the color of all graphs
	 * 
	 * @param graphColors
	 *            the color values for each graph to be displayed
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the number of values doesn't match the number of
	 *             graphs
	 */
	public void setGraphColors(Color[] graphColors) {
		if (graphColors.length != graphColor.size())
			throw new ArrayIndexOutOfBoundsException(
					"values count doesn't match graph count");

		for (int i = 0; i < graphColor.size(); i++)
			setGraphColor(i, graphColors[i]);
	}

	/**
	 * determines if the area between the graph and the x-axis has to be filled
	 * 
	 * @param yes
	 *            if area has to be filled
	 * @param graphNr
	 *            the graph to set the fill mode
	 */
	public void setGraphFilled(boolean yes, int graphNr) {
		checkGraphCount(graphNr);
		graphFilled.set(graphNr, yes);
	}

	/**
	 * sets the color of the area below the specified graph
	 * 
	 * @param graphNr
	 *            the number of the graph to be set
	 * @param graphColor
	 *            the color that is to be displayed between graph and the x-axis
	 * @throws DGrammNoSuchGraphException
	 *             if graphNr is out of range
	 */
	public void setGraphColor(int graphNr, Color graphColor) {
		checkGraphCount(graphNr);
		this.graphColor.set(graphNr, graphColor);
	}

	/**
	 * sets the border color of all graphs
	 * 
	 * @param graphBorderColors
	 *            the border color values for each graph to be displayed
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the number of values doesn't match the number of
	 *             graphs
	 */
	public void setGraphBorderColors(Color[] graphBorderColors) {
		if (graphBorderColors.length != graphBorder.size())
			throw new ArrayIndexOutOfBoundsException(
					"graphBorderColors count doesn't match graph count");

		for (int i = 0; i < graphBorder.size(); i++)
			setGraphBorderColor(i, graphBorderColors[i]);
	}

	/**
	 * sets the border color for the specified graph to be displayed
	 * 
	 * @param graphNr
	 *            the number of the graph to be set
	 * @param graphBorderColor
	 *            the border color for the graph
	 * @throws DGrammNoSuchGraphException
	 *             if graphNr is out of range
	 */
	public void setGraphBorderColor(int graphNr, Color graphBorderColor) {
		checkGraphCount(graphNr);
		graphBorder.set(graphNr, graphBorderColor);
	}

	/**
	 * Begins periodically to repaint this Gramm with the specified intervall
	 * 
	 * @param timems
	 *            the intervall in milli-sec for repainting this Gramm to
	 *            display new values
	 */
	public void setUpdateIntervall(int timems) {
		// java.util.Timer runs the task on its own daemon thread, starting immediately, in place of
		// an earlier one; timems must be positive or schedule throws IllegalArgumentException.
		if (tim != null)
			tim.cancel();
		tim = new Timer(true);
		tim.schedule(new TimerTask() {
			public void run() {
				repaint();
			}
		}, 0, timems);
	}

	/**
	 * overwrites base paint routine to draw the last image to the display
	 * 
	 * @param g
	 *            the base graphics to be used
	 */
	@Override
	public void paint(Graphics g) {
		if (tryInit()) {
			try {
				// If all values are equal, only the background rectangle is drawn before the
				// ArithmeticException; grid, text and image are still painted.
				paintGraphs();
			} catch (ArithmeticException e) {
				// minimum value == maximum value
			} catch (DGrammNoSuchGraphException | ArrayIndexOutOfBoundsException e) {
				// With no graphs, or a graph without values, the panel paints itself and the
				// offscreen image is not shown.
				super.paint(g);
				
				return;
			}
			if (useGrid)
				paintGrid();
			if (showText) {
				paintText();
			}
			g.drawImage(img, 0, 0, this);
 		} else {
			super.paint(g);
		}
	}

	/**
	 * paints all the graphs to be displayed
	 * @throws DGrammNoSuchGraphException throws if no graph specified
	 * @throws ArithmeticException if maximum == minimum value
	 */
	private void paintGraphs() {
		double min = getMin();
		double max = getMax();
		gr.setColor(bgColor);
		gr.fillRect(0, 0, width, height);
		// Equal minimum and maximum would make the factor below infinite.
		if (min == max)
			throw new ArithmeticException("Minimum value equals maximum value");
		// paint value-graphs
		double factor = super.getHeight() / (max - min);
		for (int i = 0; i < values.size(); i++) {
			// Only the most recent values that fit the width are drawn. With width 100, xfactor 1
			// and 250 values, start becomes 149 and the last value lands at x=100.
			int start = values.get(i).size() - (int) Math.floor(width / xfactor.get(i));
			if (start < 2)
				start = 1;
			else
				start--;
			for (int j = start; j < values.get(i).size(); j++) {
				int x0 = Math.round((j - 1 - start) * xfactor.get(i));
				// The minimum maps to the bottom edge: height 200, min 10, factor 4 puts value 35 at
				// y=100.
				int y0 = height - (int) Math.round((values.get(i).get(j - 1) - min) * factor);
				int x = Math.round((j - start) * xfactor.get(i));
				int y = height - (int) Math.round((values.get(i).get(j) - min) * factor);

				// The fill is drawn before the line so that the line stays on top.
				if (graphFilled.get(i) == true) {
					gr.setColor(graphColor.get(i));
					// area between the line and the x-axis, or the bottom or top edge where the
					// x-axis lies outside the values, mapped like the points; between x0 and x1:
					int zero = height - (int) Math.round(((min > 0 ? min : max > 0 ? 0 : max) - min) * factor);
					gr.fillPolygon(new int[] { x0 + 1, x0 + 1, x + 1, x + 1},
							new int[] {zero, y0 + (zero > y0 ? -1 : 1), y + (zero > y ? -1 : 1), zero }, 4);
				}

				gr.setColor(graphBorder.get(i));
				// line between x0 and x1:
				gr.drawLine(x0, y0, x, y);
			}
		}
	}

	private void paintText() {
		checkGraphCount(graphNrForTextDisplay);
		
		paintText(graphNrForTextDisplay);
	}
	
	private void paintText(int graphNr){
		gr.setColor(textColor);
		gr.drawString(getAktText(graphNr), textX, textY);
	}
}
