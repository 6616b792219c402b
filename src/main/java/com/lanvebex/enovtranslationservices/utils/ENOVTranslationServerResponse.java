package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.xmlparser.xmlutils.XMLServices;
import com.lanvebex.xmlparser.xmlutils.XMLWriter;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class wrapping the response of the TS.
 */
public class ENOVTranslationServerResponse
{
	private Document doc;
	private Element root;

	/**
	 * All add methods append direct children of this Translate root in call order; repeated calls
	 * add repeated elements.
	 */
	public ENOVTranslationServerResponse()
	{
		XMLServices xmlServices = new XMLServices();
		doc = xmlServices.createDocumentImpl();
		root=doc.createElement("Translate");
		root.setAttribute("type","response");
		doc.appendChild(root);
	}

	/**
	 * Adds an error type response to the xml document. A Data node is created with
	 * an <code>error</code> message. in case the informations is not null or empty
	 * an Info node is created with the properties of the error.
	 * @param error The name of the error, one of the constants defined in this class. Must be non null or
	 * non empty.
	 * @param information The extra information of the error. Can be null or empty.
	 */
	public void addError(final String error, final String information)
	{
		// The Data element is appended even when error is null; it then carries only the status
		// attribute.
		Element data=doc.createElement("Data");
		data.setAttribute("status","error");
		if (error!=null)
		{
			Node node=doc.createElement("ErrorCode");
			node.appendChild(doc.createTextNode(error));
			// Info is added only when error is non-null and information has non-whitespace text.
			if (information!=null && information.trim().length()>0)
			{
				Node node2=doc.createElement("Info");
				node2.appendChild(doc.createTextNode(information));
				data.appendChild(node2);
			}
			// Appended after Info, so in the output Info precedes ErrorCode.
			data.appendChild(node);
		}
		root.appendChild(data);
	}

	/**
	 * Adds an error type response without extra information.
	 * @param error The name of the error, one of the constants defined in this class.
	 */
	public void addError(final String error)
	{
		addError(error,null);
	}

	/**
	 * Adds a data URL type response to the xml document. A Data node is created with
	 * a <code>URL</code> string.
	 * @param dataURL The data of the URL which will be the value of the Data node.
	 */
	public void addURL(final String dataURL)
	{
		// Each call adds another Data element; callers can check hasAnyMessage first to avoid
		// several Data nodes in one response.
		Element node=doc.createElement("Data");
		node.setAttribute("status","URL");
		node.setAttribute("type","single");
		if (dataURL!=null)
			node.appendChild(doc.createTextNode(dataURL));
		root.appendChild(node);
	}

	/**
	 * Add a new Data to the xml document.
	 * @param data The data to add to the result of a TS.
	 */
	public void addData(final String data)
	{
		Element node=doc.createElement("Data");
		node.setAttribute("status","OK");
		node.setAttribute("type","single");
		if (data!=null)
			node.appendChild(doc.createTextNode(data));
		root.appendChild(node);
	}

	public void addMultiSheet(Hashtable sheets,String masterSheet)
	{
		// A null or empty table adds nothing, so hasAnyMessage stays false.
		if (sheets==null || sheets.size()==0) 
			return;
		Element node=doc.createElement("Data");
		node.setAttribute("status","OK");
		node.setAttribute("type","multisheet");
		// MasterSheet, when given, is the first child, ahead of all Sheet elements.
		if (masterSheet!=null)
		{
			Node parent=doc.createElement("MasterSheet");
			node.appendChild(parent);
			Node child=doc.createTextNode(masterSheet);
			parent.appendChild(child);
		}
		// Hashtable order is unspecified, so the order of Sheet elements can vary. Values must be
		// Strings: passing the byte[] table from ENOVDTUResultParser.getSheetsData unchanged
		// throws ClassCastException.
		for (Enumeration keys=sheets.keys(); keys.hasMoreElements(); ) 
		{
			String sheetName=(String) keys.nextElement();
			Element sheet=doc.createElement("Sheet");
			sheet.setAttribute("name",sheetName);
			node.appendChild(sheet);
			sheet.appendChild(doc.createTextNode((String) sheets.get(sheetName)));
		}
		root.appendChild(node);
	}

	/**
	 * Appends or creates a node "MustDelete" for deleting or not deleting the file
	 * created from which the tessellation was extracted.
	 * @param mustDelete If true the file must be deleted. False otherwise.
	 */
	public void addMustDelete(boolean mustDelete)
	{
		Node node=doc.createElement("MustDelete");
		// Written as "true" or "false", which ENOVTranslationParser.isToBeDeleted reads back
		// through Boolean.valueOf.
		Boolean boolValue=new Boolean(mustDelete);
		node.appendChild(doc.createTextNode(boolValue.toString()));
		root.appendChild(node);
	}	

	public void addConversionType(String conversionType)
	{
		// Calling this twice adds two ConversionType elements;
		// ENOVTranslationParser.getConversionType reads only the first.
		Node node=doc.createElement("ConversionType");
		node.appendChild(doc.createTextNode(conversionType));
		root.appendChild(node);
	}

	/**
	 * Appends a node "Matrix" for the matrix transformation to apply to the resulting tessellation.
	 * @param matrix The transformation matrix to apply to the tessellation.
	 */
	public void addMatrix(String matrix)
	{
		Node node=doc.createElement("Matrix");
		node.appendChild(doc.createTextNode(matrix));
		root.appendChild(node);
	}	

	/**
	 * Appends or creates a node "IsAssembly" for telling if the result of
	 * the tessellation represents an assembly or not.
	 * @param model If true the tessellation file is handled from an assembly. False otherwise.
	 */
	public void addIsASM(boolean model)
	{
		Node node=doc.createElement("IsAssembly");
		Boolean boolValue=new Boolean(model);
		node.appendChild(doc.createTextNode(boolValue.toString()));
		root.appendChild(node);
	}

	/**
	 * Tells whether this type of response already has a node or not.
	 * @return true if the underlying DOM model is an multisheet,
	 * a single data, or an error type. false otherwise.
	 */
	public boolean hasAnyMessage()
	{
		// True once addError, addURL, addData or a non-empty addMultiSheet has run, because each
		// appends a Data element.
		NodeList list=root.getElementsByTagName("Data");
		if (list==null || list.getLength() == 0)
			return false;
		return true;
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
	 * Possible error messages.
	 */
	public static String ERROR_BAD_REQUEST = "ERROR_BAD_REQUEST";
	/**
	 * Each value equals its constant name; addError writes it as the ErrorCode text.
	 */
	public static String ERROR_UNKNOWN_REQUEST = "ERROR_UNKNOWN_REQUEST";
	public static String ERROR_EMPTY_REQUEST = "ERROR_EMPTY_REQUEST";
	public static String ERROR_NO_POST_REQUEST = "ERROR_NO_POST_REQUEST";
	public static String ERROR_INVALID_UID = "ERROR_INVALID_UID";
	public static String ERROR_BAD_XML  = "ERROR_BAD_XML";
	public static String ERROR_NOTHING_TO_SEND = "ERROR_NOTHING_TO_SEND";
	public static String ERROR_NO_MODEL_NAME = "ERROR_NO_MODEL_NAME";
	public static String ERROR_NO_MODEL_EXTENSION = "ERROR_NO_MODEL_EXTENSION";
	public static String ERROR_INTERNAL = "ERROR_INTERNAL";
	public static String ERROR_CANNOT_CREATE_FILE = "ERROR_CANNOT_CREATE_FILE";
	public static String ERROR_NO_TESSELLATION_UID = "ERROR_NO_TESSELLATION_UID";
	public static String ERROR_FILE_NOT_FOUND = "ERROR_FILE_NOT_FOUND";
	public static String ERROR_NO_DATA_TO_TESSELLATE = "ERROR_NO_DATA_TO_TESSELLATE";
	public static String ERROR_NO_DTU = "ERROR_NO_DTU";
	public static String ERROR_NO_DTU_MATCH_SOURCE = "ERROR_NO_DTU_MATCH_SOURCE";
	public static String ERROR_NO_DTU_MATCH_OS = "ERROR_NO_DTU_MATCH_OS";
	public static String ERROR_NO_DTU_MATCH_FORMAT_OS = "ERROR_NO_DTU_MATCH_FORMAT_OS";
	public static String ERROR_DIFFERENT_OS_REQS = "ERROR_DIFFERENT_OS_REQS";
	public static String ERROR_TESSELLATION_FAILED_WITH_CODE = "ERROR_TESSELLATION_FAILED_WITH_CODE";
	public static String ERROR_TESSELLATION_FAILED_NO_CODE = "ERROR_TESSELLATION_FAILED_NO_CODE";
	public static String ERROR_TESSELLATION_NULL = "ERROR_TESSELLATION_NULL";
	public static String ERROR_TESSELLATION_EMPTY =  "ERROR_TESSELLATION_EMPTY";
	public static String ERROR_TESSELLATION_IO = "ERROR_TESSELLATION_IO";
	public static String ERROR_TESSELLATION_DECODING = "ERROR_TESSELLATION_DECODING";
	public static String ERROR_TESSELLATION_NO_SHEET = "ERROR_TESSELLATION_NO_SHEET";
	public static String ERROR_TESSELLATION_TIMEOUT = "ERROR_TESSELLATION_TIMEOUT";
	public static String ERROR_NO_DTU_MULTICAD = "ERROR_NO_DTU_MULTICAD";
	public static String ERROR_DOWNLOAD_FAILED = "ERROR_DOWNLOAD_FAILED";
	public static String ERROR_NO_DOWNLOAD_URL = "ERROR_NO_DOWNLOAD_URL";
	public static String ERROR_NO_TEMP_DIR = "ERROR_NO_TEMP_DIR";
	public static String ERROR_TESSELLATION_FAILED_NO_CONNECTION = "ERROR_TESSELLATION_FAILED_NO_CONNECTION";
	public static String ERROR_TESSELLATION_FAILED_NO_CONNECTION_UTILITY = "ERROR_TESSELLATION_FAILED_NO_CONNECTION_UTILITY";
	public static String ERROR_UNKNOWN_DEFINITION_TYPE = "ERROR_UNKNOWN_DEFINITION_TYPE";

}
