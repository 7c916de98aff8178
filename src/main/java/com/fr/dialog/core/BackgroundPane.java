/*
 * Edits a Background with a kind combo above a CardLayout. The combo's index 0, 1 or 2 is also the
 * card name and equals the NONE, COLOR and TEXTURE constants, so selecting a kind shows its card.
 * populate picks the kind with kindOf and fills the colour or texture card. update reads only the
 * card of the selected kind, so values left in the other cards are ignored.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.TextureBackground;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.TexturePaint;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Edits a background: none, a colour, or one of the textures of TextureBackground.
 */
public class BackgroundPane extends JPanel {

    /**
     * These values double as combo indexes and card names ("0", "1", "2"); the combo entries and
     * cards must stay in this order.
     */
    public static final int NONE = 0;
    public static final int COLOR = 1;
    public static final int TEXTURE = 2;

    /**
     * The texture list shows these paints in this order, and a selected list index maps straight
     * to this array.
     */
    private static final TexturePaint[] TEXTURES = {TextureBackground.NewsprintTexturePaint,
            TextureBackground.RecycledPaperTexturePaint, TextureBackground.ParchmentTexturePaint,
            TextureBackground.StationeryTexturePaint, TextureBackground.GreenMarbleTexturePaint,
            TextureBackground.WhiteMarbleTexturePaint, TextureBackground.BrownMarbleTexturePaint,
            TextureBackground.GraniteTexturePaint, TextureBackground.BlueTissuePaperTexturePaint,
            TextureBackground.PinkTissuePaperTexturePaint, TextureBackground.PurpleMeshTexturePaint,
            TextureBackground.BouquetTexturePaint, TextureBackground.PapyrusTexturePaint,
            TextureBackground.CanvasTexturePaint, TextureBackground.DenimTexturePaint,
            TextureBackground.WovenMatTexturePaint, TextureBackground.WaterDropletsTexturePaint,
            TextureBackground.PaperBagTexturePaint, TextureBackground.FishFossilTexturePaint,
            TextureBackground.SandTexturePaint, TextureBackground.CorkTexturePaint,
            TextureBackground.WalnutTexturePaint, TextureBackground.OakTexturePaint,
            TextureBackground.MediumWoodTexturePaint};

    /**
     * Entry order must match NONE, COLOR and TEXTURE.
     */
    private JComboBox kindComboBox = new JComboBox(new String[]{Inter.getLocText("Background-Null"),
            Inter.getLocText("Color"), Inter.getLocText("Background-Texture")});
    private CardLayout cardLayout = new CardLayout();
    private JPanel cardPane = new JPanel(cardLayout);
    private ColorSelectionPane colorPane = new ColorSelectionPane(120);
    private JList textureList = new JList(TEXTURES);

    public BackgroundPane() {
        this.setLayout(new BorderLayout(4, 4));
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(new JLabel(Inter.getLocText("Type") + ":"));
        north.add(kindComboBox);
        this.add(north, BorderLayout.NORTH);

        JPanel colorCard = new JPanel(new FlowLayout(FlowLayout.LEFT));
        colorCard.add(colorPane);
        textureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        textureList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // A count of -1 with HORIZONTAL_WRAP lets each row hold as many cells as the list's width
        // allows.
        textureList.setVisibleRowCount(-1);
        textureList.setFixedCellWidth(44);
        textureList.setFixedCellHeight(44);
        textureList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // An empty string keeps the default renderer from printing text, leaving only the
                // icon set next.
                super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
                this.setIcon(new ImageIcon(((TexturePaint) value).getImage()));
                // Unselected cells get the same 2-pixel border in white, so every cell keeps the
                // same size.
                this.setBorder(BorderFactory.createLineBorder(isSelected ? Color.BLUE : Color.WHITE, 2));
                return this;
            }
        });
        // Card names are the combo indexes as strings.
        cardPane.add(new JPanel(), "0");
        cardPane.add(colorCard, "1");
        cardPane.add(new JScrollPane(textureList), "2");
        this.add(cardPane, BorderLayout.CENTER);
        kindComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cardLayout.show(cardPane, String.valueOf(kindComboBox.getSelectedIndex()));
            }
        });
    }

    /**
     * The kind a background shows as; a kind this pane does not edit shows as none.
     */
    public static int kindOf(Background background) {
        if (background instanceof ColorBackground) {
            return COLOR;
        }
        // A null background is of neither class, so it gives NONE.
        return background instanceof TextureBackground ? TEXTURE : NONE;
    }

    public void populate(Background background) {
        int kind = kindOf(background);
        kindComboBox.setSelectedIndex(kind);
        // Shown directly because setSelectedIndex on an index that is already selected fires no
        // item event.
        cardLayout.show(cardPane, String.valueOf(kind));
        if (kind == COLOR) {
            colorPane.setColor(((ColorBackground) background).getColor());
        } else if (kind == TEXTURE) {
            // Cleared first, so a texture that is not one of TEXTURES leaves nothing selected.
            // Matching relies on TextureBackground.equals against a new instance for each paint.
            textureList.clearSelection();
            for (int i = 0; i < TEXTURES.length; i++) {
                if (background.equals(new TextureBackground(TEXTURES[i]))) {
                    textureList.setSelectedIndex(i);
                }
            }
        }
    }

    /**
     * The background shown; null for none, or for a colour or texture not chosen.
     */
    public Background update() {
        int kind = kindComboBox.getSelectedIndex();
        // A colour kind with no colour chosen falls through to null, the same result as none.
        if (kind == COLOR && colorPane.getColor() != null) {
            return ColorBackground.getInstance(colorPane.getColor());
        }
        if (kind == TEXTURE && textureList.getSelectedValue() != null) {
            // The selected list value is the TexturePaint itself, wrapped in a new
            // TextureBackground.
            return new TextureBackground((TexturePaint) textureList.getSelectedValue());
        }
        return null;
    }
}
