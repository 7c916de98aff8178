/*
 * Builds and runs the designer's main window. The constructor registers the frame with
 * DesignerContext and builds the menu definitions and the tool bar. It lays out the template tree,
 * side views, desktop and log in split panes, then runs checkActionEnabled so every action matches
 * the open templates. Each template is a JReportInternalFrame on the desktop; opening, saving and
 * closing go through addReportFrame, saveFile and closeReport, and each calls checkActionEnabled
 * again. Closing the window goes through exit, which closes every template with the user's consent
 * before the settings are saved and the program ends.
 */
package com.fr.design.mainframe;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.cell.ReportPane;
import com.fr.design.DesignerEnvManager;
import com.fr.design.actions.UpdateAction;
import com.fr.design.actions.edit.clear.ClearAllAction;
import com.fr.design.actions.edit.clear.ClearContentsAction;
import com.fr.design.actions.edit.clear.ClearFormatsAction;
import com.fr.design.actions.edit.order.BringFloatElementForwardAction;
import com.fr.design.actions.edit.order.BringFloatElementToFrontAction;
import com.fr.design.actions.edit.order.SendFloatElementBackwardAction;
import com.fr.design.actions.edit.order.SendFloatElementToBackAction;
import com.fr.design.actions.file.CloseReportAction;
import com.fr.design.actions.file.DesignReportAction;
import com.fr.design.actions.file.LayerReportAction;
import com.fr.design.actions.file.PagePreviewAction;
import com.fr.design.actions.file.export.CSVExportAction;
import com.fr.design.actions.file.export.EmbeddedTableDataExportAction;
import com.fr.design.actions.file.export.ExcelExportAction;
import com.fr.design.actions.file.export.PDFExportAction;
import com.fr.design.actions.file.export.WordExportAction;
import com.fr.design.actions.file.PageSetupAction;
import com.fr.design.actions.file.PrintReportAction;
import com.fr.design.actions.file.ResignInAction;
import com.fr.design.actions.file.WebPreviewAction;
import com.fr.design.actions.server.WarPackageAction;
import com.fr.design.actions.help.AboutAction;
import com.fr.design.actions.help.ContentAction;
import com.fr.design.actions.help.WebDemoAction;
import com.fr.design.actions.insert.cell.DSColumnCellAction;
import com.fr.design.actions.insert.cell.FormulaCellAction;
import com.fr.design.actions.insert.cell.GeneralCellAction;
import com.fr.design.actions.insert.cell.ImageCellAction;
import com.fr.design.actions.insert.flot.ChartFloatAction;
import com.fr.design.actions.insert.flot.ImageFloatAction;
import com.fr.design.actions.window.PreferenceAction;
import com.fr.design.actions.file.ExcelImporterAction;
import com.fr.design.actions.report.GridPlaceAction;
import com.fr.design.actions.report.ReportBackgroundAction;
import com.fr.design.actions.report.ReportColumnsAction;
import com.fr.design.actions.report.ReportExportAttrAction;
import com.fr.design.actions.report.ReportFooterAction;
import com.fr.design.actions.report.ReportHeaderAction;
import com.fr.design.actions.report.ReportWebAttrAction;
import com.fr.design.actions.report.ReportWriteAttrAction;
import com.fr.design.config.menu.PerspectiveMenu;
import com.fr.design.config.menu.ShowViewMenuDef;
import com.fr.design.actions.insert.ColumnsAction;
import com.fr.design.actions.insert.RowsAction;
import com.fr.design.actions.insert.flot.FormulaFloatAction;
import com.fr.design.actions.insert.flot.IsoscelesTriangleShapeFloatAction;
import com.fr.design.actions.insert.flot.LineShapeFloatAction;
import com.fr.design.actions.insert.flot.OvalShapeFloatAction;
import com.fr.design.actions.insert.flot.RectangleShapeFloatAction;
import com.fr.design.actions.insert.flot.RoundedRectangleShapeFloatAction;
import com.fr.design.actions.insert.flot.TextBoxFloatAction;
import com.fr.design.actions.window.CascadeAction;
import com.fr.design.actions.window.NextWindowAction;
import com.fr.design.actions.window.PreviousWindowAction;
import com.fr.design.actions.window.TitleHorizontalAction;
import com.fr.design.actions.window.TitleVerticalAction;
import com.fr.design.actions.file.ExitDesignerAction;
import com.fr.design.actions.file.NewReportAction;
import com.fr.design.actions.file.OpenReportAction;
import com.fr.design.actions.file.SaveAsReportAction;
import com.fr.design.actions.file.SaveReportAction;
import com.fr.design.actions.file.newReport.WorkBookAction;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.config.MenuDef;
import com.fr.design.actions.report.ParameterProcessorAction;
import com.fr.design.actions.report.ReportParameterAction;
import com.fr.design.actions.report.ReportTableDataAction;
import com.fr.design.actions.server.ServerConfigAction;
import com.fr.design.actions.server.ServerTableDataAction;
import com.fr.design.actions.server.WidgetManagerAction;
import com.fr.design.parameter.ParameterTreePane;
import com.fr.design.data.source.TableDataTreePane;
import com.fr.design.data.source.WidgetConfigTreePane;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.actions.file.newReport.CrossReportWizardAction;
import com.fr.design.actions.file.newReport.FreeReportWizardAction;
import com.fr.design.actions.file.newReport.GroupingReportWizardAction;
import com.fr.design.actions.insert.HyperlinkAction;
import com.fr.design.actions.insert.InsertCrossReportAction;
import com.fr.design.actions.insert.InsertGroupingReportAction;
import com.fr.design.actions.other.CellWidgetAction;
import com.fr.design.actions.other.DSColumnAdvancedAction;
import com.fr.design.config.SeparatorDef;
import com.fr.design.config.ShortCut;
import com.fr.design.config.ToolBarDef;
import com.fr.design.config.menu.OpenRecentReportMenuDef;
import com.fr.design.config.menu.WindowMenuDef;
import com.fr.design.gui.xpane.FILE;
import com.fr.design.gui.xpane.FILEChooserPane;
import com.fr.design.gui.xpane.FileFILE;
import com.fr.design.gui.xpane.FileNodeFILE;
import com.fr.design.mainframe.mdi.MDIButtonGroups;
import com.fr.design.mainframe.mdi.MDIFramePropertyChangeListener;
import com.fr.report.ReportTemplate;

import javax.swing.BoxLayout;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The designer's main window: the menus and the tool bar over a desktop of template windows.
 */
public class DesignerFrame extends JFrame {

    // the pages (perspectives): the report designer, and the form designer's layout
    public static final int DESIGNERPAGE = 0;
    public static final int FORMPAGE = 1;

    private JDesktopPane desktopPane;
    private TemplateReportTreePane templateTreePane;
    private ParameterTreePane parameterTreePane;
    private TableDataTreePane reportTableDataTreePane;
    private TableDataTreePane serverTableDataTreePane;
    private LogPane logPane;
    private CellExpandAttrPane cellExpandAttrPane;
    private WidgetConfigTreePane widgetConfigTreePane;
    private JSplitPane splitPane;
    /**
     * The page in use, DESIGNERPAGE or FORMPAGE; showActiveWindow is the only method that changes
     * it.
     */
    private int activeWindow = DESIGNERPAGE;
    private JToolBar toolBar;
    private ToolBarDef toolBarDef = new ToolBarDef();
    /**
     * The top-level menu definitions in menu-bar order; checkActionEnabled walks them to update
     * their actions.
     */
    private List menuDefs = new ArrayList();
    /**
     * Counts new untitled templates for their names. It only grows, so names ending in 1.cpt,
     * 2.cpt and so on do not repeat within one run.
     */
    private int untitledCount = 0;

    /**
     * Builds the window; it registers itself with DesignerContext first, as the actions ask
     * DesignerContext for it.
     */
    public DesignerFrame() {
        DesignerContext.setDesignerFrame(this);
        this.setTitle(DesignConfigManager.getDesignerConfigManager().getProductName());
        // Closing is left to exit, so the window stays open when the user cancels saving a changed
        // template.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });

        desktopPane = new JDesktopPane();
        desktopPane.setBackground(Color.GRAY);

        JMenuBar menuBar = new JMenuBar();
        this.setJMenuBar(menuBar);
        // The MDI button groups are stored with the menu bar object itself as key, before any menu
        // is built from the definitions.
        DesignerContext.setValue(menuBar, new MDIButtonGroups(menuBar));
        // createMenuDefs must fill menuDefs before the loop below turns each definition into a
        // menu.
        createMenuDefs();
        for (int i = 0; i < menuDefs.size(); i++) {
            menuBar.add(((MenuDef) menuDefs.get(i)).createJMenu());
        }

        toolBar = ToolBarDef.createJToolBar();
        // The definitions are added after the tool bar exists and before updateToolBar puts their
        // buttons on it.
        createToolBarDef();
        toolBarDef.updateToolBar(toolBar);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(toolBar, BorderLayout.NORTH);
        contentPane.add(createCenterPane(), BorderLayout.CENTER);
        this.setContentPane(contentPane);
        this.setSize(1024, 720);
        this.setLocationRelativeTo(null);
        // Runs last, once every pane and action exists, to bring the actions and data views up to
        // date for a desktop with no template.
        checkActionEnabled();
    }

    /**
     * The template tree and the views under it left of the desktop, the log under the desktop.
     */
    protected java.awt.Component createCenterPane() {
        templateTreePane = new TemplateReportTreePane();
        // The template tree starts out listing the current env.
        templateTreePane.refresh(FRContext.getCurrentEnv());
        parameterTreePane = new ParameterTreePane();
        reportTableDataTreePane = new TableDataTreePane(false);
        serverTableDataTreePane = new TableDataTreePane(true);
        logPane = new LogPane();
        cellExpandAttrPane = new CellExpandAttrPane();
        widgetConfigTreePane = new WidgetConfigTreePane();
        JPanel viewsPane = new JPanel();
        viewsPane.setLayout(new BoxLayout(viewsPane, BoxLayout.Y_AXIS));
        // These views are stacked top to bottom below the template tree. In the designer page only
        // the parameter and report data set views stay shown, and the form page hides them all.
        java.awt.Component[] leftViews = {parameterTreePane, reportTableDataTreePane, serverTableDataTreePane,
                cellExpandAttrPane, widgetConfigTreePane};
        for (int i = 0; i < leftViews.length; i++) {
            viewsPane.add(leftViews[i]);
        }
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, templateTreePane, viewsPane);
        // On resizing, 40% of the extra height goes to the template tree; in the center split, 80%
        // goes to the desktop rather than the log.
        left.setResizeWeight(0.4);
        JSplitPane center = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktopPane, logPane);
        center.setResizeWeight(0.8);
        // One-touch expansion lets the user collapse either side with one click.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, center);
        splitPane.setOneTouchExpandable(true);
        // Must follow the creation of splitPane, since both layouts use it. The page last chosen,
        // kept as isForm in the settings, is restored.
        showActiveWindow(DesignerEnvManager.getEnvManager().getIsForm() ? FORMPAGE : DESIGNERPAGE);
        return splitPane;
    }

    public TemplateReportTreePane getTemplateReportTreePane() {
        return templateTreePane;
    }

    public int getActiveWindow() {
        return activeWindow;
    }

    public boolean isShowingWindow(int window) {
        return activeWindow == window;
    }

    /**
     * Shows the page in its default layout; the choice is kept in the settings.
     */
    public void showActiveWindow(int window) {
        activeWindow = window;
        // Recorded in the settings, which exit writes out, so a later createCenterPane restores
        // this page.
        DesignerEnvManager.getEnvManager().setIsForm(window == FORMPAGE);
        if (window == FORMPAGE) {
            defaultFormDockingLayout();
        } else {
            defaultViewDockingLayout();
        }
    }

    /**
     * The designer page: the template tree and the desktop.
     */
    public void defaultViewDockingLayout() {
        // The three views of the designer page are shown before hideViews hides the rest, so
        // switching back from the form page brings them back.
        templateTreePane.setVisible(true);
        parameterTreePane.setVisible(true);
        reportTableDataTreePane.setVisible(true);
        hideViews();
        desktopPane.setVisible(true);
        // The left side gets 200 pixels; the form layout leaves the divider where it is.
        splitPane.setDividerLocation(200);
        splitPane.revalidate();
    }

    /**
     * The form page: the desktop alone.
     */
    public void defaultFormDockingLayout() {
        // The left side's tree and data views are hidden, and hideViews hides the rest, so no view
        // on the left stays visible.
        templateTreePane.setVisible(false);
        parameterTreePane.setVisible(false);
        reportTableDataTreePane.setVisible(false);
        hideViews();
        desktopPane.setVisible(true);
        splitPane.revalidate();
    }

    /**
     * The views hidden by both default layouts; checkSelectView can show each of them again.
     */
    private void hideViews() {
        serverTableDataTreePane.setVisible(false);
        logPane.setVisible(false);
        cellExpandAttrPane.setVisible(false);
        widgetConfigTreePane.setVisible(false);
    }

    /**
     * Whether the view (an id of ShowViewMenuDef) is shown.
     */
    public boolean isViewDisplayable(int viewID) {
        java.awt.Component view = getView(viewID);
        return view != null && view.isVisible();
    }

    /**
     * Shows the view, or hides it when it is shown.
     */
    public void checkSelectView(int viewID) {
        java.awt.Component view = getView(viewID);
        if (view != null) {
            view.setVisible(!view.isVisible());
            // Only a view that is shown again resets its own split pane, so it gets its preferred
            // share back. Views stacked in the side panel sit in a plain JPanel and skip this
            // step.
            if (view.isVisible() && view.getParent() instanceof JSplitPane) {
                ((JSplitPane) view.getParent()).resetToPreferredSizes();
            }
            splitPane.resetToPreferredSizes();
            splitPane.revalidate();
        }
    }

    private java.awt.Component getView(int viewID) {
        // indexed by the view ids of ShowViewMenuDef
        java.awt.Component[] views = {reportTableDataTreePane, serverTableDataTreePane, templateTreePane, null, null,
                logPane, desktopPane, cellExpandAttrPane, parameterTreePane, null, widgetConfigTreePane};
        // An id out of range, or one of the null slots, gives null, and both callers then do
        // nothing.
        return viewID >= 0 && viewID < views.length ? views[viewID] : null;
    }

    private void createMenuDefs() {
        MenuDef file = new MenuDef(Inter.getLocText("M-File"), 'F');
        file.addShortCut(new NewReportAction());
        file.addShortCut(new WorkBookAction());
        addWizardShortCuts(file);
        file.addShortCut(new OpenReportAction());
        file.addShortCut(new OpenRecentReportMenuDef());
        file.addShortCut(SeparatorDef.DEFAULT);
        file.addShortCut(new SaveReportAction());
        file.addShortCut(new SaveAsReportAction());
        file.addShortCut(new CloseReportAction());
        file.addShortCut(SeparatorDef.DEFAULT);
        file.addShortCut(new DesignReportAction());
        file.addShortCut(new PagePreviewAction());
        file.addShortCut(new PageSetupAction());
        file.addShortCut(new PrintReportAction());
        MenuDef export = new MenuDef(Inter.getLocText("Export"), 'E');
        export.addShortCut(new ExcelExportAction());
        export.addShortCut(new PDFExportAction());
        export.addShortCut(new WordExportAction());
        export.addShortCut(new CSVExportAction());
        export.addShortCut(new EmbeddedTableDataExportAction());
        // Nested MenuDefs like this one are walked by updateShortCuts, so their actions are
        // updated too.
        file.addShortCut(export);
        file.addShortCut(new LayerReportAction());
        file.addShortCut(new ExcelImporterAction());
        addEnvShortCuts(file);
        file.addShortCut(SeparatorDef.DEFAULT);
        file.addShortCut(new ExitDesignerAction());
        menuDefs.add(file);

        MenuDef edit = new MenuDef(Inter.getLocText("M-Edit"), 'E');
        edit.addShortCut(new ClearAllAction());
        edit.addShortCut(new ClearContentsAction());
        edit.addShortCut(new ClearFormatsAction());
        edit.addShortCut(SeparatorDef.DEFAULT);
        edit.addShortCut(new BringFloatElementForwardAction());
        edit.addShortCut(new SendFloatElementBackwardAction());
        edit.addShortCut(new BringFloatElementToFrontAction());
        edit.addShortCut(new SendFloatElementToBackAction());
        menuDefs.add(edit);

        MenuDef insert = new MenuDef(Inter.getLocText("M-Insert"), 'I');
        insert.addShortCut(new RowsAction());
        insert.addShortCut(new ColumnsAction());
        insert.addShortCut(SeparatorDef.DEFAULT);
        insert.addShortCut(new TextBoxFloatAction());
        insert.addShortCut(new FormulaFloatAction());
        insert.addShortCut(new ImageFloatAction());
        addChartShortCuts(insert);
        insert.addShortCut(SeparatorDef.DEFAULT);
        insert.addShortCut(new LineShapeFloatAction());
        insert.addShortCut(new RectangleShapeFloatAction());
        insert.addShortCut(new RoundedRectangleShapeFloatAction());
        insert.addShortCut(new OvalShapeFloatAction());
        insert.addShortCut(new IsoscelesTriangleShapeFloatAction());
        insert.addShortCut(SeparatorDef.DEFAULT);
        addInsertShortCuts(insert);
        MenuDef cell = new MenuDef(Inter.getLocText("Cell"), 'C');
        cell.addShortCut(new GeneralCellAction());
        cell.addShortCut(new FormulaCellAction());
        cell.addShortCut(new DSColumnCellAction());
        cell.addShortCut(new ImageCellAction());
        insert.addShortCut(cell);
        menuDefs.add(insert);
        menuDefs.add(createReportMenuDef());
        menuDefs.add(createServerMenuDef());

        MenuDef window = new WindowMenuDef(Inter.getLocText("M-Window"), 'W');
        window.addShortCut(new CascadeAction());
        window.addShortCut(new TitleHorizontalAction());
        window.addShortCut(new TitleVerticalAction());
        window.addShortCut(SeparatorDef.DEFAULT);
        window.addShortCut(new NextWindowAction());
        window.addShortCut(new PreviousWindowAction());
        window.addShortCut(SeparatorDef.DEFAULT);
        // The view toggles of ShowViewMenuDef use the ids that getView maps to panes.
        window.addShortCut(new ShowViewMenuDef());
        window.addShortCut(new PerspectiveMenu());
        window.addShortCut(new PreferenceAction());
        menuDefs.add(window);

        MenuDef help = new MenuDef(Inter.getLocText("M-Help"), 'H');
        help.addShortCut(new ContentAction());
        help.addShortCut(new WebDemoAction());
        help.addShortCut(SeparatorDef.DEFAULT);
        help.addShortCut(new AboutAction());
        menuDefs.add(help);
    }

    /**
     * File > New: the free, cross and grouping report wizards.
     */
    private void addWizardShortCuts(MenuDef file) {
        MenuDef wizards = new MenuDef(Inter.getLocText("M-New"), 'N');
        wizards.addShortCut(new FreeReportWizardAction());
        wizards.addShortCut(new CrossReportWizardAction());
        wizards.addShortCut(new GroupingReportWizardAction());
        file.addShortCut(wizards);
    }

    /**
     * Insert: hyperlinks, the cross and grouping reports of the wizards, a data column's
     * advanced settings, the cells' widget.
     */
    private void addInsertShortCuts(MenuDef insert) {
        insert.addShortCut(new HyperlinkAction());
        insert.addShortCut(new InsertCrossReportAction());
        insert.addShortCut(new InsertGroupingReportAction());
        insert.addShortCut(new DSColumnAdvancedAction());
        insert.addShortCut(new CellWidgetAction());
        insert.addShortCut(SeparatorDef.DEFAULT);
    }

    /**
     * The actions over the env: web preview (page, form, write), switching the env, and a WAR
     * of the env.
     */
    private void addEnvShortCuts(MenuDef file) {
        MenuDef preview = new MenuDef(Inter.getLocText("Web_Preview"), 'W');
        preview.addShortCut(new WebPreviewAction(0));
        preview.addShortCut(new WebPreviewAction(1));
        preview.addShortCut(new WebPreviewAction(2));
        file.addShortCut(preview);
        file.addShortCut(SeparatorDef.DEFAULT);
        file.addShortCut(new ResignInAction());
    }

    /**
     * Insert > Chart: a chart float element made with the chart wizard.
     */
    private void addChartShortCuts(MenuDef insert) {
        insert.addShortCut(new ChartFloatAction());
    }

    /**
     * The Report menu: the report's page, header and footer, background, columns, and its web,
     * write and export attributes.
     */
    private MenuDef createReportMenuDef() {
        MenuDef report = new MenuDef(Inter.getLocText("M-Report"), 'R');
        report.addShortCut(new PageSetupAction());
        report.addShortCut(new ReportHeaderAction());
        report.addShortCut(new ReportFooterAction());
        report.addShortCut(new ReportBackgroundAction());
        report.addShortCut(new ReportColumnsAction());
        report.addShortCut(SeparatorDef.DEFAULT);
        report.addShortCut(new ReportWebAttrAction());
        report.addShortCut(new ReportWriteAttrAction());
        report.addShortCut(new ReportExportAttrAction());
        addDataShortCuts(report);
        report.addShortCut(SeparatorDef.DEFAULT);
        report.addShortCut(new GridPlaceAction());
        return report;
    }

    /**
     * The report's parameters, parameter processor and data sets.
     */
    private void addDataShortCuts(MenuDef report) {
        report.addShortCut(SeparatorDef.DEFAULT);
        report.addShortCut(new ReportParameterAction());
        report.addShortCut(new ParameterProcessorAction());
        report.addShortCut(new ReportTableDataAction());
    }

    /**
     * The Server menu: the server's data sets and connections, widgets, configuration, and a
     * WAR of the env.
     */
    private MenuDef createServerMenuDef() {
        MenuDef server = new MenuDef(Inter.getLocText("M-Server"), 'S');
        server.addShortCut(new ServerTableDataAction());
        server.addShortCut(new WidgetManagerAction());
        server.addShortCut(new ServerConfigAction());
        server.addShortCut(SeparatorDef.DEFAULT);
        server.addShortCut(new WarPackageAction());
        return server;
    }

    /**
     * Shows the report parameters and data sets of the editing template again, and the expand
     * attributes of its selected cell.
     */
    public void refreshParameterTreePane() {
        // parameterTreePane is null until createCenterPane has run. The other views are made
        // alongside it, so this one check covers them all.
        if (parameterTreePane != null) {
            parameterTreePane.refreshParameter();
            reportTableDataTreePane.refresh();
            refreshCellExpandAttrPane();
        }
    }

    /**
     * After the server's data sets changed: both data set views show the new lists.
     */
    public void refreshTableDataTreePane() {
        reportTableDataTreePane.refresh();
        serverTableDataTreePane.refresh();
    }

    public void refreshCellExpandAttrPane() {
        // Reads the cell of whatever report pane is being edited now; with none, the pane shows
        // the defaults of a new attribute.
        cellExpandAttrPane.populate(DesignUtils.getEditedReportPane());
    }

    /**
     * After the server's widgets changed: the widget tree shows them, and the actions that depend
     * on them are checked again.
     */
    public void refreshWidgetConfigTreePane() {
        widgetConfigTreePane.refresh();
        // checkActionEnabled also refreshes the parameter, report data set and cell expand views.
        checkActionEnabled();
    }

    private void createToolBarDef() {
        toolBarDef.addShortCut(new NewReportAction());
        toolBarDef.addShortCut(new OpenReportAction());
        toolBarDef.addShortCut(new SaveReportAction());
        toolBarDef.addShortCut(SeparatorDef.DEFAULT);
        toolBarDef.addShortCut(new DesignReportAction());
        toolBarDef.addShortCut(new PagePreviewAction());
        toolBarDef.addShortCut(SeparatorDef.DEFAULT);
        toolBarDef.addShortCut(new ClearAllAction());
        toolBarDef.addShortCut(new RowsAction());
        toolBarDef.addShortCut(new ColumnsAction());
        toolBarDef.addShortCut(new TextBoxFloatAction());
        toolBarDef.addShortCut(new FormulaFloatAction());
    }

    public JDesktopPane getDesktopPane() {
        return desktopPane;
    }

    /**
     * Opens a new template that has no file yet.
     */
    public void newReport(ReportTemplate template) {
        // The count is raised before use, so the first name ends in 1. Such a template has no
        // file, so saving it asks for one.
        untitledCount++;
        addReportFrame(new JReportInternalFrame(template, null, Inter.getLocText("Template") + untitledCount + ".cpt"));
    }

    /**
     * Opens a template made from another file, such as an imported Excel file.
     */
    public void createReport(ReportTemplate template, FILE file) {
        // The file's path becomes the window title, as for an opened template, but this file is
        // not added to the recent list.
        addReportFrame(new JReportInternalFrame(template, file, file.getPath()));
    }

    /**
     * Opens the template of the file, or selects its window when it is open already.
     */
    public void openReport(FILE file) {
        // A template already open is only selected again, never read a second time.
        JInternalFrame[] frames = desktopPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // Files match by their string form; String.valueOf lets a frame with no file take part
            // without throwing.
            if (frames[i] instanceof JReportInternalFrame
                    && file.toString().equals(String.valueOf(((JReportInternalFrame) frames[i]).getEditingFILE()))) {
                selectFrame(frames[i]);
                return;
            }
        }
        try {
            // Only a template read without error gets a window and a place in the recent files. A
            // failure is logged and shown, and nothing is opened.
            ReportTemplate template = JReportInternalFrame.readTemplate(file);
            addReportFrame(new JReportInternalFrame(template, file, file.getPath()));
            DesignerEnvManager.getEnvManager().addRecentOpenedFilePath(file.toString());
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            JOptionPane.showMessageDialog(this, Inter.getLocText("Open") + " " + file.getPath() + "\n" + e.getMessage(),
                    getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void addReportFrame(final JReportInternalFrame frame) {
        // Closing the internal frame runs closeReport, which asks about unsaved changes;
        // activation updates the actions for the newly selected template.
        frame.addPropertyChangeListener(new MDIFramePropertyChangeListener());
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                closeReport(frame);
            }

            public void internalFrameActivated(InternalFrameEvent e) {
                checkActionEnabled();
            }
        });
        desktopPane.add(frame);
        // Example: a desktop of 0 by 0, before its first layout, gives 640 by 480; a larger
        // desktop gives its own size.
        frame.setBounds(0, 0, Math.max(desktopPane.getWidth(), 640), Math.max(desktopPane.getHeight(), 480));
        frame.setVisible(true);
        selectFrame(frame);
        try {
            frame.setMaximum(true);
        } catch (Exception e) {
            // a vetoed maximize leaves the frame at its bounds
        }
        checkActionEnabled();
    }

    private void selectFrame(JInternalFrame frame) {
        try {
            // Any exception, such as a vetoed selection, is logged, and the frame's selection is
            // left as it was.
            frame.setSelected(true);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    private JReportInternalFrame getEditingReportFrame() {
        JInternalFrame frame = desktopPane.getSelectedFrame();
        // A selected frame that is not a template window, or no selected frame, gives null; the
        // save and close methods then do nothing.
        return frame instanceof JReportInternalFrame ? (JReportInternalFrame) frame : null;
    }

    /**
     * Saves the selected template into its file, or asks for one when it has none on disk or in
     * the env.
     */
    public void saveReport() {
        JReportInternalFrame frame = getEditingReportFrame();
        if (frame != null) {
            saveReport(frame);
        }
    }

    private boolean saveReport(JReportInternalFrame frame) {
        FILE file = frame.getEditingFILE();
        // Save as is needed when there is no file, or when the file does not exist and is not a
        // local FileFILE. A local file that does not exist yet is written directly.
        if (file == null || (!file.exists() && !(file instanceof FileFILE))) {
            return saveAsReport(frame);
        }
        return saveFile(frame, file);
    }

    private boolean saveFile(JReportInternalFrame frame, FILE file) {
        // Success adds the file to the recent list and updates the actions. Failure shows an error
        // and returns false, which keeps closeReport from closing the window.
        if (frame.saveFile(file)) {
            DesignerEnvManager.getEnvManager().addRecentOpenedFilePath(file.toString());
            checkActionEnabled();
            return true;
        }
        JOptionPane.showMessageDialog(this, Inter.getLocText("Save") + " " + file.getPath(), getTitle(), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Saves the selected template into a file the user chooses; true when it was saved.
     */
    public boolean saveAsReport() {
        JReportInternalFrame frame = getEditingReportFrame();
        // With no selected template this returns false without any dialog.
        return frame != null && saveAsReport(frame);
    }

    private boolean saveAsReport(JReportInternalFrame frame) {
        FILEChooserPane chooser = FILEChooserPane.getInstance();
        // The chooser starts in the folder of the template's file; a new template passes null.
        chooser.setCurrentDirectory(frame.getEditingFILE() == null ? null : frame.getEditingFILE().getParent());
        // Cancelling, or approving with no file, saves nothing and returns false.
        if (chooser.showSaveDialog(this) != FILEChooserPane.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return false;
        }
        File file = chooser.getSelectedFile();
        // The check ignores case: "a.CPT" is kept as it is, while "report" becomes "report.cpt".
        if (!file.getName().toLowerCase().endsWith(".cpt")) {
            file = new File(file.getPath() + ".cpt");
        }
        // An existing file is overwritten only on Yes; No, or closing the question, returns false.
        if (file.exists() && JOptionPane.showConfirmDialog(this,
                Inter.getLocText("Utils-Would_you_like_to_cover_the_current_file") + " ?", getTitle(),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        // The chosen folder is remembered in the settings for the next file dialog.
        DesignerEnvManager.getEnvManager().setOpenDialogCurrentDirectory(file.getAbsoluteFile().getParent());
        return saveFile(frame, new FileFILE(file));
    }

    /**
     * Saves the selected template into its file, or into the env when it has none; false when it
     * was not saved.
     */
    public boolean saveReportInEnv() {
        JReportInternalFrame frame = getEditingReportFrame();
        if (frame == null) {
            return false;
        }
        FILE file = frame.getEditingFILE();
        // The same test as in saveReport(frame), but a template with no usable file is saved into
        // the env rather than to a local file.
        if (file == null || (!file.exists() && !(file instanceof FileFILE))) {
            return saveAsReportInEnv();
        }
        return saveFile(frame, file);
    }

    /**
     * Saves the selected template into the env's reportlets folder, under the path the user
     * gives; false when it was not saved.
     */
    public boolean saveAsReportInEnv() {
        JReportInternalFrame frame = getEditingReportFrame();
        // The input starts with the file's name, or with the window title for a new template. With
        // no selected template no question is asked and name stays null.
        String name = frame == null ? null : JOptionPane.showInputDialog(this, "reportlets/",
                frame.getEditingFILE() == null ? frame.getTitle() : frame.getEditingFILE().getName());
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        // Example: "  sub\a  " becomes "sub/a", then "sub/a.cpt", and is saved as
        // "reportlets/sub/a.cpt"; a name already ending in ".CPT" gets no second extension.
        name = name.trim().replace('\\', '/');
        if (!name.toLowerCase().endsWith(".cpt")) {
            name += ".cpt";
        }
        if (!saveFile(frame, new FileNodeFILE(new FileNode("reportlets/" + name, false)))) {
            return false;
        }
        // The tree shows the new file only after a successful save.
        templateTreePane.refresh(FRContext.getCurrentEnv());
        return true;
    }

    /**
     * Works in the env from now on: its managers are read, the template tree shows its
     * reportlets and the actions follow it.
     */
    public void switchEnv(Env env) {
        // The env is set first, so the refreshes below read the new env.
        FRContext.setCurrentEnv(env);
        templateTreePane.refresh(env);
        // The server's data set and widget views are read again, along with the tree, so they
        // follow the new env.
        serverTableDataTreePane.refresh();
        widgetConfigTreePane.refresh();
        checkActionEnabled();
    }

    /**
     * Closes the selected template, asking first to save its changes.
     */
    public void closeOneReport() {
        JReportInternalFrame frame = getEditingReportFrame();
        if (frame != null) {
            closeReport(frame);
        }
    }

    /**
     * Closes the window of a template; a changed template is saved, dropped or kept open as the
     * user answers. False when it stays open.
     */
    private boolean closeReport(JReportInternalFrame frame) {
        if (frame.isDataChanged()) {
            // Selected first, so the user sees which template the question is about.
            selectFrame(frame);
            int answer = JOptionPane.showConfirmDialog(this,
                    Inter.getLocText("Utils-Would_you_like_to_save") + " \"" + frame.getTitle() + "\" ?",
                    getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel, or closing the question, keeps the window open. Yes keeps it open too when
            // the save fails or its save as is cancelled. No closes without saving.
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return false;
            }
            if (answer == JOptionPane.YES_OPTION && !saveReport(frame)) {
                return false;
            }
        }
        frame.dispose();
        desktopPane.remove(frame);
        // The first remaining frame becomes selected, so later save and close calls find a
        // template to act on.
        JInternalFrame[] frames = desktopPane.getAllFrames();
        if (frames.length > 0) {
            selectFrame(frames[0]);
        }
        // Repainting clears the area the removed frame covered.
        desktopPane.repaint();
        checkActionEnabled();
        return true;
    }

    /**
     * Closes every template, asking about unsaved changes, saves the settings and ends the
     * program; a Cancel keeps it running.
     */
    public void exit() {
        // Taken once before the loop, because each closeReport removes a frame from the desktop.
        JInternalFrame[] frames = desktopPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // A refusal stops exit at that template. Templates closed before it stay closed, and
            // the settings are not saved.
            if (frames[i] instanceof JReportInternalFrame && !closeReport((JReportInternalFrame) frames[i])) {
                return;
            }
        }
        // Saved only once every template window is gone, just before the process ends with status
        // 0.
        DesignerEnvManager.getEnvManager().saveXMLFile();
        this.dispose();
        System.exit(0);
    }

    public void refreshReportPane(ReportPane reportPane) {
        reportPane.repaint();
    }

    /**
     * Runs update() on every action of the menus and the tool bar.
     */
    public void checkActionEnabled() {
        // Refreshes the parameter, data set and cell expand views first, on every call.
        refreshParameterTreePane();
        for (int i = 0; i < menuDefs.size(); i++) {
            // Menu actions are updated through their definitions, recursing into submenus such as
            // Export and New.
            updateShortCuts((MenuDef) menuDefs.get(i));
        }
        if (toolBar != null) {
            // Tool bar buttons are reached through their Swing actions. Only UpdateAction
            // instances are updated; any other component is skipped.
            for (int i = 0; i < toolBar.getComponentCount(); i++) {
                if (toolBar.getComponent(i) instanceof javax.swing.AbstractButton) {
                    javax.swing.Action action = ((javax.swing.AbstractButton) toolBar.getComponent(i)).getAction();
                    if (action instanceof UpdateAction) {
                        ((UpdateAction) action).update();
                    }
                }
            }
        }
    }

    private void updateShortCuts(MenuDef menuDef) {
        for (int i = 0; i < menuDef.getShortCutCount(); i++) {
            ShortCut shortCut = menuDef.getShortCut(i);
            // Entries that are neither an UpdateAction nor a MenuDef are left alone.
            if (shortCut instanceof UpdateAction) {
                ((UpdateAction) shortCut).update();
            } else if (shortCut instanceof MenuDef) {
                updateShortCuts((MenuDef) shortCut);
            }
        }
    }
}
