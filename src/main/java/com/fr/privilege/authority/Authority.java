/*
 * A named permission that is compared, hashed and sorted by its name string. It is written to XML
 * as an Authority element with a name attribute, and reading it back from XML is not supported.
 */
package com.fr.privilege.authority;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 权限
 *
 */
public final class Authority implements XMLable, Comparable {
	private static final long serialVersionUID = 1946700763277481622L;

	public static final String XML_TAG = "Authority";
	
	private String name;
	
	public Authority(String name) {
        this.name = name;
    }

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Matching names, or two null names, give true; when this name is null and the other name is
	 * not, the result falls back to Object identity.
	 */
	public boolean equals(Object o) {
		if(o instanceof Authority) {
			final Authority other = (Authority)o;
			if(name == null && other.getName() == null) {
				return true;
			}
			if(name != null) {
				return name.equals(other.getName());
			}
		}
		return super.equals(o);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * Ordered by name, a null name first.
	 */
	public int compareTo(Object o) {
		String other = ((Authority) o).getName();
		// For example null against "a" gives -1, "a" against null gives 1, and "a" against "b"
		// gives the negative String comparison.
		return name == null ? (other == null ? 0 : -1) : (other == null ? 1 : name.compareTo(other));
	}

	public void readXML(XMLableReader reader) {
		// Every call throws, so Authority can only be written, never read.
		throw new UnsupportedOperationException("The readXML method can not be accessed.");
	}
	
	public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("name", this.name).end();
    }
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

    /**
     * Returns null when the name is null.
     */
    public String toString() {
        return this.name;
    }
}
