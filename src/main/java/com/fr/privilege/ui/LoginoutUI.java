package com.fr.privilege.ui;

import com.fr.base.XMLable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 定义登录和登出的用户界面。
 */
public interface LoginoutUI extends XMLable {

	/**
	 * 重定向到登录界面
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	public void redirect2LoginUI(HttpServletRequest request, HttpServletResponse response) throws Exception;
	/**
	 * 重定向到登出界面
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	public void redirect2LogoutUI(HttpServletRequest request, HttpServletResponse response) throws Exception;
	
}
