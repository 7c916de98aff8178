/*
 * Servlet filter that, when the privilege manager is enabled, has FRSecurityDispatcher check each
 * request before it continues down the chain. Any exception from that check stops the chain: the
 * user is sent to the configured login UI, or gets a plain "Access denied." response if there is
 * no login UI or the redirect throws. With privileges disabled, every request passes straight
 * through.
 */
package com.fr.privilege.filter;

import com.fr.base.FRContext;
import com.fr.privilege.filter.core.FRSecurityDispatcher;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FRSecurityFilter implements Filter {

	@Override
	public void destroy() {
		
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		// Non-HTTP requests and responses are rejected up front, since the dispatcher and the
		// login redirect take HTTP types.
		if(!(req instanceof HttpServletRequest)) {
			throw new ServletException("The request is not instanceof HttpServletRequest");
		}
		if(!(resp instanceof HttpServletResponse)) {
			throw new ServletException("The response is not instanceof HttpServletResponse");
		}
		
		final HttpServletRequest request = (HttpServletRequest) req;
		final HttpServletResponse response = (HttpServletResponse) resp;
		
		PrivilegeManager privilegeManager = FRContext.getPrivilegeManager();
		// The enabled flag is read on every request, so switching it takes effect without
		// reinitialising the filter.
		if(privilegeManager.isEnable()) {
			try {
				// Denial is signalled only by an exception; a normal return lets the request
				// continue to the chain.
				FRSecurityDispatcher.dealWithSecurity(request, response);
			}catch(Exception e) {
				LoginoutUI loginout = privilegeManager.getLoginoutUI();
				if(loginout == null) {
					PrintWriter pw = WebUtils.createPrintWriter(response);
					e.printStackTrace();
					pw.println("Access denied.");
					pw.flush();
					pw.close();
				}else {
					try {
						loginout.redirect2LoginUI(request, response);
					} catch (Exception e1) {
						PrintWriter pw = WebUtils.createPrintWriter(response);
						e1.printStackTrace();
						pw.println("Access denied.");
						pw.flush();
						pw.close();
					}
				}
				// Returns without calling chain.doFilter, so a denied request never reaches its
				// target resource.
				return;
			}
		}
		
		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		
	}

}
