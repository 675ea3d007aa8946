package lexicon;

public final class Token {
	private String lexema;
	private Integer terminalSymbolCode;
	/**
	 * The constructor always overwrites this value.
	 */
	private int numberOfWords = -1;

	/**
	 * This is the constructor that sets the lexema and its corresponding
	 * terminal symbol code.
	 * 
	 * @param lexema
	 * @param terminalSymbolCode
	 */
	public Token(String lexema, Integer terminalSymbolCode) {
		super();
		this.lexema = lexema;
		this.terminalSymbolCode = terminalSymbolCode;
		// Words are counted on single spaces, so "as soon as" gives 3. The parser advances that
		// many words when it shifts this token.
		this.numberOfWords = lexema.split(" ").length;
	}

	/**
	 * This method returns the lexema associated with the token object.
	 * 
	 * @return lexema
	 */
	public String getLexema() {
		return this.lexema;
	}

	/**
	 * This method returns the terminal symbol code associated with the token
	 * object.
	 * 
	 * @return terminalSymbolCode
	 */
	public Integer getTerminalSymbolCode() {
		return this.terminalSymbolCode;
	}

	/**
	 * This method returns the number of words contained in the lexema.
	 * 
	 * @return numberOfWords
	 */
	public int getNumberOfWords() {
		return this.numberOfWords;
	}

}
