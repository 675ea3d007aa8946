/*
 * Reads a grammar from a text file by running that file through the project's own scanner and
 * parser. A fixed grammar of the text format is built once, the file's strings are tokenized
 * against a lexicon made from that format's punctuation, and the resulting syntax tree is walked
 * to fill a new Grammar. The file must open with CNL_TERMINAL_SYMBOLS_BEGIN, list terminal names,
 * then give CNL_GRAMMAR_BEGIN and semicolon-ended productions such as A -> B (C | D)* E? ;. The
 * visitor methods turn each right-hand side into a list of head-less alternative bodies, expanding
 * grouping, alternation and the *, + and ? qualifiers. Repetitions create AuxiliarSymbol
 * non-terminals whose productions collect in the shared extendedProductions list, which
 * readGrammar must reset before the walk and append afterwards.
 */
package grammar.loader;

import miraRia.ValleRixListener;
import miraRia.Util;

import grammar.Grammar;
import grammar.GrammarSymbols;
import grammar.GrammarSymbolsException;
import grammar.Production;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import lexicon.Lexicon;
import lexicon.LexiconException;

import parser.Parser;
import parser.parsingTable.ParsingTableException;

import properties.ValleRixConfiguration;
import properties.Properties;

import scanner.Scanner;
import scanner.ScanningException;

import syntaxTree.Node;
import syntaxTree.NonTerminalNode;
import syntaxTree.TerminalNode;
import syntaxTree.Visitor;

import tagger.NotFoundInLexiconException;

/**
 * This class is in charge of reading a text file (.txt) which contains the
 * description of a grammar.
 * <p>
 * <code>TXTGrammarReader</code> is a Singleton class that should be accessed
 * through its <code>getInstance()</code> method.
 * <p>
 * <code>TXTGrammarReader</code> implements the <code>Visitor</code> interface
 * to walk the syntax tree of the grammar file.
 * <p>
 * The grammar file is analyzed with the same scanning and parsing routines
 * used to analyze CNL strings, driven by a special grammar that describes the
 * text file format.
 */
public class TXTGrammarReader implements IGrammarReader, Visitor {

	/**************************************************************************
	 * Class variables
	 **************************************************************************/

	// Singleton instance
	private static TXTGrammarReader instance = null;

	// The grammar used for analyzing the grammar file txt format.
	private static Grammar txtFileGrammar = null;

	/**************************************************************************
	 * Instance variables
	 **************************************************************************/

	private ArrayList<Production> extendedProductions = null;

	/**
	 * Suffix for the next generated AuxiliarSymbol name; it rises by one for each * or + qualifier
	 * and is never reset, so a second readGrammar call on the shared instance continues numbering
	 * where the first stopped, e.g. AuxiliarSymbol3 after two earlier repetitions.
	 */
	private int counter = 1;

	/**************************************************************************
	 * Constructors
	 **************************************************************************/

	public static TXTGrammarReader getInstance() throws GrammarSymbolsException {
		// Created on the first request only; later calls return the same object, so the format
		// grammar is built once and the counter is shared between reads.
		if (instance == null) {
			instance = new TXTGrammarReader();
		}
		return instance;
	}

	/**
	 * Builds the format grammar: nine terminals for the text tokens, six non-terminals and
	 * fourteen productions, where left-recursive list rules let a file hold any number of
	 * productions, alternatives and symbols.
	 */
	protected TXTGrammarReader() throws GrammarSymbolsException {
		Production txtFileGrammarProduction = null;

		// Symbol codes are looked up by name below, so every terminal and non-terminal must be
		// registered before the first production that uses it.
		txtFileGrammar = new Grammar(new GrammarSymbols());

		txtFileGrammar.getGrammarSymbols().addTerminal("ID");
		txtFileGrammar.getGrammarSymbols().addTerminal("ARROW");
		txtFileGrammar.getGrammarSymbols().addTerminal("BAR");
		txtFileGrammar.getGrammarSymbols().addTerminal("L_PAR");
		txtFileGrammar.getGrammarSymbols().addTerminal("R_PAR");
		txtFileGrammar.getGrammarSymbols().addTerminal("CROSS");
		txtFileGrammar.getGrammarSymbols().addTerminal("STAR");
		txtFileGrammar.getGrammarSymbols().addTerminal("INTERROGATION");
		txtFileGrammar.getGrammarSymbols().addTerminal("SEMICOLON");

		txtFileGrammar.getGrammarSymbols().addNonTerminal("ProductionList");
		txtFileGrammar.getGrammarSymbols().addNonTerminal("Production");
		txtFileGrammar.getGrammarSymbols().addNonTerminal("RHSList");
		txtFileGrammar.getGrammarSymbols().addNonTerminal("SymbolList");
		txtFileGrammar.getGrammarSymbols().addNonTerminal("Symbol");
		txtFileGrammar.getGrammarSymbols().addNonTerminal("Qualifier");

		// ProductionList -> ProductionList Production SEMICOLON
		txtFileGrammarProduction = new Production();
		// Each rule is a head code plus body codes in order; the body order is the order in which
		// the parser must match tokens.
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("ProductionList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("ProductionList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Production"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("SEMICOLON"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// ProductionList -> Production SEMICOLON
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("ProductionList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Production"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("SEMICOLON"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Production -> ID ARROW RHSList
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Production"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("ID"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("ARROW"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("RHSList"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// RHSList -> RHSList BAR SymbolList
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("RHSList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("RHSList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("BAR"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("SymbolList"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// RHSList -> SymbolList
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("RHSList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("SymbolList"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// SymbolList -> SymbolList Symbol
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("SymbolList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("SymbolList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Symbol"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// SymbolList -> Symbol
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("SymbolList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Symbol"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Symbol -> ID
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Symbol"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("ID"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Symbol -> ID Qualifier
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Symbol"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("ID"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Qualifier"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Symbol -> L_PAR RHSList R_PAR
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Symbol"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("L_PAR"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("RHSList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("R_PAR"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Symbol -> L_PAR RHSList R_PAR Qualifier
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Symbol"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("L_PAR"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("RHSList"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("R_PAR"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Qualifier"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Qualifier -> CROSS
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Qualifier"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("CROSS"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Qualifier -> STAR
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Qualifier"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("STAR"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Qualifier -> INTERROGATION
		txtFileGrammarProduction = new Production();
		txtFileGrammarProduction.setHeadSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("Qualifier"));
		txtFileGrammarProduction.addSymbol(txtFileGrammar.getGrammarSymbols()
				.getSymbolCode("INTERROGATION"));

		txtFileGrammar.addProduction(txtFileGrammarProduction);

		// Called once, after all fourteen productions are in place, so the Parser created in
		// readGrammar receives the completed format grammar.
		txtFileGrammar.createExtendedGrammar();
	}

	/**************************************************************************
	 * Instance methods
	 **************************************************************************/

	@Override
	public Grammar readGrammar(String grammarFilepath,
			ValleRixConfiguration configuration, ValleRixListener listener)
			throws GrammarReadingException, FileNotFoundException, GrammarSymbolsException,
			ScanningException, LexiconException, ParsingTableException,
			NotFoundInLexiconException {

		// A fresh lexicon per call maps each punctuation token of the format to its terminal code;
		// identifiers from the file are added to it later as ID, so names from one read never
		// carry into the next.
		Lexicon txtGrammarLexicon = new Lexicon();
		txtGrammarLexicon.addLexema("->",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("ARROW"));
		txtGrammarLexicon.addLexema("+",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("CROSS"));
		txtGrammarLexicon.addLexema("*",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("STAR"));
		txtGrammarLexicon.addLexema("?",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("INTERROGATION"));
		txtGrammarLexicon.addLexema("|",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("BAR"));
		txtGrammarLexicon.addLexema("(",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("L_PAR"));
		txtGrammarLexicon.addLexema(")",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("R_PAR"));
		txtGrammarLexicon.addLexema(";",
				txtFileGrammar.getGrammarSymbols().getSymbolCode("SEMICOLON"));

		// The same eight tokens are given to the Scanner and later used to tell punctuation apart
		// from identifiers in the grammar section.
		ArrayList<String> specialSymbols = new ArrayList<String>();
		specialSymbols.add("->");
		specialSymbols.add("+");
		specialSymbols.add("*");
		specialSymbols.add("?");
		specialSymbols.add("|");
		specialSymbols.add("(");
		specialSymbols.add(")");
		specialSymbols.add(";");

		// The scanner receives both the caller's path and this classpath stream; how the two are
		// combined is decided inside Scanner.
		InputStream inputStream = TXTGrammarReader.class
				.getResourceAsStream(Properties.grammarFilePath);
		Scanner scanner = new Scanner(grammarFilepath, inputStream, false, false,
				specialSymbols, '#');

		String currentString = null;
		// The grammar being built; it is also the visitor argument, so the visit methods read
		// symbol codes from it and add productions to it.
		Grammar grammar = new Grammar(new GrammarSymbols());
		// Every string of the grammar section in scan order, punctuation and repeats included;
		// this is the token sequence handed to the parser.
		ArrayList<String> grammarStrings = new ArrayList<String>();

		// Start measuring the reading time
		long startTime = System.currentTimeMillis();

		// To verify the text syntax structure of the grammar
		currentString = scanner.getNextString();

		// Any other first string, or no string at all, goes to the else branch and raises an error
		// naming the expected marker.
		if (currentString != null && currentString.equals("CNL_TERMINAL_SYMBOLS_BEGIN")) {

			// Terminal declarations
			while (currentString != null && !currentString.equals("CNL_GRAMMAR_BEGIN")) {
				currentString = scanner.getNextString();
				// Neither the section marker nor the end of input is a terminal.
				if (currentString != null && !currentString.equals("CNL_GRAMMAR_BEGIN")) {
					grammar.getGrammarSymbols().addTerminal(currentString);
				}
			}

			// Input ran out before the grammar marker, so the terminal section was never closed.
			if (currentString == null) {
				throw new GrammarReadingException(
						Util.applyPatternToString(
								GrammarReadingException.BAD_STRUCTURE_EXPECTED_TEXT,
								new String[] { grammarFilepath, "CNL_GRAMMAR_BEGIN" }), scanner);
			}

			// Grammar declaration
			while (currentString != null) {
				currentString = scanner.getNextString();
				if (currentString != null) {
					// Only the first sighting of a name is registered; e.g. for A -> B | A B ; the
					// names A and B each enter the lexicon once, while grammarStrings receives all
					// seven strings.
					if (!specialSymbols.contains(currentString)
							&& !grammarStrings.contains(currentString)) {
						txtGrammarLexicon.addLexema(currentString,
								txtFileGrammar.getGrammarSymbols().getSymbolCode("ID"));
						// Any identifier not declared in the terminal section becomes a
						// non-terminal, whether it is a head or appears only on a right-hand side;
						// the latter case is caught by the missing-production check below.
						if (!grammar.getGrammarSymbols().isTerminal(currentString)) {
							grammar.getGrammarSymbols().addNonTerminal(currentString);
						}
					}
					grammarStrings.add(currentString);
				}
			}

			// All strings are buffered by now, so the scanner is closed before parsing starts.
			scanner.close();

			// Parse the text file grammar
			Parser txtParser = new Parser(txtFileGrammar, configuration, listener);
			ArrayList<Node> roots = txtParser.parse(grammarStrings, txtGrammarLexicon);

			// A null or empty result is reported as a badly structured grammar file.
			if (roots == null || roots.size() == 0) {
				throw new GrammarReadingException(
						Util.applyPatternToString(GrammarReadingException.BAD_GRAMMAR_STRUCTURE,
								new String[] { grammarFilepath }), scanner);
			}

			// Reset before the walk because visitSymbol appends the productions of generated
			// symbols here; the list is null until the first readGrammar call.
			extendedProductions = new ArrayList<Production>();

			// Only the first root is analyzed
			roots.get(0).visit(this, grammar);

			// Generated productions are added after the walk, so the file's own productions keep
			// the lower positions in the grammar and in the verbose listing.
			for (Production extendedProduction : extendedProductions) {
				grammar.addProduction(extendedProduction);
			}

			ArrayList<String> grammarNonTerminals = grammar.getGrammarSymbols()
					.getNonTerminals();
			ArrayList<Production> productions = grammar.getProductions();

			// Every non-terminal needs at least one production with it as head. Generated symbols
			// get theirs during the walk, so a failure names a symbol from the file; e.g. A -> B ;
			// with B not declared terminal fails for B.
			for (String nonTerminal : grammarNonTerminals) {
				boolean hasFound = false;
				for (Production production : productions) {
					if (production.getHeadSymbol() == grammar.getGrammarSymbols()
							.getSymbolCode(nonTerminal)) {
						hasFound = true;
						break;
					}
				}
				if (!hasFound) {
					throw new GrammarReadingException(
							Util.applyPatternToString(
									GrammarReadingException.MISSING_PRODUCTION,
									new String[] { grammarFilepath, nonTerminal }), scanner);
				}
			}

			// Called only after every production, from the file and generated, has been added and
			// checked.
			grammar.createExtendedGrammar();

			// Stop measuring the reading time
			long endTime = System.currentTimeMillis();

			// The reported time covers scanning, parsing, the tree walk and the checks.
			if (configuration.isShowMessages()) {
				Util.printMessage(listener, "The grammar in file '" + grammarFilepath
						+ "' has been successfully read (" + (endTime - startTime) + "ms).");
			}
			
			// Writes one line per production, numbered from 0 in getProductions order, to the path
			// formed by joining Properties.directory and Properties.grammarProductionsListFilePath
			// as plain strings.
			if (configuration.isVerbose()) {
				// Store the grammar's productions in a file
				StringBuffer buffer = new StringBuffer();
				// Production number
				int productionNumberCounter = 0;
				for(Production production : productions) {
					buffer.append(productionNumberCounter++ + ": " + production.toString(grammar.getGrammarSymbols()) + "\n");
				}
				
				FileWriter fstream;
				try {
					fstream = new FileWriter(Properties.directory + Properties.grammarProductionsListFilePath);
					BufferedWriter out = new BufferedWriter(fstream);
					out.write(buffer.toString());
					out.close();
				} catch (IOException e) {
					// The productions file only serves the verbose mode, so reading goes on.
					Util.printMessage(listener, e.getMessage());
				}
				
			}
		}
		else {
			throw new GrammarReadingException(
					Util.applyPatternToString(
							GrammarReadingException.BAD_STRUCTURE_EXPECTED_TEXT,
							new String[] { grammarFilepath, "CNL_TERMINAL_SYMBOLS_BEGIN" }), scanner);
		}

		// Reached only on success; every failure above leaves by exception.
		return grammar;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object visitNonTerminalNode(NonTerminalNode nonTerminalNode, Object args)
			throws GrammarSymbolsException {

		// Dispatch is by node name. Qualifier nodes have no branch and fall through to null, which
		// is why visitSymbol reads a qualifier's terminal child directly.
		if (nonTerminalNode.getNodeName().equals("ProductionList")) {
			return visitProductionList(nonTerminalNode, args);
		}
		else if (nonTerminalNode.getNodeName().equals("Production")) {
			return visitProduction(nonTerminalNode, args);
		}
		else if (nonTerminalNode.getNodeName().equals("RHSList")) {
			return visitRHSList(nonTerminalNode, args);
		}
		else if (nonTerminalNode.getNodeName().equals("SymbolList")) {
			return visitSymbolList(nonTerminalNode, args);
		}
		else if (nonTerminalNode.getNodeName().equals("Symbol")) {
			return visitSymbol(nonTerminalNode, args);
		}

		return null;
	}

	/**
	 * Visits children only for their side effects: Production children add to the grammar, and the
	 * SEMICOLON terminal's returned lexema is discarded. Because the rule is left recursive, the
	 * nested list is visited first and productions are added in file order.
	 */
	private ArrayList<Production> visitProductionList(NonTerminalNode nonTerminalNode,
			Object args) throws GrammarSymbolsException {

		ArrayList<Node> children = nonTerminalNode.getChildren();

		for (Node child : children) {
			child.visit(this, args);
		}

		return null;
	}

	/**
	 * Child 0 is the head identifier and child 2 the RHSList, with the arrow as child 1. Each body
	 * returned for the right side gets the head's code and is added to the grammar, so A -> B | C
	 * ; adds A -> B and A -> C.
	 */
	private ArrayList<Production> visitProduction(NonTerminalNode nonTerminalNode,
			Object args) throws GrammarSymbolsException {

		String head = (String) nonTerminalNode.getChildren().get(0).visit(this, args);
		@SuppressWarnings("unchecked")
		ArrayList<Production> productions = (ArrayList<Production>) nonTerminalNode
				.getChildren().get(2).visit(this, args);

		for (Production production : productions) {
			// The head name was registered while scanning, so getSymbolCode finds it by name.
			production.setHeadSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(head));
			((Grammar) args).addProduction(production);
		}

		return null;
	}

	/**
	 * Alternation: the bodies of the left part and, for RHSList BAR SymbolList, those of the right
	 * part are joined into one list without removing duplicates; left recursion makes A | B | C
	 * yield [A], [B], [C] in that order.
	 */
	private ArrayList<Production> visitRHSList(NonTerminalNode nonTerminalNode, Object args)
			throws GrammarSymbolsException {

		@SuppressWarnings("unchecked")
		ArrayList<Production> productions = (ArrayList<Production>) nonTerminalNode
				.getChildren().get(0).visit(this, args);

		if (nonTerminalNode.getChildren().size() == 3) {
			@SuppressWarnings("unchecked")
			ArrayList<Production> tempProductions = (ArrayList<Production>) nonTerminalNode
					.getChildren().get(2).visit(this, args);

			productions.addAll(tempProductions);
		}

		return productions;
	}

	/**
	 * Concatenation: each body of the preceding symbols is joined with each body of the next
	 * symbol, so optional and grouped parts multiply. Example: a? (b | c) gives left [[], [a]] and
	 * right [[b], [c]], merged to [b], [c], [a b], [a c]; three optional symbols give 2*2*2 = 8
	 * bodies.
	 */
	private ArrayList<Production> visitSymbolList(NonTerminalNode nonTerminalNode,
			Object args) throws GrammarSymbolsException {

		@SuppressWarnings("unchecked")
		ArrayList<Production> productions = (ArrayList<Production>) nonTerminalNode
				.getChildren().get(0).visit(this, args);

		// Two children means SymbolList Symbol; with a single Symbol child its bodies are returned
		// as they are.
		if (nonTerminalNode.getChildren().size() == 2) {
			ArrayList<Production> productionsMerge = new ArrayList<Production>();

			@SuppressWarnings("unchecked")
			ArrayList<Production> tempProductions = (ArrayList<Production>) nonTerminalNode
					.getChildren().get(1).visit(this, args);

			for (Production p1 : productions) {
				for (Production p2 : tempProductions) {
					Production tempProduction = new Production();
					tempProduction.addSymbols(p1.getSymbols());
					tempProduction.addSymbols(p2.getSymbols());
					// A combination is kept only if no equal one, as judged by Production.equals,
					// is already in the list; e.g. a? a? forms [], [a], [a], [a a] before this
					// test.
					if (!productionsMerge.contains(tempProduction)) {
						productionsMerge.add(tempProduction);
					}
				}
			}

			productions = productionsMerge;

		}

		return productions;
	}

	/**
	 * Turns one Symbol node into its alternative bodies, chosen by child count: 1 for ID, 2 for ID
	 * Qualifier, 3 for a parenthesized group and 4 for a group with a qualifier.
	 */
	private ArrayList<Production> visitSymbol(NonTerminalNode nonTerminalNode, Object args)
			throws GrammarSymbolsException {

		ArrayList<Production> productions = new ArrayList<Production>();
		int childrenSize = nonTerminalNode.getChildren().size();
		Production tempProduction = null;
		String symbol, extendedSymbol;

		if (childrenSize == 1) {
			// Symbol -> ID
			symbol = (String) nonTerminalNode.getChildren().get(0).visit(this, args);
			tempProduction = new Production();
			tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(symbol));
			productions.add(tempProduction);
		}
		else if (childrenSize == 2) {
			symbol = (String) nonTerminalNode.getChildren().get(0).visit(this, args);
			// Symbol -> ID Qualifier
			String qualifier = (String) ((NonTerminalNode) nonTerminalNode
					.getChildren().get(1)).getChildren().get(0).visit(this, args);

			// X* becomes an empty body or a body holding a new AuxiliarSymbolN, where
			// AuxiliarSymbolN -> AuxiliarSymbolN X | X is a left-recursive one-or-more list, so
			// the caller's body never repeats X itself.
			if (qualifier.equals("*")) {
				// The name uses the counter's value before the increment and is registered as a
				// non-terminal so getSymbolCode finds it in the following lines.
				extendedSymbol = "AuxiliarSymbol" + counter++;
				((Grammar) args).getGrammarSymbols().addNonTerminal(extendedSymbol);
				tempProduction = new Production();
				productions.add(tempProduction);
				tempProduction = new Production();
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						extendedSymbol));

				productions.add(tempProduction);
				tempProduction = new Production();
				tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
						.getSymbolCode(extendedSymbol));
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						extendedSymbol));
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						symbol));
				// Productions of the generated symbol carry their head already and go to
				// extendedProductions, not to the returned list, because the returned bodies
				// receive the enclosing head later in visitProduction.
				extendedProductions.add(tempProduction);
				tempProduction = new Production();
				tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
						.getSymbolCode(extendedSymbol));
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						symbol));
				extendedProductions.add(tempProduction);
			}
			else if (qualifier.equals("+")) {
				// X+ differs from X* only by lacking the empty alternative: the caller gets the
				// single body AuxiliarSymbolN, with the same two generated productions.
				extendedSymbol = "AuxiliarSymbol" + counter++;
				((Grammar) args).getGrammarSymbols().addNonTerminal(extendedSymbol);
				tempProduction = new Production();
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						extendedSymbol));
				productions.add(tempProduction);
				tempProduction = new Production();
				tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
						.getSymbolCode(extendedSymbol));
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						extendedSymbol));
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						symbol));
				extendedProductions.add(tempProduction);
				tempProduction = new Production();
				tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
						.getSymbolCode(extendedSymbol));
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						symbol));
				extendedProductions.add(tempProduction);
			}
			else if (qualifier.equals("?")) {
				// X? needs no generated symbol: it yields an empty body and a body holding X, so A
				// -> B C? ; later gives A -> B and A -> B C.
				tempProduction = new Production();
				productions.add(tempProduction);
				tempProduction = new Production();
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						symbol));
				productions.add(tempProduction);
			}

		}
		else if (childrenSize == 3) {
			// Symbol -> L_PAR RHSList R_PAR
			@SuppressWarnings("unchecked")
			ArrayList<Production> innerProductions = (ArrayList<Production>) nonTerminalNode
					.getChildren().get(1).visit(this, args);
			// Parentheses only group: the inner alternatives are returned unchanged, so (b | c) d
			// becomes b d and c d after concatenation.
			return innerProductions;
		}
		else if (childrenSize == 4) {
			// Symbol -> L_PAR RHSList R_PAR Qualifier
			@SuppressWarnings("unchecked")
			ArrayList<Production> tempProductions = (ArrayList<Production>) nonTerminalNode
					.getChildren().get(1).visit(this, args);
			String qualifier = (String) ((NonTerminalNode) nonTerminalNode
					.getChildren().get(3)).getChildren().get(0).visit(this, args);

			// Each inner body yields two generated productions, first all left-recursive ones,
			// then all base ones; e.g. (a | b c)* adds N -> N a, N -> N b c, N -> a and N -> b c
			// for the new symbol N.
			if (qualifier.equals("*")) {
				extendedSymbol = "AuxiliarSymbol" + counter++;
				((Grammar) args).getGrammarSymbols().addNonTerminal(extendedSymbol);
				tempProduction = new Production();
				productions.add(tempProduction);
				tempProduction = new Production();
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						extendedSymbol));
				productions.add(tempProduction);

				for (Production production : tempProductions) {
					tempProduction = new Production();
					tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
							.getSymbolCode(extendedSymbol));
					tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
							extendedSymbol));
					tempProduction.addSymbols(production.getSymbols());
					extendedProductions.add(tempProduction);
				}

				for (Production production : tempProductions) {
					tempProduction = new Production();
					tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
							.getSymbolCode(extendedSymbol));
					tempProduction.addSymbols(production.getSymbols());
					extendedProductions.add(tempProduction);
				}
			}
			else if (qualifier.equals("+")) {
				// Same generated productions as the group * case, but the caller gets only the
				// body holding the new symbol, so at least one repetition is required.
				extendedSymbol = "AuxiliarSymbol" + counter++;
				((Grammar) args).getGrammarSymbols().addNonTerminal(extendedSymbol);
				tempProduction = new Production();
				tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
						extendedSymbol));
				productions.add(tempProduction);

				for (Production production : tempProductions) {
					tempProduction = new Production();
					tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
							.getSymbolCode(extendedSymbol));
					tempProduction.addSymbol(((Grammar) args).getGrammarSymbols().getSymbolCode(
							extendedSymbol));
					tempProduction.addSymbols(production.getSymbols());
					extendedProductions.add(tempProduction);
				}

				for (Production production : tempProductions) {
					tempProduction = new Production();
					tempProduction.setHeadSymbol(((Grammar) args).getGrammarSymbols()
							.getSymbolCode(extendedSymbol));
					tempProduction.addSymbols(production.getSymbols());
					extendedProductions.add(tempProduction);
				}
			}
			else if (qualifier.equals("?")) {
				// Optional group: an empty body followed by a copy of each inner body, so (a | b)?
				// yields [], [a], [b].
				tempProduction = new Production();
				productions.add(tempProduction);

				for (Production production : tempProductions) {
					tempProduction = new Production();
					tempProduction.addSymbols(production.getSymbols());
					productions.add(tempProduction);
				}
			}

		}
		// The bodies are still headless here; visitSymbolList combines them with neighbouring
		// symbols and visitProduction later assigns the head.
		return productions;
	}

	@Override
	public Object visitTerminalNode(TerminalNode terminalNode, Object args)
			throws GrammarSymbolsException {
		// Returns the matched text, which supplies identifier names to visitProduction and
		// visitSymbol and the qualifier string that visitSymbol compares with *, + and ?.
		return terminalNode.getLexema();
	}
}
