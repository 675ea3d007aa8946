package parser.parsingTable;

import grammar.GrammarSymbols;
import grammar.Production;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A production whose symbol list also holds the dot, stored as GrammarSymbols.AT, plus its own
 * lookahead set.
 */
public final class Item extends Production implements Serializable {
	private static final long serialVersionUID = -6620903184650452342L;
	private ArrayList<Integer> lookaheads = null;
	
	public Item(ArrayList<Integer> symbols) {
		super(symbols);
		// The dot goes at index 1, right after the head, so [A, b, c] becomes [A, AT, b, c].
		// Lists that already hold a dot keep it, which lets a copy keep its dot position.
		if(this.symbols.indexOf(GrammarSymbols.AT)==-1){
			this.symbols.add(1, GrammarSymbols.AT);
		} 
		lookaheads=new ArrayList<Integer>();
	}
	
	public void incrementSpecialSymbolPosition(){ //moves the dot one symbol forward
		int position = symbols.indexOf(GrammarSymbols.AT);
		// With the dot already last the item is complete, and the call changes nothing.
		if(position != symbols.size()-1){
			symbols.remove(position);
			symbols.add(position+1, GrammarSymbols.AT);
		}
	}
	
	public int getExpectedSymbol(){
		int position = symbols.indexOf(GrammarSymbols.AT);
		if(position==symbols.size()-1){
			return -1;
		} else {
			return symbols.get(position+1);
		}
	}//-1 if dot at end
	
	public ArrayList<Integer> getLookaheads() {
		return lookaheads;
	}	
	public void addLookahead(Integer lookahead){
		// Lookaheads stay free of duplicates, in the order they were added.
		if(lookaheads.contains(lookahead)==false){
			lookaheads.add(lookahead);
		}
	}
	
	@Override
	public String toString(GrammarSymbols grammarSymbols) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(super.toString(grammarSymbols)+ "; ");
		for( Integer lookahead : lookaheads){
			stringBuffer.append(grammarSymbols.getSymbol(lookahead) +", ");
		}
		return stringBuffer.toString();  
	}
}
