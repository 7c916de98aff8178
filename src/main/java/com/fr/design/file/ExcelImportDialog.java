/*
 * Modal dialog that turns a list of .xls files into .cpt templates. The user adds source files to
 * the list pane, may pick a target directory, and presses Convert. ConventExcelToCpt then reads
 * each file with ExcelImporter and writes the result with TemplateExporter, asking before it
 * replaces an existing file. It adds one line per saved file to the result list. Selecting a line
 * in that list opens the saved template in the designer frame, by parsing the path back out of the
 * line's text, so the text built after saving and the parser in the selection listener must keep
 * the same shape.
 */
package com.fr.design.file;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.cell.GUIUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.design.file.core.ChooseFileFilter;
import com.fr.design.gui.xpane.FileFILE;
import com.fr.design.gui.xpane.FileListPane;
import com.fr.design.gui.xpane.SelectFilePane;
import com.fr.design.mainframe.DesignerContext;
import com.fr.dialog.BaseDialog;
import com.fr.report.ReportTemplate;
import com.fr.report.io.ExcelImporter;
import com.fr.report.io.TemplateExporter;
import com.fr.util.OnlyShowDirectoryFileFilter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Excel文件导入的对话框
 */
public class ExcelImportDialog extends BaseDialog {

    private FileListPane controlPane;   // 文件列表显示的面板
    // 保存目录选择面板，未选择时保存到源文件所在目录
    private SelectFilePane selectFilePane;
    private DefaultListModel cptListModel;                 // 用于显示cpt转化后的文件的列表model
    private JList showSaveFileInfoArea;          // 用于显示cpt转化后的文件的列表

    /**
     * 对话框显示
     */
    public static ExcelImportDialog showWindow(Window parent) {
        // Any parent that is not a Frame is cast to Dialog, so the parent must be one of the two.
        if (parent instanceof Frame) {
            return new ExcelImportDialog((Frame) parent);
        } else {
            return new ExcelImportDialog((Dialog) parent);
        }
    }

    /**
     * 构造函数
     */
    private ExcelImportDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    /**
     * 构造函数
     */
    private ExcelImportDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        // This cast relies on BaseDialog's content pane being a JPanel.
        JPanel all = (JPanel) getContentPane();

        // 文件列表显示面板
        controlPane = new FileListPane(4);
        all.add(controlPane, BorderLayout.NORTH);
        controlPane.setTitle(Inter.getLocText("ExcelImportD-Excel_Source_File"));
        // With the ChooseFileFilter shown here, the add-file chooser lists directories and files
        // whose lowercased extension is "xls", for example "Data.XLS".
        ChooseFileFilter filters = new ChooseFileFilter(new String[]{"xls"},
                Inter.getLocText("Import-Excel_File"));
        controlPane.addAddFileButton(Inter.getLocText("Add"), filters);
        controlPane.addDeleteFileButton(Inter.getLocText("Delete"));

        JButton convertButton = new JButton(Inter.getLocText("Convert"));
        JButton cancelButton = new JButton(Inter.getLocText("Close"));

        convertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The conversion runs on the event thread, so the dialog does not respond until
                // every file is processed.
                ConventExcelToCpt();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExcelImportDialog.this.setVisible(false);
                dispose();
            }
        });

        controlPane.addButton(convertButton);
        controlPane.addButton(cancelButton);

        JPanel underFileList = new JPanel();
        controlPane.add(underFileList, BorderLayout.SOUTH);
        underFileList.setLayout(LayoutFactory.createBorderLayout());

        JPanel saveGroupPanel = new JPanel();
        underFileList.add(saveGroupPanel, BorderLayout.NORTH);
        saveGroupPanel.setLayout(new BorderLayout(4, 0));


        saveGroupPanel.add(new JLabel(Inter.getLocText("Import-Save") + ":"), BorderLayout.WEST);

        selectFilePane = new SelectFilePane(
                new OnlyShowDirectoryFileFilter()
        );
        saveGroupPanel.add(selectFilePane, BorderLayout.CENTER);

        cptListModel = new DefaultListModel();
        showSaveFileInfoArea = new JList(cptListModel);
        showSaveFileInfoArea.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Each selected String line is cut between the end of the literal "File:" and the
                // end of the first ".cpt". For example, "File: /out/a.cpt Saved!" gives the
                // substring " /out/a.cpt", which is trimmed to "/out/a.cpt" and then opened. The
                // endsWith check stops the open when the cut did not end on ".cpt".
                Object[] needOpenFiles = showSaveFileInfoArea.getSelectedValues();
                for (int i = 0; i < needOpenFiles.length; i++) {
                    if (needOpenFiles[i] instanceof String) {
                        int first = ((String) needOpenFiles[i]).indexOf("File:") + "File:".length();
                        int last = ((String) needOpenFiles[i]).indexOf(".cpt") + ".cpt".length();
                        String selFile = ((String) needOpenFiles[i]).substring(first, last).trim();
                        if (selFile.endsWith(".cpt")) {
                            DesignerContext.getDesignerFrame().openReport(new FileFILE(new File(selFile)));
                        }
                    }
                }
            }
        });

        all.add(new JScrollPane(showSaveFileInfoArea), BorderLayout.CENTER);

        setTitle(Inter.getLocText("Import-Excel_Import"));
        setSize(500, 420);
        setModal(true);
        GUIUtils.centerWindow(this);
    }


    /**
     * 点击按钮之后调用这个函数
     */
    private void ConventExcelToCpt() {
        // Only the results of the latest conversion stay on show.
        cptListModel.clear();//每次转换，清空之前的显示

        // The model holds source file paths as Strings, which the cast below relies on.
        DefaultListModel fileListModel = controlPane.upate();
        for (int i = 0; i < fileListModel.size(); i++) {
            String str = (String) fileListModel.getElementAt(i);
            File file = new File(str);
            String saveFilePath = selectFilePane.getFilePath();
            // A null or empty target directory falls back to the folder of each source file. This
            // means files from different folders are saved beside their own sources.
            if (saveFilePath == null || saveFilePath.length() <= 0) {
                saveFilePath = file.getParent();
            }

            OutputStream osw = null;
            try {
                ExcelImporter ei = new ExcelImporter();
                ReportTemplate wb = ei.generate(file);

                // The last four characters, meaning ".xls", are swapped for ".cpt". For example,
                // "sales.xls" becomes "sales.cpt" in the chosen directory.
                File saveFile = new File(saveFilePath, file.getName().substring(0, file.getName().length() - 4) + ".cpt");

                // isFileNameExists returns false only when the user refused to overwrite. That
                // file is then reported as already existing and skipped, while the loop goes on
                // with the next one.
                if (!isFileNameExists(saveFile)) {
                    JOptionPane.showMessageDialog(this, new StringBuilder().append(Inter.getLocText("File")).append(" ").append(saveFile.toString()).append(" ").append(Inter.getLocText("already_exists")).append("!").append("\n").toString());
                    continue;
                }

                // FileOutputStream replaces any existing file, which the prompt above has already
                // allowed.
                osw = new FileOutputStream(saveFile);
                TemplateExporter tw = new TemplateExporter();
                tw.export(osw, wb);
                osw.flush();
                osw.close();

                // This text format must keep the "File:" marker before the path, because the
                // selection listener searches for it.
                cptListModel.addElement(new StringBuilder().append(Inter.getLocText("File")).append(": ").append(saveFile.toString()).append(" ").append(Inter.getLocText("Saved_successfully")).append("!").append("\n").toString());
            } catch (Exception e) {
                // A failure on one file is only logged. It adds no result line, and the rest of
                // the list is still converted.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    /**
     * 验证是否存在
     */
    private boolean isFileNameExists(File saveFile) {
        // 是否弹出操作对话框
        Object[] options = {"YES", "NO"};
        // Starts as OK_OPTION, so a target that does not exist is accepted with no prompt.
        int result = JOptionPane.OK_OPTION;
        if (saveFile.exists()) {
            // showOptionDialog returns the index of the chosen option, so "YES" gives 0 and "NO"
            // gives 1, which equals NO_OPTION. Closing the window returns CLOSED_OPTION, which is
            // -1, and that case falls through to true.
            result = JOptionPane.showOptionDialog(this,
                    (Inter.getLocText("The_file_name_already_exists_,_override_it_?")),   //"保存到的文件已存在，是否覆盖存储?"
                    Inter.getLocText("Warnning"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
            if (result == JOptionPane.NO_OPTION) {
                return false;
            }
        }
        return true;
    }
}
