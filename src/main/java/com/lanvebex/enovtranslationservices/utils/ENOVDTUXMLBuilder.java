package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.xmlparser.xmlutils.XMLServices;
import com.lanvebex.xmlparser.xmlutils.XMLWriter;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utility class to build the XML request sent to the DTU.
 */
public class ENOVDTUXMLBuilder
{
	private Document doc;
	private Element root;

	/**
	 * Every add method appends a direct child of this DTU root, in call order; nothing replaces or
	 * removes earlier children.
	 */
	public ENOVDTUXMLBuilder()
	{
		XMLServices xmlServices = new XMLServices();
		doc = xmlServices.createDocumentImpl();
		root=doc.createElement("DTU");
		root.setAttribute("type","Tessellation request");
		doc.appendChild(root);
	}

	/**
	 * Adds a tag whose text is the Base64 encoding of the given bytes.
	 * @param dataName The name of the tag to add.
	 * @param binaryData The bytes to encode.
	 */
	public void addBinaryData(String dataName,byte[] binaryData)
	{
		addNode(dataName,new String(CATBase64Utils.encode(binaryData)));
	}
	
	/**
	 * Add a command tag to the current xml DOM.
	 * @param name The value to be put in this command tag.
	 */
	public void addCommand(final String name)
	{
		Element cmd=doc.createElement("Command");
		cmd.setAttribute("type",name);
		root.appendChild(cmd);
	}

	/**
	 * Generic tag addition.
	 * @param name The name of the tag to add.
	 * @param data The data of the tag.
	 */
	public void addNode(final String name,final String data)
	{
		Node node=doc.createElement(name);
		// Null or empty data gives an empty element with no text node.
		if (data!=null && data.length()>0)
			node.appendChild(doc.createTextNode(data));
		root.appendChild(node);
	}
	
	/**
	 * Generic tag addition with an attribute coordinate.
	 * @param name The name of the tag to add.
	 * @param data The data of the tag.
	 * @param attribute The attribute value.
	 * @param property The property value.
	 */
	public void addNodeWithAttribute(final String name,final String data,
			final String attribute,final String property)
	{
		Element node=doc.createElement(name);
		// The attribute is set only when both its name and value are non-empty; otherwise the
		// element is still added without it.
		if (attribute!=null && attribute.length()>0 && property!=null && 
				property.length()>0)
			node.setAttribute(attribute,property);
		// Unlike addNode, an empty string still adds an empty text node.
		if (data!=null)
			node.appendChild(doc.createTextNode(data));
		root.appendChild(node);
	}	

	/**
	 * Build the parameter tag to be transmitted to the DTU. The parameters are physically
	 * stored in a Hashtable
	 * @param params The Hashtable of the xml values for the "Parameter" tags.
	 */
	public void addParameters(final Hashtable params)
	{
		Element node=doc.createElement("Parameters");
		// Hashtable enumeration order is unspecified, so the order of Parameter elements can
		// differ between runs. Keys and values must be Strings or the casts throw
		// ClassCastException.
		Enumeration keys=params.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			String data = (String) params.get(key);
			Element paramNode=doc.createElement("Parameter");
			// An empty key gives a Parameter element with no name attribute.
			if (key.length() > 0)
				paramNode.setAttribute("name",key);
			paramNode.appendChild(doc.createTextNode(data));
			node.appendChild(paramNode);
		}
		root.appendChild(node);
	}

	/**
	 * Returns whether the XML Document is empty or not.
	 * @return true if the document is empty, false otherwise.
	 */
	public boolean isEmpty()
	{
		// The constructor always appends the root, so this is false for any instance of this
		// class.
		if (doc.getDocumentElement()==null)
			return true;
		return false;
	}
	
	/**
	 * Returns the string representation of the Xml Document generated.
	 * @return The String representation of the xml.
	 */
	public String toString()
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		XMLWriter xmlWriter=new XMLWriter(bos);
		xmlWriter.print(doc);
		return bos.toString();
	}
	
	/**
	 * Return the byte Array reprensentation of the generated xml Document.
	 * @return The array of byte of the created xml Document.
	 */
	public byte[] getBytes()
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		XMLWriter xmlWriter=new XMLWriter(bos);
		xmlWriter.print(doc);
		return bos.toByteArray();
	}

}
