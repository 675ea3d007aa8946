package lexicon.loader;

public class LexiconReadingException extends Exception {
	private static final long serialVersionUID = -1892456959053998780L;

	/**
	 * #1# receives the comma-separated list of every unknown terminalSymbol value found in the
	 * file.
	 */
	public static final String CLASSIFICATION_NOT_FOUND = "The following values were provided for terminalSymbol but they were "
			+ "not declared in the grammar list of terminal symbols: #1#.";

	/**
	 * This constructor receives the message for the exception.
	 * 
	 * @param string
	 */
	public LexiconReadingException(String string) {
		super(string);
	}
}
