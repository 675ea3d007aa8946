package lexicon;

import miraRia.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Maps each lexema to every terminal symbol code it may take, so one word can be ambiguous. It is
 * Serializable so LexiconLoader can store it in a data file.
 */
public final class Lexicon implements Serializable {
	private static final long serialVersionUID = 5319936532920307300L;

	private HashMap<String, ArrayList<Integer>> lexicon = null;

	/**
	 * This is the default constructor.
	 */
	public Lexicon() {
		super();
		this.lexicon = new HashMap<String, ArrayList<Integer>>();
	}

	/**
	 * This method adds an entry to the lexicon.
	 * 
	 * @param lexema
	 * @param symbolCode
	 */
	public void addLexema(String lexema, Integer symbolCode)
			throws LexiconException {
		// A lexema may hold several codes, but each code only once. Adding the same pair again
		// throws instead of being ignored.
		if (!this.lexicon.containsKey(lexema)) {
			this.lexicon.put(lexema, new ArrayList<Integer>());
		}
		ArrayList<Integer> possibleClassifications = this.lexicon.get(lexema);
		if (!possibleClassifications.contains(symbolCode)) {
			this.lexicon.get(lexema).add(symbolCode);
		} else {
			throw new LexiconException(Util.applyPatternToString(
					LexiconException.DUPLICATE_ENTRY, new String[] { lexema,
							symbolCode + "" }));
		}
	}

	/**
	 * This method returns a list of terminal symbol code given the lexema.
	 * 
	 * @param lexema
	 * @return terminalSymbols
	 */
	public ArrayList<Token> getTerminalSymbols(String lexema)
			throws LexiconException {
		ArrayList<Integer> symbols = this.lexicon.get(lexema);
		if (symbols != null) {
			// Fresh tokens are built on every call, in the order the codes were added. An unknown
			// lexema throws rather than returning an empty list.
			ArrayList<Token> terminalSymbols = new ArrayList<Token>();
			for (Integer symbolCode : symbols) {
				terminalSymbols.add(new Token(lexema, symbolCode));
			}
			return terminalSymbols;
		} else {
			throw new LexiconException(Util.applyPatternToString(
					LexiconException.LEXEMA_NOT_FOUND,
					new String[] { lexema }));
		}
	}

	/**
	 * This method returns the set of keys in the lexicon.
	 * 
	 * @return Set<String>
	 */
	public Set<String> getKeySet() {
		// This is the map's live key view, not a copy.
		return this.lexicon.keySet();
	}
}
