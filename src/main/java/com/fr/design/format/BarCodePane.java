/*
 * Barcode definition pane with a live preview. The controls cover barcode type, sample data, bar
 * width, bar height and whether the text is drawn. Every control change calls
 * repaintPreviewBarCode, which builds a BarcodeAttr through update() and passes it with the sample
 * data to BarCodeUtils. The resulting barcode goes to the preview panel, or, if building it
 * throws, an error message that is painted as wrapped red text. populate loads an attribute set
 * along with fixed sample data. update returns only the attributes, so the sample data is never
 * stored.
 */
package com.fr.design.format;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.dialog.BasicPane;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BarCodePane extends BasicPane {
    private BarCodePreviewPane barCodePreviewPane;
    /**
     * Items are Integer type codes, but the selected index is what gets stored as the type. This
     * assumes each code equals its position in BarCodeUtils' array.
     */
    private JComboBox typeComboBox;
    private JSpinner barWidthSpinner;
    private JSpinner barHeightSpinner;
    private JCheckBox drawingTextCheckBox;
    private TextPane testTextPane;

    /**
     * 构建条码定义面板
     */
    public BarCodePane() {
        initComponents();
    }

    protected void initComponents() {
        setLayout(new BorderLayout(4, 0));

        // 预览面板
        JPanel barCodeShowPanel = new JPanel();
        this.add(barCodeShowPanel, BorderLayout.CENTER);
        barCodeShowPanel.setLayout(LayoutFactory.createBorderLayout());
        barCodeShowPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLoweredBevelBorder(),
                Inter.getLocText("Preview")
        ));
        barCodePreviewPane = new BarCodePreviewPane();
        barCodeShowPanel.add(barCodePreviewPane, BorderLayout.CENTER);

        //参数设置面板
        JPanel paramsPanel = new JPanel();
        this.add(paramsPanel, BorderLayout.EAST);

        paramsPanel.setLayout(LayoutFactory.createBorderLayout());
        // The parameter column gets a fixed width of 200 pixels and keeps its current preferred
        // height.
        paramsPanel.setPreferredSize(new Dimension(200, paramsPanel.getPreferredSize().height));

        // 类型和文本
        JPanel typePanelAndTextPanel = new JPanel();
        paramsPanel.add(typePanelAndTextPanel, BorderLayout.NORTH);
        // Only three components go into this three-row grid: the type label, the combo and the
        // data label. The data text area goes in the centre of paramsPanel, below the grid.
        typePanelAndTextPanel.setLayout(new GridLayout(3, 1, 0, 0));
        // 条码类型
        typePanelAndTextPanel.add(new JLabel(Inter.getLocText("Type")));
        typeComboBox = new JComboBox(BarCodeUtils.getAllSupportedBarCodeTypeArray());
        typePanelAndTextPanel.add(typeComboBox);
        typeComboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // This shows the barcode type's name instead of its number.
                if (value instanceof Integer) {
                    setText(BarCodeUtils.getBarCodeTypeName(((Integer) value).intValue()));
                }
                return this;
            }
        });
        typeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                repaintPreviewBarCode();
            }
        });
        // 文本
        typePanelAndTextPanel.add(new JLabel(Inter.getLocText("Data")));
        // 条码的内容
        testTextPane = new TextPane();
        paramsPanel.add(testTextPane, BorderLayout.CENTER);
        testTextPane.setText("");
        testTextPane.addDocumentListener(new DocumentListener() {
            // Attribute changes do not alter the text, so the preview is not rebuilt for them.
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                repaintPreviewBarCode();
            }

            public void removeUpdate(DocumentEvent e) {
                repaintPreviewBarCode();
            }
        });
        JPanel barCodeSetting = new JPanel();
        barCodeSetting.setLayout(new GridLayout(3, 1));
        paramsPanel.add(barCodeSetting, BorderLayout.SOUTH);

        // A blank label is used as a spacer in the first of the three setting rows.
        barCodeSetting.add(new JLabel(" "));
        // 宽度和高度
        JPanel barWidthHeightPanel = new JPanel();
        barCodeSetting.add(barWidthHeightPanel);
        barWidthHeightPanel.setLayout(new GridLayout(1, 2));

        JPanel barWidthPanel = new JPanel();
        barWidthHeightPanel.add(barWidthPanel);
        barWidthPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        barWidthPanel.add(new JLabel(Inter.getLocText("Width") + ":"));
        // Bar width ranges from 1 to 100 and starts at 1. Because the model is built from int
        // values, getValue returns an Integer, which update's cast relies on.
        barWidthSpinner = new JSpinner(new SpinnerNumberModel(
                1,    // init value
                1,    // min value
                100,    // max value
                1     // step value
        ));
        barWidthPanel.add(barWidthSpinner);
        ((JSpinner.DefaultEditor) barWidthSpinner.getEditor()).getTextField().setColumns(2);
        barWidthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaintPreviewBarCode();
            }
        });

        JPanel barHeightPanel = new JPanel();
        barWidthHeightPanel.add(barHeightPanel);
        barHeightPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        barHeightPanel.add(new JLabel(Inter.getLocText("Height") + ":"));
        // Bar height ranges from 1 to 100 and starts at 12.
        barHeightSpinner = new JSpinner(new SpinnerNumberModel(
                12,    // init value
                1,    // min value
                100,// max value
                1     // step value
        ));
        barHeightPanel.add(barHeightSpinner);
        ((JSpinner.DefaultEditor) barHeightSpinner.getEditor()).getTextField().setColumns(2);
        barHeightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaintPreviewBarCode();
            }
        });

        // 支持输出文本
        drawingTextCheckBox = new JCheckBox(Inter.getLocText("BarCodeD-Drawing_Text"));
        drawingTextCheckBox.setSelected(true);
        barCodeSetting.add(drawingTextCheckBox);
        // A ChangeListener on a check box also fires on rollover, arm and press, so the preview
        // can be rebuilt several times for a single click.
        drawingTextCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaintPreviewBarCode();
            }
        });
    }

    /**
     * 返回对话框标题
     * @return 对话框标题
     */
    public String getDialogTitle() {
        return Inter.getLocText("BarCodeD-Define_BarCode");
    }

    /**
     * 返回对话框宽度.
     *
     * @return 大小.
     */
    public int getDialogWidth() {
        return 480;
    }

    /**
     * 返回对话框高度.
     *
     * @return 大小.
     */
    public int getDialogHeight() {
        return 320;
    }

    /**
     * 重新设置条码
     */
    private void repaintPreviewBarCode() {
        // Any exception from building the barcode, such as data the chosen type cannot encode, is
        // shown as "Error: <message>" in the preview instead of reaching the caller.
        try {
            barCodePreviewPane.setObject(BarCodeUtils.getBarcodeImpl(update(), testTextPane.getText()));
        } catch (Exception e) {
            barCodePreviewPane.setObject(Inter.getLocText("Error") + ": " + e.getMessage());
        }
    }

    /**
     * 更新参数
     * @param barCodeAttr 参数
     */
    public void populate(BarcodeAttr barCodeAttr) {
        // A null argument is replaced with a default BarcodeAttr, so the controls always get a
        // full set of values.
        if (barCodeAttr == null) {
            barCodeAttr = new BarcodeAttr();
        }
        // Each setter fires its listener only when the value actually changes. The explicit
        // repaint at the end therefore makes sure the preview is built even when nothing changed.
        typeComboBox.setSelectedIndex(barCodeAttr.getType());
        barWidthSpinner.setValue(new Integer(barCodeAttr.getBarWidth()));
        barHeightSpinner.setValue(new Integer(barCodeAttr.getBarHeight()));
        drawingTextCheckBox.setSelected(barCodeAttr.isDrawingText());
        // Any earlier sample data is replaced with "12345". Setting the text fires remove and
        // insert events, each of which rebuilds the preview.
        testTextPane.setText("12345");
        repaintPreviewBarCode();
    }

    /**
     * 得到参数
     * @return 参数
     */
    public BarcodeAttr update() {
        BarcodeAttr barCodeAttr = new BarcodeAttr();
        barCodeAttr.setType(typeComboBox.getSelectedIndex());
        barCodeAttr.setBarWidth(((Integer) barWidthSpinner.getValue()).intValue());
        barCodeAttr.setBarHeight(((Integer) barHeightSpinner.getValue()).intValue());
        barCodeAttr.setDrawingText(drawingTextCheckBox.isSelected());
        return barCodeAttr;
    }

    /**
     * No checks are made, so every state is accepted. Invalid data shows up only as the preview
     * error text.
     */
    public void checkValid() throws Exception {
    }

    /**
     * Wraps a three-row text area. To its right sits an empty strip 25 pixels wide with the area's
     * preferred height, added only to reserve space.
     */
    private static class TextPane extends JPanel {
        /**
         * 条码内容输入框
         */
        private JTextArea currentTextField;

        public TextPane() {
            this.setLayout(new BorderLayout());
            JPanel eastPane = new JPanel();
            eastPane.setLayout(new BorderLayout(2, 0));
            currentTextField = new JTextArea(3, 1);
            eastPane.add(new JScrollPane(currentTextField), BorderLayout.CENTER);
            JPanel buttonPane = new JPanel();
            eastPane.add(buttonPane, BorderLayout.EAST);
            buttonPane.setLayout(new BorderLayout());
            buttonPane.setPreferredSize(new Dimension(25, currentTextField.getPreferredSize().height));
            this.add(eastPane, BorderLayout.CENTER);
        }

        public String getText() {
            return currentTextField.getText();
        }

        public void setText(String text) {
            currentTextField.setText(text);
        }

        public void addDocumentListener(DocumentListener documentListener) {
            currentTextField.getDocument().addDocumentListener(documentListener);
        }
    }

    private static class BarCodePreviewPane extends JPanel {
        /**
         * Holds a built barcode, a message to show, or null. Any object that is not a barcode is
         * painted through its toString.
         */
        private Object obj;

        public BarCodePreviewPane() {
            setBackground(Color.white);
        }

        public void setObject(Object obj) {
            this.obj = obj;
            GUICoreUtils.repaint(this);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Before the first setObject call, only the white background is painted.
            if (obj == null) {
                return;
            }
            if (obj instanceof BarcodeImpl) {
                BarcodeImpl barCode = (BarcodeImpl) obj;
                Dimension dims = getSize();
                // The barcode is centred in the panel. A 120-pixel barcode in a 200-pixel panel
                // starts at x = 40, while a barcode wider than the panel gets a negative offset
                // and is clipped on both sides.
                int x = (int) (dims.getWidth() - barCode.getWidth()) / 2;
                int y = (int) (dims.getHeight() - barCode.getHeight()) / 2;
                barCode.draw((Graphics2D) g, x, y);
            } else {
                Graphics2D g2D = (Graphics2D) g;
                g2D.setPaint(Color.RED);
                HashMap map = new HashMap();
                // The message is laid out at 14 points, with colour taken from the paint set
                // above.
                map.put(TextAttribute.SIZE, 14f);
                AttributedString lyrics = new AttributedString(obj.toString(), map);
                AttributedCharacterIterator paragraph = lyrics.getIterator();
                int paragraphStart = paragraph.getBeginIndex();
                int paragraphEnd = paragraph.getEndIndex();
                // This uses an identity transform with no antialiasing and no fractional metrics,
                // so line breaks are measured in plain pixels.
                FontRenderContext frc = new FontRenderContext(null, false, false);

                // Create a LineBreakMeasurer for that paragraph
                LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
                // Set break width to width of Component
                float breakWidth = (float) getSize().width;
                // Lines stack down from the top edge. Text taller than the panel is clipped,
                // because the panel does not scroll.
                float drawPosY = 0;
                // Set position to the index of the first character in the paragraph.
                lineMeasurer.setPosition(paragraphStart);

                // Get lines from lineMeasurer until the entire
                // paragraph has been displayed
                while (lineMeasurer.getPosition() < paragraphEnd) {

                    // Retrieve next layout.
                    TextLayout layout = lineMeasurer.nextLayout(breakWidth);

                    // Compute pen x position. If the paragraph is right-to-left we
                    // will align the TextLayouts to the right edge of the panel.
                    // Note: drawPosX is always where the LEFT of the text is placed.
                    float drawPosX = layout.isLeftToRight()
                            ? 0 : breakWidth - layout.getAdvance();

                    // Move y-coordinate by the ascent of the layout.
                    drawPosY += layout.getAscent();

                    // Draw the TextLayout at (drawPosX, drawPosY).
                    layout.draw(g2D, drawPosX, drawPosY);

                    // Move y-coordinate in preparation for next layout.
                    drawPosY += layout.getDescent() + layout.getLeading();
                }
            }
        }
    }

}
