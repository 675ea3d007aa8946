package lexicon.loader;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import lexicon.Lexicon;

import org.xml.sax.SAXException;

/**
 * Turns a lexicon file into a Lexicon. XMLLexiconReader is the implementation used by
 * LexiconLoader.
 */
public interface ILexiconReader {

	/**
	 * This method returns the lexicon given its name.
	 * 
	 * @param fileName
	 * @return Lexicon
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws LexiconReadingException
	 */
	Lexicon readLexicon(String fileName) throws ParserConfigurationException,
			SAXException, IOException, LexiconReadingException;
}
