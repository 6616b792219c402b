package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.xmlparser.xmlutils.XMLReader;
import com.lanvebex.xmlparser.xmlutils.XMLWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * - This class defines an XML parser for translation service requests.
 */
public class ENOVTranslationServicesParser{

	/**
	 * The path given by the Client in its Xml Request is an existing path
	 * accessible from the Server for the client.
	 */
	public static final int TYPE_PATH = 1;

	/**
	 * The path given by the Client in its Xml Request is base64 data.
	 */
	public static final int TYPE_STREAM = 2;
	public static final int TYPE_DMU=3;
	public static final int TYPE_URL=4;
	public static final int OS_WINDOWS=1;
	public static final int OS_UNIX=2;
	public static final int OS_ALL=0;
	
	
	/**
	 * Null until a constructor supplies a Document or parse() succeeds; every getter treats a null
	 * doc as "no value" except getTemporaryFile and toString.
	 */
	private Document doc;
	
	public ENOVTranslationServicesParser() {
		super();
		doc=null;
	}

		/**
	 * Contruct ENOVTranslationServicesParser with a Document
	 */
	public ENOVTranslationServicesParser(Document dom) {
		doc=dom;
	}
	/**
	 * Deserialize a XML string.
	 */
	public void parse(String xmlString) throws SAXException, IOException{
	  // The whole request is parsed from memory; a malformed string throws SAXException and leaves
	  // doc unchanged.
	  XMLReader reader= new XMLReader();
	  reader.parse (new InputSource (new StringReader (xmlString)));
	  doc=reader.getDocument();

	}
	public boolean isDocNull(){
		if (doc==null)
			return true;
		return false;
	}
	public String getRootName(){
		if ((doc!=null) && (doc.getDocumentElement()!=null))
		return doc.getDocumentElement().getNodeName();
		return null;
	}
	/**
	 * A missing Version attribute comes back from the DOM as an empty string, not null.
	 */
	public String getVersion(){
		if ((doc!=null) && (doc.getDocumentElement()!=null) && (doc.getDocumentElement().getAttribute("Version")!=null))
		return doc.getDocumentElement().getAttribute("Version");
		return null;
	}
	/**
	 * Name, Process, Id and the other single-value getters read the "value" attribute of the first
	 * element with that tag anywhere in the document.
	 */
	public String getName() {
		
		return getAttributeValueFromNode("Name","value");
	}
	public String getProcess() {
		return getAttributeValueFromNode("Process","value");
	}
	public String getId() {
		return getAttributeValueFromNode("Id","value");
	}
	/** Return -1 if no definition type specified
	 *  Return 1 if definition type == PATH
	 *  Return 2 if definition type == STREAM
	 *  Return 3 if definition type == DMU
	 *  Return 4 if definition type == URL
	 */
	public int getDefinitionType() {
		// Matching is exact and case-sensitive: "path" or "STREAM" yields -1.
		String typeAsString=getAttributeValueFromNode("DefinitionType","value");
		if ("Path".equals(typeAsString)){
			return TYPE_PATH;
		}
		if ("Stream".equals(typeAsString)){
			return TYPE_STREAM;
		}
		if ("DMU".equals(typeAsString)){
			return TYPE_DMU;
		}
		if ("Url".equals(typeAsString)){
			return TYPE_URL;
		}
		return -1;
	}
	/**
	 * Return the OS on which file is to be translated, as the string specified in the request 
	 */
	public String getOSAsString() {
		return getAttributeValueFromNode("OS","value");
	}
	/**
	 * Return the OS on which file is to be translated, as an integer
	 * 	0 if no OS is specified
	 * 	1 is Windows
	 * 	2 is Unix
	 * 	-1 otherwise
	 */
	public int getOS() {
		// Unlike getDefinitionType, the OS value is compared ignoring case, so "WINDOWS" and
		// "Windows" both give OS_WINDOWS.
		String OSAsString=getAttributeValueFromNode("OS","value");
		if(OSAsString==null)
			return OS_ALL;
		String osAsLowercase=OSAsString.toLowerCase();
		if (osAsLowercase.equals("windows")){
			return OS_WINDOWS;
		}
		if (osAsLowercase.equals("unix")){
			return OS_UNIX;
		}
		return -1;
	}
	
	public String getPath() {
        
		return EncodeDecodeString.encode(getAttributeValueFromNode("Path","value"));
	}
	public String getURL() {
		
		return getAttributeValueFromNode("Url","value");
	}
	/** Return the extension of the file defined by the client.
	*/
	public String getExtension() {
		return getAttributeValueFromNode("Extension","value");
	}
	/** @return The matrix to apply to the model, as a space delimited String of values (e.g "1 0 0 1 0 0")
	*/
	public String getMatrix(){
		return getAttributeValueFromNode("Matrix","value");
	}
	/** 
		This method should be called only if getDefinitionType() returns 2.
	 	This method returns the base64 encoded definition of data, as sent by the client in its request.
	 */
	public String getEncodedData() {
		// Returns null for any other definition type, even when a Data element is present.
		if (getDefinitionType()!=ENOVTranslationServicesParser.TYPE_STREAM)
			return null;
		return getAttributeValueFromNode("Data","value");
	}
	/**
	 * Only DMU requests carry parameters; the result is null rather than an empty table when there
	 * is nothing to return.
	 */
	public Hashtable getParameters(){
		if (getDefinitionType()!=ENOVTranslationServicesParser.TYPE_DMU)
			return null;
		Hashtable parameters=new Hashtable();
		NodeList list=doc.getElementsByTagName("Parameters");
		if (list==null) return null;
		if (list.getLength()==0) return null;
		// Only the first Parameters element is read; later ones are ignored.
		Node paramNode=list.item(0);
		NodeList parameterList=paramNode.getChildNodes();
		int numberOfParameters=parameterList.getLength();
		if ((parameterList!=null) && (numberOfParameters!=0))
		{
			Node parameter;
			for (int i=0;i<numberOfParameters;i++){
				parameter=parameterList.item(i);
				if (parameter!=null){
					// Whitespace text nodes between parameter elements have no attributes and are
					// skipped here.
					NamedNodeMap attributes=parameter.getAttributes();
					if ((attributes!=null) && (attributes.getLength()!=0)){
						Node name=attributes.getNamedItem("name");
						if (name!=null){
							String sName=name.getNodeValue();
                            Node value=attributes.getNamedItem("value");
                            // A parameter without a value attribute is stored with an empty
                            // string.
                            String szValue="";
                            if (value!=null)
                                szValue=value.getNodeValue();
							// Parameters with an empty name are dropped; a repeated name keeps the
							// last value seen.
							if (sName.length()>0)
                                parameters.put(sName,szValue);
						}
					}
				}
			}
			// A Parameters element whose children were all skipped is reported as null, the same
			// as no Parameters element.
			if (parameters.isEmpty())
				return null;
		}
		else return null;
		return parameters;
	}
	/** Return the name of the temporary file to use, and the extension of the file as a String table
	 * index  0 is the name of the temporary file
	 * index  1 is the extension of the temporary file
	 **/
	public String[] getTemporaryFile() {
		// Reads the first TemporaryFile element; its file name must be the element's first child
		// and a text node, otherwise null is returned.
		NodeList list=doc.getElementsByTagName("TemporaryFile");
		
		if ((list==null) || (list.getLength()==0)) return null;
		Node tempFile=list.item(0);
			
		if ((tempFile!=null) && (tempFile.hasChildNodes()) && (tempFile.getFirstChild()!=null) && (tempFile.getFirstChild().getNodeType()==Node.TEXT_NODE)){
				
				String value= tempFile.getFirstChild().getNodeValue();
				// A missing extension attribute yields an empty string in index 1.
				String ext=((Element)tempFile).getAttribute("extension");
				String[] result={value,ext};
				return result;
		}
		return null;
	}
	
	public String toString(){
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		XMLWriter writer=new XMLWriter(out);
		writer.print(doc);
		// Bytes are decoded with the platform default charset.
		return out.toString();
	}
	/**
	 * Returns null when there is no document, no element named nodeName, no attributes on its
	 * first occurrence, or no attribute named attributeName.
	 */
	private String getAttributeValueFromNode(String nodeName,String attributeName){
		NodeList list;
		if (doc==null) return null;
		list=doc.getElementsByTagName(nodeName);
		if ((list==null) || (list.getLength()==0)) return null;
		Node node=list.item(0);
		NamedNodeMap attributes=node.getAttributes();
		if ((attributes==null) || (attributes.getLength()==0)) return null;
		Node attribute=attributes.getNamedItem(attributeName);
		if (attribute==null) return null;
		return attribute.getNodeValue();
	}
}
