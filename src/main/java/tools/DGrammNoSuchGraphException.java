package tools;

/**
 * Extends IllegalArgumentException, so it is unchecked and is also caught by handlers for
 * IllegalArgumentException.
 */
public class DGrammNoSuchGraphException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;
	private static final String exMsg = "There is no graph with number: ";
	/**
	 * -1 is only the field default; both constructors overwrite it.
	 */
	private int graphNr = -1;
	
	/**
	 * Exception is called if there is no graph to a specified graph number
	 * @param graphNr the no-existing graph-number
	 */
	public DGrammNoSuchGraphException(int graphNr){
		super(exMsg+graphNr);
		this.graphNr = graphNr;
	}
	
	/**
	 * Exception is called if there is no graph to a specified graph number
	 * @param graphNr the no-existing graph-number
	 * @param t an other Throwable to be linked to this exception
	 */
	public DGrammNoSuchGraphException(int graphNr, Throwable t){
		super(exMsg+graphNr, t);
		this.graphNr = graphNr;
	}
	
	/**
	 * returns the no-existing graph-number
	 * @return the non-existing graph
	 */
	public int getGraphNr(){
		return graphNr;
	}
}
