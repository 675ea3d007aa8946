package parser.parsingTable;

import miraRia.ValleRixListener;
import miraRia.Util;

import grammar.Grammar;
import grammar.GrammarSymbols;
import grammar.GrammarSymbolsException;
import grammar.Production;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import properties.ValleRixConfiguration;
import properties.Properties;

/**
 * LALR(1) table. LR(0) kernel states are built first, then lookaheads are propagated into them and
 * reduces are added. An action cell is a list, so conflicting entries are kept side by side.
 */
public class ParsingTable implements Serializable{
	private static final long serialVersionUID = -8223615772081813638L;
	private HashMap<Integer, HashMap<Integer, ArrayList<String>>> actionTable; //stateNumber --> { symbolCode --> [reduce, shift, ...] }
	private HashMap<Integer, HashMap<Integer, Integer>> gotoTable; //stateNumber --> { symbolCode --> state }
	private Grammar grammar = null;
	private boolean hadActionTableConflict = false;
	private boolean hadGotoTableConflict = false;
	/**
	 * Transient: after deserialization these are null. They are only needed while the table is
	 * built in the constructor.
	 */
	private transient ValleRixConfiguration configuration;
	private transient ValleRixListener listener;
	
	@SuppressWarnings("deprecation")
	public ParsingTable(Grammar grammar, ValleRixConfiguration configuration, ValleRixListener listener) throws GrammarSymbolsException, ParsingTableException {
		this.configuration = configuration;
		this.listener = listener;
		//Initialize action table
		actionTable = new HashMap<Integer, HashMap<Integer,ArrayList<String>>>(); //stateNumber --> { symbolCode --> [reduce, shift, ...] }
		//Initialize goto table
		gotoTable= new HashMap<Integer, HashMap<Integer,Integer>>(); //stateNumber --> { symbolCode --> state }
		this.grammar = grammar;
		
		long startTime = System.currentTimeMillis();
	    buildTable();
	    long endTime = System.currentTimeMillis();
	    // A goto conflict is fatal. Action conflicts are only reported, and their cells keep every
	    // entry.
	    if(hadGotoTableConflict==true){
	    	throw new ParsingTableException(Util.applyPatternToString(ParsingTableException.GOTO_CONFLICT, null));
	    }
	    if(configuration.isShowMessages()==true){
	    	String message = "The parsing table has been successfully built ("+(endTime-startTime)+"ms).";
	    	message+=(hadActionTableConflict)?" Conflicts were DETECTED!":" Conflicts were not detected!";
	    	Util.printMessage(listener, message);
	    }
	    if(configuration.isVerbose()==true){
	    	//action table
	    	StringBuffer buffer = new StringBuffer();
			buffer.append("---ACTION TABLE---\n");
			Set<Integer> stateList = actionTable.keySet();
			for(Integer stateNumber : stateList){
				buffer.append("State #" + stateNumber + "\n");
				HashMap<Integer, ArrayList<String>> columns = actionTable.get(stateNumber);
				Set<Integer> symbols = columns.keySet();
				for(Integer symbol : symbols){
					buffer.append(grammar.getGrammarSymbols().getSymbol(symbol) + " -> " + columns.get(symbol) + "\n");
				}
				buffer.append("\n");
			}
			//goto table
			buffer.append("---GOTO TABLE---\n");
			stateList = gotoTable.keySet();
			for(Integer stateNumber : stateList){
				buffer.append("State #" + stateNumber + "\n");
				HashMap<Integer, Integer> columns = gotoTable.get(stateNumber);
				Set<Integer> symbols = columns.keySet();
				for(Integer symbol : symbols){
					buffer.append(grammar.getGrammarSymbols().getSymbol(symbol) + " -> " + columns.get(symbol) + "\n");
				}
				buffer.append("\n" );
			}
			//print all
			try {
				// Overwrites the file on every verbose build. A write failure is reported to the
				// listener and does not stop construction.
				FileWriter fstream = new FileWriter(Properties.directory + Properties.parsingTableFilePath);
				BufferedWriter out = new BufferedWriter(fstream);
				out.write(buffer.toString());
				out.close();
			} catch (IOException e) {
				Util.printMessage(listener, e.getMessage());
			}
	    }
	}	
	
	public Grammar getGrammar() {
		return grammar;
	}

	private void buildTable() throws GrammarSymbolsException{
		ArrayList<State> statesKernel = new ArrayList<State>();
		
		//Item -- Initialize
		Item firstItem = new Item(grammar.getProductions().get(0).getSymbols());
		//State -- Initialize
		ArrayList<Item> firstItemKernel = new ArrayList<Item>();
		firstItemKernel.add(firstItem);
		State firstState = new State(firstItemKernel);
		statesKernel.add(firstState);
		
		ArrayList<String> grammarSymbols = grammar.getGrammarSymbols().getAllSymbols();
		// statesSize is re-read on every pass, so states appended inside the loop are processed
		// too. The loop ends once no new kernel appears.
		for(int i=0, statesSize = statesKernel.size() ; i<statesSize; statesSize = statesKernel.size(), i++){
			State currentState = statesKernel.get(i);
			// States are kept unique, so this is i.
			int fromState = statesKernel.indexOf(currentState);
			ArrayList<Item> kernelItems = currentState.getItems();
		
			ArrayList<Item> items = new ArrayList<Item>();
			//new closure
			for(Item item : kernelItems){
				// Closure of the whole kernel, with duplicate items dropped.
				items = mergeItems(items, closureLR0(item));
			}
			for( String symbol : grammarSymbols ){
				ArrayList<Item> nextItems = new ArrayList<Item>();
				for(Item item : items){
					if(item.getHeadSymbol()==GrammarSymbols.EXTENDED_START && item.getExpectedSymbol()==-1){ //end of accept -- add accept in action table (before anything else)
						HashMap<Integer, ArrayList<String>> actionLine = actionTable.get(fromState);
						// This runs once per grammar symbol. Without the check, the second pass
						// would add accept again and flag a false conflict.
						if(actionLine==null || actionLine.get(GrammarSymbols.EOT)==null){
							addAcceptInActionTable(GrammarSymbols.EOT, fromState);
						}
					}
					if(item.getExpectedSymbol()==grammar.getGrammarSymbols().getSymbolCode(symbol)){
						// The advanced copy leaves the closure item unchanged for the remaining
						// symbols.
						Item tempItem = new Item(item.getSymbols());
						tempItem.incrementSpecialSymbolPosition();
						nextItems.add(tempItem);
					}
				}
				if(nextItems.size()!=0){			
					//find set of items
					State newCandidateState = new State(nextItems);
					int toState = -1;
					// State.equals ignores kernel order, so the same kernel reached by different
					// paths maps to one state.
					for(State tempState: statesKernel){
						if(tempState.equals(newCandidateState)==true){
							toState = statesKernel.indexOf(tempState);
							break;
						}
					}
					if(toState==-1){ //full new state
						statesKernel.add(newCandidateState);
						// A state's number in both tables is its index in statesKernel.
						toState = statesKernel.size() - 1;
					}
					//add in action or goto table
					if(grammar.getGrammarSymbols().isTerminal(symbol)==true){ //shift
						addShiftInActionTable(symbol, fromState, toState);
					} else { //goto (nonterminals)
						addEntryInGotoTable(symbol, fromState, toState);
					}
				}
			}
		}
		//Propagation of lookaheads
		statesKernel = propagateLookaheads(statesKernel);
		
		if(configuration.isVerbose()==true){
			StringBuffer buffer = new StringBuffer();
			int stateNumber = 0;
			for(State s:statesKernel){
				buffer.append((stateNumber++) + ": " + s.toString(grammar.getGrammarSymbols()) + "\n\n");
			}
			try {
				FileWriter fstream = new FileWriter(Properties.directory + Properties.automataStatesKernelFilePath);
				BufferedWriter out = new BufferedWriter(fstream);
				out.write(buffer.toString());
				out.close();
			} catch (IOException e) {
				Util.printMessage(listener, e.getMessage());
			}
		}
		//Reduces
		for(State state : statesKernel){
			ArrayList<Item> items = state.getItems();
			// An empty production is complete only in a closure, so the complete closure items
			// join the kernel items here, each with the lookaheads every kernel item gives it.
			for(Item kernelItem : state.getItems()){
				for(Item closureItem : closureLR1(kernelItem)){
					if(closureItem.getExpectedSymbol()!=-1){
						continue;
					}
					int pos = positionInClosure(items, closureItem);
					if(pos==-1){
						items.add(closureItem);
					} else {
						for(Integer lookahead : closureItem.getLookaheads()){
							items.get(pos).addLookahead(lookahead);
						}
					}
				}
			}
			for(Item item: items){
				// Complete items reduce, on each lookahead. This has to run after propagation,
				// because before it the kernel lookahead lists are empty.
				if(item.getExpectedSymbol()==-1){ //end
					int fromState = statesKernel.indexOf(state);
					int productionNumber = grammar.findProductionNumber(item.getSymbols());
					ArrayList<Integer> lookaheads = item.getLookaheads();
					for(Integer lookahead : lookaheads){
						// Production 0 on the lookahead seeded into the start item already has
						// accept. A reduce there would show up as a conflict.
						if(productionNumber==0 && lookahead==GrammarSymbols.EOT){
							continue;
						}
						addReducionInActionTable(lookahead, fromState, productionNumber);
					}
				}
			}
		}
	}
	
	/**
	 * Phase one finds, for each kernel item, the lookaheads its successors get spontaneously and
	 * the kernel items it propagates to. Phase two seeds the start item and repeats until nothing
	 * changes. Items are addressed as (state index, index in kernel list), so kernel order must
	 * not change in between.
	 */
	private ArrayList<State> propagateLookaheads(ArrayList<State> statesKernel){ 
		//propagate and generate spontaneously lookaheads
		HashMap<PropagationUnit, ArrayList<PropagationUnit>> propagationInfo  = new HashMap<PropagationUnit, ArrayList<PropagationUnit>>(); 
		//< [stateNumber, itemNumber] , [[stateNumber, itemNumber],[stateNumber, itemNumber]...] >
		
		for(int i=0; i<statesKernel.size(); i++){
			State currentState = statesKernel.get(i);
			// Copies: the closure and dot moves below never touch the stored items. Lookaheads are
			// written through getItemsReference.
			ArrayList<Item> currentItems = currentState.getItems(); //clone
			for(int k=0; k<currentItems.size(); k++){ //for each item in some state
				Item item = currentItems.get(k);
				// A complete item has no successor to pass lookaheads to.
				if(item.getExpectedSymbol()==-1){ 
					continue;
				}
				Item itemClone = new Item(item.getSymbols());
				// PROPAGATION_HASH is a marker lookahead. Any closure item still carrying it inherits
				// lookaheads from this kernel item instead of generating its own.
				itemClone.addLookahead(GrammarSymbols.PROPAGATION_HASH);
				ArrayList<Item> closure = closureLR1(itemClone);
				for(Item closureItem :closure){ //for each item in closure
					int nextSymbol = closureItem.getExpectedSymbol(); //expected in closure item
					if(nextSymbol==-1){
						continue;
					}
					ArrayList<Integer> lookaheads = closureItem.getLookaheads();
					// The item now matches the kernel item it becomes in the target state. The
					// equals checks below rely on this.
					closureItem.incrementSpecialSymbolPosition(); //increment
					ArrayList<Integer> toStates = new ArrayList<Integer>();
					if(grammar.getGrammarSymbols().isNonTerminal(grammar.getGrammarSymbols().getSymbol(nextSymbol))==false){ //terminal -- discover how many shifts (or optimize)
						// The shift targets come from the action table built above. Because of
						// conflicts a cell may hold several entries, and only the "s" ones are
						// used.
						ArrayList<String> possibilities = actionTable.get(i).get(nextSymbol);
						for(String possibility : possibilities){
							if(possibility.startsWith("s")){
								toStates.add(new Integer(possibility.substring(1)));
							}
						}
					} else { //goto state
						toStates.add(gotoTable.get(i).get(nextSymbol));
					}
					for(Integer toState : toStates){
						State nextState = statesKernel.get(toState);
						// The marker means a propagation link from (i, k) to the matching item j
						// in the target state. It is then removed, so the loop below does not add
						// it as a real lookahead.
						if(lookaheads.contains(GrammarSymbols.PROPAGATION_HASH)){
							ArrayList<Item> nextStateItems = nextState.getItems(); //another item in the next state
							for(int j=0; j<nextStateItems.size(); j++){
								if(nextStateItems.get(j).equals(closureItem)==false){
									continue;
								}
								//propagation info
								PropagationUnit key = new PropagationUnit(i, k);
								if(propagationInfo.containsKey(key)==false){
									propagationInfo.put(key, new ArrayList<PropagationUnit>());
								}
								propagationInfo.get(key).add(new PropagationUnit(toState, j));
								break;
							}
							int pos = lookaheads.indexOf(GrammarSymbols.PROPAGATION_HASH);
							lookaheads.remove(pos);
						}
						//spontaneously generated lookaheads (if there are lookaheads)
						for(Integer symbol : lookaheads){ 
							// Writing through the reference stores the spontaneous lookahead in
							// the state itself.
							ArrayList<Item> nextStateItems = nextState.getItemsReference(); //another item in the next state (we NOT want to clone)
							for(int j=0; j<nextStateItems.size(); j++){
								if(nextStateItems.get(j).equals(closureItem)==false){
									continue;
								}
								nextStateItems.get(j).addLookahead(symbol); //add lookheads there
								break;
							}
						}
					}
				}
			}
		}
		
		//add $ in initial key item -> propagation
		statesKernel.get(0).getItemsReference().get(0).addLookahead(GrammarSymbols.EOT);
		// Fixpoint: lookahead sets only grow and are bounded by the symbol count, so a pass that
		// adds nothing ends the loop.
		boolean hadPropagation = true;
		while(hadPropagation==true){
			hadPropagation = false; //default
			Set<PropagationUnit> keys = propagationInfo.keySet();
			for(PropagationUnit propUnit : keys){
				int fromState = propUnit.getStateNumber();
				int fromItem = propUnit.getItemNumber();
				ArrayList<PropagationUnit> propagationUnitTo = propagationInfo.get(propUnit);
				for(PropagationUnit toUnit:propagationUnitTo){ //may be more than one
					int toState = toUnit.getStateNumber();
					int toItem = toUnit.getItemNumber();
					Item toItemObject = statesKernel.get(toState).getItemsReference().get(toItem);
					ArrayList<Integer> toLookaheads = toItemObject.getLookaheads();
					ArrayList<Integer> lookaheads = statesKernel.get(fromState).getItemsReference().get(fromItem).getLookaheads();
					for(Integer lookahead: lookaheads){
						if(toLookaheads.contains(lookahead)==false){
							toItemObject.addLookahead(lookahead);
							hadPropagation=true;
						}
					}
				}
			}
		}
		
		return statesKernel;
	}
	
	/**
	 * LR(0) closure. Wherever the dot precedes a nonterminal, every production of that nonterminal
	 * is added with the dot at its start, skipping items already present.
	 */
	private ArrayList<Item> closureLR0(Item item){
		ArrayList<Item> returnItems = new ArrayList<Item>();
		returnItems.add(item); 
		
		boolean hasFoundNewItem = false;
		int nextSymbol = -1;
		// The loop is index based, because appending during a for-each would throw
		// ConcurrentModificationException. The size is re-read, so appended items are expanded as
		// well.
		for(int i=0, size = -1; i<(size=returnItems.size()) || hasFoundNewItem; i++, hasFoundNewItem = false){ //verify difficulties related with ConcurrentModificationException
			Item currentItem = returnItems.get(i);
			nextSymbol = currentItem.getExpectedSymbol();
			
			//nonterminal
			if(grammar.getGrammarSymbols().isNonTerminal(grammar.getGrammarSymbols().getSymbol(nextSymbol))==true){
				for(Production currentProduction : grammar.getProductions()){
					if(nextSymbol==currentProduction.getHeadSymbol()){
						Item tempItem = new Item(currentProduction.getSymbols());
						int pos = positionInClosure(returnItems, tempItem);
						if(pos==-1){ //no found before
							returnItems.add(tempItem);
							hasFoundNewItem = true;
						} else {
							tempItem = returnItems.get(pos);
						}
					}
				}
			}
		}
		
		return returnItems;
	}
	
	/**
	 * Same as closureLR0, but each added item also gets FIRST(beta a) for the current item's tail
	 * beta after the nonterminal and each of its lookaheads a.
	 */
	private ArrayList<Item> closureLR1(Item item){
		ArrayList<Item> returnItems = new ArrayList<Item>();
		returnItems.add(item); 
		
		boolean hasFoundNewItem = false;
		// Set when an item already expanded gains lookaheads; the closure is then walked again
		// from its start, so the items it added get them too.
		boolean hasGrownExpandedItem = false;
		int nextSymbol = -1;
		for(int i=0, size = -1; i<(size=returnItems.size()) || hasFoundNewItem; i++, hasFoundNewItem = false){ //verify difficulties related with ConcurrentModificationException
			Item currentItem = returnItems.get(i);
			nextSymbol = currentItem.getExpectedSymbol();
			
			//nonterminal
			if(grammar.getGrammarSymbols().isNonTerminal(grammar.getGrammarSymbols().getSymbol(nextSymbol))==true){
				for(Production currentProduction : grammar.getProductions()){
					if(nextSymbol==currentProduction.getHeadSymbol()){
						Item tempItem = new Item(currentProduction.getSymbols());
						int pos = positionInClosure(returnItems, tempItem);
						if(pos==-1){ //no found before
							returnItems.add(tempItem);
							hasFoundNewItem = true;
						} else {
							// Reusing the existing item merges the new lookaheads into it instead
							// of creating a duplicate.
							tempItem = returnItems.get(pos);
						}
						int lookaheadsSize = tempItem.getLookaheads().size();
						//add the lookheads
						Item advancedItem = new Item(currentItem.getSymbols()); //clone
						advancedItem.incrementSpecialSymbolPosition();
						ArrayList<Integer> expectedSymbols = new ArrayList<Integer>();
						while(advancedItem.getExpectedSymbol()!=-1){
							expectedSymbols.add(advancedItem.getExpectedSymbol());
							advancedItem.incrementSpecialSymbolPosition();
						}
						// With beta = [c] and lookaheads [x, y], this takes first([c, x]) and then
						// first([c, y]). Each lookahead is removed again to restore beta.
						for(int j=0; j<currentItem.getLookaheads().size(); j++){
							expectedSymbols.add(currentItem.getLookaheads().get(j));
							ArrayList<Integer> nextLookaheads = grammar.first(expectedSymbols);
							for(Integer nextLookahead: nextLookaheads){
								tempItem.addLookahead(nextLookahead);
							}
							expectedSymbols.remove(expectedSymbols.size()-1);
						}
						if(pos!=-1 && pos<=i && tempItem.getLookaheads().size()>lookaheadsSize){
							hasGrownExpandedItem = true;
						}
					}
				}
			}
			if(hasGrownExpandedItem==true){
				hasGrownExpandedItem = false;
				i = -1;
			}
		}
		
		return returnItems;
	}
	
	/**
	 * Index of the first equal item, or -1 if none.
	 */
	private int positionInClosure(ArrayList<Item> items, Item item){
		Item tempItem = null;
		for(Iterator<Item> iterator = items.iterator(); iterator.hasNext(); ) {
			tempItem = iterator.next();  
			if(item.equals(tempItem)==true){
				return items.indexOf(tempItem);
			}
		}
		return -1;
	}
	
	/**
	 * Appends to mergedItems in place and returns that same list, dropping items equal to ones
	 * already there.
	 */
	private ArrayList<Item> mergeItems(ArrayList<Item> mergedItems, ArrayList<Item> newItems){
		for(Item newItem : newItems){
			boolean hasFound = false;
			for(Item item : mergedItems){
				if(newItem.equals(item)==true){
					hasFound = true;
					break;
				}
			}
			if(hasFound!=true){
				mergedItems.add(newItem);
			}
		}
		return mergedItems;
	}
	
	private void addShiftInActionTable(String symbol, int fromState, int toState) throws GrammarSymbolsException{
		HashMap<Integer, ArrayList<String>> actionLine = actionTable.get(fromState);
		if(actionLine==null){
			actionLine = new HashMap<Integer, ArrayList<String>>();
		} 
		ArrayList<String> possibilities = null;
		// A second entry in the same cell sets the conflict flag, and both entries are kept. The
		// row is created lazily and stored back on every call.
		if(actionLine.get(grammar.getGrammarSymbols().getSymbolCode(symbol))!=null){
			hadActionTableConflict = true;
			possibilities = actionLine.get(grammar.getGrammarSymbols().getSymbolCode(symbol));
		} else {
			possibilities = new ArrayList<String>();
			actionLine.put(grammar.getGrammarSymbols().getSymbolCode(symbol), possibilities);
		}
		possibilities.add("s" + toState);
		actionTable.put(fromState, actionLine);
	}
	
	private void addAcceptInActionTable(int symbolCode, int fromState){
		HashMap<Integer, ArrayList<String>> actionLine = actionTable.get(fromState);
		if(actionLine==null){
			actionLine = new HashMap<Integer, ArrayList<String>>();
		} 
		ArrayList<String> possibilities = null;
		if(actionLine.get(symbolCode)!=null){
			hadActionTableConflict = true;
			possibilities = actionLine.get(symbolCode);
		} else {
			possibilities = new ArrayList<String>();
			actionLine.put(symbolCode, possibilities);
		}
		possibilities.add("accept");
		actionTable.put(fromState, actionLine);
	}
	
	private void addReducionInActionTable(int symbolCode, int fromState, int productionNumber){
		HashMap<Integer, ArrayList<String>> actionLine = actionTable.get(fromState);
		if(actionLine==null){
			actionLine = new HashMap<Integer, ArrayList<String>>();
		} 
		ArrayList<String> possibilities = null;
		if(actionLine.get(symbolCode)!=null){
			hadActionTableConflict = true;
			possibilities = actionLine.get(symbolCode);
		} else {
			possibilities = new ArrayList<String>();
			actionLine.put(symbolCode, possibilities);
		}
		possibilities.add("r" + productionNumber);
		actionTable.put(fromState, actionLine);
	}
	
	private void addEntryInGotoTable(String symbol, int fromState, int toState) throws GrammarSymbolsException{
		HashMap<Integer, Integer> gotoLine = gotoTable.get(fromState);
		if(gotoLine==null){
			gotoLine = new HashMap<Integer, Integer>();
		}
		// The conflict is only flagged here and the later target overwrites the earlier one. The
		// constructor then throws.
		if(gotoLine.get(grammar.getGrammarSymbols().getSymbolCode(symbol))!=null){
			hadGotoTableConflict = true;
		} 
		gotoLine.put(grammar.getGrammarSymbols().getSymbolCode(symbol), toState);
		gotoTable.put(fromState, gotoLine);
	}
	//Table methods with grammar
	/**
	 * The method findNumberOfPops open a gap for the Parser class.
	 * @param productionNumber
	 * @return the number of pops found in an specific production
	 */
	public int getNumberOfPops(int productionNumber){
		return grammar.findNumberOfPops(productionNumber); 
	}
	/**
	 * The method getHeadSymbolCode open a gap for the Parser class.
	 * @param productionNumber
	 * @return the head symbol found in an specific production
	 */
	public int getHeadSymbolCode(int productionNumber){
		return grammar.findHeadSymbolCode(productionNumber);
	}
	//Action table verification
	/**
	 * The method getActionContent open a gap for the Parser class.
	 * <ul> 
	 * 	<li>The integer format is used for the terminalType param using casting.</li>
	 *  <li>s# means shift to.</li>
	 *  <li>r# means production number to be reduced.</li>
	 *	<li>accept means OK.</li>
	 * </ul>
	 * @param state
	 * @param terminalType
	 * @return an action content
	 */
	public ArrayList<String> getActionContent(int state, int terminalType){
		// The state must have an action row. A symbol without an action gives null.
		return actionTable.get(state).get(terminalType);
	}
	/**
	 * The method getGotoContent open a gap for the Parser class.
	 * @param state
	 * @param nonTerminalType
	 * @return a goto content
	 */
	public int getGotoContent(int state, int nonTerminalType){
		// The cell must exist: a missing entry cannot unbox to int.
		return gotoTable.get(state).get(nonTerminalType);
	}
	
	//Describe Error
	/**
	 * The method getExpectedSymbols open a gap for the Parser class.
	 * @param currentState
	 * @return all expected symbols currently expected
	 */
	public Set<Integer> getExpectedSymbols(int currentState){
		// A view backed by the table's row. These are the symbols with any action in that state.
		return this.actionTable.get(currentState).keySet();
	}
}
