package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.xmlparser.xmlutils.XMLReader;

import java.io.StringReader;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility class to parse the result of a DTU computation, which is in the XML format.
 */
public class ENOVDTUResultParser
{
	/**
	 * The XML document resulting from the DTU process.
	 */
	private Document doc=null;
	
	/**
	 * Default constructor.
	 * @param xml The XML String to parse.
	 */
	public ENOVDTUResultParser(String xml)
	{
		// Any parse failure is swallowed and leaves doc null, so every getter below returns null
		// (or isDocNull returns true) instead of throwing.
		try
		{
			//des TLS, celui-ci ne DOIT JAMAIS retourner une exception
			XMLReader rdr = new XMLReader();
		    rdr.parse(new InputSource(new StringReader(xml)));
		    doc=rdr.getDocument();
		}
		catch (Exception e)
		{
			doc=null;
		}
	}

	/**
	 * Gets the type attribute of the main TAG in the DTU result.
	 * @return null if this attribute is not present, the value of this attribute otherwise.
	 */	
	public String getType()
	{
		if (doc==null)
			return null;

		Element elem=doc.getDocumentElement();
		if (elem==null)
			return null;
		return elem.getAttribute("type");	
	}

	/**
	 * Tests the String data for null pointer.
	 * @return true if the XML String could not be read correctly.
	 */	
	public boolean isDocNull()
	{
		if (doc==null)
			return true;
		return false;
	}

	/**
	 * Searches for all the sheet names in the TESSELLATION resulting from the DTU process.<br>
	 * No sanity check is done on this xml document.
	 * @return An array of all sheet names, or null if there is no sheet in the xml.
	 */
	public String[] getSheetsNames()
	{
		if (doc==null)
			return null;
			
		// getElementsByTagName searches the whole document in document order, so Sheet elements at
		// any depth are counted, not only children of the root.
		NodeList list = doc.getElementsByTagName("Sheet");
		if (list==null || list.getLength() == 0)
			return null;

		String[] result = new String[list.getLength()];
		for (int i=0;i<result.length;i++)
		{
			// The cast always holds because getElementsByTagName returns only elements; a null
			// item leaves its slot in the array null.
			Element elem=(Element) list.item(i);
			if (elem!=null)
				result[i]=elem.getAttribute("name");	
		}
		return result;
	}

	/**
	 * Gets the value of the sheet "Master" present as a TAG in the DTS.<br>
	 * No sanity check is done on this xml document.<br>
	 * The Master value is found in the first Master block.
	 * @return The value of the Master.
	 */
	public String getMaster()
	{
		if (doc==null)
			return null;
		
		NodeList list = doc.getElementsByTagName("Master");
		if (list==null || list.getLength() == 0)
			return null;
		
		Node node=list.item(0);
		// Only the first Master element is read, and only when its first child is a text node; a
		// comment or child element placed first yields null.
		if (node!=null && node.hasChildNodes())
			if (node.getFirstChild().getNodeType() == Node.TEXT_NODE)
				return node.getFirstChild().getNodeValue();
	
		return null;
	}

	/**
	 * Gets the array of byte for the data in the resulting DTU process.
	 * @return null if there is no document or no sheet. An Hashtable associating the name of the sheet
	 * with the array of byte otherwise.
	 */
	public Hashtable getSheetsData()
	{
		if (doc==null)
			return null;
		
		NodeList list = doc.getElementsByTagName("Sheet");
		if (list==null || list.getLength() == 0)
			return null;
		int length=list.getLength();
		
		// Keyed by sheet name, so a later Sheet with the same name replaces the earlier one.
		Hashtable result = new Hashtable(length);

		for (int i=0;i<length;i++)
		{
			Element elem=(Element) list.item(i);
			if (elem!=null && elem.hasChildNodes() && elem.getAttribute("name")!=null)
			{
				// Only the first child's value is decoded, so any text after a nested child
				// element is ignored.
				byte[] data=CATBase64Utils.decode(elem.getFirstChild().getNodeValue());
				result.put(elem.getAttribute("name"),data);
			}	
		}
		return result;
	}

	/**
	 * Gets the type attribute of the FatalError TAG, present in the result of the DTU,
	 * in case a DTS utility has crashed, or the DTU configuration file was not found.
	 * @return null if the FatalError TAG or the type attribute does not exist, the value of this
	 * type attribute otherwise.
	 */
	public String getErrorType()
	{
		if (doc==null)
			return null;

		// The first FatalError element at any depth, the root included.
		NodeList list = doc.getElementsByTagName("FatalError");
		if (list==null || list.getLength() == 0 || !((Element) list.item(0)).hasAttribute("type"))
			return null;
		return ((Element) list.item(0)).getAttribute("type");
	}
	
	/**
	 * Gets the UtilityName TAG value present in the result of a DTU, in case a DTS utility
	 * has crashed.<br>
	 * No sanity check is done on this xml document.
	 * @return null if the UtilityName TAG does not exist, the value of this TAG otherwise.
	 */
	public String getUtilityName()
	{
		if (doc==null)
			return null;
		
		NodeList list = doc.getElementsByTagName("UtilityName");
		if (list==null || list.getLength() == 0)
			return null;

		// item(0) exists because the length was checked; the first child must be a text node,
		// otherwise null is returned.
		Node node=list.item(0).getFirstChild();
		if (node!=null && node.getNodeType() == Node.TEXT_NODE)
				return node.getNodeValue();
		
		return null;
	
	}

	/**
	 * Get the Error code that occurred when the DTU created a result, or an error that crashed a
	 * DTS utility.
	 * @return null if no ErrorCode TAG was found, or the value of this TAG otherwise.
	 */
	public String getErrorCode()
	{
		if (doc==null)
			return null;
		
		NodeList list = doc.getElementsByTagName("ErrorCode");
		if (list==null || list.getLength() == 0)
			return null;

		// Unlike getUtilityName, the node type is not checked, so a non-text first child's value
		// is returned as is.
		Node node=list.item(0).getFirstChild();
		if (node==null)
			return null;
	
		return node.getNodeValue();		
	
	}

}
