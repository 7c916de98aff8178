/*
 * Manages the widget configs held by the widget manager. Each put, remove or successful rename
 * updates the manager and then writes it to the current environment as widgets.xml. If that write
 * fails, a warning is logged. When privileges are required, init lists no widgets at all.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.design.gui.AbstractWidgetConfigOP;
import com.fr.design.web.privilege.core.DesignerPrivilegeUtils;
import com.fr.report.web.ui.WidgetConfig;
import com.fr.report.web.ui.WidgetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * 管理服务器上的控件
 */
public class EnvWidgetConfigOP extends AbstractWidgetConfigOP {
	/**
	 * Read by interceptButtonEnabled. It starts false and changes only through setIntercepted.
	 */
	boolean isIntercepted = false;

	public Map<String, WidgetConfig> init() {
		Map<String, WidgetConfig> widgetConfigMap = new HashMap<String, WidgetConfig>();

		WidgetManager wm = FRContext.getWidgetManager();
		Iterator it;
		if (DesignerPrivilegeUtils.needPrivilege()) {
			// A null iterator makes the loop below skip, so init returns an empty map.
			it = null;
		} else {
			it = wm.getWidgetConfigNameIterator();
		}
		while (it != null && it.hasNext()) {
			String key = (String) it.next();
			widgetConfigMap.put(key, wm.getWidgetConfig(key));
		}
		return widgetConfigMap;
	}

	public boolean interceptButtonEnabled() {
		return isIntercepted;
	}

	public void putWidgetConfigAction(String name, WidgetConfig wc) {
		WidgetManager wm = FRContext.getWidgetManager();
		wm.putWidgetConfig(name, wc);
		//发出资源管理器写出请求
		Env env = FRContext.getCurrentEnv();
		try {
			// A failed write is only logged. The widget manager keeps the change regardless.
			env.writeResource(wm, "widgets.xml");
		} catch (Exception ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
	}

	public void removeWidgetConfigAction(String name) {
		WidgetManager wm = FRContext.getWidgetManager();
		wm.removeWidgetConfig(name);
		//发出资源管理器写出请求
		Env env = FRContext.getCurrentEnv();
		try {
			env.writeResource(wm, "widgets.xml");
		} catch (Exception ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
	}

	public boolean renameWidgetConfigAction(String oldName, String newName) {
		WidgetManager wm = FRContext.getWidgetManager();
		// If the manager refuses the rename, nothing is written and false is returned.
		boolean b = wm.renameWidgetConfig(oldName, newName);
		if (b) {
			//发出资源管理器写出请求
			Env env = FRContext.getCurrentEnv();
			try {
				env.writeResource(wm, "widgets.xml");
			} catch (Exception ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
		}
		return b;
	}

	public void setIntercepted(boolean set) {
		isIntercepted = set;
	}
}
