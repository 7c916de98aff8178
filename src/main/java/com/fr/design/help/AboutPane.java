/*
 * Stacks labels vertically: the product name from the designer config in bold 18 point, a blank
 * spacer line, the Java version and vendor from system properties, and the current env's path.
 */
package com.fr.design.help;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.design.config.DesignConfigManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.Font;

/**
 * What the designer is: its name, the Java it runs on and the env it works in.
 */
public class AboutPane extends JPanel {

    public AboutPane() {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(BorderFactory.createEmptyBorder(16, 20, 16, 20));
        JLabel name = new JLabel(DesignConfigManager.getDesignerConfigManager().getProductName());
        name.setFont(name.getFont().deriveFont(Font.BOLD, 18f));
        this.add(name);
        this.add(new JLabel(" "));
        this.add(new JLabel("Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"));
        this.add(new JLabel(Inter.getLocText("Env") + ": "
                + (FRContext.getCurrentEnv() == null ? "" : FRContext.getCurrentEnv().getPath())));
    }
}
