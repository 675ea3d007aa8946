package parser;

import miraRia.ValleRixListener;
import miraRia.Util;

import grammar.Grammar;
import grammar.GrammarSymbols;
import grammar.GrammarSymbolsException;
import grammar.loader.GrammarLoader;
import grammar.loader.GrammarReadingException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import lexicon.Lexicon;
import lexicon.LexiconException;
import lexicon.Token;

import parser.parsingTable.ParsingTable;
import parser.parsingTable.ParsingTableException;

import properties.ValleRixConfiguration;

import scanner.ScanningException;

import syntaxTree.Node;
import syntaxTree.NonTerminalNode;
import syntaxTree.TerminalNode;

import tagger.NotFoundInLexiconException;
import tagger.Tagger;

/**
 * Parses a word list with an LR parsing table whose cells may hold several actions. Each ambiguous
 * word classification and each table conflict is explored in its own recursive branch with copied
 * stacks. Every distinct accepted tree is collected in roots.
 */
public final class Parser {
	private int numberOfWords = 0;
	/**
	 * Maps a word index to the names of symbols the table would have accepted where a branch got
	 * stuck. This map and wordNotFoundInLexicon are cleared at the start of each parse call.
	 */
	private Map<Integer, Set<String>> expectedSymbols = new HashMap<Integer, Set<String>>();
	private ParsingTable parsingTable = null;
	private Tagger tagger = null;
	private ArrayList<Node> roots = null;
	private GrammarSymbols grammarSymbols = null;
	private String wordNotFoundInLexicon;
	private ValleRixConfiguration configuration;
	private ValleRixListener listener;

	/**
	 * This constructor receives the current grammar to create the parsing table
	 * and the grammar symbols.
	 * 
	 * @param grammar
	 * @param configuration
	 * @param listener
	 * @throws GrammarSymbolsException
	 * @throws ParsingTableException
	 */
	public Parser(Grammar grammar, ValleRixConfiguration configuration,
			ValleRixListener listener) throws GrammarSymbolsException,
			ParsingTableException {
		super();
		this.configuration = configuration;
		this.listener = listener;
		// Builds the table from the grammar every time, without writing a data file.
		this.parsingTable = new ParsingTable(grammar, this.configuration,
				this.listener);
		this.grammarSymbols = grammar.getGrammarSymbols();
	}

	/**
	 * This constructor receives the grammar file and the parsing table data
	 * file name and, depending on the configuration, the constructor will
	 * construct the parsing table and save it to the file (update) or recover
	 * it from the file.
	 * 
	 * @param grammarFileName
	 * @param parsingTableFileName
	 * @param configuration
	 * @param listener
	 * @throws GrammarSymbolsException
	 * @throws ScanningException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws LexiconException
	 * @throws ParsingTableException
	 * @throws GrammarReadingException
	 * @throws NotFoundInLexiconException
	 */
	public Parser(String grammarFileName, String parsingTableFileName,
			ValleRixConfiguration configuration, ValleRixListener listener)
			throws GrammarSymbolsException, ScanningException, IOException,
			ClassNotFoundException, LexiconException, ParsingTableException,
			GrammarReadingException, NotFoundInLexiconException {
		super();
		this.configuration = configuration;
		this.listener = listener;
		Grammar grammar = null;
		// In update mode the grammar is read and the newly built table overwrites the data file.
		// Otherwise the table is deserialized and the grammar comes from it, so the grammar file
		// is not read.
		if (this.configuration.isUpdateGrammarData()) {
			grammar = GrammarLoader.loadGrammar(grammarFileName,
					configuration, listener);
			this.parsingTable = new ParsingTable(grammar, this.configuration,
					this.listener);
			FileOutputStream fos = new FileOutputStream(parsingTableFileName);
			// The file is closed in finally, so a failed write does not leave it open.
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(this.parsingTable);
				oos.flush();
				oos.close();
			} finally {
				fos.close();
			}
		} else {
			FileInputStream fis = new FileInputStream(parsingTableFileName);
			// The file is closed in finally, so a failed read does not leave it open.
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				this.parsingTable = (ParsingTable) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
			grammar = this.parsingTable.getGrammar();
			// NUMBER is static, so it is not in the data file; it is set again from the grammar.
			if (grammar.getGrammarSymbols().isTerminal("NUMBER")) {
				GrammarSymbols.NUMBER = grammar.getGrammarSymbols().getSymbolCode("NUMBER");
			}
		}
		this.grammarSymbols = grammar.getGrammarSymbols();
	}

	/**
	 * This method receives the requirements to be parsed and the lexicon.
	 * 
	 * @param requirementWords
	 * @param lexicon
	 * @return roots
	 * @throws LexiconException
	 * @throws NotFoundInLexiconException
	 */
	public ArrayList<Node> parse(ArrayList<String> requirementWords,
			Lexicon lexicon) throws LexiconException,
			NotFoundInLexiconException {
		this.numberOfWords = requirementWords.size();
		this.tagger = new Tagger(requirementWords, lexicon);
		this.roots = new ArrayList<Node>();
		this.expectedSymbols = new HashMap<Integer, Set<String>>();
		this.wordNotFoundInLexicon = null;
		// Parsing....
		this.parse(new Stack<Integer>(), 0, 0, new Stack<Object>(), null);
		if (this.roots.size() == 0) {
			ArrayList<Integer> keys = new ArrayList<Integer>(
					this.expectedSymbols.keySet());
			// No tree was accepted, so the report uses the furthest word index any branch got
			// stuck at.
			if (keys.size() != 0) {
				// Choose the identifier of the last word parsed
				Collections.sort(keys);
				int lastIndex = keys.get(keys.size() - 1);
				// Get the list of next words expected
				Set<String> symbols = this.expectedSymbols.get(lastIndex);
				// Rebuild the sentence...
				StringBuffer words = new StringBuffer();
				// Rebuilds the words before the failing one, e.g. lastIndex 2 gives "w0 w1".
				for (int i = 0; i < lastIndex; i++) {
					if (i != 0) {
						words.append(" ");
					}
					words.append(requirementWords.get(i));
				}
				// Found POS...
				Set<String> symbolsFound = new HashSet<String>();
				// Collects the classifications actually found for the failing word. The end marker
				// "$" is shown as EOT.
				ArrayList<Token> currentTokens = this.tagger.getTokens(lastIndex);
				for (Token token : currentTokens) {
					String pos = this.grammarSymbols.getSymbol(token.getTerminalSymbolCode());
					if (!pos.equals("")) {
						if (pos.equals(GrammarSymbols.END_SYMBOL)) {
							symbolsFound.add("EOT");
						} else {
							symbolsFound.add(pos);
						}
					}
				}
				if (this.configuration.isShowMessages()) {
					Util.printMessage(this.listener, "ERROR: after \""
							+ words.toString()
							+ "...\" one of the following Part-Of-Speech was expected "
							+ symbols.toString() + ", but we found "
							+ symbolsFound.toString() + ".");
				}
			}
		}
		return this.roots;
	}

	/**
	 * This method returns the list of expected POS after a given word.
	 * 
	 * @return Set<String>
	 * @throws NotFoundInLexiconException
	 */
	public Set<String> getListOfNextPOS() throws NotFoundInLexiconException {
		Set<String> symbols = new HashSet<String>();
		// Returns the symbols expected right after the last word, at index numberOfWords. The set
		// is empty when nothing was recorded there and no word was missing. It throws only when a
		// word was missing from the lexicon and no branch reached the end.
		Set<String> auxiliarySet = this.expectedSymbols.get(this.numberOfWords);
		if (auxiliarySet != null && this.wordNotFoundInLexicon == null) {
			symbols.addAll(auxiliarySet);
		} else if (auxiliarySet == null && this.wordNotFoundInLexicon != null) {
			throw new NotFoundInLexiconException(Util.applyPatternToString(
					"The word '#1#' is not defined in the lexicon.",
					new String[] { this.wordNotFoundInLexicon }),
					this.wordNotFoundInLexicon);
		}
		return symbols;
	}

	/**
	 * This recursive method really makes the parsing.
	 * 
	 * @param statesStack
	 * @param currentState
	 * @param currentWordIndex
	 * @param treeStack
	 * @param possibleTokenClassification
	 * @throws LexiconException
	 * @throws NotFoundInLexiconException
	 */
	private void parse(Stack<Integer> statesStack, int currentState,
			int currentWordIndex, Stack<Object> treeStack,
			Token possibleTokenClassification) throws LexiconException,
			NotFoundInLexiconException {
		int numberOfPops = 0;
		int nonTerminalCode = 0;
		// The state is pushed first, and every step below treats the top of statesStack as the
		// current state.
		statesStack.push(currentState);
		ArrayList<Token> currentTokens = null;
		// A chosen classification means a parent branch already picked this token, so the word is
		// not tagged again.
		if (possibleTokenClassification == null) {
			try {
				currentTokens = this.tagger.getTokens(currentWordIndex);
			} catch (NotFoundInLexiconException e) {
				this.wordNotFoundInLexicon = e.getWord();
				// An unknown word ends this branch, and the word is kept for getListOfNextPOS.
				return;
			}
		}
		boolean hasAccepted = false;
		while (!hasAccepted) {
			currentState = statesStack.get(statesStack.size() - 1);
			// When a word has several classifications, this forks once per token and then stops.
			// Each copy drops the state just pushed, because the recursive call pushes
			// currentState again.
			if (possibleTokenClassification == null && currentTokens.size() > 1) {
				for (Token token : currentTokens) {
					@SuppressWarnings("unchecked")
					Stack<Integer> statesStackClone = (Stack<Integer>) statesStack
							.clone();
					statesStackClone.pop();
					this.parse(statesStackClone, currentState,
							currentWordIndex, (Stack<Object>) treeStack.clone(),
							token);
				}
				break;
			}
			ArrayList<String> actions = null;
			Token currentToken = null;
			if (possibleTokenClassification != null) {
				currentToken = possibleTokenClassification;
			} else {
				currentToken = currentTokens.get(0);
			}
			actions = this.parsingTable.getActionContent(currentState,
					currentToken.getTerminalSymbolCode());
			// No action exists for this state and token. The branch records what the state would
			// accept at this word, skipping empty symbol names, and is abandoned.
			if (actions == null) {
				Set<String> set = this.expectedSymbols.get(currentWordIndex);
				if (set == null) {
					set = new HashSet<String>();
					this.expectedSymbols.put(currentWordIndex, set);
				}
				Set<Integer> symbols = this.parsingTable.getExpectedSymbols(currentState);
				for (Integer symbol : symbols) {
					String pos = this.grammarSymbols.getSymbol(symbol);
					if (!pos.equals("")) {
						set.add(pos);
					}
				}
				break;
			}
			if (actions.size() == 1) {
				String action = actions.get(0);
				// Shift "sN" moves to state N and keeps the token for the tree.
				if (action.startsWith("s")) {
					statesStack.push(new Integer(action.substring(1)));
					treeStack.push(currentToken);
					possibleTokenClassification = null;
					// Multi-word lexemas consume several words, e.g. a 3-word token at index 4
					// moves the index to 7.
					currentWordIndex += currentToken.getNumberOfWords();
					try {
						currentTokens = this.tagger.getTokens(currentWordIndex);
					} catch (NotFoundInLexiconException e) {
						this.wordNotFoundInLexicon = e.getWord();
						return;
					}
				} else if (action.startsWith("r")) {
					// Reduce "rN" replaces the production's right-hand side with one node. The
					// goto on its head, taken from the uncovered state, becomes the new top.
					int productionNumber = new Integer(action.substring(1));
					numberOfPops = this.parsingTable.getNumberOfPops(productionNumber);
					nonTerminalCode = this.parsingTable.getHeadSymbolCode(productionNumber);
					this.buildSyntaxTree(treeStack,
							this.grammarSymbols.getSymbol(nonTerminalCode),
							numberOfPops);
					for (; numberOfPops != 0; numberOfPops--) {
						statesStack.pop();
					}
					currentState = statesStack.get(statesStack.size() - 1);
					statesStack.push(this.parsingTable.getGotoContent(
							currentState, nonTerminalCode));
				} else if (action.equals("accept")) {
					hasAccepted = true;
				}
			} else {
				// This is a conflict cell. Each shift or reduce runs in a recursive branch on its
				// own copies of both stacks, and this call ends after trying them all. An accept
				// here takes its tree from this call's own tree stack.
				for (String action : actions) {
					if (action.startsWith("s")) {
						@SuppressWarnings("unchecked")
						Stack<Integer> statesStackClone = (Stack<Integer>) statesStack
								.clone();
						@SuppressWarnings("unchecked")
						Stack<Object> treeStackClone = (Stack<Object>) treeStack
								.clone();
						treeStackClone.push(currentToken);
						this.parse(
								statesStackClone,
								new Integer(action.substring(1)),
								currentWordIndex
										+ currentToken.getNumberOfWords(),
								treeStackClone, null);
					} else if (action.startsWith("r")) {
						int productionNumber = new Integer(action.substring(1));
						numberOfPops = this.parsingTable.getNumberOfPops(productionNumber);
						@SuppressWarnings("unchecked")
						Stack<Integer> statesStackClone = (Stack<Integer>) statesStack
								.clone();
						@SuppressWarnings("unchecked")
						Stack<Object> treeStackClone = (Stack<Object>) treeStack
								.clone();
						nonTerminalCode = this.parsingTable.getHeadSymbolCode(productionNumber);
						this.buildSyntaxTree(treeStackClone,
								this.grammarSymbols
										.getSymbol(nonTerminalCode),
								numberOfPops);
						for (; numberOfPops != 0; numberOfPops--) {
							statesStackClone.pop();
						}
						int currentStateAfterPops = statesStackClone.get(statesStackClone
								.size() - 1);
						int newCurrentState = this.parsingTable.getGotoContent(
								currentStateAfterPops, nonTerminalCode);
						this.parse(statesStackClone, newCurrentState,
								currentWordIndex, treeStackClone, null);
					} else if (action.equals("accept")) {
						hasAccepted = true;
					}
				}
				break;
			}
		}
		// Only accepting branches contribute, and the accepted tree's root is on top of the tree
		// stack.
		if (treeStack.size() == 0 || !hasAccepted) {
			return;
		} else {
			Node newSolution = (Node) treeStack.pop();
			boolean hasFoundEqualSolution = false;
			// Different branches can build the same tree, so duplicates by equals are dropped.
			for (Node previousSolution : this.roots) {
				if (previousSolution.equals(newSolution)) {
					hasFoundEqualSolution = true;
					break;
				}
			}
			if (!hasFoundEqualSolution) {
				this.roots.add(newSolution);
			}
			return;
		}
	}

	/**
	 * This method pops the children of a reduced production from the tree
	 * stack and pushes a new non terminal node with them.
	 * 
	 * @param treeStack
	 * @param headSymbol
	 * @param numberOfPops
	 */
	private void buildSyntaxTree(Stack<Object> treeStack, String headSymbol,
			int numberOfPops) {
		// Children come off the stack last-first. For example, numberOfPops 3 takes three entries
		// and pushes one node, so the stack shrinks by two. Tokens become terminal nodes typed by
		// their symbol name.
		NonTerminalNode node = new NonTerminalNode(headSymbol);
		for (; numberOfPops != 0; numberOfPops--) {
			Object obj = treeStack.pop();
			if (obj instanceof NonTerminalNode) {
				NonTerminalNode children = (NonTerminalNode) obj;
				node.addReverseNonTerminalNode(children);
			} else {
				Token token = (Token) obj;
				String symbol = token.getLexema();
				String type = this.grammarSymbols.getSymbol(token.getTerminalSymbolCode());
				node.addReverseNonTerminalNode(new TerminalNode(symbol, type));
			}
		}
		treeStack.push(node);
	}

	public GrammarSymbols getGrammarSymbols() {
		return this.grammarSymbols;
	}
}
