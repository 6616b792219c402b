package com.lanvebex.enovtranslationservices.utils;

/**
 * This class represents a Supported Format by web app clients for a given translation process.
 */
public class SupportedFormat {
	private String extension;
	/**
	 * Bit mask of FORMAT_TYPE_ values, e.g. 5 is 3D and Assembly.
	 */
	private int type;
	private String OS;
    private boolean isDirect;
    private String info;
    private boolean isMultiCAD;
    
    public static final int FORMAT_TYPE_3D=1;
	public static final int FORMAT_TYPE_2D=2;
	public static final int FORMAT_TYPE_ASM=4;
	/**
	 * These strings are matched case-sensitively by getOSAsInt.
	 */
	public static final String FORMAT_OS_WINDOWS="Windows";
	public static final String FORMAT_OS_UNIX="Unix";
	public static final String FORMAT_OS_ALL="All";
	
	public static final int FORMAT_OS_WINDOWS_INT=1;
	public static final int FORMAT_OS_UNIX_INT=2;
	public static final int FORMAT_OS_ALL_INT=0;
	
    /**
     * Constructor
     */
    
    public SupportedFormat(String extension,int type,String OS,boolean isDirect,String info,boolean isMultiCAD){
        this.extension=extension;
		this.type=type;
		this.OS=OS;
		this.isDirect=isDirect;
		this.info=info;
		this.isMultiCAD=isMultiCAD;
    }
    /**
     * Constructor
     */	
	public SupportedFormat(String extension){
		this.extension=extension;
		this.type=FORMAT_TYPE_3D;
    	this.OS=FORMAT_OS_ALL;
    	this.isDirect=false;
		this.info=null;
	}
	/**
	 * Get extra information about the format
	 */
    public String getInfo() {
        return info;
    }
    /**
     * Set extra information about the format (e.g. supported versions)
     */

    public void setInfo(String info) {
        this.info = info;
    }
    /**
     * Boolean whether the support is native or conversion.
     */

    public boolean isDirect() {
        return isDirect;
    }
    public void setDirect(boolean isDirect) {
        this.isDirect = isDirect;
    }
/**
 * Get the Operating system as a string
 */
    public String getOS() {
        return OS;
    }
/**
 * Get the Operating system as an integer.
 */    
    public int getOSAsInt() {
        // Any OS other than exactly "Windows" or "Unix" maps to FORMAT_OS_ALL_INT; a null OS
        // throws NullPointerException.
        if (OS.equals(FORMAT_OS_WINDOWS)) 
        		return SupportedFormat.FORMAT_OS_WINDOWS_INT;
        	else if (OS.equals(FORMAT_OS_UNIX)) 
        		return SupportedFormat.FORMAT_OS_UNIX_INT;
        	else
        		return SupportedFormat.FORMAT_OS_ALL_INT;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }
    /**
     * Get the type as an integer
     * See static field FORMAT_TYPE...
     */
    public int getType() {
        return type;
    }
    /**
     * Set the type
     * @param type The type as an integer.
     */
    public void setType(int type) {
        this.type = type;
    }
/**
 * @return The type as a human readable string
 */
    public String getTypeAsString() {
    	// Joins the set bits with "/", e.g. type 3 gives "3D/2D" and type 7 "3D/2D/Assembly"; type
    	// 0 gives an empty string.
    	String typeString="";
    	if ((type & FORMAT_TYPE_3D )== FORMAT_TYPE_3D){
    			typeString="3D";
    	}
    	if ((type & FORMAT_TYPE_2D )== FORMAT_TYPE_2D){
    		if (typeString!=""){
    			typeString+="/";
    		}
    		typeString+="2D";
    	}
    	if ((type & FORMAT_TYPE_ASM )== FORMAT_TYPE_ASM){
    		if (typeString!=""){
    			typeString+="/";
    		}
    		typeString+="Assembly";
    	}
    	return typeString;
    }
    /**
     * @return The extension
     */
    public String getExtension() {
        return extension;
    }
    /**
     * Prop is 3D
     */
	public boolean is3D() {
		// Tests only the 3D bit, so a type combining several bits reports true for each of them.
		if ((type & FORMAT_TYPE_3D )== FORMAT_TYPE_3D){
			return true;
		}
		else return false;
	}
	/**
	 * Prop is 2D
	 */
	public boolean is2D() {
		if ((type & FORMAT_TYPE_2D )== FORMAT_TYPE_2D){
			return true;
		}
		else return false;
	}
	/**
	 * Prop is an assembly
	 */
	public boolean isAssembly() {
		if ((type & FORMAT_TYPE_ASM )== FORMAT_TYPE_ASM){
			return true;
		}
		else return false;
	}
/**
 * A human readable string describing the format
 */
	public String toString(){
		String s=null;
		if (this.isDirect)
			s=extension+" : "+getTypeAsString()+", native, "+OS+" OS";
		else
			s=extension+" : "+getTypeAsString()+", not native, "+OS+" OS";
        if (this.info!=null)
            s+=", "+this.info;
        return s;
	}
	/**
	 * A boolean value indicating whether the conversion of this format is multi-CAD or not.
	 * 
	 */
    public boolean isMultiCAD() {
        return this.isMultiCAD;
    }
    public void setMultiCAD(boolean multiCAD) {
        this.isMultiCAD = multiCAD;
    }
}
