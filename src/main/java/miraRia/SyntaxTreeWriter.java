package miraRia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import properties.Properties;

import syntaxTree.Node;
import syntaxTree.NonTerminalNode;
import syntaxTree.TerminalNode;

/**
 * Writes syntax trees as XML, one file per id, with newlines inserted as raw events. lastWasClosed
 * is static, so its state carries across nodes, recursive calls and files.
 */
public final class SyntaxTreeWriter 
{
	/** The root element name of each syntax tree XML file */
	private final static String SYNTAX_TREES = "SyntaxTrees";
	/** 
	 * Flag that indicates if the last child was closed so the new line was already included in the xml 
	 */
	private static boolean lastWasClosed = false;
	
	//--------------------------------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------------------------------
	private SyntaxTreeWriter ()
	{
		
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// Public Methods
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * Writes in XML the syntax trees of each id, one file per id.
	 * @throws IOException 
	 * @throws XMLStreamException 
	 */
	public static void writeSyntaxTreesInXML (Map<String, List<Node>> idSyntaxTrees) throws IOException, XMLStreamException
	{			
		// The parts are joined without separators, so stOutputDirectory must end with one; e.g.
		// "out/" + "st/" + "R1" + ".xml" gives "out/st/R1.xml".
		String path = Properties.directory + Properties.stOutputDirectory;			
		//First, create dir for the syntax tree files		
		File directory= new File(path); 
		// The result is not checked; if the directory cannot be created, the failure shows up when
		// the file stream is opened.
		directory.mkdirs();
		//For each id, generate its syntax trees		
		Set<String> ids = idSyntaxTrees.keySet();		
		for (String id : ids) 
		{
			List<Node> nodes = idSyntaxTrees.get(id);						
			//Write the syntax trees of this id in XML				
			String filePath = path + id + ".xml";						
			File file = new File(filePath);			      
			XMLOutputFactory xmlOut = XMLOutputFactory.newInstance();			  
			// An existing file for the same id is overwritten.
			OutputStream os = new FileOutputStream(file); 				
			// The stream is closed in finally, so a failed write does not leave it open.
			try {
				XMLEventWriter ew = xmlOut.createXMLEventWriter(os);			  
				XMLEventFactory ef = XMLEventFactory.newInstance();																		
				// A DTD event is used only to emit a raw newline, since the writer outputs DTD text as
				// given.
				XMLEvent end = ef.createDTD("\n");						
				ew.add(ef.createStartDocument());			
				ew.add(end);
				ew.add(ef.createStartElement("", "", SYNTAX_TREES));
				ew.add(end);
				for (Node node : nodes) 
				{
					// Only non-terminal roots produce output; createItemNode ignores other node types.
					createItemNode(ef, ew, node);						
				}									
				ew.add(end);
				ew.add(ef.createEndElement("", "", SYNTAX_TREES));
				ew.add(end);
				ew.add(ef.createEndDocument());
				// Closing the event writer does not close the underlying stream, so the stream is
				// closed separately.
				ew.close();							
			} finally {
				if (os != null) os.close();
			}
		}					
	}
		
	//--------------------------------------------------------------------------------------------------------------------
	// Private Methods
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * Writes a non terminal node and its children as XML elements.
	 * Other node types are ignored.
	 * @param eventFactory
	 * @param eventWriter
	 * @param node
	 * @throws XMLStreamException
	 */
	private static void createItemNode (XMLEventFactory eventFactory, XMLEventWriter eventWriter, Node node) throws XMLStreamException
	{	
		XMLEvent end = eventFactory.createDTD("\n");				
		if (node instanceof NonTerminalNode)
		{
			NonTerminalNode nonTerminalNode = (NonTerminalNode) node;			
			StartElement se = eventFactory.createStartElement("", "", nonTerminalNode.getNodeName());
			eventWriter.add(se);
			// Requirement elements get a newline right after the start tag and after the end tag,
			// so each one starts on its own line.
			if (nonTerminalNode.getNodeName().equals("Requirement")) eventWriter.add(end);
			for (Node child : nonTerminalNode.getChildren())
			{	
				// Skips the newline before a child when the previous child already ended with one,
				// so no blank lines appear.
				if (!lastWasClosed) eventWriter.add(end);
				lastWasClosed = false;
				if (child instanceof NonTerminalNode)
				{
					NonTerminalNode nonTerminalNodeChild = (NonTerminalNode) child;
					createItemNode (eventFactory, eventWriter, nonTerminalNodeChild);
				}
				else if (child instanceof TerminalNode)
				{
					TerminalNode terminalNodeChild = (TerminalNode) child;
					createItemTerminalNode(eventFactory, eventWriter, terminalNodeChild);
				}
				// Every child is followed by a newline; setting the flag stops the next sibling
				// from adding another.
				eventWriter.add(end);
				lastWasClosed = true;
			}			
			EndElement ee = eventFactory.createEndElement("", "", nonTerminalNode.getNodeName());
			eventWriter.add(ee);	
			if (nonTerminalNode.getNodeName().equals("Requirement")) eventWriter.add(end);
		}
	}
	
	/**
	 * Writes a terminal node as an XML element containing its lexema.
	 * @param eventFactory
	 * @param eventWriter
	 * @param node
	 * @throws XMLStreamException
	 */
	private static void createItemTerminalNode (XMLEventFactory eventFactory, XMLEventWriter eventWriter, TerminalNode node) throws XMLStreamException
	{
		// The node type becomes the element name, so it must be a valid XML name.
		StartElement se = eventFactory.createStartElement("", "", node.getType());		
		eventWriter.add(se);
		// The writer escapes markup characters in the lexema.
		Characters characters = eventFactory.createCharacters(node.getLexema());
		eventWriter.add(characters);
		EndElement ee = eventFactory.createEndElement("", "", node.getType());		
		eventWriter.add(ee);
	}
	
}
