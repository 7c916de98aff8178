/*
 * Authentication provider that works with a DaoUserService. It inherits all checking and XML
 * reading, and only wraps the inherited XML output in an AP element that carries its class name.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.user.services.DaoUserService;

/**
 * 通过用户数据库服务进行认证的认证提供器.
 * 
 */
public class DaoAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = -2564032298178563645L;

	/**
	 * 构造一个DaoAuthenticationProvider的新的实例.
	 * 
	 */
	public DaoAuthenticationProvider() {

	}

	/**
	 * 构造一个DaoAuthenticationProvider的新的实例.
	 * 
	 * @param userService
	 *            用户服务;
	 */
	public DaoAuthenticationProvider(DaoUserService userService) {
		super();
		// Stored through the inherited setter, which is the field authenticate reads.
		setUserService(userService);
	}

	/**
	 * 读取XML标签.
	 * 
	 * @param reader
	 *            XML读取器;
	 * @see com.fr.privilege.providers.AbstractAuthenticationProvider#readXML(com.fr.base.xml.XMLableReader)
	 */
	public void readXML(XMLableReader reader) {
		// The child nodes inside the AP element are handled entirely by the parent.
		super.readXML(reader);
	}

	/**
	 * 写出XML标签.
	 * 
	 * @param writer
	 *            XML写出器;
	 * @see com.fr.privilege.providers.AbstractAuthenticationProvider#writeXML(com.fr.base.xml.XMLPrintWriter)
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The class attribute records the concrete type; the inherited writer then nests the
		// collaborators inside before end closes the element.
		writer.startTAG(AuthenticationProvider.XML_TAG).attr("class", getClass().getName());
		super.writeXML(writer);
		writer.end();
	}

}
