/*
 * Decides where a browser is sent to log in and to log out, using a type code: the built-in login
 * page, a reportlet under the servlet, or a URL template. Both redirect methods build a template
 * map from the request, render a URL from it and send a redirect. Only the login type and login
 * path are written to and read from XML; the logout settings exist only in the object.
 */
package com.fr.privilege.ui;

import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.core.WebUtils;

import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultLoginoutUI implements LoginoutUI {

	public static final String XML_TAG = "DefaultLoginoutUI";
	/**
	 * These are the valid values of loginUIType and logoutUIType. Any other value leaves the
	 * redirect URL null.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_REPORTLET = 1;
	public static final int TYPE_URL = 2;

	private int loginUIType = TYPE_DEFAULT;
	private int logoutUIType = TYPE_DEFAULT;
	private String loginPath = "";
	private String logoutPath = "";
	
	/**
	 * getPath and setPath act on loginPath. logoutPath has no accessor in this class.
	 */
	public String getPath() {
		return loginPath;
	}
	
	public void setPath(String path) {
		this.loginPath = path;
	}

	public int getLoginUIType() {
		return loginUIType;
	}
	
	public void setLoginUIType(int loginUIType) {
		this.loginUIType = loginUIType;
	}
	
	public int getLogoutUIType() {
		return logoutUIType;
	}
	
	public void setLogoutUIType(int logoutUIType) {
		this.logoutUIType = logoutUIType;
	}
	
	/**
	 * 重定向到登录界面
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	public void redirect2LoginUI(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String redirectUrl = null;
		
		Map map = WebUtils.createTemplateMap(request);
		
		// Example: if servletURL renders as /ReportServer, the result is
		// /ReportServer?op=auth_loginui&url= followed by the original URL, percent-encoded as
		// UTF-8.
		if(loginUIType == TYPE_DEFAULT) {
			// the login page goes on to the URL that was asked for
			redirectUrl = TemplateUtils.render("${servletURL}?op=auth_loginui", map)
					+ "&url=" + URLEncoder.encode(WebUtils.getOriginalURL(request), "UTF-8");
		}else if(loginUIType == TYPE_REPORTLET){
			// Putting loginPath into the request map replaces any value already stored under the
			// reportlet key before rendering.
			map.put("reportlet", loginPath);
			redirectUrl = TemplateUtils.render("${servletURL}?reportlet=${reportlet}", map);
		}else if(loginUIType == TYPE_URL){
			// For TYPE_URL the path itself is the template, so ${...} placeholders in it are
			// filled from the request map.
			redirectUrl = TemplateUtils.render(loginPath, map);
		}
		
		// With an unknown type code, redirectUrl is still null when it reaches sendRedirect.
		response.sendRedirect(redirectUrl);
	}

	/**
	 * 重定向到登出界面
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	public void redirect2LogoutUI(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String redirectUrl = null;
		
		Map map = WebUtils.createTemplateMap(request);
		
		if(logoutUIType == TYPE_DEFAULT) {
			// The default logout target takes its reportlet value from the request's own template
			// map, not from logoutPath.
			redirectUrl = TemplateUtils.render("${servletURL}?reportlet=${reportlet}", map);
		}else if(logoutUIType == TYPE_REPORTLET){
			map.put("reportlet", logoutPath);
			redirectUrl = TemplateUtils.render("${servletURL}?reportlet=${reportlet}", map);
		}else if(logoutUIType == TYPE_URL){
			redirectUrl = TemplateUtils.render(logoutPath, map);
		}
		response.sendRedirect(redirectUrl);
	}

	/**
	 * 输出XML
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		// This writes one empty element whose type and path attributes hold loginUIType and
		// loginPath.
		writer.startTAG(XML_TAG).attr("type", getLoginUIType()).attr("path", getPath()).end();
	}

	/**
	 * Object.clone copies the two type codes and shares the two path strings.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * 读取XML
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			Object attr = null;
			// The type is parsed with Integer.valueOf, so a non-numeric value throws
			// NumberFormatException. A missing attribute keeps the current value.
			if ((attr = reader.getAttr("type")) != null)
				setLoginUIType(Integer.valueOf((String)attr));
			if ((attr = reader.getAttr("path")) != null)
				setPath((String)attr);
		}
	}

}
