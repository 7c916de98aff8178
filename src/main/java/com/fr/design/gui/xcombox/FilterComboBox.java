/*
 * Editable combo box that keeps every added item in its own list and, after each key released with
 * a printable character, rebuilds the model with only the items whose text contains the typed
 * text, ignoring case. Items must be added through addItem and removed through removeAllItems for
 * the full list to stay in step. Item events are suppressed while the model is rebuilt, and the
 * popup is reopened so its size matches the new count.
 */
package com.fr.design.gui.xcombox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * An editable combo box whose list shrinks, while typing, to the items containing the typed text
 * (ignoring case).
 */
public class FilterComboBox extends JComboBox {

    // Every item added; the model holds the ones that pass the filter.
    private List items = new ArrayList();
    private boolean filtering = false;

    public FilterComboBox() {
        this.setEditable(true);
        final JTextComponent editor = (JTextComponent) this.getEditor().getEditorComponent();
        editor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Keys without a character, such as arrows, and Enter or Escape never trigger
                // filtering, so navigating or confirming keeps the current list.
                if (Character.isDefined(e.getKeyChar()) && e.getKeyCode() != KeyEvent.VK_ENTER
                        && e.getKeyCode() != KeyEvent.VK_ESCAPE) {
                    filter(editor);
                }
            }
        });
    }

    public void addItem(Object item) {
        items.add(item);
        super.addItem(item);
    }

    public void removeAllItems() {
        items.clear();
        super.removeAllItems();
    }

    /**
     * Rebuilds the list from the typed text, keeping the text; no item events are sent meanwhile.
     */
    private void filter(JTextComponent editor) {
        String text = editor.getText();
        // Example: items Apple, Grape and Plum with typed "ap" keep Apple and Grape; empty text
        // keeps every item, since indexOf of "" is 0.
        String key = text.toLowerCase();
        filtering = true;
        DefaultComboBoxModel model = (DefaultComboBoxModel) this.getModel();
        model.removeAllElements();
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).toLowerCase().indexOf(key) >= 0) {
                model.addElement(items.get(i));
            }
        }
        // Clearing the model also clears the editor, so the typed text is put back here.
        editor.setText(text);
        filtering = false;
        if (this.isShowing()) {
            // Hiding and then showing the popup resizes it to the new number of rows; it stays
            // closed when nothing matches.
            this.hidePopup();
            if (model.getSize() > 0) {
                this.showPopup();
            }
        }
    }

    protected void fireItemStateChanged(ItemEvent e) {
        if (!filtering) {
            super.fireItemStateChanged(e);
        }
    }
}
