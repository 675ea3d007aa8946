/*
 * Receives the messages that Util.printMessage would otherwise print to standard output.
 */
package miraRia;

public interface ValleRixListener 
{
	public void newMessage(String message);
}
