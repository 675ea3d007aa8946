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
 * Static entry point for loading a grammar. The private constructor keeps the class from being
 * instantiated.
 */
public final class GrammarLoader {
	private GrammarLoader() {
		super();
	}

	/**
	 * This method returns a grammar given its file path.
	 * 
	 * @param grammarFilePath
	 * @param configuration
	 * @param listener
	 * @return grammar
	 * @throws GrammarSymbolsException
	 * @throws FileNotFoundException
	 * @throws GrammarReadingException
	 * @throws ScanningException
	 * @throws LexiconException
	 * @throws ParsingTableException
	 * @throws NotFoundInLexiconException
	 */
	public static Grammar loadGrammar(String grammarFilePath,
			ValleRixConfiguration configuration, ValleRixListener listener)
			throws GrammarSymbolsException, FileNotFoundException,
			GrammarReadingException, ScanningException, LexiconException,
			ParsingTableException, NotFoundInLexiconException {
		Grammar grammar = null;
		// The text-format reader is the only one used, so the file at grammarFilePath must be in
		// that format. Every exception from the reader passes through unchanged.
		IGrammarReader grammarReader = new TXTGrammarReader();
		grammar = grammarReader.readGrammar(grammarFilePath, configuration,
				listener);
		return grammar;
	}
}
