/*
 * Keeps a list of named hyperlinks in a JControlPane, whose add menu offers four kinds, each made
 * by cloning a prototype link. Selecting a link shows it in HyperlinkCardPane, which switches to
 * the card for the link's JavaScript kind and later writes the card's edited value back into that
 * same NameJavaScript. populate lists clones of the group's links. update collects the listed
 * links into a new NameJavaScriptGroup, or returns null when the list is empty.
 */
package com.fr.design.insert;

import com.fr.base.Inter;
import com.fr.base.Nameable;
import com.fr.cell.core.ArrayTableModel;
import com.fr.design.data.source.UpdatePane;
import com.fr.design.gui.controlpane.AbstractNameableCreator;
import com.fr.design.gui.controlpane.JControlPane;
import com.fr.design.gui.controlpane.NameableCreator;
import com.fr.design.gui.xpane.TableEditorPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicPane;
import com.fr.report.cellElement.Formula;
import com.fr.report.js.EmailHyperlink;
import com.fr.report.js.JavaScript;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.ReportletHyperlink;
import com.fr.report.js.WebHyperlink;
import com.fr.report.parameter.Parameter;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * The hyperlinks of a cell or float element: a list of named links, each a reportlet, a web
 * page, a mail or a script, edited beside the list.
 */
public class HyperlinkGroupPane extends BasicPane {

    /**
     * The single card pane the control pane uses to edit whichever link is selected.
     */
    private HyperlinkCardPane cardPane = new HyperlinkCardPane();
    private JControlPane controlPane;

    public HyperlinkGroupPane() {
        this.setLayout(new BorderLayout());
        controlPane = new JControlPane(new NameableCreator[]{
                creator("Hyperlink-Reportlet", new ReportletHyperlink()), creator("Hyperlink-Web_link", new WebHyperlink()),
                creator("Hyperlink-Mail_link", new EmailHyperlink()), creator("JavaScript", new JavaScriptImpl(""))},
                cardPane, new DefaultListCellRenderer() {
                    // Lists each link by its name instead of by its toString text.
                    public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        return super.getListCellRendererComponent(list, ((Nameable) value).getName(), index, isSelected, cellHasFocus);
                    }
                });
        this.add(controlPane, BorderLayout.CENTER);
    }

    private NameableCreator creator(final String kind, final JavaScript prototype) {
        return new AbstractNameableCreator() {
            public Nameable createNameable() {
                try {
                    // The new link's name is the localized kind label plus one more than the
                    // number of links already listed; adding to a list of two gives suffix 3.
                    // Cloning the prototype gives each new link its own JavaScript object.
                    return new NameJavaScript(Inter.getLocText(kind) + (controlPane.update().length + 1), (JavaScript) prototype.clone());
                } catch (CloneNotSupportedException e) {
                    // createNameable here declares no checked exception, so a failed clone is
                    // rethrown as an IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }

            public String menuName() {
                return Inter.getLocText(kind);
            }
        };
    }

    public BaseDialog showWindow(Window owner) {
        // Uses the localized insert hyperlink title and a size of 720 by 460.
        return showWindow(owner, Inter.getLocText("M_Insert-Hyperlink"), 720, 460);
    }

    public void populate(NameJavaScriptGroup group) {
        // A null group gives an empty array, so nothing is listed.
        NameJavaScript[] links = new NameJavaScript[group == null ? 0 : group.size()];
        for (int i = 0; i < links.length; i++) {
            try {
                // Each link is cloned so that list edits change copies rather than the
                // NameJavaScript objects in the group passed in.
                links[i] = (NameJavaScript) group.getNameHyperlink(i).clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
        controlPane.populate(links);
    }

    /**
     * The links listed, a new group; null where there are none.
     */
    public NameJavaScriptGroup update() {
        Nameable[] links = controlPane.update();
        if (links.length == 0) {
            // An empty list gives null rather than an empty group.
            return null;
        }
        NameJavaScript[] group = new NameJavaScript[links.length];
        // controlPane.update returns Nameable[], so its elements are copied into a
        // NameJavaScript[]; this works because every creator here makes NameJavaScript objects.
        System.arraycopy(links, 0, group, 0, links.length);
        return new NameJavaScriptGroup(group);
    }

    /**
     * Edits the link shown in the card of its kind, and writes the card's link back into it.
     */
    private static class HyperlinkCardPane extends UpdatePane {
        private CardLayout card = new CardLayout();
        private JPanel cards = new JPanel(card);
        private ReportletHyperlinkPane reportlet = new ReportletHyperlinkPane();
        private WebHyperlinkPane web = new WebHyperlinkPane();
        private EmailHyperlinkPane email = new EmailHyperlinkPane();
        private JavaScriptImplPane javaScript = new JavaScriptImplPane();
        /**
         * The link last passed to populate; update writes the card's value back into this same
         * object.
         */
        private NameJavaScript nameJavaScript;

        HyperlinkCardPane() {
            this.setLayout(new BorderLayout());
            cards.add(reportlet, "REPORTLET");
            cards.add(web, "WEB");
            cards.add(email, "EMAIL");
            cards.add(javaScript, "JS");
            cards.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition") + ":"));
            this.add(cards, BorderLayout.CENTER);
        }

        /**
         * The card is chosen by the JavaScript's class. A kind that matches none of the four
         * leaves the previous card showing, although the link is still recorded.
         */
        public void populate(Object obj) {
            nameJavaScript = (NameJavaScript) obj;
            JavaScript js = nameJavaScript.getJavaScript();
            if (js instanceof ReportletHyperlink) {
                card.show(cards, "REPORTLET");
                reportlet.populate((ReportletHyperlink) js);
            } else if (js instanceof WebHyperlink) {
                card.show(cards, "WEB");
                web.populate((WebHyperlink) js);
            } else if (js instanceof EmailHyperlink) {
                card.show(cards, "EMAIL");
                email.populate((EmailHyperlink) js);
            } else if (js instanceof JavaScriptImpl) {
                card.show(cards, "JS");
                javaScript.populate((JavaScriptImpl) js);
            }
        }

        public void update() {
            // Before any populate, nameJavaScript is null; a null js matches no instanceof test,
            // so nothing is written.
            JavaScript js = nameJavaScript == null ? null : nameJavaScript.getJavaScript();
            if (js instanceof ReportletHyperlink) {
                // Each card's update returns a new link object, which replaces the old JavaScript
                // instead of changing it.
                nameJavaScript.setJavaScript(reportlet.update());
            } else if (js instanceof WebHyperlink) {
                nameJavaScript.setJavaScript(web.update());
            } else if (js instanceof EmailHyperlink) {
                nameJavaScript.setJavaScript(email.update());
            } else if (js instanceof JavaScriptImpl) {
                nameJavaScript.setJavaScript(javaScript.update());
            }
        }
    }

    /**
     * A reportlet link: its target, the parameters it passes (a value with a leading "=" is a
     * formula, $$$ the cell's value) and whether it passes the report's own.
     */
    private static class ReportletHyperlinkPane extends JPanel {
        private ReporletHyperNorthPane northPane = new ReporletHyperNorthPane();
        /**
         * A name and value table with only add and delete buttons; every cell holds text.
         */
        private TableEditorPane parameterPane = new TableEditorPane(new String[]{Inter.getLocText("Name"), Inter.getLocText("Value")},
                new int[]{TableEditorPane.ADDONESTYLE, TableEditorPane.DELETESTYLE});
        private JCheckBox extendBox = new JCheckBox(Inter.getLocText("Hyperlink-Extends_Report_Parameters"));

        ReportletHyperlinkPane() {
            this.setLayout(new BorderLayout(4, 4));
            this.add(northPane, BorderLayout.NORTH);
            parameterPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameters")));
            this.add(parameterPane, BorderLayout.CENTER);
            this.add(extendBox, BorderLayout.SOUTH);
        }

        void populate(ReportletHyperlink link) {
            northPane.populate(link);
            ArrayTableModel model = new ArrayTableModel(new String[]{Inter.getLocText("Name"), Inter.getLocText("Value")});
            Parameter[] parameters = link.getParameters();
            for (int i = 0; i < parameters.length; i++) {
                Object value = parameters[i].getValue();
                // A formula value is shown as its content and any other value through
                // valueToString, so the table holds only text.
                model.getList().add(new Object[]{parameters[i].getName(),
                        value instanceof Formula ? ((Formula) value).getContent() : parameters[i].valueToString()});
            }
            parameterPane.populate(model);
            extendBox.setSelected(link.isExtendParameters());
        }

        ReportletHyperlink update() {
            // northPane returns a new link with its target set but no parameters; the parameters
            // and the extend flag are added here.
            ReportletHyperlink link = northPane.update();
            List rows = parameterPane.update().getList();
            List parameters = new ArrayList();
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = (Object[]) rows.get(i);
                // Rows with no name are dropped, so an empty row added by mistake leaves no
                // parameter.
                if (row[0] != null && row[0].toString().length() > 0) {
                    String value = row.length > 1 && row[1] != null ? row[1].toString() : "";
                    // Text starting with "=" becomes a Formula of the whole text, such as "=A1";
                    // any other text stays a string, and a missing value becomes the empty string.
                    parameters.add(new Parameter(row[0].toString(), value.startsWith("=") ? (Object) new Formula(value) : value));
                }
            }
            link.setParameters((Parameter[]) parameters.toArray(new Parameter[parameters.size()]));
            link.setExtendParameters(extendBox.isSelected());
            return link;
        }
    }

    /**
     * A web link: the URL, the frame it opens in and the window's features.
     */
    private static class WebHyperlinkPane extends JPanel {
        private JTextField urlField = new JTextField();
        /**
         * Offers the same editable list of frames as the reportlet target.
         */
        private JComboBox targetBox = ReporletHyperNorthPane.createTargetBox();
        private JTextField featuresField = new JTextField();

        WebHyperlinkPane() {
            this.setLayout(new BorderLayout());
            JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
            fields.add(new JLabel("URL:"));
            fields.add(urlField);
            fields.add(new JLabel(Inter.getLocText("Hyperlink-Target_Frame") + ":"));
            fields.add(targetBox);
            fields.add(new JLabel(Inter.getLocText("Hyperlink-Features") + ":"));
            fields.add(featuresField);
            this.add(fields, BorderLayout.NORTH);
        }

        void populate(WebHyperlink link) {
            urlField.setText(link.getURL());
            // The box is editable, so it still shows a frame name that is not in its list.
            targetBox.setSelectedItem(link.getTargetFrame());
            featuresField.setText(link.getFeatures());
        }

        WebHyperlink update() {
            WebHyperlink link = new WebHyperlink(urlField.getText());
            // The cast to String holds because the listed items are strings, and so is text typed
            // into the editable box.
            link.setTargetFrame((String) targetBox.getSelectedItem());
            link.setFeatures(featuresField.getText());
            return link;
        }
    }
}
