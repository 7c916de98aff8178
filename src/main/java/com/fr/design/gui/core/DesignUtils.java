/*
 * Static helpers for the designer. They set up the look and feel, switch the working env through a
 * sign-in dialog, and reach the report being edited through the selected internal frame. They also
 * place float elements, start cell editing on a grid, and lay out a SpringLayout container as a
 * compact grid. The report getters chain from the designer frame down to the report and return
 * null at the first missing link.
 */
package com.fr.design.gui.core;

import com.fr.base.FRContext;
import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.design.DesignerEnvManager;
import com.fr.design.web.dav.RemoteEnv;
import com.fr.base.core.GraphHelper;
import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;
import com.fr.dialog.core.ImageFileChooser;
import com.fr.report.FloatElement;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.design.mainframe.JReportInternalFrame;
import com.fr.report.Report;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import java.awt.GridLayout;
import java.io.File;
import java.util.Iterator;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import java.awt.Image;
import java.awt.Rectangle;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import java.util.logging.Level;

/**
 * Start-up helpers of the designer windows, the template being edited, and the env's sign-in.
 */
public class DesignUtils {

    private DesignUtils() {
    }

    /**
     * Uses the platform's look and feel; on failure Swing's default stays.
     */
    public static void initLookAndFeel() {
        try {
            // This has to run before any windows are built, since Swing components that already
            // exist keep the old look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Switches the designer's env, as the user chooses: a WEB-INF folder of this machine, or the
     * servlet URL of a report server (a RemoteEnv, logged in with the user and password given).
     * The choice is kept among the designer's envs.
     */
    public static void sign_in() {
        DesignerFrame frame = DesignerContext.getDesignerFrame();
        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
        JComboBox path = new JComboBox();
        // Offers the path of every env the manager knows, looked up by name.
        for (Iterator it = envManager.getEnvNameIterator(); it.hasNext();) {
            path.addItem(envManager.getEnvPath((String) it.next()));
        }
        // Editable, so a path or URL that isn't listed yet can be typed in.
        path.setEditable(true);
        path.setSelectedItem(FRContext.getCurrentEnv().getPath());
        JTextField user = new JTextField();
        JPasswordField password = new JPasswordField();
        JPanel pane = new JPanel(new GridLayout(3, 2, 4, 4));
        pane.add(new JLabel(Inter.getLocText("Env") + " (WEB-INF / URL):"));
        pane.add(path);
        pane.add(new JLabel(Inter.getLocText("Username") + ":"));
        pane.add(user);
        pane.add(new JLabel(Inter.getLocText("Password") + ":"));
        pane.add(password);
        // Cancel, or OK with nothing chosen, leaves the current env as it is.
        if (JOptionPane.showConfirmDialog(frame, pane, Inter.getLocText("Utils-Resign_in"),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || path.getSelectedItem() == null) {
            return;
        }
        String text = path.getSelectedItem().toString().trim();
        Env env;
        try {
            // Only an http or https prefix makes a server env; any other text has to be an
            // existing folder.
            if (text.startsWith("http://") || text.startsWith("https://")) {
                env = new RemoteEnv(text, user.getText(), new String(password.getPassword()));
                // a wrong address, user or password fails here
                env.listFile("reportlets");
            } else if (new File(text).isDirectory()) {
                // The absolute path is stored, so a relative folder typed in is saved in full.
                env = new LocalEnv(new File(text).getAbsolutePath());
            } else {
                // Text that is neither a URL nor a folder fails, and the text itself becomes the
                // message the user sees.
                throw new Exception(text);
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // Any failure is logged and shown, and the designer keeps its current env.
            JOptionPane.showMessageDialog(frame, e.getMessage(), Inter.getLocText("Utils-Resign_in"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The env's path serves as both its name and its path. It then becomes the current name
        // before the frame switches to the env.
        envManager.putEnv(env.getPath(), env.getPath());
        envManager.setCurEnvName(env.getPath());
        frame.switchEnv(env);
    }

    /**
     * The selected report frame of the designer, null when there is none.
     */
    public static JReportInternalFrame getEditingReportFrame() {
        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        // Each step gives null when the one before it does, so this works even before the designer
        // frame exists.
        JDesktopPane desktopPane = designerFrame == null ? null : designerFrame.getDesktopPane();
        JInternalFrame frame = desktopPane == null ? null : desktopPane.getSelectedFrame();
        // A selected frame of any other kind also gives null.
        return frame instanceof JReportInternalFrame ? (JReportInternalFrame) frame : null;
    }

    /**
     * The grid of the sheet being edited, null when no report is open.
     */
    public static ReportPane getEditedReportPane() {
        JReportInternalFrame frame = getEditingReportFrame();
        return frame == null ? null : frame.getEditedReportPane();
    }

    public static Report getEditingReport() {
        ReportPane reportPane = getEditedReportPane();
        return reportPane == null ? null : reportPane.getEditingReport();
    }

    /**
     * Adds the float element to the report at the middle of the grid's visible part.
     */
    public static void addFloatElementTheCenterOfReportPane(ReportPane reportPane, FloatElement floatElement) {
        ReportPane.Grid grid = reportPane.getGrid();
        // Places the element with half the free room on each side. A grid 800 wide and an element
        // 200 wide give x = 300; an element wider than the grid goes to 0.
        reportPane.getGrid().placeFloatElement(floatElement, Math.max(0, (grid.getWidth() - floatElement.getWidth()) / 2),
                Math.max(0, (grid.getHeight() - floatElement.getHeight()) / 2));
    }

    /**
     * Selects the cell of the grid and starts editing it for a value of the class; an Image is
     * chosen from a file.
     */
    public static void gridStartCellEditingAt(ReportPane.Grid grid, int column, int row, Class valueClass) {
        // The grid has to sit inside a ReportPane, because both the selection and the value go to
        // that pane.
        ReportPane reportPane = (ReportPane) SwingUtilities.getAncestorOfClass(ReportPane.class, grid);
        GridSelection selection = new GridSelection();
        // The edit bounds and the selected rectangle both cover just this one cell.
        selection.setEditBounds(column, row, 1, 1);
        selection.addCellRectangle(new Rectangle(column, row, 1, 1));
        reportPane.setGridSelection(selection);
        // Images skip text editing: the user chooses a file, and its image becomes the cell's
        // value.
        if (valueClass == Image.class) {
            ImageFileChooser chooser = new ImageFileChooser();
            // A cancelled chooser leaves the cell selected but unchanged.
            if (chooser.showOpenDialog(grid) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
                Image image = BaseUtils.readImage(chooser.getSelectedFile().getPath());
                // The image passes through GraphHelper.waitForImage before it is put into the
                // cell.
                GraphHelper.waitForImage(image);
                reportPane.setCellValue(column, row, image);
            }
            return;
        }
        // Every other class goes to startEditing, with null as the first argument.
        reportPane.startEditing(null, valueClass);
    }

    /**
     * Lays the first rows * cols children of a SpringLayout container out as a grid: each column
     * as wide as its widest cell, each row as high as its highest, xPad and yPad between them.
     */
    public static void makeCompactGrid(java.awt.Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
        // The parent has to use a SpringLayout and hold at least rows * cols children, taken row
        // by row. With 3 columns, child 4 is row 1, column 1.
        javax.swing.SpringLayout layout = (javax.swing.SpringLayout) parent.getLayout();
        javax.swing.Spring x = javax.swing.Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            javax.swing.Spring width = javax.swing.Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                // A column's width is the Spring maximum of its cells' widths.
                width = javax.swing.Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                javax.swing.SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
                constraints.setX(x);
                constraints.setWidth(width);
            }
            // The next column starts after this width plus xPad. For example, initialX 6, widths
            // 50 and 70 and xPad 4 put the columns at 6 and 60, and x ends at 134.
            x = javax.swing.Spring.sum(x, javax.swing.Spring.sum(width, javax.swing.Spring.constant(xPad)));
        }
        javax.swing.Spring y = javax.swing.Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            javax.swing.Spring height = javax.swing.Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = javax.swing.Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                javax.swing.SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
                constraints.setY(y);
                constraints.setHeight(height);
            }
            // Rows stack the same way, each starting after the previous row's height plus yPad.
            y = javax.swing.Spring.sum(y, javax.swing.Spring.sum(height, javax.swing.Spring.constant(yPad)));
        }
        javax.swing.SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        // The parent's south and east edges end at the final sums, so its size includes one
        // trailing pad on each axis.
        parentConstraints.setConstraint(javax.swing.SpringLayout.SOUTH, y);
        parentConstraints.setConstraint(javax.swing.SpringLayout.EAST, x);
    }
}
