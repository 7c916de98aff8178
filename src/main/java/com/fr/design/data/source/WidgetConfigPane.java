/*
 * Edits the server's widget configs as a named list. A control pane holds name and config pairs,
 * offers two creators for new entries, and shows the selected entry in an inner editor that
 * changes the config object in place. populate copies the manager's configs into the list, the
 * user edits the copies, and update empties the manager and writes every listed config back. The
 * order is populate, then edits, then update.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.base.Nameable;
import com.fr.design.gui.NameObject;
import com.fr.design.gui.controlpane.AbstractNameableCreator;
import com.fr.design.gui.controlpane.JControlPane;
import com.fr.design.gui.controlpane.NameableCreator;
import com.fr.dialog.BasicPane;
import com.fr.report.web.ui.CombWidgetConfig;
import com.fr.report.web.ui.CustomWidgetConfig;
import com.fr.report.web.ui.WidgetConfig;
import com.fr.report.web.ui.WidgetManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The server's widget configs: a custom widget (its type and the paths of its script and style
 * sheet) or a composite of a reportlet, listed by name.
 */
public class WidgetConfigPane extends BasicPane {

    private JControlPane controlPane;

    public WidgetConfigPane() {
        this.setLayout(new BorderLayout());
        // Each creator makes a new entry with a fixed starting name: either a custom config of
        // widget type text or an empty composite config. The menu names are localized.
        controlPane = new JControlPane(new NameableCreator[]{new AbstractNameableCreator() {
            public Nameable createNameable() {
                return new NameObject("widget", new CustomWidgetConfig("text"));
            }

            public String menuName() {
                return Inter.getLocText("Custom");
            }
        }, new AbstractNameableCreator() {
            public Nameable createNameable() {
                return new NameObject("composite", new CombWidgetConfig());
            }

            public String menuName() {
                return Inter.getLocText("Composite");
            }
        }}, new WidgetConfigUpdatePane(), new DefaultListCellRenderer());
        this.add(controlPane, BorderLayout.CENTER);
    }

    /**
     * The manager's configs, copied: the manager changes only on update.
     */
    public void populate(WidgetManager widgetManager) {
        List list = new ArrayList();
        for (Iterator it = widgetManager.getWidgetConfigNameIterator(); it.hasNext();) {
            String name = (String) it.next();
            try {
                // A clone lets the list be edited or discarded without touching the manager. If
                // the config cannot be cloned, the manager's own object is listed, and edits to it
                // take effect at once.
                list.add(new NameObject(name, widgetManager.getWidgetConfig(name).clone()));
            } catch (CloneNotSupportedException e) {
                list.add(new NameObject(name, widgetManager.getWidgetConfig(name)));
            }
        }
        controlPane.populate((Nameable[]) list.toArray(new Nameable[list.size()]));
    }

    /**
     * Replaces the manager's configs with the list's.
     */
    public void update(WidgetManager widgetManager) {
        // Every existing name is removed first, so configs deleted from the list disappear from
        // the manager and renamed ones don't stay under their old names.
        for (Iterator it = widgetManager.getWidgetConfigNameIterator(); it.hasNext();) {
            widgetManager.removeWidgetConfig((String) it.next());
        }
        Nameable[] configs = controlPane.update();
        for (int i = 0; i < configs.length; i++) {
            // Both creators and populate make only NameObject entries, so the cast holds for every
            // entry made here.
            widgetManager.putWidgetConfig(configs[i].getName(), (WidgetConfig) ((NameObject) configs[i]).getObject());
        }
    }

    private static class WidgetConfigUpdatePane extends UpdatePane {
        /**
         * The config shown last by populate; update writes into this same object.
         */
        private Object editing;
        private JTextField typeField = new JTextField();
        private JTextField jsField = new JTextField();
        private JTextField cssField = new JTextField();
        private JTextField reportField = new JTextField();
        /**
         * Holds three label and field rows for custom configs and one row for composites; populate
         * shows just one of the two panes.
         */
        private JPanel customPane = new JPanel(new GridLayout(3, 2, 4, 4));
        private JPanel compositePane = new JPanel(new GridLayout(1, 2, 4, 4));

        WidgetConfigUpdatePane() {
            this.setLayout(new BorderLayout());
            customPane.add(new JLabel(Inter.getLocText("Type") + ":"));
            customPane.add(typeField);
            customPane.add(new JLabel("JavaScript:"));
            customPane.add(jsField);
            customPane.add(new JLabel("CSS:"));
            customPane.add(cssField);
            compositePane.add(new JLabel(Inter.getLocText("Reportlet") + ":"));
            compositePane.add(reportField);
        }

        public void populate(Object obj) {
            editing = ((NameObject) obj).getObject();
            // The old sub-pane is removed each time so that only the one matching the config's
            // type shows. A config of any other type shows nothing, and update leaves it
            // unchanged.
            this.removeAll();
            if (editing instanceof CustomWidgetConfig) {
                CustomWidgetConfig config = (CustomWidgetConfig) editing;
                typeField.setText(config.getWidgetType());
                jsField.setText(config.getJSPath());
                cssField.setText(config.getCssPath());
                this.add(customPane, BorderLayout.NORTH);
            } else if (editing instanceof CombWidgetConfig) {
                reportField.setText(((CombWidgetConfig) editing).getReportPath());
                this.add(compositePane, BorderLayout.NORTH);
            }
            // After children are removed and added, the layout must be redone and repainted, or
            // the previous sub-pane would stay on screen.
            this.revalidate();
            this.repaint();
        }

        public void update() {
            // Field texts are copied exactly as they are, empty text included.
            if (editing instanceof CustomWidgetConfig) {
                CustomWidgetConfig config = (CustomWidgetConfig) editing;
                config.setWidgetType(typeField.getText());
                config.setJSPath(jsField.getText());
                config.setCssPath(cssField.getText());
            } else if (editing instanceof CombWidgetConfig) {
                ((CombWidgetConfig) editing).setReportPath(reportField.getText());
            }
        }
    }
}
