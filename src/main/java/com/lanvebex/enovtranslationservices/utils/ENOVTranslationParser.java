/*
 * Wraps a DOM document, either passed to the constructor or built by parse from an XML string, and
 * reads request values from it. A failed parse leaves the document null, and every getter then
 * returns null, false or a default. Named values come from the first text child of the first
 * element with that tag anywhere in the document. Format choices take the first Format element
 * whose type attribute matches. Flags are read from that text as booleans.
 */
package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.xmlparser.xmlutils.XMLReader;
import com.lanvebex.xmlparser.xmlutils.XMLWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ENOVTranslationParser
{
	private Document doc;

	public ENOVTranslationParser()
	{
		doc=null;
	}
	
	public ENOVTranslationParser(Document doc)
	{
		this.doc=doc;
	}
	
	public void parse(String xml)
	{
		try
		{
			XMLReader rdr = new XMLReader();
		    rdr.parse(new InputSource(new StringReader(xml)));
		    doc=rdr.getDocument();
		}
		catch (Exception e)
		{
			// Any parse failure also drops a previously held document, so isDocNull reports the
			// failure.
			doc=null;
		}
	}

	public boolean isDocNull()
	{
		if (doc==null)
			return true;
		return false;
	}

	public String getRootName()
	{
		if (doc==null || doc.getDocumentElement()==null)
			return null;
		return doc.getDocumentElement().getNodeName();
	}	

	public String getType()
	{
		if (doc==null || doc.getDocumentElement()==null || doc.getDocumentElement().getAttribute("type")==null)
			return null;
		return doc.getDocumentElement().getAttribute("type");	
	}
	
	public String getLocation()
	{
		return getTextNode("Location");
	}
	
	public String getConversionType()
	{
		return getTextNode("ConversionType");
	}
	
	public String getModel()
	{
		return getTextNode("Model");
	}

	public int getViewerType()
	{
		String result=getTextNode("ViewerType");
		if (result==null)
		{
			System.out.println("No ViewerType node found. Returning the default value.");
			// A missing node yields 3, but non-numeric text such as "abc" makes Integer.parseInt
			// throw NumberFormatException.
			return 3;
		}
		return Integer.parseInt(result);
	}

	public String getChosen3DFormat()
	{
		return getTextNodeWithAttribute("Format","type","3D");
	}

	public String getChosen2DFormat()
	{
		return getTextNodeWithAttribute("Format","type","2D");
	}

	public String getChosenASMFormat()
	{
		return getTextNodeWithAttribute("Format","type","ASM");
	}

	public boolean isNative()
	{
		return getNodeAsBoolean("Native");
	}

	public boolean isToBeDeleted()
	{
		return getNodeAsBoolean("MustDelete");
	}
	
	public String toString()
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		XMLWriter xmlWriter=new XMLWriter(bos);
		xmlWriter.print(doc);
		return bos.toString();
	}

	private String getTextNode(String name)
	{
		if (doc!=null)
		{
			NodeList list = doc.getElementsByTagName(name);
			if (list!=null && list.getLength() >0)
			{
				Node nd=list.item(0);
				// Only the first child is read; if it is an element rather than text, DOM gives a
				// null node value.
				if (nd.hasChildNodes())
					return nd.getFirstChild().getNodeValue();
			}	
		}	
		return null;
	}

	private String getTextNodeWithAttribute(String name, String attr, String value)
	{
		if (doc!=null)
		{
			NodeList list = doc.getElementsByTagName(name);
			if (list!=null && list.getLength() >0)
			{
				int length=list.getLength();
				// Elements are scanned in document order, so with Format type="2D" followed by
				// Format type="3D", the 3D lookup returns the second element's text.
				for (int i=0;i<length;i++) 
				{
					Element nd=(Element) list.item(i);
					if (nd.hasAttribute(attr) && value.equals(nd.getAttribute(attr)) &&
							nd.hasChildNodes())
						return nd.getFirstChild().getNodeValue();
				}
			}	
		}	
		return null;
	}
	
	private boolean getNodeAsBoolean(String nodeName)
	{
		boolean result=false;
		String data=getTextNode(nodeName);
		// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false, as does
		// a missing node.
		if (data!=null)
			result=(Boolean.valueOf(data)).booleanValue();
		return result;		
	}	

}
