/*
 * Implements both plug-in hooks as empty methods, so subclasses override only what they need.
 */
package com.fr.design.config.plugin;

public class AbstractPlugInIniter implements PlugInIniter {
	/**
	 * 描述：初始化
	 */
    public void init(String[] args) {

    }

	/**
	 * 描述：运行
	 */
    public void run(String[] args) {

    }
}
