/*
 * Edits a JavaScriptImpl as an import line and a content area. populate joins the imports with ";"
 * into one field. update builds a new JavaScriptImpl from the content and splits the field back
 * into separate imports.
 */
package com.fr.design.insert;

import com.fr.base.Inter;
import com.fr.report.js.JavaScriptImpl;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/**
 * A script run on click: the script files it imports (separated by ";") and its content.
 */
public class JavaScriptImplPane extends JPanel {

    private JTextField importField = new JTextField();
    private JTextArea contentArea = new JTextArea(8, 30);

    public JavaScriptImplPane() {
        this.setLayout(new BorderLayout(4, 4));
        JPanel imports = new JPanel(new BorderLayout(4, 4));
        imports.add(new JLabel(Inter.getLocText("ReportD-JavaScript_Import") + ":"), BorderLayout.WEST);
        imports.add(importField, BorderLayout.CENTER);
        this.add(imports, BorderLayout.NORTH);
        this.add(new JScrollPane(contentArea), BorderLayout.CENTER);
    }

    public void populate(JavaScriptImpl javaScript) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < javaScript.getJSImportSize(); i++) {
            // The separator goes only between items, so imports a.js and b.js give "a.js;b.js".
            sb.append(i > 0 ? ";" : "").append(javaScript.getJSImport(i));
        }
        importField.setText(sb.toString());
        contentArea.setText(javaScript.getContent());
    }

    public JavaScriptImpl update() {
        JavaScriptImpl javaScript = new JavaScriptImpl(contentArea.getText());
        // Parts are trimmed and empty ones skipped, so "a.js; ;b.js;" gives two imports, a.js and
        // b.js.
        String[] imports = importField.getText().split(";");
        for (int i = 0; i < imports.length; i++) {
            if (imports[i].trim().length() > 0) {
                javaScript.addJSImort(imports[i].trim());
            }
        }
        return javaScript;
    }
}
