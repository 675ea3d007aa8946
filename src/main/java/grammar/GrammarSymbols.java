/*
 * Keeps a grammar's terminal and non-terminal names and maps each name to an int code and back.
 * Terminals take their list index, counting up from 0. Non-terminals count down from
 * Integer.MAX_VALUE - 4. The four reserved symbols hold the four highest int values. Grammar and
 * Production work only with these codes, so a name must be added before its code is asked for.
 * Each name can be declared once and in one kind only.
 */
package grammar;

import miraRia.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class GrammarSymbols implements Serializable
{
	//--------------------------------------------------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------------------------------------------------

	/**   * serialVersionUID     */
	private static final long serialVersionUID = -2443521149027524031L;
	/** Terminal symbols */
	private ArrayList<String> terminals = null;
	/** Non terminal symbols */
	private ArrayList<String> nonTerminals = null;
	/* At symbol */
	public  static final String AT_SYMBOL = "@";        // grammar terminals
	/**
	 * These four names are reserved: addTerminal and addNonTerminal reject them, and getSymbolCode
	 * maps each one to a fixed code below.
	 */
	public  static final String END_SYMBOL = "$";       // grammar terminal symbol 
	public  static final String EXTENDED_START_SYMBOL = "EXTENDED_START_SYMBOL";
	public  static final String PROPAGATION_HASH_SYMBOL = "#PROP#";
	/** 
	 * The numbers of special symbols.
	 * Current implementation uses fixed values for these symbols.
	 * So, this value must be computed as max-value - it's fixed value.
	 */
	private static final int numberOfSpecialSymbols = 4;
	/** Fixed values below to make comparisons easier. */
	public  static final int AT                   = Integer.MAX_VALUE;
    /**
     * They take the four highest int values, above every non-terminal code, which is why getSymbol
     * checks them before applying the non-terminal formula.
     */
    public  static final int EOT                  = Integer.MAX_VALUE - 1;
	public  static final int EXTENDED_START       = Integer.MAX_VALUE - 2;
	public  static final int PROPAGATION_HASH     = Integer.MAX_VALUE - 3;
	
	/**
	 * Shared by all instances: it stays -1 until a terminal named NUMBER is added, then holds that
	 * terminal's code, which is its index in the terminal list.
	 */
	public static int NUMBER = -1;
	

	//--------------------------------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public GrammarSymbols() 
	{
		terminals = new ArrayList<String>();
		nonTerminals = new ArrayList<String>();
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// Public Methods 
	//--------------------------------------------------------------------------------------------------------------------
	public boolean isTerminal (String terminal)
	{
		return (terminals.contains(terminal));
	}
	
	public boolean isNonTerminal (String nonTerminal)
	{
		return (nonTerminals.contains(nonTerminal));
	}
	
	public boolean isASpecialSymbol (String symbol)
	{				
		if (symbol.equals(AT_SYMBOL) ||
			symbol.equals(END_SYMBOL) ||
			symbol.equals(EXTENDED_START_SYMBOL) ||
			symbol.equals(PROPAGATION_HASH_SYMBOL))
		{
			return true;
		}
		return false;
	}
	
	public void addTerminal (String terminal) throws GrammarSymbolsException
	{
		// The checks run in this order: reserved name, not yet a terminal, not a non-terminal,
		// then capacity. Redeclaring an existing terminal ends in the last else.
		if (isASpecialSymbol(terminal))
		{
			throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.RESERVED_SYMBOL, new String[]{terminal}));
		}
        else if (!terminals.contains(terminal))
		{
        	if (nonTerminals.contains(terminal))
        	{
        		throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.SYMBOL_ALREADY_DECLARED, new String[]{terminal,"non-terminal"}));
        	}
        	else if ((terminals.size() + nonTerminals.size()) < PROPAGATION_HASH) 
    		{
    			terminals.add(terminal);
    			if(terminal.equals("NUMBER")){
    				// This runs after the add, so getSymbolCode finds the name and returns its new
    				// index.
    				NUMBER=getSymbolCode(terminal);
    			}
    		}
        	else
        	{
        		throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.GRAMMAR_SYMBOLS_OVERFLOW, new String[]{terminal}));
        	}
		}
        else
        {
        	throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.SYMBOL_ALREADY_DECLARED, new String[]{terminal,"terminal"}));
        }        
	}
	
	public void addNonTerminal (String nonTerminal) throws GrammarSymbolsException
	{		
		if (isASpecialSymbol(nonTerminal))
		{
			throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.RESERVED_SYMBOL, new String[]{nonTerminal}));
		}
		else if (!nonTerminals.contains(nonTerminal))
		{
			if (terminals.contains(nonTerminal))
        	{
        		throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.SYMBOL_ALREADY_DECLARED, new String[]{nonTerminal,"terminal"}));
        	}
			else if ((terminals.size() + nonTerminals.size()) < PROPAGATION_HASH) 
        	{
				nonTerminals.add (nonTerminal);
        	}
        	else
        	{
        		throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.GRAMMAR_SYMBOLS_OVERFLOW, new String[]{nonTerminal}));
        	}
		}
		else
		{
			throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.SYMBOL_ALREADY_DECLARED, new String[]{nonTerminal,"non-terminal"}));
		}		
	}
	
	public int getSymbolCode (String symbol) throws GrammarSymbolsException
	{
		if (isTerminal(symbol))
		{
			return terminals.indexOf(symbol);
		}
		else if (isNonTerminal(symbol))
		{
			// Example: with non-terminals [S, E], S gets Integer.MAX_VALUE - 4 and E gets
			// Integer.MAX_VALUE - 5.
			return AT - nonTerminals.indexOf(symbol) - numberOfSpecialSymbols;
		}
		else if (isASpecialSymbol(symbol))
		{
			if (symbol.equals(AT_SYMBOL)) return (AT);
			else if (symbol.equals(END_SYMBOL)) return (EOT);
			else if (symbol.equals(PROPAGATION_HASH_SYMBOL)) return (PROPAGATION_HASH);
			else return EXTENDED_START;
		}
		else
		{
			throw new GrammarSymbolsException (Util.applyPatternToString(GrammarSymbolsException.SYMBOL_NOT_FOUND, new String[]{symbol}));
		}
	}
	
	public String getSymbol (int code)
	{
		//Will be a non terminal or a special symbol
		if (code >= terminals.size())
		{
			//Check for special symbols
			if (code == AT)
			{
				return AT_SYMBOL;				
			}
			else if (code == EOT)
			{
				return END_SYMBOL;
			}
			else if (code == EXTENDED_START)
			{
				return EXTENDED_START_SYMBOL;
			}
			else if (code == PROPAGATION_HASH)
			{
				return PROPAGATION_HASH_SYMBOL;
			}			
			else
			{
				// This inverts getSymbolCode: code Integer.MAX_VALUE - 5 gives index 1.
				return nonTerminals.get(AT - code - numberOfSpecialSymbols);
			}								
		}
		else
		{
			// -1 is the empty-string marker that Grammar.first puts in its sets, so it prints as
			// an empty name.
			if (code == -1)
			{
				return "";
			}
			else
			{
				return terminals.get(code);
			}									
		}		
	}
	
	
	public ArrayList<String> getAllSymbols ()
	{
		ArrayList<String> allSymbols = new ArrayList<String>();	
		// Terminals come first, so a position in this list equals a code only for terminals.
		allSymbols.addAll(terminals);
		allSymbols.addAll(nonTerminals);
		return allSymbols;
	}
	
	public ArrayList<String> getNonTerminals ()
	{
		// It returns the internal list itself, so a caller's changes alter this object.
		return nonTerminals;
	}
	
}
