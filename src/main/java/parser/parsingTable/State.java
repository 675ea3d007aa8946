/*
 * Represents an LR automaton state by its kernel items. States are matched with equals to reuse
 * existing ones, read as copies via getItems, and have lookaheads written through
 * getItemsReference.
 */
package parser.parsingTable;

import grammar.GrammarSymbols;

import java.io.Serializable;
import java.util.ArrayList;

public class State implements Serializable{
	private static final long serialVersionUID = 416844251915089377L;
	private ArrayList<Item> kernelItems = null;
	
	public State(ArrayList<Item> kernelItems) {
		this.kernelItems=kernelItems;
	}
	
	/**
	 * States match when both kernels have the same size and each item of the other is found here,
	 * in any order.
	 */
	public boolean equals(Object obj){
		if(obj instanceof State){
			State other = (State) obj;
			ArrayList<Item> otherItems = other.getItems(); //copy
			if(kernelItems.size()==otherItems.size()){
				for(Item otherItem : otherItems){
					boolean hasFound = false;
					for(Item item : kernelItems){
						if(item.equals(otherItem)==true){
							hasFound=true;
							break;
						}
					}
					if(hasFound==false){
						return hasFound;
					}
				}
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Each copy gets a fresh lookahead list, so lookaheads added to a copy never reach this state;
	 * writes must use getItemsReference.
	 */
	public ArrayList<Item> getItems() { //copy itens (not full clone)
		ArrayList<Item> kernelItemsClone = new ArrayList<Item>();
		for(Item item : kernelItems){
			Item newItem = new Item(item.getSymbols());
			ArrayList<Integer> lookaheads = item.getLookaheads();
			for(Integer lookahead : lookaheads){
				newItem.addLookahead(lookahead);				
			}
			kernelItemsClone.add(newItem);
		}
		return kernelItemsClone;
	}
	
	public ArrayList<Item> getItemsReference() { //the kernel items themselves (no copy)
		return kernelItems;
	}
	
	/**
	 * Prints one item per line, each as its production followed by its lookaheads.
	 */
	public String toString(GrammarSymbols grammarSymbols){
		StringBuffer stringBuffer = new StringBuffer();
		for(Item item : kernelItems){
			stringBuffer.append(item.toString(grammarSymbols)+"\n");
		}
		return stringBuffer.toString();
	}
}
