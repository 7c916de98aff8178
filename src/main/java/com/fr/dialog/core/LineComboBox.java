/*
 * A combo box whose items are boxed line-style ints. One shared renderer draws each item as a
 * sample line through GraphHelper. The setter and getter convert between ints and the boxed items.
 */
package com.fr.dialog.core;

import com.fr.base.core.GraphHelper;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A combo box of line styles (GraphHelper.LINE_*), each drawn as a sample line.
 */
public class LineComboBox extends JComboBox {

    public LineComboBox(int[] lineStyles) {
        for (int i = 0; i < lineStyles.length; i++) {
            // Items are boxed so that setSelectedLineStyle can find them through Integer.equals.
            this.addItem(new Integer(lineStyles[i]));
        }
        this.setRenderer(new LineRenderer());
    }

    public void setSelectedLineStyle(int lineStyle) {
        // On a non-editable combo, a style that is not among the items leaves the selection
        // unchanged.
        this.setSelectedItem(new Integer(lineStyle));
    }

    /**
     * The selected style, LINE_NONE when none is selected.
     */
    public int getSelectedLineStyle() {
        Object item = this.getSelectedItem();
        return item instanceof Integer ? ((Integer) item).intValue() : GraphHelper.LINE_NONE;
    }

    /**
     * A single panel is reused for every cell. Each call to getListCellRendererComponent stores
     * the style that the following paint draws.
     */
    private static class LineRenderer extends JPanel implements ListCellRenderer {
        private int lineStyle;

        LineRenderer() {
            this.setPreferredSize(new Dimension(60, 16));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Null, for example the display of an empty combo, is drawn as LINE_NONE.
            lineStyle = value instanceof Integer ? ((Integer) value).intValue() : GraphHelper.LINE_NONE;
            this.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            return this;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.setColor(Color.BLACK);
            // The line runs at mid-height with a 4-pixel inset: in the 60×16 preferred size it
            // goes from (4, 8) to (56, 8).
            GraphHelper.drawLine((Graphics2D) g, 4, getHeight() / 2, getWidth() - 4, getHeight() / 2, lineStyle);
        }
    }
}
