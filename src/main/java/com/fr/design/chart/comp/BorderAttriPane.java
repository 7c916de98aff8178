/*
 * Pairs a line-style combo box with a colour chooser so a caller can read and set one border's or
 * line's style and colour. It keeps no state beyond the two controls, so every read returns the
 * user's latest choice.
 */
package com.fr.design.chart.comp;

import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.Color;
import java.awt.FlowLayout;

/**
 * A line style and a colour, of a border or of a series line.
 */
public class BorderAttriPane extends JPanel {

    /**
     * Offers only these four styles, with "no line" among them.
     */
    private LineComboBox lineStyleBox = new LineComboBox(new int[]{GraphHelper.LINE_NONE, GraphHelper.LINE_SOLID,
            GraphHelper.LINE_DASH, GraphHelper.LINE_DASH_DOT});
    private ColorSelectionPane colorPane = new ColorSelectionPane(80);

    public BorderAttriPane() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(Inter.getLocText("Line-Style") + ":"));
        add(lineStyleBox);
        add(new JLabel(Inter.getLocText("Color") + ":"));
        add(colorPane);
    }

    public Color getColor() {
        return colorPane.getColor();
    }

    public void setColor(Color color) {
        colorPane.setColor(color);
    }

    public int getLineStyle() {
        return lineStyleBox.getSelectedLineStyle();
    }

    public void setLineStyle(int lineStyle) {
        lineStyleBox.setSelectedLineStyle(lineStyle);
    }
}
