package valleRix;

import miraRia.ValleRixListener;

import grammar.GrammarSymbolsException;
import grammar.loader.GrammarReadingException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import lexicon.LexiconException;
import lexicon.loader.LexiconReadingException;

import org.xml.sax.SAXException;

import parser.parsingTable.ParsingTableException;

import properties.ValleRixConfiguration;

import scanner.ScanningException;

import tagger.NotFoundInLexiconException;

/**
 * Defines a contract for a CNL Parser that will provide the appropriate functionality to parse
 * a set of requirements.
 * 
 */
public interface ICNLParser {
    
    /**
     * Set the CNL Parser listener for this class.
     *
     * @param listener listener to set
     */    
    public abstract void setValleRixListener(ValleRixListener listener);
    
    /**
     * Executes the CNL Parser in order to parse the given requirements using the specified configuration. It also uses the provided
     * lexicon and working directory to work.
     * 
     * @param configuration configuration to use in this operation
     * @param directory working directory to use in this operation
     * @param idRequirement maps the requirement IDs to the requirement texts to parse
     * @param lexicon the lexicon to use
     * @throws IOException           if occurs any problem when writing the files or the requirements or grammar files do not exist.
     * @throws ClassNotFoundException if occurs any problem when loading the parsing table data file.
     * @throws ScanningException      if occurs any problem with the scanner
     * @throws GrammarSymbolsException occurs when some grammar symbol is not recognized.
     * @throws LexiconException if some LexiconException occurs.
     * @throws ParsingTableException if there is any problem with the ParsingTable 
     * @throws GrammarReadingException if there is any problem reading the Grammar
     * @throws NotFoundInLexiconException if a word is not found in the lexicon. This means this word cannot be tagged and therefore it cannot be parsed
     * @throws ParserConfigurationException if a DocumentBuilder cannot be created to parse the lexicon
     * @throws SAXException when reading the lexicon's xml file.
     * @throws LexiconReadingException when reading the lexicon's xml file.
     * @throws XMLStreamException when reading the lexicon's xml file.
     */
    public abstract void parse(ValleRixConfiguration configuration, String directory, Map<String, String> idRequirement, String lexicon) throws ClassNotFoundException, GrammarSymbolsException, ScanningException, IOException, LexiconException, ParsingTableException, GrammarReadingException, NotFoundInLexiconException, ParserConfigurationException, SAXException, LexiconReadingException, XMLStreamException;

    /**
     * Executes the CNL Parser in order to parse the given requirement using the specified configuration. It also uses the provided
     * lexicon and working directory to work. It also calculates the possible next POS tags for this requirement.
     * This can be later used to automatically complete a requirement.
     * 
     * @param configuration configuration to use in this operation
     * @param directory working directory to use in this operation
     * @param id the requirement ID to parse
     * @param requirement the requirement text to parse
     * @param lexicon the lexicon to use
     * @return the possible next POS tags to continue a requirement            
     * @throws IOException           if occurs any problem when writing the files or the requirements or grammar files do not exist.
     * @throws ClassNotFoundException if occurs any problem when loading the parsing table data file.
     * @throws ScanningException      if occurs any problem with the scanner
     * @throws GrammarSymbolsException occurs when some grammar symbol is not recognized.
     * @throws LexiconException if some LexiconException occurs.
     * @throws ParsingTableException if there is any problem with the ParsingTable 
     * @throws GrammarReadingException if there is any problem reading the Grammar
     * @throws NotFoundInLexiconException if a word is not found in the lexicon. This means this word cannot be tagged and therefore it cannot be parsed
     * @throws ParserConfigurationException if a DocumentBuilder cannot be created to parse the lexicon
     * @throws SAXException when reading the lexicon's xml file.
     * @throws LexiconReadingException when reading the lexicon's xml file.
     * @throws XMLStreamException when reading the lexicon's xml file.
     */
    public abstract Set<String> parseGettingNextPOS(ValleRixConfiguration configuration, String directory, String id, String requirement, String lexicon) throws ClassNotFoundException, GrammarSymbolsException, ScanningException, IOException, LexiconException, ParsingTableException, GrammarReadingException, NotFoundInLexiconException, ParserConfigurationException, SAXException, LexiconReadingException, XMLStreamException; 
}
