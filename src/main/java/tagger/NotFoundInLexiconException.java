package tagger;

/**
 * Thrown by the Tagger when a word has no entry in the lexicon. It keeps the word, so the parser
 * can report it.
 */
public class NotFoundInLexiconException extends Exception {
	private static final long serialVersionUID = 3154729386211475012L;

	private String word;

	/**
	 * This constructor receives the message of the exception and the word
	 * that was not found.
	 * 
	 * @param string
	 * @param word
	 */
	public NotFoundInLexiconException(String string, String word) {
		super(string);
		this.word = word;
	}

	/**
	 * This method returns the word that was not found in the lexicon.
	 * 
	 * @return word
	 */
	public String getWord() {
		return this.word;
	}
}
