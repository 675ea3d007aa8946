package lexicon.loader;

import miraRia.ValleRixListener;
import miraRia.Util;

import grammar.GrammarSymbols;
import grammar.GrammarSymbolsException;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lexicon.Lexicon;
import lexicon.LexiconException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import properties.ValleRixConfiguration;

/**
 * SAX handler that fills a Lexicon from term elements. The lexicon and the not-found list exist
 * once per instance, so each call to readLexicon adds to what earlier calls collected.
 */
public final class XMLLexiconReader extends DefaultHandler implements
		ILexiconReader {

	private Lexicon lexicon = null;
	private long startTime = 0;
	private long endTime = 0;
	private GrammarSymbols grammarSymbols = null;
	private String xmlFilePath;
	private ArrayList<String> listOfNotFoundSymbols = null;
	private ValleRixConfiguration configuration;
	private ValleRixListener listener;

	/**
	 * This is the only constructor for this class.
	 * 
	 * @param grammarSymbols
	 * @param configuration
	 * @param listener
	 */
	public XMLLexiconReader(GrammarSymbols grammarSymbols,
			ValleRixConfiguration configuration, ValleRixListener listener) {
		super();
		this.configuration = configuration;
		this.listener = listener;
		this.lexicon = new Lexicon();
		this.grammarSymbols = grammarSymbols;
		this.listOfNotFoundSymbols = new ArrayList<String>();
	}

	/**
	 * This method receives the name of the file containing the lexicon and
	 * returns it.
	 * 
	 * @param fileName
	 * @return Lexicon
	 * @throws SAXException
	 * @throws IOException
	 * @throws LexiconReadingException
	 * @throws ParserConfigurationException
	 */
	@Override
	public Lexicon readLexicon(String xmlFilePath)
			throws ParserConfigurationException, SAXException, IOException,
			LexiconReadingException {
		// Kept for the message printed in endDocument.
		this.xmlFilePath = xmlFilePath;
		// 1. Creamos una fábrica de parsers SAX
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 2. Activamos la validación
		factory.setValidating(true);
		// 3. Activamos las funcionalidades de espacios de nombres XML
		factory.setNamespaceAware(true);
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// External entities are not fetched, so only the file itself is read.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// 4. Creamos un parser SAX a partir de la fábrica
		SAXParser parser = factory.newSAXParser();
		// 5. Lo configuramos para que valide con XML Schema
		parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
				"http://www.w3.org/2001/XMLSchema");
		// The schema that every lexicon file is validated against
		parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource",
				XMLLexiconReader.class.getResource("lexicon.xsd").toString());
		// 6. Ya podemos hacer el parsing con el parser
		XMLReader xmlReader = parser.getXMLReader();
		// 7. En esta clase están los métodos para capturar los eventos
		xmlReader.setContentHandler(this);
		// 8. Por eso también implementa la interfaz ErrorHandler
		xmlReader.setErrorHandler(this);
		// Parsing runs the handler methods below before returning. Unknown symbols are only
		// gathered there and reported once the whole file has been read.
		// The file is closed once parsing ends, also when it fails.
		try (FileReader fileReader = new FileReader(xmlFilePath)) {
			xmlReader.parse(new InputSource(fileReader));
		}
		if (this.listOfNotFoundSymbols.size() != 0) {
			StringBuffer buffer = new StringBuffer();
			for (String value : this.listOfNotFoundSymbols) {
				// Joins the values with ", ", e.g. "A, B". A value appears once for each term that
				// used it.
				if (buffer.length() == 0) {
					buffer.append(value);
				} else {
					buffer.append(", " + value);
				}
			}
			throw new LexiconReadingException(Util.applyPatternToString(
					LexiconReadingException.CLASSIFICATION_NOT_FOUND,
					new String[] { buffer.toString() }));
		}
		return this.lexicon;
	}

	// Handler de eventos

	/**
	 * A file that breaks the lexicon schema is refused instead of being loaded.
	 */
	@Override
	public void error(SAXParseException exception) throws SAXParseException {
		throw exception;
	}

	/**
	 * This is the first method to be invoked when the file is going to be read.
	 */
	@Override
	public void startDocument() {
		// Start of the timing reported in endDocument.
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * This method is invoked when the file reading ends.
	 */
	@Override
	public void endDocument() {
		this.endTime = System.currentTimeMillis();
		if (this.configuration.isShowMessages()) {
			Util.printMessage(this.listener, "The lexicon in file '"
					+ this.xmlFilePath
					+ "' has been successfully read ("
					+ (this.endTime - this.startTime) + "ms).");
		}
	}

	/**
	 * This method is invoked every time the parser finds a new entry in the
	 * file.
	 */
	@Override
	public void startElement(String uri, String name, String qName,
			Attributes attributes) {
		// Only term elements with no namespace are handled; all other elements are skipped.
		if (uri.equals("") && name.equals("term")) {
			try {
				// Lexemas are stored in lower case, so lookups must use lower case too. The
				// terminalSymbol value keeps its case for the code lookup.
				this.lexicon
						.addLexema(attributes.getValue("lexema").toLowerCase(),
								this.grammarSymbols.getSymbolCode(attributes
										.getValue("terminalSymbol")));
			} catch (GrammarSymbolsException exception) {
				// Collected instead of thrown so that every unknown symbol in the file ends up in
				// one exception.
				this.listOfNotFoundSymbols.add(attributes
						.getValue("terminalSymbol"));
			} catch (LexiconException e) {
				// A repeated lexema and symbol pair is only printed. Reading continues and the
				// first entry stays.
				Util.printMessage(this.listener, e.getMessage());
			}
		}
	}
}
