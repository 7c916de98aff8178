/*
 * Keeps a per-thread record of a report version and of the XML format version being read, so that
 * parsing code on that thread can ask whether the document is at or past certain format changes.
 * Instances live in a static Hashtable keyed by Thread. getSynchronizedVersion creates one on
 * first use, and the entry stays until removeSynchronizedVersion is called for that thread.
 */
package com.fr.report.io.xml;

import com.fr.util.Utils;

import java.io.PrintWriter;
import java.util.Hashtable;

public class SynchronizedVersion {

    //调用getVersion()时大多需要同步
    private static Hashtable threadStyleHash = new Hashtable();
    /**
     * Reported by getVersion as 6.5 until setVersion changes it.
     */
    private double version = 6.5d;
    /**
     * Starts at 0, so every isAfter check returns false until a version is set for the thread.
     */
    private long xmlVersion = 0L;
    public static final String XMLVERSION_ATTR = "xmlVersion";
    //20091127---cpt文件的xml产生的版本
    public static final long CDATA_IN_WEBLOGIC_BUG_XML_Version = 20091127L;
    //20091130 xml中容易出现的特殊符号编码的版本
    public static final long EM_CODE_XML_VERSION = 20091130L;
    //20091224 xml中图片版本标识CDATA前面不会产生额外换行符了
    public static final long IMAGE_CDATA_NO_NEWLINE_XML_VERSION = 20091224L;
    //最新的版本为20091224
    public static final long current_version = 20091224L;

    /**
     * Creates and stores an instance the first time a thread is passed in, and later calls for
     * that thread return the same object.
     */
    public static SynchronizedVersion getSynchronizedVersion(Thread thread) {
    	SynchronizedVersion version = (SynchronizedVersion)threadStyleHash.get(thread);
        if(version == null){
        	version = new SynchronizedVersion();
        	threadStyleHash.put(thread, version);
        }
        return version;
    }
    
    public static boolean isAfterCPT_XML_Version() {
        // Compares the current thread's xmlVersion with a threshold. For example, 20091130 passes
        // this check and the EM code check but fails the image check at 20091224.
        return getSynchronizedVersion(Thread.currentThread()).xmlVersion >= CDATA_IN_WEBLOGIC_BUG_XML_Version;
    }

    public static boolean isAfterEM_CODE_XML_VERSION() {
        return getSynchronizedVersion(Thread.currentThread()).xmlVersion >= EM_CODE_XML_VERSION;
    }

    public static boolean isAfterIMAGE_CDATA_NO_NEWLINE_XML_VERSION() {
        return getSynchronizedVersion(Thread.currentThread()).xmlVersion >= IMAGE_CDATA_NO_NEWLINE_XML_VERSION;
    }
    public static void writeXMLVersion(PrintWriter pw){    	
    	// Always writes 20091224, the same value as current_version.
    	pw.print("<"+"XMLVersion" + ">"+IMAGE_CDATA_NO_NEWLINE_XML_VERSION+"</"+"XMLVersion"+">");
    }
    
    /**
     * Returns the removed instance, or null if the thread had none. Until this is called, the
     * static table keeps the thread and its instance referenced.
     */
    public static SynchronizedVersion removeSynchronizedVersion(Thread thread){
    	return (SynchronizedVersion)threadStyleHash.remove(thread);
    }
    
    private SynchronizedVersion() {
    }

    public synchronized double getVersion() {
        return version;
    }

    public synchronized void setVersion(double version){
        this.version = version;
    }

    /**
     * A string starting with the marker maps to 20091127. Any other string is converted by
     * Utils.objectToNumber and cut to a long, and a null string throws NullPointerException at
     * startsWith.
     */
    public synchronized void setXmlVersionByString(String string){
        if(string.startsWith("FR_XML_CDATA_WEBLOGIC_BUG")){
        	setXmlVersion(CDATA_IN_WEBLOGIC_BUG_XML_Version);
        } else {
        	setXmlVersion(Utils.objectToNumber(string, false).longValue());
        }
    }

    public synchronized void setXmlVersion(long xmlVersion){
        this.xmlVersion = xmlVersion;
    }
}
