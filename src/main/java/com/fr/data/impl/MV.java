/*
 * Pairs a stored value with the value shown for it, as dictionary entrys hand them out.
 */
package com.fr.data.impl;

import java.io.Serializable;

/**
 * An entry of a dictionary: a value (model) and the text shown for it (view).
 */
public class MV implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object model;
    private Object view;

    public MV(Object model, Object view) {
        this.model = model;
        this.view = view;
    }

    public Object getModel() {
        return model;
    }

    public Object getView() {
        return view;
    }
}
