/*
 * Combines XML reading and writing with serialization and a public clone.
 */
package com.fr.base;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

/**
 * An object that reads and writes itself as XML and can be cloned.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, java.io.Serializable {

    public Object clone() throws CloneNotSupportedException;
}
