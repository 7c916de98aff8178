/*
 * Plug-in hook with an init step and a run step, each taking string arguments.
 */
package com.fr.design.config.plugin;

public interface PlugInIniter {
    public void init(String[] args);

    public void run(String[] args);
}
