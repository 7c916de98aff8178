/*
 * Builds a Swing pane for editing a chart's data labels and moves settings between it and a
 * DataLabelInfo. The constructor picks one of four layouts from the plot type, and each layout
 * creates only some of the checkbox and radio button fields, leaving the rest null; this is why
 * populate and update test each one before use. Checking or unchecking a content box edits the
 * read-only template in seriesLabel by appending a ${...} token or rendering it out. Number and
 * font formats are edited in separate dialogs around shared sub-panes, and update copies them back
 * only after a dialog closed with OK.
 */
package com.fr.design.chart.Series;

import com.fr.base.Inter;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.PieDataLabelInfo;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.plot.AreaPlot;
import com.fr.chart.plot.Bar3DPlot;
import com.fr.chart.plot.BarPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.design.chart.Title.TextAttrPane;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.dialog.BasicPane;
import com.fr.dialog.core.FormatPane;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DefaultLabelInfoPane extends BasicPane {

    private static final long serialVersionUID = -8595108653243938864L;
    /**
     * Each token parameter's value is its own placeholder text, so rendering a template against a
     * namespace of these leaves every bound token unchanged. The content listeners rely on this to
     * strip one token while keeping the others.
     */
    private Parameter percentPara = new Parameter("Percent", "${Percent}");
    private Parameter seriesPara = new Parameter("Series", "${Series}");
    private Parameter catePara = new Parameter("Category", "${Category}");
    private Parameter valuePara = new Parameter("Value", "${Value}");
    /**
     * formatPane and textPane are created once and reused on every dialog opening, so edits
     * persist between openings, and these panes are what populate fills and update reads.
     */
    private FormatPane formatPane = new FormatPane();
    /**
     * Stays null until the number-format button is first pressed; update checks it before trusting
     * formatPane.
     */
    private BasicDialog dialog;
    private TextAttrPane textPane = new TextAttrPane();
    private BasicDialog textDialog;
    private JCheckBox showSeriesNameCB;
    private JCheckBox showCategoryNameCB;
    private JCheckBox showValueCB;
    /**
     * Only the pie layout creates showPercent and showGuidLine; every other layout leaves them
     * null.
     */
    private JCheckBox showPercent = null;
    private JCheckBox showGuidLine = null;
    private JTextField seriesLabel = null;
    /**
     * Which position buttons exist depends on the layout: the default layout builds the
     * five-direction set, the pie layout builds inside and outside, the bar layout builds center,
     * inside, outside and axis-inside, and the area layout builds none.
     */
    private JRadioButton bottomButton;
    private JRadioButton leftButton;
    private JRadioButton rigtButton;
    private JRadioButton topButton;
    private JRadioButton centerButton;
    private JRadioButton insideButton, outSideButton, axisInsideButton;
    /**
     * The order of these five entries is the index order that populate and update translate to and
     * from raw separators. Each display string adds a localized name in parentheses, so it is
     * longer than the raw separator it stands for.
     */
    private String[] separationString = {   ","+"("+Inter.getLocText("CommaDismenber")+")",
            ";"+"("+Inter.getLocText("Semicolon")+")",
            "."+"("+Inter.getLocText("Period")+")",
            "  "+"("+Inter.getLocText("Space")+")",
            "\r\n  "+"("+Inter.getLocText("HF-New_Line")+")"};//分隔符设置字符串
    private JComboBox separationBox;

    /**
     * Listener fields are initialized before this body runs, so the layout builders can attach
     * them safely.
     */
    public DefaultLabelInfoPane(Plot plot) {
        if (plot instanceof PiePlot) {
            pieLabelPane();
        } else if (plot instanceof AreaPlot || plot instanceof RadarPlot || plot instanceof Bar3DPlot) {
            areaLabelPane();
        } else if (plot instanceof BarPlot) {
            barLabelPane();
        } else {
            inits();
        }
    }

    /**
     * Layout for any other plot: content boxes, label style, and the five-direction position
     * group.
     */
    private void inits() {
        this.setLayout(LayoutFactory.createBorderLayout());
        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(createLabelPane());
        panel.add(createItemPane());
        panel.add(createButtonpane());
    }


    private void pieLabelPane() {
        this.setLayout(LayoutFactory.createBorderLayout());
        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(creatPieLabelPane());
        panel.add(createItemPane());
        panel.add(createPieButtonPane());

    }


    /**
     * No position pane is added here, so all position buttons stay null and update leaves the
     * label's position as it was.
     */
    private void areaLabelPane() {
        this.setLayout(LayoutFactory.createBorderLayout());
        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(createLabelPane());
        panel.add(createItemPane());
    }

    /**
     * Bar layout: the shared content and style panes, plus the four bar-specific position choices.
     */
    private void barLabelPane() {
        this.setLayout(LayoutFactory.createBorderLayout());
        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(createLabelPane());
        panel.add(createItemPane());
        panel.add(createBarButtonPane());
    }


    /*
     * 显示类别标签栏
     */
    private JPanel creatPieLabelPane() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Label") + Inter.getLocText("Content"), null));

        JPanel checkBoxPanel = new JPanel();
        panel.add(checkBoxPanel);
        checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        showSeriesNameCB = new JCheckBox(Inter.getLocText("ChartF-Series") + Inter.getLocText("WF-Name"));
        checkBoxPanel.add(showSeriesNameCB);

        showCategoryNameCB = new JCheckBox(Inter.getLocText("StyleFormat-Category") + Inter.getLocText("WF-Name"));
        checkBoxPanel.add(showCategoryNameCB);

        showValueCB = new JCheckBox(Inter.getLocText("Value"));
        checkBoxPanel.add(showValueCB);

        //是否显示百分比
        showPercent = new JCheckBox("百分比");
        checkBoxPanel.add(showPercent);

        //是否显示牵引线
        showGuidLine = new JCheckBox("显示牵引线");
        checkBoxPanel.add(showGuidLine);

        JPanel labelPanel = new JPanel();
        panel.add(labelPanel);
        seriesLabel = new JTextField(25);
        labelPanel.add(seriesLabel);
        // Made read-only, so the template text changes only through the content checkboxes and
        // populate.
        seriesLabel.setEditable(false);

        // pieLeadLineListener goes on all four content boxes, so the guide-line box's enabled
        // state follows any of them changing.
        showCategoryNameCB.addActionListener(pieLeadLineListener);
        showCategoryNameCB.addActionListener(categoryLabelListener);
        showValueCB.addActionListener(pieLeadLineListener);
        showValueCB.addActionListener(valueLabelListener);
        showSeriesNameCB.addActionListener(pieLeadLineListener);
        showSeriesNameCB.addActionListener(seriesLabelListener);
        showPercent.addActionListener(pieLeadLineListener);
        showPercent.addActionListener(percentListener);

        return panel;
    }

    /*
     * 显示类别标签栏
     */
    private JPanel createLabelPane() {
        JPanel panel = new JPanel();
        panel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Label") + Inter.getLocText("Content"), null));
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));

        showSeriesNameCB = new JCheckBox(Inter.getLocText("ChartF-Series") + Inter.getLocText("WF-Name"));
        panel.add(showSeriesNameCB);

        showCategoryNameCB = new JCheckBox(Inter.getLocText("StyleFormat-Category") + Inter.getLocText("WF-Name"));
        panel.add(showCategoryNameCB);

        showValueCB = new JCheckBox(Inter.getLocText("Value"));
        panel.add(showValueCB);
        seriesLabel = new JTextField(18);
        panel.add(seriesLabel);
        seriesLabel.setEditable(false);

        showSeriesNameCB.addActionListener(seriesLabelListener);
        showCategoryNameCB.addActionListener(categoryLabelListener);
        showValueCB.addActionListener(valueLabelListener);

        return panel;
    }

    /*
      * 标签风格
      */
    private JPanel createItemPane() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Label") + Inter.getLocText("Style"), null));

        separationBox = new JComboBox();
        panel.add(GUICoreUtils.createNamedPane(separationBox, Inter.getLocText("Dismenber")));
        // Items are added in array order, so combo index i always matches separationString[i] and
        // the index chains in populate and update.
        int length = separationString.length;
        for (int i = 0; i < length; i++) {
            separationBox.addItem(separationString[i]);
        }

        JButton numberFormatButton = new JButton(Inter.getLocText("Number") + Inter.getLocText("Format"));
        panel.add(numberFormatButton);
        numberFormatButton.addActionListener(listener);

        JButton textFormatButton = new JButton(Inter.getLocText("FRFont") + Inter.getLocText("Format"));
        panel.add(textFormatButton);
        textFormatButton.addActionListener(textListner);

        return panel;
    }

    /**
     * Enables the guide-line box only while at least one of the four content boxes is checked;
     * disabling it does not clear its selected state, which update still writes. It is attached
     * only in the pie layout, where showPercent and showGuidLine exist.
     */
    ActionListener pieLeadLineListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (showCategoryNameCB.isSelected() || showSeriesNameCB.isSelected() || showValueCB.isSelected() || showPercent.isSelected()) {
                showGuidLine.setEnabled(true);
            } else {
                showGuidLine.setEnabled(false);
            }
        }
    };

    /**
     * 单击百分比后触发的动作
     */
    ActionListener percentListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The namespace binds the other three tokens to their own placeholder text, leaving
            // ${Percent} as the only unbound token in the template.
            Calculator calculator = Calculator.createCalculator();
            calculator.pushNameSpace(ParameterMapNameSpace.create(new Parameter[]{valuePara, seriesPara, catePara}));

            String text = seriesLabel.getText();
            // On check, the token is appended once with no separator. For example, "${Series}"
            // becomes "${Series}${Percent}", and if the token is already present the text is set
            // back unchanged.
            if (showPercent.isSelected()) {
                if (text.contains("${Percent}")) {
                    seriesLabel.setText(text);
                } else {
                    //塞值
                    seriesLabel.setText(text + "${Percent}");
                }
            } else {
                // On uncheck, the template is rendered so the three bound tokens reproduce
                // themselves, and the result replaces the text; nothing happens when the token is
                // absent.
                if (text.contains("${Percent}")) {
                    String target = calculator.renderTpl(text);
                    seriesLabel.setText(target);
                }
            }

        }
    };


    /**
     * Same pattern as percentListener for ${Series}: append on check, render on uncheck with the
     * other three tokens bound.
     */
    ActionListener seriesLabelListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            String text = seriesLabel.getText();
            Calculator calculator = Calculator.createCalculator();
            calculator.pushNameSpace(ParameterMapNameSpace.create(new Parameter[]{percentPara, valuePara, catePara}));

            if (showSeriesNameCB.isSelected()) {
                if (text.contains("${Series}")) {
                    seriesLabel.setText(text);
                } else {
                    seriesLabel.setText(text + "${Series}");
                }
            } else {
                if (text.contains("${Series}")) {
                    String target = calculator.renderTpl(text);
                    seriesLabel.setText(target);
                }
            }
        }
    };
    /**
     * Same pattern for ${Category}; the namespace omits catePara so only that token is unbound
     * when rendering.
     */
    ActionListener categoryLabelListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            String text = seriesLabel.getText();
            Calculator calculator = Calculator.createCalculator();
            calculator.pushNameSpace(ParameterMapNameSpace.create(new Parameter[]{percentPara, valuePara, seriesPara}));

            if (showCategoryNameCB.isSelected()) {
                if (text.contains("${Category}")) {
                    seriesLabel.setText(text);
                } else {
                    seriesLabel.setText(text + "${Category}");
                }
            } else {
                if (text.contains("${Category}")) {
                    String target = calculator.renderTpl(text);
                    seriesLabel.setText(target);
                }
            }
        }
    };
    /**
     * Same pattern for ${Value}; the namespace omits valuePara.
     */
    ActionListener valueLabelListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Calculator calculator = Calculator.createCalculator();
            calculator.pushNameSpace(ParameterMapNameSpace.create(new Parameter[]{percentPara, seriesPara, catePara}));

            String text = seriesLabel.getText();
            if (showValueCB.isSelected()) {
                if (text.contains("${Value}")) {
                    seriesLabel.setText(text);
                } else {
                    seriesLabel.setText(text + "${Value}");
                }
            } else {
                if (text.contains("${Value}")) {
                    String target = calculator.renderTpl(text);
                    seriesLabel.setText(target);
                }
            }
        }
    };

    /*
     * 设置位置
     */
    private JPanel createButtonpane() {
        JPanel panel = new JPanel();
        panel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Label") + Inter.getLocText("Position"), null));
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));

        bottomButton = new JRadioButton(Inter.getLocText("StyleAlignment-Bottom"));//"下"
        panel.add(bottomButton);

        leftButton = new JRadioButton(Inter.getLocText("StyleAlignment-Left"));//"左"
        panel.add(leftButton);

        rigtButton = new JRadioButton(Inter.getLocText("StyleAlignment-Right"));//"右"
        panel.add(rigtButton);

        topButton = new JRadioButton(Inter.getLocText("StyleAlignment-Top"));//"上"
        panel.add(topButton);

        centerButton = new JRadioButton(Inter.getLocText("Center"));//"中"
        panel.add(centerButton);


        // The group keeps at most one direction selected. Top is preselected, so update writes
        // position 1 unless populate selects another button.
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(bottomButton);
        btnGroup.add(leftButton);
        btnGroup.add(rigtButton);
        btnGroup.add(topButton);
        btnGroup.add(centerButton);
        topButton.setSelected(true);


        return panel;
    }

    /*
      * 设置饼图位置
      */
    private JPanel createPieButtonPane() {
        JPanel panel = new JPanel();
        panel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Label") + Inter.getLocText("Position"), null));
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));

        insideButton = new JRadioButton("数据标签内");
        panel.add(insideButton);

        outSideButton = new JRadioButton("数据标签外");
        panel.add(outSideButton);

        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(insideButton);
        btnGroup.add(outSideButton);

        // Inside is the default here, so a fresh pie pane writes position 5.
        insideButton.setSelected(true);

        return panel;
    }

    private JPanel createBarButtonPane() {
        JPanel panel = new JPanel();
        panel.setBorder(GUICoreUtils.createTitledBorder(Inter.getLocText("Label") + Inter.getLocText("Position"), null));
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));

        centerButton = new JRadioButton("居中");
        insideButton = new JRadioButton("数据标签内");
        outSideButton = new JRadioButton("数据标签外");
        axisInsideButton = new JRadioButton("轴内侧");

        // The display order differs from the creation order; outside is preselected, so a fresh
        // bar pane writes position 6.
        panel.add(outSideButton);
        panel.add(insideButton);
        panel.add(centerButton);
        panel.add(axisInsideButton);
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(insideButton);
        btnGroup.add(outSideButton);
        btnGroup.add(axisInsideButton);
        btnGroup.add(centerButton);

        outSideButton.setSelected(true);

        return panel;
    }

    /**
     * Wraps the shared formatPane in a fresh BasicPane on each click; adding an AWT component to a
     * new parent removes it from the old one, so the same pane moves into each new dialog. The
     * dialog is kept in a field so update can read how it was closed.
     */
    ActionListener listener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            BasicPane pane = new BasicPane();
            pane.setLayout(LayoutFactory.createBorderLayout());
            pane.add(formatPane, BorderLayout.CENTER);

            dialog = pane.showWindow(SwingUtilities.getWindowAncestor(DefaultLabelInfoPane.this), Inter.getLocText("Number") + Inter.getLocText("Format"), 500, 450);

            dialog.setVisible(true);
        }
    };

    /**
     * Same as the number-format listener, but for the font pane; textDialog's return value gates
     * the text-attribute copy in update.
     */
    ActionListener textListner = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            BasicPane pane = new BasicPane();
            pane.setLayout(LayoutFactory.createBorderLayout());
            pane.add(textPane, BorderLayout.CENTER);

            textDialog = pane.showWindow(SwingUtilities.getWindowAncestor(DefaultLabelInfoPane.this), Inter.getLocText("FRFont") + Inter.getLocText("Format"), 500, 450);

            textDialog.setVisible(true);
        }
    };

    /**
     * A null argument is replaced by a new DataLabelInfo, so the pane shows that object's
     * defaults.
     */
    public void populate(DataLabelInfo labelInfo) {
        if (labelInfo == null) {
            labelInfo = new DataLabelInfo();
        }
        seriesLabel.setText(null);
        String szText = labelInfo.getSeriesLabel();
        seriesLabel.setText(szText);
        // Checkbox states are derived from the tokens in the template. Programmatic setSelected
        // does not fire ActionEvents, so the listeners do not rewrite the text while loading.
        if (szText != null) {
            showCategoryNameCB.setSelected(szText.contains("${Category}"));
            showSeriesNameCB.setSelected(szText.contains("${Series}"));
            showValueCB.setSelected(szText.contains("${Value}"));
        } else {
            showCategoryNameCB.setSelected(false);
            showSeriesNameCB.setSelected(false);
            showValueCB.setSelected(false);
        }
        // Guide-line and percent state are loaded only for pie label info, with null checks
        // because only the pie layout creates those boxes.
        if (labelInfo instanceof PieDataLabelInfo) {
            if (showGuidLine != null) {
                showGuidLine.setSelected(((PieDataLabelInfo) labelInfo).isShowGuidLine());
            }
            if (showPercent != null) {
                if (szText != null) {
                    showPercent.setSelected(szText.contains("${Percent}"));
                } else {
                    showPercent.setSelected(false);
                }
            }
            // The guide-line box's enabled state is recomputed here because the setSelected calls
            // above never reach pieLeadLineListener.
            showGuidLine.setEnabled(showSeriesNameCB.isSelected() || showCategoryNameCB.isSelected() || showValueCB.isSelected() || showPercent.isSelected());
        }

        // The combo items carry localized suffixes, so setSelectedItem with a raw separator finds
        // no match; a non-editable JComboBox rejects such a value and keeps its selection.
        separationBox.setSelectedItem(labelInfo.getSeparation());

        String separation = labelInfo.getSeparation();
        // Maps the raw separator to its combo index. For example, "\r\n" selects 4, the new-line
        // entry. A separator matching no entry leaves the previous selection in place.
        if (separation.equals("\r\n")) separationBox.setSelectedIndex(4);
        else if (separation.equals(" ")) separationBox.setSelectedIndex(3);
        else if (separation.equals(".")) separationBox.setSelectedIndex(2);
        else if (separation.equals(";")) separationBox.setSelectedIndex(1);
        else if (separation.equals(",")) separationBox.setSelectedIndex(0);

        // 位置编码：0中 1上 2左 3下 4右 5内 6外 7轴内侧
        int position = labelInfo.getPosition();
        // Each button is null-checked because only the current layout's buttons exist. For
        // example, in the bar layout position 3 finds bottomButton null, every branch falls
        // through, and the preselected outside button stays.
        if (bottomButton != null && position == 3) {
            bottomButton.setSelected(true);
        } else if (topButton != null && position == 1) {
            topButton.setSelected(true);
        } else if (rigtButton != null && position == 4) {
            rigtButton.setSelected(true);
        } else if (leftButton != null && position == 2) {
            leftButton.setSelected(true);
        } else if (centerButton != null && position == 0) {
            centerButton.setSelected(true);
        } else if (insideButton != null && position == 5) {
            insideButton.setSelected(true);
        } else if (outSideButton != null && position == 6) {
            outSideButton.setSelected(true);
        } else if (axisInsideButton != null && position == 7) {
            axisInsideButton.setSelected(true);
        }
        // Both sub-panes are loaded whether or not their dialogs are ever opened, so a dialog
        // opened later starts from the label's current values.
        formatPane.populate(labelInfo.getFormat());
        textPane.populate(labelInfo.getTextAttr());

    }

    /**
     * Writes the pane's state into the given object; fields without a matching control in this
     * layout keep their current values.
     */
    public void update(DataLabelInfo labelInfo) {
        if (seriesLabel.getText() != null) {
            labelInfo.setSeriesLabel(seriesLabel.getText());
        }

        if (labelInfo instanceof PieDataLabelInfo && showGuidLine != null) {
            ((PieDataLabelInfo) labelInfo).setShowGuidLine(showGuidLine.isSelected());
        }

        // Turns the combo index back into a raw separator in the same order as separationString.
        // An index of -1 matches no branch and leaves the separation unchanged.
        if (separationBox.getSelectedIndex() == 0) {
            labelInfo.setSeparation(",");
        } else if (separationBox.getSelectedIndex() == 1) {
            labelInfo.setSeparation(";");
        } else if (separationBox.getSelectedIndex() == 2) {
            labelInfo.setSeparation(".");
        } else if (separationBox.getSelectedIndex() == 3) {
            labelInfo.setSeparation(" ");
        } else if (separationBox.getSelectedIndex() == 4) {
            labelInfo.setSeparation("\r\n");
        }

        // Only one button per layout's group can be selected, so the test order does not change
        // the result. In the area layout all buttons are null and the position is left as it was.
        if (topButton != null && topButton.isSelected()) {
            labelInfo.setPosition(1);
        } else if (leftButton != null && leftButton.isSelected()) {
            labelInfo.setPosition(2);
        } else if (bottomButton != null && bottomButton.isSelected()) {
            labelInfo.setPosition(3);
        } else if (rigtButton != null && rigtButton.isSelected()) {
            labelInfo.setPosition(4);
        } else if (centerButton != null && centerButton.isSelected()) {
            labelInfo.setPosition(0);
        } else if (insideButton != null && insideButton.isSelected()) {
            labelInfo.setPosition(5);
        } else if (outSideButton != null && outSideButton.isSelected()) {
            labelInfo.setPosition(6);
        } else if (axisInsideButton != null && axisInsideButton.isSelected()) {
            labelInfo.setPosition(7);
        }
        // The format is copied back only if the number-format dialog has been opened and its last
        // return value was OK_OPTION. Otherwise the object keeps its existing format.
        if (dialog != null && dialog.getReturnValue() == BaseDialog.OK_OPTION) {
            labelInfo.setFormat(formatPane.update());
        }

        // The existing TextAttr is filled in place when present; otherwise a new one is created,
        // filled by textPane and attached.
        if (textDialog != null && textDialog.getReturnValue() == BaseDialog.OK_OPTION) {
            TextAttr textAttr = labelInfo.getTextAttr();
            if (textAttr == null) {
                textAttr = new TextAttr();
            }
            textPane.update(textAttr);
            labelInfo.setTextAttr(textAttr);
        }
    }
}
