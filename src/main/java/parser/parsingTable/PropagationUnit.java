/*
 * Names one kernel item by state index and item index within that state, acting as both key and
 * target in the lookahead propagation map.
 */
package parser.parsingTable;

public class PropagationUnit {
	private int stateNumber;
	private int itemNumber;
	
	public PropagationUnit(int stateNumber, int itemNumber){
		this.stateNumber = stateNumber;
		this.itemNumber = itemNumber;
	}
	
	public int getStateNumber() {
		return stateNumber;
	}
	
	public int getItemNumber() {
		return itemNumber;
	}
	
	@Override
	public boolean equals(Object obj){
		PropagationUnit other = (PropagationUnit) obj;
		if(other.getStateNumber()==this.stateNumber && other.getItemNumber()==this.itemNumber){
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode(){ //consistent with equals, used as a HashMap key
		// Equal units give equal hashes, e.g. state 2, item 3 gives 31*2+3 = 65.
		return 31 * stateNumber + itemNumber;
	}
}
