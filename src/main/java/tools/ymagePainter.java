/*
 * Declares the drawing calls a painter class must provide: callers can read its width and height,
 * set the current color from either a long or a string, set a polygon mode with a byte, then plot
 * points and draw lines, circles, dots, arcs and text at integer coordinates. The interface holds
 * no state or code of its own.
 */
package tools;

/**
 * small interface to define drawing primitives for YMAGE
 */
public interface ymagePainter {

	/**
	 * Redeclaring clone as public lets code that holds only this interface type copy a painter,
	 * since Object.clone is protected.
	 */
	public Object clone();

	public int getWidth();

	public int getHeight();

	/***********************************************************************************************
	 * YMAGE COLOR PRIMITIVES
	 **********************************************************************************************/

	// interface without alpha
	public void setColor(long aGBRlong);

	// interface with String
	public void setColor(String aColorString);

	/***********************************************************************************************
	 * YMAGE BASE PRIMITIVES
	 **********************************************************************************************/

	public void setMode(byte aPolyMode);

	public void plot(int x, int y);

	public void line(int x0, int y0, int x1, int y1);

	public void circle(int mx, int my, int radius);

	/**
	 * Unlike the three-argument overload, this one also takes a start and an end angle.
	 */
	public void circle(int mx, int my, int radius, int startAng, int endAng);

	public void dot(int mx, int my, int radius, boolean paint);

	/***********************************************************************************************
	 * YMAGE TEXT PRIMITIVES
	 **********************************************************************************************/

	public void arc(int mx, int my, int radius, int radius2, int startAng, int endAng);

	public void print(int x, int y, int align, String aString, boolean Transparent);

	public void arcPrint(int mx, int my, int radius, int startAng, String aString);

	/***********************************************************************************************
	 * YMAGE ARC PRIMITIVES
	 **********************************************************************************************/

	public void arcLine(int mx, int my, int radius, int startAng, int endAng);

	public void arcDot(int mx, int my, int radius, int startAng, int radius2);

	public void arcArc(int mx, int my, int outRadius, int outStartAng, int outEndAng, int inRadius, int inStartAng,
			int inEndAng);
}
