package lexicon.loader;

import miraRia.ValleRixListener;

import grammar.GrammarSymbols;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import lexicon.Lexicon;

import org.xml.sax.SAXException;

import properties.ValleRixConfiguration;

/**
 * Static entry point that either rebuilds the lexicon from XML or restores it from a serialized
 * data file.
 */
public final class LexiconLoader {
	private LexiconLoader() {
		super();
	}

	/**
	 * This method receives the name of the XML lexicon file, the name of the
	 * lexicon data file, flag that indicates the user wants the new lexicon
	 * data object and grammar symbols, and returns the lexicon object.
	 * 
	 * @param lexiconFileName
	 * @param lexiconDataFileName
	 * @param isUpdate
	 * @param grammarSymbols
	 * @param configuration
	 * @param listener
	 * @return Lexicon
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws LexiconReadingException
	 */
	public static Lexicon loadLexicon(String lexiconFileName,
			String lexiconDataFileName, boolean isUpdate,
			GrammarSymbols grammarSymbols,
			ValleRixConfiguration configuration, ValleRixListener listener)
			throws IOException, ClassNotFoundException,
			ParserConfigurationException, SAXException, LexiconReadingException {
		Lexicon lexicon = null;
		// With isUpdate set, the XML file is parsed and the result overwrites the data file.
		// Otherwise only the data file is read, and the XML file and grammar symbols are not used.
		if (isUpdate) {
			XMLLexiconReader xmlLexiconReader = new XMLLexiconReader(
					grammarSymbols, configuration, listener);
			lexicon = xmlLexiconReader.readLexicon(lexiconFileName);
			FileOutputStream fos = new FileOutputStream(lexiconDataFileName);
			// The file is closed in finally, so a failed write does not leave it open.
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(lexicon);
				oos.flush();
				oos.close();
			} finally {
				fos.close();
			}
		} else {
			// The data file must hold a Lexicon written by a compatible class version, or reading
			// it fails.
			FileInputStream fis = new FileInputStream(lexiconDataFileName);
			// The file is closed in finally, so a failed read does not leave it open.
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				lexicon = (Lexicon) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
		}
		return lexicon;
	}
}
