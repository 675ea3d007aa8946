package grammar;

/**
 * The message constants are templates whose #1# and #2# placeholders are filled by
 * Util.applyPatternToString. #2# names the symbol kind, "terminal" or "non-terminal".
 */
public class GrammarSymbolsException extends Exception 
{
	//--------------------------------------------------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------------------------------------------------

	/**   * serialVersionUID     */
	private static final long serialVersionUID = 2354229671083291337L;
	/** Message when trying to use the special symbols */
	public static final String RESERVED_SYMBOL = "The symbol '#1#' must not be used in the grammar because it is reserved for internal purposes.";
	/** Message when trying to redefine a symbol */
	public static final String SYMBOL_ALREADY_DECLARED = "The symbol '#1#' was already declared as a #2# symbol.";
	/** Message when the max number of symbols was exceeded */
	public static final String GRAMMAR_SYMBOLS_OVERFLOW = "The symbol '#1#' can not be added becaused the maximum number of grammar symbols was exceeded.";
	/** Message when a symbol was not found */
	public static final String SYMBOL_NOT_FOUND = "The symbol '#1#' was not found in the grammar list of symbols.";
	
	
	//--------------------------------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Constructor
	 * @param message
	 */
	public GrammarSymbolsException (String message) 
	{
		super(message);
	}
	
}
