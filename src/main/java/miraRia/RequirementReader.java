package miraRia;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the requirements XML file: a root "requirements" with one "requirement" element per
 * requirement, its id in the "id" attribute and its text as content.
 */
public final class RequirementReader 
{
	//--------------------------------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------------------------------
	private RequirementReader ()
	{
		
	}

	//--------------------------------------------------------------------------------------------------------------------
	// Public Methods
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * Maps each requirement id to its text. An empty id list reads every requirement; otherwise
	 * only the listed ids are read, and a listed id missing from the file is reported. Runs of
	 * whitespace, newlines included, become one space, since the scanner ends its input at a
	 * newline.
	 * @param filePath
	 * @param idsToParse
	 * @param valleRixListener
	 * @return Map<String, String>
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Map<String, String> readRequirements (String filePath, List<String> idsToParse, ValleRixListener valleRixListener) 
		throws ParserConfigurationException, SAXException, IOException
	{
		Map<String, String> idDescription = new HashMap<String, String>();
		NodeList requirements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(filePath)).getElementsByTagName("requirement");
		for (int i = 0; i < requirements.getLength(); i++) 
		{
			Element requirement = (Element) requirements.item(i);
			String id = requirement.getAttribute("id");
			if (idsToParse.isEmpty() || idsToParse.contains(id))
			{
				idDescription.put(id, requirement.getTextContent().trim().replaceAll("\\s+", " "));
			}
		}
		for (String id : idsToParse) 
		{
			if (!idDescription.containsKey(id))
			{
				Util.printMessage(valleRixListener, Util.applyPatternToString("The requirement '#1#' was not found in file '#2#'.", new String[]{id, filePath}));
			}
		}
		return idDescription;
	}
}
