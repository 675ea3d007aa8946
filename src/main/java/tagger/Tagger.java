package tagger;

import miraRia.Util;

import grammar.GrammarSymbols;

import java.util.ArrayList;

import lexicon.Lexicon;
import lexicon.LexiconException;
import lexicon.Token;

/**
 * This class implements a tagger. A tagger uses a lexicon to
 * help tokenizing a set of requirements. 
 * The tagger takes into account compound sets. 
 * For example, let us assume that 'version 3.5' is a compound
 * set. Then the tagger will detect 'version 3.5' as a term and not
 * 'version' and '3.5' as different 'terms.'
 */
public final class Tagger
{
	private Lexicon lexicon;
	private ArrayList<String> words = null;
	
	
	/**
	 * Constructor.
	 * @param requirementWords words of the requirement to dissect.
	 * @param lexicon lexicon used. 
	 */
	public Tagger(ArrayList<String> requirementWords, Lexicon lexicon)
	{
		this.words = requirementWords;
		this.lexicon = lexicon;
	}
	
	/**
	 * Gives all the tokens for the word pointed by the index, including
	 * the compound terms starting at that word. Words made only of digits
	 * and dots are returned as numbers; an index outside the word list
	 * yields the end-of-input token.
	 * @param index position of the word in the requirement.
	 * @return the possible tokens for the word.
	 * @throws NotFoundInLexiconException
	 * @throws LexiconException
	 */
	public ArrayList<Token> getTokens(int index) 
			throws NotFoundInLexiconException, LexiconException
	{			
		ArrayList<Token> possibleTokens = new ArrayList<Token>();
			
		if ((index < words.size() && index >= 0))
		{
			String currentWord = words.get(index);
			boolean onlyNumbersAndDot = true;
			
			// An empty word, ".", or "1.2.3" also counts as a number. Number words skip the
			// lexicon, so compounds starting with them are never found.
			for (int i = 0; i < currentWord.length(); i++)
			{
				char currentChar = currentWord.charAt(i);
				if ((currentChar < '0' || currentChar > '9') &&
					(currentChar != '.'))
				{
					onlyNumbersAndDot = false;
					break;
				} 
			}
			
			if (onlyNumbersAndDot)
			{
				Token numberToken = new Token(currentWord, GrammarSymbols.NUMBER);
				possibleTokens.add(numberToken);
			}			
			else
			{
				ArrayList<Token> tokens = null;
				// A failed lookup is ignored so the compound search still runs. The method fails
				// only when no lookup matched.
				try {
					tokens = lexicon.getTerminalSymbols(currentWord);
				}
				catch (LexiconException e) { /* do nothing */ }
				
				if (tokens != null)
				{
					possibleTokens.addAll(tokens);
				}
						
				StringBuffer currentWordBuffer = new StringBuffer(currentWord);

				// Every span to the end of the list is tried, without stopping early. For
				// ["version","3.5","is"] at index 0, this tries "version 3.5" and "version 3.5
				// is".
				for (int i = index + 1; i < words.size(); i++) 
				{
					currentWordBuffer.append(" " + words.get(i));
					try {
						tokens = lexicon.getTerminalSymbols(currentWordBuffer.toString());
						if (tokens != null)
						{
							possibleTokens.addAll(tokens);
						}
					}
					catch (LexiconException e) { /* do nothing */ }						
				} 
			}
		}
		else {
			// An index outside the list, negative included, gives the end marker "$" instead of an
			// error, so the not-found check below never fires for it.
			possibleTokens.add(new Token(GrammarSymbols.END_SYMBOL, GrammarSymbols.EOT));
		}

		// If we didn't detect any token, we throw an exception.
		if (possibleTokens.size() == 0)
		{
			throw new NotFoundInLexiconException(
				Util.applyPatternToString("The word '#1#' is not defined in the lexicon.",
					new String[]{words.get(index)}), 
				words.get(index));
		} 
			
		return possibleTokens;
	}
}
