/*
 * Authentication provider built on an EmbeddUserService. It inherits all checking and XML reading,
 * and only wraps the inherited output in an AP element tagged with its class name.
 */
package com.fr.privilege.providers.embed;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.user.services.EmbeddUserService;

/**
 * 内置的认证提供者,通过内置的用户服务进行认证.
 * 
 */
public class EmbedAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = 3475040854164881317L;

	public EmbedAuthenticationProvider() {
		super();
	}

	public EmbedAuthenticationProvider(EmbeddUserService userService) {
		// The implicit super() has already installed the default checker, encoder and salt before
		// the service is set.
		setUserService(userService);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
	}

	public void writeXML(XMLPrintWriter writer) {
		// Start tag with the class attribute, then the inherited child elements, then end.
		writer.startTAG(AuthenticationProvider.XML_TAG).attr("class", this.getClass().getName());
		super.writeXML(writer);
		writer.end();
	}

}
