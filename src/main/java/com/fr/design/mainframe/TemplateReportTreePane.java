/*
 * Builds the designer's template browser: a toolbar on top, a scrollable file tree below it, and a
 * right-click popup menu that repeats the toolbar actions. The actions on offer depend on the
 * environment passed to refresh. A local environment adds a show-in-folder action, and a remote
 * one adds get-lock and release-lock actions. Listeners on the tree enable actions on a single
 * click and open the selected template on a double click or Enter. Opening is handed to
 * DesignerContext's frame on the Swing event queue, while the lock actions call the remote
 * environment and then reload the tree.
 */
package com.fr.design.mainframe;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.ToolBarDef;
import com.fr.design.gui.filetree.TemplateReportFileTree;
import com.fr.design.gui.xpane.FileNodeFILE;
import com.fr.design.web.dav.RemoteEnv;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * 模板报表树.
 */
public class TemplateReportTreePane extends JPanel {
    /**
     * Every action reads its target from this tree's current selection, through
     * getSelectedTemplateReportPath or getSelectedFileNode.
     */
    private TemplateReportFileTree reportletsTree;
    //设计器上面那一块的菜单
    private JToolBar toolbar;
    /**
     * Replaced on each updateToolbarMenu call, so the right-click listener always shows the menu
     * built for the latest environment.
     */
    private JPopupMenu popupMenu;
    private OpenReportAction openReportAction;
    /**
     * These fields are set only in updateToolbarMenu. The folder and lock actions stay null until
     * an environment of the matching type is passed, which is why selectPath checks them for null.
     */
    private OpenFolderAction openFolderAction;
    private CreateFolderAction createFolderAction;
    private RefreshTreeAction refreshTreeAction;
    private FileOrderAction fileOrderAction;
    private GetLockAction getLockAction;
    private ReleaseLockAction releaseLockAction;


    /**
     * 构造函数.
     */
    public TemplateReportTreePane() {
        //创建一个布局管理器
        this.setLayout(LayoutFactory.createBorderLayout());
        //创建一个ToolBar
        toolbar = ToolBarDef.createJToolBar();
        // The toolbar is added once, and later calls to ToolBarDef.updateToolBar replace its
        // contents in place.
        this.add(toolbar, BorderLayout.NORTH);
        //更新 JToolbar 和 JPopMenu 里面的元素
        updateToolbarMenu(null);
        //创建Reportlets树
        reportletsTree = new TemplateReportFileTree();
        this.add(new JScrollPane(reportletsTree), BorderLayout.CENTER);
        // Field initialisers run before the constructor body, so this listener is already assigned
        // here even though it is declared further down.
        reportletsTree.addMouseListener(mouseFileTreeListener);

        //按回车键打开选中的报表
        reportletsTree.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // Enter opens the selection, and openSelectedReport does nothing when the
                // selection has no template path.
                if (evt.getKeyCode() == '\n') {
                    openSelectedReport();
                }
            }

            @Override
            public void keyReleased(KeyEvent evt) {
            }

            @Override
            public void keyTyped(KeyEvent evt) {
                if (evt.getKeyCode() == '\n') {
                    openSelectedReport();
                }
            }
        });
    }

    /**
     * Rebuilds the actions for the new environment's type first, then points the tree at that
     * environment.
     */
    public void refresh(Env env) {
        updateToolbarMenu(env);
        reportletsTree.refreshEnv(env);
    }

    //更新 JToolbar 和 JPopMenu 里面的元素
    private void updateToolbarMenu(Env env) {
        popupMenu = new JPopupMenu();
        ToolBarDef toolBarDef = new ToolBarDef();
        //添加一个快捷方式-打开报表
        toolBarDef.addShortCut(openReportAction = new OpenReportAction());
        //同样的也是用到了UpdateAction以使得两个控件同步
        openReportAction.setEnabled(false);
        //添加一个菜单项
        popupMenu.add(openReportAction.createMenuItem());

        toolBarDef.addShortCut(refreshTreeAction = new RefreshTreeAction());
        popupMenu.add(refreshTreeAction.createMenuItem());

        toolBarDef.addShortCut(fileOrderAction = new FileOrderAction());
        popupMenu.add(fileOrderAction.createMenuItem());

        // Offered only for a local environment, because its handler casts the current environment
        // to LocalEnv.
        if (env instanceof LocalEnv) {
            toolBarDef.addShortCut(openFolderAction = new OpenFolderAction());
            openFolderAction.setEnabled(false);
            popupMenu.add(openFolderAction.createMenuItem());
        }

        // Both lock handlers cast the current environment to RemoteEnv, so they are created only
        // for a remote one.
        if (env instanceof RemoteEnv) {
            toolBarDef.addShortCut(getLockAction = new GetLockAction());
            getLockAction.setEnabled(false);

            toolBarDef.addShortCut(releaseLockAction = new ReleaseLockAction());
            releaseLockAction.setEnabled(false);

            popupMenu.add(getLockAction.createMenuItem());
            popupMenu.add(releaseLockAction.createMenuItem());
        }
        //更新Toolbar
        toolBarDef.updateToolBar(toolbar);
    }

    /**
     * For a selected path such as demo/a.cpt, the node path is BaseCoreUtils.pathJoin of
     * reportlets and demo/a.cpt, wrapped in FileNodeFILE and opened by the designer frame.
     */
    private void openSelectedReport() {
        final String reportPath = reportletsTree.getSelectedTemplateReportPath();
        if (reportPath == null) {
            return;
        }
        // invokeLater runs the open on a later turn of the event queue, after the current mouse or
        // key event has been handled.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                DesignerContext.getDesignerFrame().openReport(new FileNodeFILE(new FileNode(
                        BaseCoreUtils.pathJoin(new String[]{"reportlets", reportPath}), false)));
            }
        });
    }

    //根据当前选中项更新各操作的可用状态
    private void selectPath() {
        String reportPath = reportletsTree.getSelectedTemplateReportPath();
        //设置是否可用
        openReportAction.setEnabled(reportPath != null);
        // The folder and lock actions are enabled whenever they exist, whatever is selected. Only
        // the open action depends on a template path.
        if (openFolderAction != null) {
            openFolderAction.setEnabled(true);
        }
        if (getLockAction != null) {
            getLockAction.setEnabled(true);
        }
        if (releaseLockAction != null) {
            releaseLockAction.setEnabled(true);
        }
    }

    //鼠标事件
    MouseListener mouseFileTreeListener = new MouseAdapter() {
        // Reacts only to the right button. The row under the pointer is selected first, so the
        // menu acts on what was clicked.
        public void mouseReleased(MouseEvent e) {
            if (!SwingUtilities.isRightMouseButton(e)) {
                return;
            }
            //返回在指定位置的行
            int selRow = reportletsTree.getRowForLocation(e.getX(), e.getY());
            // A click below the last row gives -1. The existing selection is then kept, or row 0
            // is chosen if nothing is selected.
            if (selRow >= 0) {
                reportletsTree.setSelectionRow(selRow);
            } else if (reportletsTree.getSelectionCount() <= 0) {
                //没有选中行时默认选中第一行
                reportletsTree.setSelectionRow(0);
            }
            // The menu is placed one pixel up and to the left of the pointer.
            GUICoreUtils.showPopupMenu(popupMenu, reportletsTree, e.getX() - 1, e.getY() - 1);
        }

        public void mousePressed(MouseEvent e) {
            // A double click delivers a press with count 1 and then one with count 2, so enabled
            // states are updated before the report opens.
            if (e.getClickCount() == 1) {
                selectPath();
            }
            if (e.getClickCount() == 2) {
                openSelectedReport();
            }

        }
    };

    private class OpenReportAction extends UpdateAction {
        public OpenReportAction() {
            this.setName(Inter.getLocText("M-Open_Report"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/open.png"));
        }

        public void actionPerformed(ActionEvent evt) {
            // Does the same work as Enter or a double click on the tree.
            openSelectedReport();
        }
    }

    private class OpenFolderAction extends UpdateAction {
        public OpenFolderAction() {
            this.setName(Inter.getLocText("Show_in_Containing_Folder"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/open.png"));
        }

        public void actionPerformed(ActionEvent evt) {
            // The selection and environment are read now, at click time, before the deferred call
            // runs.
            final FileNode fn = reportletsTree.getSelectedFileNode();
            final LocalEnv localEnv = (LocalEnv) (FRContext.getCurrentEnv());
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    localEnv.openContainerFolder(fn);
                }
            });

        }
    }

    private class CreateFolderAction extends UpdateAction {
        public CreateFolderAction() {

        }

        public void actionPerformed(ActionEvent evt) {
            // Defaults to the reportlets root. A selected folder becomes the parent itself, and a
            // selected file gives its parent path.
            String parentPath = "reportlets";
            FileNode fn = reportletsTree.getSelectedFileNode();
            if (fn != null) {
                if (fn.isDirectory()) {
                    parentPath = fn.getEnvPath();
                } else {
                    parentPath = fn.getParent();
                }
            }

        }
    }

    private class RefreshTreeAction extends UpdateAction {
        public RefreshTreeAction() {
            this.setName(Inter.getLocText("Refresh"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/refresh.png"));
        }

        public void actionPerformed(ActionEvent evt) {
            reportletsTree.refresh();
        }
    }

    private class FileOrderAction extends UpdateAction {
        /**
         * Created by the action itself so that actionPerformed can read the toggle state.
         */
        JToggleButton toggleButton;

        public FileOrderAction() {
            this.setName(Inter.getLocText("Sort"));
            this.setMnemonic('S');
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/sortAsc.png"));
            this.setToggleButton(true);
            toggleButton = (JToggleButton) this.createToolBarComponent();
            // Starts selected, which matches the ascending icon.
            toggleButton.setSelected(true);
        }

        public void actionPerformed(ActionEvent evt) {
            // When the toggle is selected the tree gets setOrderReverse(false), and when cleared
            // it gets true. The tree is then reloaded in the new order.
            boolean reverse = toggleButton.isSelected();
            reportletsTree.setOrderReverse(!reverse);
            reportletsTree.refresh();
        }
    }

    private class GetLockAction extends UpdateAction {
        public GetLockAction() {
            this.setName(Inter.getLocText("Get_Lock"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/lock.png"));
        }

        public void actionPerformed(ActionEvent evt) {
            FileNode fn = reportletsTree.getSelectedFileNode();
            RemoteEnv env = (RemoteEnv) FRContext.getCurrentEnv();
            if (fn == null) {
                return;
            }
            try {
                // The lock is requested for a one-element array holding the selected node's
                // environment path.
                env.getLock(new String[]{fn.getEnvPath()});
            } catch (Exception e) {
                // On failure the message is logged at WARNING and shown over the designer frame.
                // The tree is reloaded either way.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), e.getMessage());
            }
            reportletsTree.refresh();
        }
    }

    private class ReleaseLockAction extends UpdateAction {
        public ReleaseLockAction() {
            this.setName(Inter.getLocText("Release_Lock"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/unlock.png"));
        }

        public void actionPerformed(ActionEvent evt) {
            FileNode fn = reportletsTree.getSelectedFileNode();
            // The method returns before the cast when nothing is selected.
            if (fn == null) {
                return;
            }
            RemoteEnv env = (RemoteEnv) FRContext.getCurrentEnv();
            try {
                // Mirrors GetLockAction: one path, the same error handling, and a reload
                // afterwards.
                env.releaseLock(new String[]{fn.getEnvPath()});
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), e.getMessage());
            }
            reportletsTree.refresh();
        }
    }
}
