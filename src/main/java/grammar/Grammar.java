package grammar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A production's index in the list is its production number; after createExtendedGrammar, index 0
 * is the extended production.
 */
public class Grammar implements Serializable
{
	//--------------------------------------------------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------------------------------------------------

	/**   * serialVersionUID     */
	private static final long serialVersionUID = 6532094317616363570L;
	/** Grammar symbols. Terminals plus non-terminals */
	private GrammarSymbols grammarSymbols = null; 
	/** The grammar productions */
	private ArrayList<Production> productions = null;
	

	//--------------------------------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------------------------------
	public Grammar (GrammarSymbols grammarSymbols)
	{			
		productions = new ArrayList<Production>();		
		//WE SAVE INFO ABOUT THE GRAMMAR AND ITS SYMBOLS
		this.grammarSymbols = grammarSymbols;
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// Public Methods
	//--------------------------------------------------------------------------------------------------------------------
	
	public GrammarSymbols getGrammarSymbols ()
	{
		return grammarSymbols;
	}
	
	public void addProduction (Production production)
	{		
		productions.add(production);
	}
	
	public ArrayList<Production> getProductions ()
	{
		return productions;
	}
	
	/**
	 * Needs at least one production, because the head of the first production is taken as the
	 * start symbol. Inserting at 0 shifts every production number by one; e.g. S -> A at index 0
	 * moves to index 1.
	 */
	public void createExtendedGrammar ()
	{
		//AN EXTENDED PRODUCTION IS CREATED, SO ALGORITHM DOES NOT REQUIERE A
		//SPECIAL CARE WHEN DETECTING ACCEPT ITEMS 
		Production extendedProduction = new Production();
		extendedProduction.setHeadSymbol(GrammarSymbols.EXTENDED_START);
		extendedProduction.addSymbol(productions.get(0).getHeadSymbol()); 
		productions.add(0, extendedProduction);
	}
	
	/**
	 * FIRST of a symbol sequence, with -1 marking the empty string. Symbols are scanned left to
	 * right and the scan stops at the first symbol whose FIRST has no -1.
	 */
	public ArrayList<Integer> first (ArrayList<Integer> symbols)
	{
		ArrayList<Integer> firstElements = new ArrayList<Integer>();
		for (Integer symbol : symbols) 
		{
			ArrayList<Integer> firstSymbols = new ArrayList<Integer>();
			firstSymbols.add(symbol);
			// Each symbol starts with a fresh visited list that holds only itself.
			ArrayList<Integer> temp = first (symbol, firstSymbols);
			if (!temp.contains(-1))
			{
				// The sequence cannot derive the empty string, so a -1 from earlier symbols goes.
				firstElements.remove(Integer.valueOf(-1));
				firstElements.addAll(temp);
				break;
			}
			else
			{
				// Keeps at most one -1 in the result; other duplicates are not removed.
				if (firstElements.contains(-1)) temp.remove(temp.indexOf(-1));
				firstElements.addAll(temp);
			}
		}		
		return firstElements;
	}
	
	/**
	 * firstSymbols holds the symbols being expanded on the current path; each recursive call gets
	 * its own copy. Reaching one of them ends the scan of that body, so left recursion does not
	 * loop. -1 joins only when a whole body can derive the empty string.
	 */
	public ArrayList<Integer> first (int symbolCode, ArrayList<Integer> firstSymbols)
	{
		ArrayList<Integer> firstElements = new ArrayList<Integer> ();
		// Terminals and special symbols are their own FIRST set.
		if (grammarSymbols.isTerminal(grammarSymbols.getSymbol(symbolCode)))
		{
			firstElements.add(symbolCode);
		}
		else if (grammarSymbols.isASpecialSymbol(grammarSymbols.getSymbol(symbolCode)))
		{									
			firstElements.add(symbolCode);			
		}
		else
		{			
			for (Production production : productions) 
			{
				if (production.getHeadSymbol() == symbolCode)
				{
					List<Integer> productionSymbols = production.getSymbols();
					// Index 0 holds the head, so the body starts at 1; an empty body contributes
					// -1.
					productionSymbols = productionSymbols.subList(1, productionSymbols.size());
					if (productionSymbols.size() == 0) firstElements = mergeSymbolsSet (firstElements, new ArrayList<Integer>(List.of(-1)));
					else
					{
						boolean nullable = true;
						for (Integer integer : productionSymbols) 
						{
							if (!firstSymbols.contains(integer))
							{
								ArrayList<Integer> path = new ArrayList<Integer>(firstSymbols);
								path.add(integer);
								ArrayList<Integer> tempElements = first (integer, path);						
								nullable = tempElements.remove(Integer.valueOf(-1));
								firstElements = mergeSymbolsSet (firstElements, tempElements);
								if (!nullable)
								{
									break;
								}				
							}
							else
							{
								nullable = false;
								break;
							}
						}					
						if (nullable) firstElements = mergeSymbolsSet (firstElements, new ArrayList<Integer>(List.of(-1)));
					}
				}				
			}			
		}		
		return firstElements;
	}
	
	/**
	 * Merge two symbol sets removing duplicated items
	 * @param set1
	 * @param set2
	 * @return set1 U set2
	 */
	private ArrayList<Integer> mergeSymbolsSet (ArrayList<Integer> set1, ArrayList<Integer> set2)
	{		
		for (Integer symbol : set2) 
		{
			if (!set1.contains(symbol)) set1.add(symbol);
		}
		return set1;
	}
	
	/**
	 * Expects head followed by body. Only the first AT entry is removed, and it is removed from
	 * the caller's list. Returns the index of the equal production, or -1.
	 */
	public int findProductionNumber (ArrayList<Integer> symbols)
	{
		//COME FROM THE STACK, SO SOME SYMBOLS COULD BE TERMINALS
		//WE REMOVE THE 'AT' VALUE TERMINAL
		if (symbols.indexOf(GrammarSymbols.AT) != -1)
		{
			symbols.remove(symbols.indexOf(GrammarSymbols.AT));
		}
		Production tempProduction = new Production(symbols);		
		//WE CHECK FOR AN EQUAL PRODUCTION
		for (Production production : productions) 
		{
			if (production.equals(tempProduction)) 
			{
				return productions.indexOf(production);				
			}
		}
		return -1;
	}
	
	public int findNumberOfPops (int productionNumber)
	{
		ArrayList<Integer> symbols = productions.get(productionNumber).getSymbols();
		// Pops equal the body length; e.g. A -> b C d gives 3.
		return (symbols.size() - 1);
	}
	
	public int findHeadSymbolCode (int productionNumber)
	{
		// Index 0 of a production's symbols is the head.
		return productions.get(productionNumber).getSymbols().get(0);
	}
	
}
