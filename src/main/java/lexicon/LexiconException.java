package lexicon;

public class LexiconException extends Exception {
	private static final long serialVersionUID = -7137932078301290416L;

	/**
	 * #1# is the lexema and #2# the symbol code, filled in the order they are passed.
	 */
	public static final String DUPLICATE_ENTRY = "The lexema '#1#' has already been added with the classification "
			+ "code '#2#'.";

	public static final String LEXEMA_NOT_FOUND = "The lexema '#1#' was not found in the lexicon.";

	/**
	 * This constructor receives the message of the exception and calls the
	 * super class.
	 * 
	 * @param string
	 */
	public LexiconException(String string) {
		super(string);
	}
}
