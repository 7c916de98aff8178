/*
 * Holds an optional colour and shows it in two buttons. The swatch paints the colour and opens a
 * colour chooser when pressed, and the other button sets the colour to null. Both buttons change
 * the colour through setColor, so the tooltip and the repaint always stay in step with the field
 * that getColor returns.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A colour, or none: a swatch that opens a colour chooser, and a button that clears it.
 */
public class ColorSelectionPane extends JPanel {

    /**
     * Null means no colour. It starts as null, and the tooltip stays unset until setColor is first
     * called.
     */
    private Color color;
    private JButton swatch;

    public ColorSelectionPane(int width) {
        this.setLayout(new BorderLayout(2, 0));
        swatch = new JButton() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (color != null) {
                    g.setColor(color);
                    // Leaves a 4-pixel margin on each side so the button's own border and
                    // background stay visible around the colour.
                    g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
                }
            }
        };
        swatch.setPreferredSize(new Dimension(width, 20));
        swatch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // showDialog returns null when the user cancels, so the check below keeps the
                // current colour in that case.
                Color chosen = JColorChooser.showDialog(ColorSelectionPane.this, Inter.getLocText("Color"), color);
                if (chosen != null) {
                    setColor(chosen);
                }
            }
        });
        JButton none = new JButton(Inter.getLocText("None"));
        none.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setColor(null);
            }
        });
        this.add(swatch, BorderLayout.CENTER);
        this.add(none, BorderLayout.EAST);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        // The mask drops the alpha byte before the value is turned into hex, so opaque red (255,
        // 0, 0) shows as #ff0000.
        swatch.setToolTipText(color == null ? Inter.getLocText("None") : "#" + Integer.toHexString(color.getRGB() & 0xFFFFFF));
        swatch.repaint();
    }
}
