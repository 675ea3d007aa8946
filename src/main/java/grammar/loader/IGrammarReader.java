package grammar.loader;

import miraRia.ValleRixListener;

import grammar.Grammar;
import grammar.GrammarSymbolsException;

import java.io.FileNotFoundException;

import lexicon.LexiconException;

import parser.parsingTable.ParsingTableException;

import properties.ValleRixConfiguration;

import scanner.ScanningException;

import tagger.NotFoundInLexiconException;

/**
 * Reads a grammar file into a Grammar. GrammarLoader calls it with the same configuration and
 * listener it was given, so implementations see the caller's settings.
 */
public interface IGrammarReader {

	/**
	 * This method receives the name of the file containing the grammar and
	 * returns the read grammar.
	 * 
	 * @param grammarFilePath
	 * @param configuration
	 * @param listener
	 * @return Grammar
	 * @throws GrammarReadingException
	 * @throws FileNotFoundException
	 * @throws GrammarSymbolsException
	 * @throws ScanningException
	 * @throws LexiconException
	 * @throws ParsingTableException
	 * @throws NotFoundInLexiconException
	 */
	Grammar readGrammar(String grammarFilePath,
			ValleRixConfiguration configuration, ValleRixListener listener)
			throws GrammarReadingException, FileNotFoundException,
			GrammarSymbolsException, ScanningException, LexiconException,
			ParsingTableException, NotFoundInLexiconException;
}
