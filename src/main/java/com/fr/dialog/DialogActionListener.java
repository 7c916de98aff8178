/*
 * Empty defaults let a listener override just one callback.
 */
package com.fr.dialog;

/**
 * Told when a BaseDialog closes with OK or Cancel; override the one wanted.
 */
public abstract class DialogActionListener {

    public void doOk() {
    }

    public void doCancel() {
    }
}
