/*
 * Defines a form submit button that appends two click listeners to those of the superclass: one
 * disables the button, and the other runs a script loaded from a GBK-encoded template resource.
 */
package com.fr.report.web.ui.impl.form;

import com.fr.base.ArrayUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.web.Repository;

/**
 * 表单提交按钮
 *
 */
public class FormSubmitButton extends Button {

    public FormSubmitButton() {
    }

    public FormSubmitButton(String text) {
        super(text);
    }
    
    public Listener[] createListeners(Repository repository) {
        // The disabling listener comes first in the array, ahead of the submit script, and both
        // follow the superclass listeners.
        Listener[] listeners = {
                new Listener("click", new JavaScriptImpl("this.disable();")),
                new Listener("click",
                        new JavaScriptImpl(TemplateUtils.readTemplate2String("/com/fr/report/web/ui/impl/form/formsubmitbutton.tpl", "GBK")))
        };
        return (Listener[])ArrayUtils.addAll(super.createListeners(repository), listeners);
    }

    public boolean equals(Object o) {
        return o instanceof FormSubmitButton && super.equals(o);
    }
}
