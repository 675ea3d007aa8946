package valleRix;

import miraRia.AlphaComparator;
import miraRia.ValleRixListener;
import miraRia.RequirementReader;
import miraRia.SyntaxTreeWriter;
import miraRia.Util;

import grammar.GrammarSymbolsException;
import grammar.loader.GrammarReadingException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import lexicon.Lexicon;
import lexicon.LexiconException;
import lexicon.loader.LexiconLoader;
import lexicon.loader.LexiconReadingException;

import org.xml.sax.SAXException;

import parser.Parser;
import parser.parsingTable.ParsingTableException;

import properties.ValleRixConfiguration;
import properties.Properties;

import scanner.Scanner;
import scanner.ScanningException;

import syntaxTree.Node;

import tagger.NotFoundInLexiconException;

/** 
 * Class that represents the CNL Parser.
 * This class orchestrates all the task necessary to parse the CNL requirements.
 * 
 */
public final class ValleRix implements ICNLParser {
    /** Single instance for the CNL Parser class */
    private static ICNLParser instance = null;
    
    /** Parser used to parse the requirements */
    private Parser parser;
    
    /** Lexicon used to parse the requirements */
    private Lexicon lexicon;
    
    /** Special symbols that will be read by the scanner */
    private static final ArrayList<String> SPECIAL_SYMBOLS = new ArrayList<String>();
    
    /** CNL Parser configuration */
    private ValleRixConfiguration configuration;
    
    /** CNL Parser listener */
    private ValleRixListener listener;
    
    /** List of requirement IDs that need to get parsed */
    private List<String> idsToParse;
    
    /** Maps requirement IDs to requirements text (requirement description) */
    private Map<String, String> idDescription = new HashMap<String, String>();
    
    /** Maps requirement IDs to syntax trees of the requirement */
    private Map<String, List<Node>> idSyntaxTrees = new HashMap<String, List<Node>>();
    
    /**
     * Retrieves the single instance of this class
     * 
     * @return single instance of the CNL Parser
     */
    public static ICNLParser getInstance() {
        // The instance is created on the first call, and later calls return that same object.
        if (instance == null) { // Singleton
            instance = new ValleRix();
        }        
        return instance;
    }
    
    /** 
     * Default constructor. Registers the special symbols read by the scanner.
     */
    private ValleRix() {       
        // SPECIAL_SYMBOLS is static but filled here, so each construction appends these four
        // entries again. Duplicates do not change the contains() checks in execute. "[]" is
        // registered as one symbol.
        SPECIAL_SYMBOLS.add(".");
        SPECIAL_SYMBOLS.add(",");
        SPECIAL_SYMBOLS.add(":");
        SPECIAL_SYMBOLS.add("[]");
    }
    
    /**
     * Set the CNL Parser listener for this class.
     *
     * @param listener listener to set
     */    
    public void setValleRixListener(ValleRixListener listener) {
        this.listener = listener;
    }
    
    /**
     * Retrieves the map from requirement ids to requirement text (descriptions).
     *
     * @return the descriptions for each requirement id
     */
    public Map<String, String> getIdDescription() {
        return idDescription;
    }

    /**
     * Sets the requirements text for the requirement ids.
     *
     * @param idDescription the descriptions to set
     */
    public void setIdDescription(Map<String, String> idDescription) {
        this.idDescription = idDescription;
    }
        
    /**
     * Retrieves the map from requirement ids to its syntax trees.
     *
     * @return the syntax trees of  each requirement id
     */
    public Map<String, List<Node>> getIdSyntaxTrees() {
        return idSyntaxTrees;
    }

    /**
     * Sets the syntax trees for requirement IDs.
     *
     * @param idSyntaxTrees the syntax trees to set
     */
    public void setIdSyntaxTrees(Map<String, List<Node>> idSyntaxTrees) {
        this.idSyntaxTrees = idSyntaxTrees;
    }
    
    /**
     * Retrieves the list with the ids of the requirements that need to be parsed.
     * 
     * @return list that contains the ids of each requirement
     */
    public List<String> getIdsToParse() {
        return idsToParse;
    }

    /**
     * Sets the list of requirement ids to parse.
     * 
     * @param idsToParse list with the ids of the requirements that need to be parsed
     */
    public void setIdsToParse(List<String> idsToParse) {
        this.idsToParse = idsToParse;
    }
    
    /** 
     * Main method. 
     * 
     * @param args command line arguments      
     */
    public static void main(String[] args) {
        // main builds its own instance rather than using getInstance, and never sets a listener on
        // it.
        ValleRix valleRix = new ValleRix();
        
        // Every checked exception listed below ends only in its message being printed, and main
        // then returns normally. Unchecked ones, such as the index error from too few arguments,
        // are not caught here.
        try {    
            // This must run first: it sets Properties.requirementsFilePath and idsToParse, which
            // the requirement reading below depends on.
            valleRix.readArguments(args);        
        
            // Read the requirements to parse from the requirements file given in the arguments
            Map<String, String> idDescription = RequirementReader.readRequirements(Properties.requirementsFilePath, valleRix.getIdsToParse(), null);

            // Set the read requirements to the idDescription field
            valleRix.setIdDescription(idDescription);
            
            // Execute the parse of the requirements
            valleRix.execute();
            
            // Finally, store the syntax trees in XML
            SyntaxTreeWriter.writeSyntaxTreesInXML(valleRix.getIdSyntaxTrees());
        }
        /*
         * These cases have been introduced separatly to highlight the fact 
         * that there are distinct exceptions for each class. In fact, they could be 
         * merged into a single exception call.
         */
        
        catch (ClassNotFoundException exception) {
           Util.printMessage(null, exception.getMessage());
           
        } catch (GrammarSymbolsException exception) {
           Util.printMessage(null, exception.getMessage());
           
        } catch (ScanningException exception) {
            Util.printMessage(null, exception.getMessage());
            
        } catch (IOException exception) {
            Util.printMessage(null, exception.getMessage());
            
        } catch (LexiconException exception) {
            Util.printMessage(null, exception.getMessage());
            
        } catch (ParsingTableException exception) {
            Util.printMessage(null, exception.getMessage());
            
        } catch (GrammarReadingException exception) {
            Util.printMessage(null, exception.getMessage());
            
        } catch (NotFoundInLexiconException exception) {
            Util.printMessage(null, exception.getMessage());
            
        } catch (ParserConfigurationException exception) {
            Util.printMessage(null, exception.getMessage());
            
        } catch (SAXException exception) {
            Util.printMessage(null, exception.getMessage());
        } catch (LexiconReadingException exception) {
            Util.printMessage(null, exception.getMessage());
        } catch (XMLStreamException exception) {
            Util.printMessage(null, exception.getMessage());
        }
    }
    
    /* (non-Javadoc)
     * @see valleRix.ICNLParser#parse(properties.ValleRixConfiguration, java.lang.String, java.util.Map, java.lang.String)
     */
    public void parse(ValleRixConfiguration configuration, String directory, Map<String, String> idDescription, String lexicon) 
        throws ClassNotFoundException, GrammarSymbolsException, ScanningException, IOException, LexiconException, ParsingTableException, GrammarReadingException, NotFoundInLexiconException, ParserConfigurationException, SAXException, LexiconReadingException, XMLStreamException  {     
        
        // Set the configuration for the CNL Parser
        this.configuration = configuration;
        
        // Update the Properties with the given properties
        Properties.directory = directory;
        // execute takes the requirements from the given map, not from this path.
        Properties.requirementsFilePath = Properties.directory + File.separator;
        Properties.lexiconFilePath = Properties.directory + File.separator + lexicon;  
        
        // This must come after configuration is assigned, since the method dereferences it.
        notifyListenersWithProperties();
                
        // Set the requirements
        this.idDescription = idDescription;        

        // Actually parse the requirements
        execute();
        
        // Finally, store the syntax trees in XML
        SyntaxTreeWriter.writeSyntaxTreesInXML(idSyntaxTrees);
    }

    /*
     * (non-Javadoc)
     * @see valleRix.ICNLParser#parseGettingNextPOS(properties.ValleRixConfiguration, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public Set<String> parseGettingNextPOS(ValleRixConfiguration configuration, String directory, String id, String requirement, String lexicon) 
        throws ClassNotFoundException, GrammarSymbolsException, ScanningException, IOException, LexiconException, ParsingTableException, GrammarReadingException, NotFoundInLexiconException, ParserConfigurationException, SAXException, LexiconReadingException, XMLStreamException {
        // Set the configuration for the CNL Parser
        this.configuration = configuration;
        
        // Update the Properties with the given properties
        Properties.directory = directory;
        Properties.requirementsFilePath = Properties.directory + File.separator;
        Properties.lexiconFilePath = Properties.directory + File.separator + lexicon;

        // The map is replaced, so only this one requirement is parsed. Unlike parse, this path
        // writes no XML and prints no properties.
        idDescription = new HashMap<String, String>();
        idDescription.put(id, requirement);
        
        // Actually parse the requirements
        execute();
        
        // parser.parse runs only when the requirement contains a "."; otherwise this queries a
        // parser that was freshly built in this call and has not parsed anything.
        return parser.getListOfNextPOS();
    }
    
    /** 
     * Executes the requirements processing, including reading the
     * grammar, reading the lexicon, checking the necessary dat files,
     * the parsing and then writing the analysis of the results to a file.
     * 
     * @throws ClassNotFoundException       
     * @throws IOException 
     * @throws ScanningException 
     * @throws LexiconException 
     * @throws ParsingTableException 
     * @throws NotFoundInLexiconException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     * @throws LexiconReadingException 
     * @throws XMLStreamException 
     */
    private void execute() throws ClassNotFoundException, GrammarSymbolsException, 
            ScanningException, IOException, LexiconException, ParsingTableException, 
            GrammarReadingException, NotFoundInLexiconException, ParserConfigurationException, 
            SAXException, LexiconReadingException, XMLStreamException {                       
        
        // Number of trees calculated for the recognized requirements.
        // Needed for the statistics in the report.
        int numberOfTrees = 0;
        
        // Number of successfully parsed requirements
        // Needed for the statistics in the report.
        int numberOfCorrectRequirements = 0;
        
        // Number of required requirements which are not parsed
        // Needed for the statistics in the report.
        int numberOfWrongRequirements = 0;   
        
        // Only the trees of this call are kept and written.
        idSyntaxTrees.clear();
        
        // Mark the parser's and lexicon's data for update, in case their data files do not exist yet
        createDatFiles();
        
        // Initializes the parser and the lexicon
        initParserAndLexicon();        
        
        Scanner requirementsScanner = null;
        
        // total processing time
        long totalProcessingTime = 0;

        // String buffer to store the analysis of the requirements recognition process. This information is written in a file.
        StringBuffer requirementsAnalysis = new StringBuffer();
                
        // take the idDescription by id alphabetical order
        List<String> idsList = sortRequirementsByIdAlpha();
        
        for (String id : idsList) {
            String requirement = idDescription.get(id);
        
            // Each id starts with no words. A requirement is parsed only when a "." is read, so
            // words after its last "." are not parsed.
            ArrayList<String> requirementWords = new ArrayList<String>();
        
            // initializing the requirements scanner for requirement
            requirementsScanner = new Scanner(requirement, false, false, SPECIAL_SYMBOLS);
                
            // Reading words one by one.
            // The limit of a requirement is defined by a ".". 
            // When found, then a new requirement starts.
            String currentWord = "";
            // currentWord starts as "" only to enter the loop; getNextString returning null marks
            // the end of the requirement text.
            while (currentWord != null) {
                // Read the next string from requirement
                currentWord = requirementsScanner.getNextString();
                
                if (currentWord != null) {
                    // Change the case of the word to lower case, for the word to match the word in the lexicon
                    currentWord = currentWord.toLowerCase();
                    
                    // The check runs after lowercasing; the symbols have no case.
                    if (SPECIAL_SYMBOLS.contains(currentWord)) {
                
                        // Found the dot which means the end of the requirement.    
                        if (currentWord.equals(".")) {
                            // Each "." triggers a separate parse, so a text with several "." is
                            // parsed several times. Each parse adds its trees to those of this id
                            // and is counted separately in the statistics.
                            if (configuration.isShowMessages()) {
                                Util.printMessage(listener, "Processing the requirement " + id + " ... ");     
                            } 
                            // The measured time includes the "done." message as well as the parse.
                            long start = System.currentTimeMillis();               
                           
                            // This is the parser actual call, to parse the requirement.
                            // The result of the parsing are the syntax trees which are saved for the requirement.
                            ArrayList<Node> syntaxTrees = parser.parse(requirementWords, lexicon);
                            
                            // Save the syntax trees for the requirement id
                            if (!idSyntaxTrees.containsKey(id)) idSyntaxTrees.put(id, new ArrayList<Node>());
                            idSyntaxTrees.get(id).addAll(syntaxTrees);
      
                            if (configuration.isShowMessages()) {
                                Util.printMessage(listener, "done.");
                            }
                            
                            long end = System.currentTimeMillis();
                            
                            // Add the processing time to the totalProcessingTime   
                            totalProcessingTime+= (end-start);
                   
                            // just for pretty printing
                            int solutionID = 1;
                            
                            // String where to save the syntax tree description
                            String printString = null;
                    
                            // write the requirement text
                            requirementsAnalysis.append("-------------------------\n");
                            // The words print in list form, e.g. "REQUIREMENT R1: [the, system,
                            // shall, start] (12ms)".
                            requirementsAnalysis.append("REQUIREMENT " + id + ": " + requirementWords.toString() + " (" + (end-start) + "ms) \n");
                            // A fresh list is created so the next requirement starts empty; the
                            // list handed to parser.parse is not modified afterwards.
                            requirementWords = new ArrayList<String>();
                            
                            // if no tree is calculated then the requirement was not correctly parsed
                            if (syntaxTrees == null || syntaxTrees.size() == 0) {
                                numberOfWrongRequirements++;
                                requirementsAnalysis.append("The requirement is syntactically INCORRECT!\n");
                            } else {
                                numberOfCorrectRequirements++;
                                // B only sums trees of recognized requirements.
                                numberOfTrees+=syntaxTrees.size();
                                requirementsAnalysis.append("The requirement is syntactically CORRECT. Number of solutions = " + syntaxTrees.size() + ".\n");
                                if (configuration.isShowSyntaxTrees()) {
                                    // Print the syntax trees.
                                    for (Node root : syntaxTrees) {
                                        // The post-increment labels the first tree #1. solutionID
                                        // is redeclared for each requirement, so numbering
                                        // restarts per requirement.
                                        printString = "SOLUTION #" + solutionID++;
                                        requirementsAnalysis.append(printString + "\n");
                                        
                                        printString = root.toString(1, 1);
                                        requirementsAnalysis.append(printString + "\n");
                                    }
                                }
                            }
                            
                        } else if ((currentWord.equals(":")) || (currentWord.equals("[]")) || (currentWord.equals(","))) {
                            // Every special symbol other than "." is kept as a word for the
                            // parser.
                            requirementWords.add(currentWord);
                        }
                    } else {
                        
                            // Ordinary words are added already lowercased, so they match the
                            // lexicon.
                            requirementWords.add(currentWord);
                        }
                }          
            }
        }
        
        if (configuration.isShowMessages()) {
            Util.printMessage(listener, "FINISHED the requirements processing in: "+ totalProcessingTime+ "ms.");
        }
        requirementsAnalysis.append("-------------------------\n");
        requirementsAnalysis.append("TOTAL REQUIREMENTS PROCESSING TIME = " + totalProcessingTime + "ms.\n");
        // B/A is the average number of trees per recognized requirement; 3 recognized with 7 trees
        // gives 2.333.... If none are recognized, B is also 0, so the double division gives NaN
        // rather than throwing.
        requirementsAnalysis.append("Recognized requirements (A) = " + numberOfCorrectRequirements + " (solutions found (B) = " + numberOfTrees + ", B/A = " + (double) numberOfTrees / numberOfCorrectRequirements + ").\n");
        requirementsAnalysis.append("Not recognized requirements = " + numberOfWrongRequirements + ".\n");
        requirementsAnalysis.append("-------------------------\n");
        
        // write the results
        FileWriter fstream = new FileWriter(Properties.directory + Properties.requirementsAnalysisFilePath);
        BufferedWriter out = new BufferedWriter(fstream);
        out.write(requirementsAnalysis.toString());
        out.close();
    }
    
    /**
     * Sorts the requirements by their ids (alphabetical order)  
     * 
     * @return the ids of the requirements in alphabetical order
     */
    private List<String> sortRequirementsByIdAlpha() {
        // Create a set with the key part of the hash map
        Set<String> ids = idDescription.keySet();
        // Create a list to be sorted
        List<String> idsList = new ArrayList<String>();
        // Fill it up with ids from hash map
        for(String id : ids) {
            // keySet order of a HashMap is unspecified; copying and sorting makes processing and
            // report order follow AlphaComparator.
            idsList.add(id);
        }
        
        // Sort the list of requirements by id using a custom Comparator     
        Collections.sort(idsList, new AlphaComparator());
        return idsList;
    }
        
    /**
     * Initializes the parser and the lexicon given the corresponding lexiconFilePath.
     * 
     * @throws IOException 
     * @throws ClassNotFoundException 
     * @throws ScanningException 
     * @throws LexiconException 
     * @throws ParsingTableException 
     * @throws NotFoundInLexiconException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     * @throws LexiconReadingException 
     */
    private void initParserAndLexicon() throws GrammarSymbolsException, ScanningException,
            IOException, ClassNotFoundException, LexiconException, ParsingTableException, 
            GrammarReadingException, NotFoundInLexiconException, ParserConfigurationException, 
            SAXException, LexiconReadingException {
        
        // Paths are joined without a separator, so the data paths in Properties must supply their
        // own leading separator.
        parser = new Parser(Properties.grammarFilePath, Properties.directory + Properties.parsingTableDataPath, configuration, listener);
       
        // The lexicon is loaded after the parser because it needs parser.getGrammarSymbols().
        lexicon = LexiconLoader.loadLexicon(Properties.lexiconFilePath, Properties.directory + Properties.lexiconDataPath, configuration.isUpdateLexiconData(), parser.getGrammarSymbols(), configuration, listener);  
        
    }
    
    /** 
     * Marks the parser's and lexicon's data to be updated, in case their data files do not exist yet
     */
    private void createDatFiles() {    
        // These flags are only ever set to true here, never reset. They must be set before
        // initParserAndLexicon, which passes configuration to the Parser and reads
        // isUpdateLexiconData for the lexicon loader.
        File file = new File(Properties.directory + Properties.parsingTableDataPath);
        if (!file.exists()) {
            configuration.setUpdateGrammarData(true);
        }       
        file = new File(Properties.directory + Properties.lexiconDataPath);
        if (!file.exists()) {
            configuration.setUpdateLexiconData(true);
        }      
    }
    
    /** 
     * Reads command line parameters and assigns it to the corresponding class variable.
     * 
     * @param args command line arguments
     */
    private void readArguments(String[] args) {
        int index = 0;
        
        // Skip the leading arguments up to the first boolean flag
        for (; index < args.length && !("true".equals(args[index]) || "false".equals(args[index])); ++index);
        
        // This reads exactly five flags, starting at the first argument that is literally "true"
        // or "false". Boolean.parseBoolean gives true only for "true" in any case, and false for
        // anything else. For example, "x true false false true true dir req.xml lex.xml R1 R2"
        // skips "x", takes five flags, then directory "dir", requirements "dir/req.xml" and
        // lexicon "dir/lex.xml", and ids [R1, R2]. If no flag is found, or fewer than eight values
        // follow it, indexing past args.length throws.
        configuration = new ValleRixConfiguration(Boolean.parseBoolean(args[index++]),
                                                    Boolean.parseBoolean(args[index++]),
                                                    Boolean.parseBoolean(args[index++]),
                                                    Boolean.parseBoolean(args[index++]),
                                                    Boolean.parseBoolean(args[index++]));
        
        Properties.directory = args[index++]; 
        Properties.requirementsFilePath = Properties.directory + File.separator + args[index++];
        Properties.lexiconFilePath = Properties.directory + File.separator + args[index++];
    
        // Every argument after the lexicon file name is taken as a requirement id. With none, the
        // list is empty.
        idsToParse = new ArrayList<String>();
        while (index < args.length) {
            idsToParse.add(args[index++]);
        }
        // configuration is assigned above, which this call needs because it reads the
        // configuration's flags.
        notifyListenersWithProperties();
    }
    
    /** 
     * Notifies listeners with the given properties.
     */
    private void notifyListenersWithProperties() {
        
        if (configuration.isShowMessages()) {         
            String separator = "---------------------------------------------";
            Util.printMessage(listener, separator);  
            Util.printMessage(listener, "CNL Parser arguments:");
            Util.printMessage(listener, "Update Lexicon data: " + configuration.isUpdateLexiconData());
            Util.printMessage(listener, "Update Grammar data: " + configuration.isUpdateGrammarData());
            Util.printMessage(listener, "Verbose:  " + configuration.isVerbose());
            Util.printMessage(listener, "Show Messages: " + configuration.isShowMessages());
            Util.printMessage(listener, "Show Syntax Trees: " + configuration.isShowSyntaxTrees());
            Util.printMessage(listener, "Work Directory: " + Properties.directory);   
            Util.printMessage(listener, "Requirements File Path: " + Properties.requirementsFilePath);      
            Util.printMessage(listener, "Lexicon File Path: " + Properties.lexiconFilePath);   
            Util.printMessage(listener, separator);
        }
    }
}
