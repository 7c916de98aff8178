/*
 * Runs a Swing editor for a documentation project kept on disk. The left side is a tree of
 * TreeNodeFrag nodes read from the project's doc tree, and the right side is a title field and a
 * styled text pane for the selected node. Selecting a node first writes the node shown so far back
 * through updateTreeNodeFrag, then loads <project>/<node path>.xml with populateTreeNodeFrag,
 * which turns the Frame's paragraphs into styled text. EditorStyledDocument copies every insert
 * and removal into a parallel list of Piece objects, picks each piece class from the attribute set
 * of the inserted text, and records a snapshot of that list for undo. getPieceList and update turn
 * the piece list back into ParagraphPieces for saving or HTML preview, and the url, anchor,
 * iconPath and model fields must be set before the styled insert that needs them, because addList
 * reads them at insert time.
 */
package com.fr.design.tools;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.cell.comp.ExpandMutableTreeNode;
import com.fr.cell.core.GUICoreUtils;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.ToolBarDef;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.gui.xcombox.FilterComboBox;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.dialog.BasicPane;
import com.fr.doc.DocAttributes;
import com.fr.doc.DocTree;
import com.fr.doc.FRDoc;
import com.fr.doc.Frame;
import com.fr.doc.TreeNodeFrag;
import com.fr.doc.piece.AbstractPiece;
import com.fr.doc.piece.AnchorPiece;
import com.fr.doc.piece.CPTSavedPiece;
import com.fr.doc.piece.CodePiece;
import com.fr.doc.piece.CompositePiece;
import com.fr.doc.piece.ContentPiece;
import com.fr.doc.piece.FormulaPiece;
import com.fr.doc.piece.HyperlinkPiece;
import com.fr.doc.piece.ImagePiece;
import com.fr.doc.piece.MenuPiece;
import com.fr.doc.piece.ParagraphPiece;
import com.fr.doc.piece.Piece;
import com.fr.doc.piece.PlainTextPiece;
import com.fr.doc.piece.SQLPiece;
import com.fr.doc.piece.SpecialVocPiece;
import com.fr.doc.piece.SubTitlePiece;
import com.fr.doc.piece.TablePiece;
import com.fr.doc.piece.TitlePiece;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Holds all editor state as instance fields. The inner classes are non-static and reach tree,
 * text, doc and model directly, so they only work inside a live editor window.
 */
public class DocEditorPane extends JFrame {
    private JTextPane text = null;
    private JButton hyperlinkButton;
    private JButton menuButton;
    private JButton iconButton;
    private JButton titleButton;
    private JButton anchorButton;
    private JButton codeButton;
    private JButton defaultButton;
    private JButton editButton;
    private JButton saveButton;
    private JButton webButton;
    private JButton cptButton;
    private JButton sqlButton;
    private JButton formulaButton;
    private JButton specialButton;
    private JButton imgButton;
    private JButton tableButton;
    /**
     * Document behind the text pane. Every insertString and remove on it also updates its piece
     * list and pushes an undo snapshot, so edits made through text and edits made through doc stay
     * in step.
     */
    private EditorStyledDocument doc = new EditorStyledDocument();
    /**
     * Target for the next insert that carries the hyperlink style. addList copies it into each new
     * HyperlinkPiece, so it has to be set before that insert, as the hyperlink button and
     * populatePiece2String do.
     */
    private String url = null;
    /**
     * File path for the next icon insert; addList stores it as the text of the new ImagePiece.
     */
    private String iconPath = null;
    /**
     * Anchor name for the next insert that carries the anchor style; addList copies it into the
     * new AnchorPiece.
     */
    private String anchor = null;
    private JTextField titleField;

    /**
     * Continuation marker. dealWith puts "\t" before the first piece of a nested paragraph and
     * this marker before the later ones, and getPieceList and list2SingleParagraph read both back
     * to rebuild the nesting before dropping them.
     */
    private static String TARGET = "~";

    /**
     * Project root. Every file path in the editor is built from it: tree.xml, each node's
     * <path>.xml, and the FRDoc used for the tree and HTML settings. It comes from the doc.project
     * system property, which main sets from its first argument, and the menu can replace it.
     */
    private String treePath = System.getProperty("doc.project", "D:\\FineReport\\develop\\release\\package\\6.5\\doc_source_new");//工程路径

    private JTree tree;
    private AddTreeNode add;
    private RenameTreeNode rename;
    private RemoveTreeNode remove;
    private RefreshTreeNode refresh;
    private UpTreeNode up;
    private DownTreeNode down;
    private SaveTreeNode save;

    /**
     * When ticked, the pane is locked and updateTreeNodeFrag marks the node as not editable.
     */
    private JCheckBox emptyNode;//空节点
    private JPanel sPane;

    /**
     * Table model of the table being inserted or loaded. getTableAttribute wraps it in a
     * SimpleTable, and addList takes its TablePiece when a table-styled space arrives, so it must
     * be set just before that insert.
     */
    private NormalTableModel model;

    /**
     * Node whose content the pane shows. The selection listener and saveAll write the pane back
     * into it before anything else is loaded.
     */
    private TreeNodeFrag oldNodeFrag = null;
    /**
     * Tree path of oldNodeFrag. It is used to put the selection back when a save is refused for a
     * missing title.
     */
    private TreePath oldPath = null;
    /**
     * Set when the node's file exists but could not be read. updateTreeNodeFrag then returns at
     * once, so the unread file is not overwritten with the cleared pane.
     */
    private boolean loadFailed = false;

    /**
     * Switches nodes in two steps: the node shown so far is saved, then the new one is loaded. If
     * the old pane has text but a blank title, the switch is undone by reselecting oldPath, and
     * nothing is saved or loaded.
     */
    TreeSelectionListener select = new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
            if (tree.getSelectionPath() == null) {
                return;
            }
            TreePath selectPath = tree.getSelectionPath();//选中节点的路径
            ExpandMutableTreeNode selectNode = (ExpandMutableTreeNode) selectPath.getLastPathComponent();    //选中节点

            // The hidden root carries a String user object, not a TreeNodeFrag, so it is never
            // loaded.
            if (selectNode == tree.getModel().getRoot()) {
                return;
            }
            if (oldNodeFrag != null) {//保存以前的选中节点的内容
                //如果没有标题需提示用户输入（却是有内容时，如果title为空则不保存）
                if (StringUtils.isBlank(titleField.getText()) && !StringUtils.isBlank(text.getText())) {
                    JOptionPane.showMessageDialog(DocEditorPane.this, "请输入标题!");
                    tree.setSelectionPath(oldPath);//还原选中的节点
                    return;
                }
                updateTreeNodeFrag();
            }
            String name = "SelectedItemID";
            TreeNodeFrag nodeFrag = (TreeNodeFrag) selectNode.getUserObject();
            DocEditorPane.this.setTitle("Editor" + " --- " + name + ":" + nodeFrag.getId());
            populateTreeNodeFrag(nodeFrag);        //更新pane
            // Stored last, so the next selection change knows which node and path to save or
            // restore.
            oldNodeFrag = nodeFrag;//保存选中节点
            oldPath = selectPath;
        }
    };

    /**
     * 展开、关闭
     */
    TreeExpansionListener expand = new TreeExpansionListener() {
        public void treeCollapsed(TreeExpansionEvent evt) {
            TreePath path = evt.getPath();
            if (path == null) return;
            ((ExpandMutableTreeNode) path.getLastPathComponent()).setExpanded(true);
        }

        public void treeExpanded(TreeExpansionEvent evt) {
            TreePath path = evt.getPath();
            if (path == null) return;
            ((ExpandMutableTreeNode) path.getLastPathComponent()).setExpanded(false);
        }
    };

    /**
     * 树节点字属性样式
     */
    TreeCellRenderer render = new DefaultTreeCellRenderer() {
        // Shows each node by its TreeNodeFrag name with one fixed icon. A node whose parent
        // carries no TreeNodeFrag is a child of the hidden root, that is the top node, and is
        // drawn dark gray. Other values keep the default look.
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value, boolean sel, boolean expanded, boolean leaf,
                                                      int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof TreeNode) {
                Object userObject = ((ExpandMutableTreeNode) value).getUserObject();
                if (userObject instanceof TreeNodeFrag) {
                    TreeNodeFrag nf = (TreeNodeFrag) userObject;
                    ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) ((ExpandMutableTreeNode) value).getParent();
                    if (!(parentNode.getUserObject() instanceof TreeNodeFrag)) {    //根节点
                        setForeground(Color.DARK_GRAY);
                    }
                    setText(nf.getName());
                    setIcon(BaseUtils.readIcon("/com/fr/design/images/serverM/fs.png"));
                }
            }
            return this;
        }
    };

    /**
     * Codes passed to changeAttribute to pick a style set. They are only compared there and never
     * stored.
     */
    private static int TITLE = 1;
    private static int HYPERLINK = 2;
    private static int MENU = 3;
    private static int CODE = 4;
    private static int ANCHOR = 5;
    private static int DEFAULT = 6;
    private static int SQL = 7;
    private static int FORMULA = 8;
    private static int CPT = 9;
    private static int SPECIAL = 10;


    /**
     * Last icon file picked. insertIcon opens its chooser there while it still exists, otherwise
     * at the project root.
     */
    private String choosedIconPath = null;    //最新选择完的路径


    /**
     * Running insert offset for populatePiece2String. populate and DocumentState.setList reset it
     * to 0, and it grows by each inserted piece's length, so consecutive calls append one after
     * another.
     */
    private int index = 0;

    /**
     * Builds the whole window. initTree then loads the tree from treePath and selects the first
     * node, which fires the selection listener and loads that node's file before the window is
     * shown.
     */
    public DocEditorPane() {
        super("Editor");

        DesignUtils.initLookAndFeel();

        this.setLayout(new BorderLayout());

        /**
         * 设置路径
         */
        final javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
        JMenu setMenu = new JMenu("编辑");
        final JMenuItem menuItem = new JMenuItem("设置路径");
        menuBar.add(setMenu);
        setMenu.add(menuItem);


        // Only an OK with a non-empty path replaces treePath. The tree is not reloaded here; the
        // next refresh, save or file access uses the new root.
        menuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ProjectPathPane ppPane = new ProjectPathPane();
                ppPane.populate(getTreePath());
                BasicDialog ppDialog = ppPane.showWindow(DocEditorPane.this, "工程路径", 500, 100);
                ppDialog.setVisible(true);
                // An empty path keeps the current one.
                if (ppDialog.getReturnValue() != BaseDialog.OK_OPTION) {
                    return;
                }
                if (!StringUtils.isEmpty(ppPane.update())) {
                    setTreePath(ppPane.update());
                }
            }

        });

        //建立树
        tree = new JTree(new DefaultTreeModel(new ExpandMutableTreeNode("^ ^")));
        // The root holds a plain String and stays hidden. initTree adds the project's top node as
        // its only child.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(render);
        tree.addTreeSelectionListener(select);
        tree.addTreeExpansionListener(expand);

        //初始化按钮
        ToolBarDef toolBarDef = new ToolBarDef();
        add = new AddTreeNode();
        rename = new RenameTreeNode();
        remove = new RemoveTreeNode();
        refresh = new RefreshTreeNode();
        save = new SaveTreeNode();
        up = new UpTreeNode();
        down = new DownTreeNode();
        toolBarDef.addShortCut(add);
        toolBarDef.addShortCut(rename);
        toolBarDef.addShortCut(remove);
        toolBarDef.addShortCut(refresh);
        toolBarDef.addShortCut(save);
        toolBarDef.addShortCut(up);
        toolBarDef.addShortCut(down);

        //树的工具栏
        JToolBar jToolBar = ToolBarDef.createJToolBar();
        toolBarDef.updateToolBar(jToolBar);

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(jToolBar, BorderLayout.NORTH);
        pane.add(new JScrollPane(tree));

        // The pane shares doc, so typed characters go through EditorStyledDocument.replace. That
        // method gives them the default style, so they become plain text pieces.
        text = new JTextPane();
        text.setEditable(true);
        text.setDocument(doc);
        hyperlinkButton = new JButton("设置超链");
        iconButton = new JButton("插入图标");
        anchorButton = new JButton("设置锚点");
        editButton = new JButton("编辑");
        saveButton = new JButton("保存");
        webButton = new JButton("WEB浏览");
        titleButton = new JButton("标题格式");
        menuButton = new JButton("菜单格式");
        sqlButton = new JButton("SQL格式");
        formulaButton = new JButton("公式格式");
        codeButton = new JButton("代码格式");
        specialButton = new JButton("特殊格式");
        cptButton = new JButton("模板路径格式");
        defaultButton = new JButton("清除格式");
        imgButton = new JButton("插入截图");
        tableButton = new JButton("插入表格");

        tableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertTable();
            }
        });

        imgButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertImage();
            }
        });

        // Each format button restyles the current selection through changeAttribute. The chosen
        // style later decides which piece class the text is stored as.
        sqlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeAttribute(SQL);
            }
        });

        formulaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeAttribute(FORMULA);
            }
        });

        cptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeAttribute(CPT);
            }
        });

        specialButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeAttribute(SPECIAL);
            }
        });

        webButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame2HTML();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAll();
                saveTree();
                updateTreeNodeFrag();    //更新旧节点的Frag对象的内容
            }
        });
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editPiece();
            }
        });
        defaultButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                changeAttribute(DEFAULT);
            }
        });

        codeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeAttribute(CODE);
            }
        });
        // The name is stored before restyling because changeAttribute reinserts the text with the
        // anchor style, and addList reads getAnchor at that moment to name the new AnchorPiece. A
        // blank or cancelled name leaves the text unchanged.
        anchorButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String name = JOptionPane.showInputDialog("请输入锚点名:");
                if (StringUtils.isBlank(name)) {
                    return;
                }
                setAnchor(name);
                changeAttribute(ANCHOR);
            }

        });
        titleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeAttribute(TITLE);
            }
        });

        // The dialog starts from the piece under the caret and shows its href when that piece is a
        // hyperlink. Only the typed url is used: setURL stores it, then changeAttribute reinserts
        // the selection so addList creates a new HyperlinkPiece with that href. Without a
        // selection nothing changes.
        hyperlinkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HyperlinkPane aPane = new HyperlinkPane();
                aPane.populate(doc.place2Piece(text.getSelectionStart()));
                BasicDialog aDialog = aPane.showWindow(DocEditorPane.this, "超链地址", 500, 300);
                aDialog.setVisible(true);
                if (aDialog.getReturnValue() != BaseDialog.OK_OPTION) {
                    return;
                }
                String url = aPane.urlText.getText();
                if (StringUtils.isBlank(url)) {
                    return;
                }
                setURL(url);
                changeAttribute(HYPERLINK);
            }
        });
        menuButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeAttribute(MENU);
            }
        });
        iconButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertIcon();
            }
        });

        // Title row. titleField holds the Frame's title piece, and the empty-node box locks the
        // pane.
        JPanel sPane2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        sPane2.add(new JLabel("标题:"));
        titleField = new JTextField(32);
        sPane2.add(titleField);
        emptyNode = new JCheckBox("空节点");
        sPane2.add(emptyNode);
        sPane2.setBorder(BorderFactory.createTitledBorder("Title"));

        // line2 holds the buttons that give selected text a piece type. line1 holds clearing,
        // inserts, piece editing, save and preview.
        JPanel sPane3 = new JPanel(new BorderLayout());
        JPanel line1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        JPanel line2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        line1.add(defaultButton);
        line1.add(hyperlinkButton);
        line1.add(iconButton);
        line1.add(tableButton);
        line1.add(anchorButton);
        line1.add(editButton);
        line1.add(saveButton);
        line1.add(webButton);

        line2.add(titleButton);
        line2.add(menuButton);
        line2.add(sqlButton);
        line2.add(formulaButton);
        line2.add(codeButton);
        line2.add(specialButton);
        line2.add(cptButton);
        sPane3.add(line2, BorderLayout.NORTH);
        sPane3.add(line1, BorderLayout.CENTER);
        sPane3.setBorder(BorderFactory.createTitledBorder("Set"));

        JPanel sPane4 = new JPanel(new BorderLayout());
        sPane4.add(sPane2, BorderLayout.NORTH);
        sPane4.add(sPane3);

        JPanel sPane5 = new JPanel(new BorderLayout());
        sPane5.add(menuBar, BorderLayout.CENTER);
        this.add(sPane5, BorderLayout.NORTH);

        JPanel JP = new JPanel(new BorderLayout());
        JP.add(sPane4, BorderLayout.NORTH);
        final JScrollPane textSP = new JScrollPane(text);
        textSP.setBorder(BorderFactory.createTitledBorder("Text"));
        JP.add(textSP);
        sPane = new JPanel(new BorderLayout());
        sPane.add(JP);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, pane, sPane);
        splitPane.setBorder(BorderFactory.createTitledBorder("Editor"));
        splitPane.setDividerLocation(200);
        this.add(splitPane, BorderLayout.CENTER);

        Dimension screenSize = this.getToolkit().getScreenSize();// 获取屏幕的尺寸
        // Window size is half the screen width plus 300 by the full screen height less 100. On a
        // 1920 x 1080 screen that gives 1260 x 980.
        this.setSize(screenSize.width / 2 + 300, screenSize.height - 100);
        // The window listener below runs saveAll and then ends the program, unless the current
        // node could not be saved.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        //初始化树
        initTree(tree);
        // initTree above has already selected and loaded the first node, so the window opens with
        // content.
        this.setVisible(true);


        text.requestFocus();
        text.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {
            }

            public void mouseMoved(MouseEvent e) {
            }
        });
        // Ctrl+Z and Ctrl+X step back and forward through the snapshots EditorStyledDocument
        // records after each change. Ctrl+S runs saveAll.
        text.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_Z && evt.isControlDown()) {
                    if (doc.canUndo()) {
                        doc.undo();
                    }
                } else if (evt.getKeyCode() == KeyEvent.VK_X && evt.isControlDown()) {
                    if (doc.canRedo()) {
                        doc.redo();
                    }
                } else if (evt.getKeyCode() == KeyEvent.VK_S && evt.isControlDown()) {
                    saveAll();
                }
            }

            public void keyReleased(KeyEvent evt) {
            }

            public void keyTyped(KeyEvent evt) {
            }
        });

        // Ticking the box locks the text and buttons. updateTreeNodeFrag reads the same box to
        // mark the node as not editable.
        emptyNode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (emptyNode.isSelected()) {
                    setPaneEnabled(false);
                } else {
                    setPaneEnabled(true);
                }
            }
        });

        // Closing is ignored while saveAll refuses a node without a title, so the user can add one
        // first. Otherwise the process exits.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                if (saveAll()) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Locks or unlocks the text, the title field and the format and action buttons together. It
     * runs from the empty-node box and each time a node is loaded.
     */
    public void setPaneEnabled(boolean enabled) {
        text.setEditable(enabled);
        hyperlinkButton.setEnabled(enabled);
        menuButton.setEnabled(enabled);
        iconButton.setEnabled(enabled);
        titleButton.setEnabled(enabled);
        anchorButton.setEnabled(enabled);
        codeButton.setEnabled(enabled);
        defaultButton.setEnabled(enabled);
        editButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        webButton.setEnabled(enabled);
        cptButton.setEnabled(enabled);
        sqlButton.setEnabled(enabled);
        formulaButton.setEnabled(enabled);
        specialButton.setEnabled(enabled);
        imgButton.setEnabled(enabled);
        titleField.setEditable(enabled);
    }


    /**
     * 编辑Piece
     */
    public void editPiece() {
        // EditPiecePane edits the piece object held in the document's piece list in place. The
        // styled text in the pane is not rewritten, so an anchor or link change only shows in what
        // update and getPieceList later save.
        Piece cursor = doc.place2Piece(text.getSelectionStart());//根据光标的位置获取当前piece的对象
        EditPiecePane ePane = new EditPiecePane();
        ePane.populate(cursor);
        BaseDialog eDialog = ePane.showWindow(DocEditorPane.this, "Edit Piece", 500, 300);
        eDialog.setVisible(true);
        if (eDialog.getReturnValue() != BaseDialog.OK_OPTION) {
            return;
        }
        ePane.update();
    }

    /**
     * 返回JTable
     */
    public JTable getTable(NormalTableModel model) {
        // A null model gives an empty JTable, so a table attribute always carries a component.
        if (model == null) {
            return new JTable();
        }
        return new SimpleTable(model);
    }


    /**
     * Saves the tree first. If there is body text but no title, the node itself is not saved and
     * the user is asked for a title. The tree save is kept.
     *
     * @return false when the node was not saved for want of a title
     */
    public boolean saveAll() {
        // The tree is written before the title check, so it is saved even when the node is not.
        saveTree();//保存树
        if (oldNodeFrag != null) {//相应的保存文档
            // 如果没有标题需提示用户输入（却是有内容时，如果title为空则不保存）
            if (StringUtils.isBlank(titleField.getText()) && !StringUtils.isBlank(text.getText())) {
                JOptionPane.showMessageDialog(DocEditorPane.this, "请输入标题!");
                tree.setSelectionPath(oldPath);//还原选中的节点
                return false;
            }
            updateTreeNodeFrag();
        }
        return true;
    }

    /**
     * Loads <project>/<node path>.xml into the title and text. A node that is not editable is
     * shown as an empty node with editing turned off. If the file is missing, both fields are
     * cleared. If it cannot be read, both are cleared and editing is turned off.
     */
    public void populateTreeNodeFrag(TreeNodeFrag tn) {
        // The empty-node box and the pane lock follow the node's editable flag before the file is
        // read.
        if (tn.getEditable()) {
            emptyNode.setSelected(false);
            setPaneEnabled(true);
        } else {
            emptyNode.setSelected(true);
            setPaneEnabled(false);
        }
        // Reset for each node, so a read failure only blocks saving the node that failed.
        loadFailed = false;
        // The file name is <project root><separator><node path>.xml; for example, root P and path
        // Frame/A give P/Frame/A.xml.
        File f = new File(getTreePath() + File.separator + tn.getPath() + ".xml");
        Frame frame = new Frame();
        if (f.exists()) {
            try {
                frame.readXMLFile(f);//frame的对象
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                frame = null;
                loadFailed = true;
                // Editing stays off after a failed read, so nothing typed can be saved over the
                // file.
                setPaneEnabled(false);
                JOptionPane.showMessageDialog(DocEditorPane.this, "文件读取失败!");
            }
        } else {
            frame = null;
        }
        if (frame != null) {
            titleField.setText("");
            if (frame.getTitlePiece() != null) {
                titleField.setText(frame.getTitlePiece().getText());
            }

            // Each paragraph of the frame becomes one entry. populate clears the text and rebuilds
            // it from these entries.
            List pieceList = new ArrayList();
            for (int i = 0; i < frame.getParagraphCount(); i++) {
                pieceList.add(frame.getParagraphPiece(i));
            }
            populate(pieceList);
        }
        // A missing or unreadable file leaves an empty pane. The empty-node box was already set
        // from the node above.
        if (frame == null) {//文件不存在时清空
            titleField.setText("");
            text.setText("");
        }
    }

    /**更新树节点---更新TreeNodeFrag对象的内容
     */
    public void updateTreeNodeFrag() {
        // Saves the pane into the loaded node. An empty node is marked not editable and has its
        // frame cleared, but any title or text is still written to its file. For a normal node,
        // blank title and blank text delete the file. Otherwise the frame is rebuilt and written,
        // unless the node has no path. A node whose file could not be read is left untouched.
        if (loadFailed) {
            return;
        }
        if (oldNodeFrag != null && emptyNode.isSelected()) {
            oldNodeFrag.setEditable(false);
            oldNodeFrag.setFrame(null);
            if (StringUtils.isBlank(titleField.getText()) && StringUtils.isBlank(text.getText())) {
                return;
            } else {
                String path = oldNodeFrag.getPath();//相对路径
                if (StringUtils.isBlank(path)) {
                    return;
                } else {//当在空节点的基础上存在内容时候 需要写入文件
                    Frame frame = new Frame();
                    frame.setTitlePiece(new TitlePiece(titleField.getText()));//添加标题(每个源文档都有的标题)
                    // update converts the current piece list into the paragraphs written to the
                    // file. Normal nodes and the HTML preview use the same conversion.
                    List addList = update();
                    for (int j = 0; j < addList.size(); j++) {
                        frame.addParagraphPiece((ParagraphPiece) addList.get(j));
                    }
                    frame.writeXMLFile(new File(getTreePath() + File.separator + path + ".xml"));    //存入到文件中
                }
            }
            return;
        }
        //标题和内容都为空时删除文件
        if (StringUtils.isBlank(titleField.getText()) && StringUtils.isBlank(text.getText())) {
            //删除内容
            File file = null;
            if (this.oldNodeFrag != null) {
                String path = oldNodeFrag.getPath();    //相对路径
                file = new File(getTreePath() + File.separator + path + ".xml");
            }
            if (file == null) {
                return;
            }
            // A node with no title and no text leaves no file behind. checkTreeNode later reports
            // it as missing if the node is still marked editable.
            if (file.exists()) {
                file.delete();
            }
        } else {
            if (this.oldNodeFrag != null) {
                //更新Object对象
                oldNodeFrag.setEditable(true);

                // The frame is rebuilt from scratch on every save. It is kept on the node as well
                // as written, so the tree in memory holds the latest save.
                Frame frame = new Frame();
                frame.setTitlePiece(new TitlePiece(titleField.getText()));//添加标题(每个源文档都有的标题)
                List addList = update();
                for (int j = 0; j < addList.size(); j++) {
                    frame.addParagraphPiece((ParagraphPiece) addList.get(j));
                }
                oldNodeFrag.setFrame(frame);
                String path = oldNodeFrag.getPath();    //相对路径
                if (!StringUtils.isBlank(path)) {
                    frame.writeXMLFile(new File(getTreePath() + File.separator + path + ".xml"));    //存入到文件中
                }
            }
        }
    }

    /**生成相对应的HTML文档
     */
    public void frame2HTML() {
        // Previews without saving. When the pane has a title, text or any piece, a Frame is built
        // the same way as for saving and Frame.toHTML renders it into test.html in the output
        // folder named by the project's DocAttributes, replacing the previous preview. Editor view
        // is switched on only for that call.
        if (!StringUtils.isBlank(titleField.getText()) || !StringUtils.isBlank(text.getText()) || doc.getCount() >= 1) {

            Frame frame = new Frame();
            frame.setTitlePiece(new TitlePiece(titleField.getText()));//添加标题(每个源文档都有的标题)
            List addList = update();
            for (int j = 0; j < addList.size(); j++) {
                frame.addParagraphPiece((ParagraphPiece) addList.get(j));
            }
            // Settings are read from the project root each time, so a changed path takes effect
            // here at once.
            DocAttributes docAttributes = new FRDoc(getTreePath()).getDocAttributes();
            File htmlFile = new File(docAttributes.getOutDir() + File.separator + "test.html");
            try {
                Utils.mkfile(htmlFile);
                FileOutputStream fos = new FileOutputStream(htmlFile);
                docAttributes.setEditorView(true);
                frame.toHTML(fos, docAttributes, null);
                docAttributes.setEditorView(false);
                // Opens the page in the desktop browser where there is one, else prints its path.
                // It then waits up to 1 s on this window's monitor.
                if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
                        && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(htmlFile.toURI());
                } else {
                    System.out.println(htmlFile.getAbsolutePath());
                }
                //等待HTML打开
                synchronized (this) {
                    try {
                        this.wait(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化树
     */
    public void initTree(final JTree tree) {
        // Serves both the main tree and the link picker's tree. The root is emptied, the project's
        // tree is read through getTreeNodeFrag and copied below the root, and the top node is
        // selected.
        DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
        ExpandMutableTreeNode root = (ExpandMutableTreeNode) dtm.getRoot();
        root.removeAllChildren();
        root.setExpanded(true);

        TreeNodeFrag rtnf = getTreeNodeFrag();//获取TreeNodeFrag对象

        // When the project tree cannot be read, a new top node with a fixed name and path takes
        // its place, so the editor still has a node to select.
        if (rtnf == null) {
            rtnf = new TreeNodeFrag();
            rtnf.setName("007");
            rtnf.setPath("Frame\\007");
        }
        if (rtnf != null) {
            //读取目录
            ExpandMutableTreeNode child = new ExpandMutableTreeNode(rtnf);
            root.add(child);
            child.setExpanded(true);
            addTreeNode(rtnf, child);
        }
        dtm.reload(root);
        // After the expand, the first child is selected. For the main tree that fires the
        // selection listener, which saves the node shown so far and loads this one.
        if (root.isExpanded()) {
            root.expandCurrentTreeNode(tree);
        }
        //初始时默认选中第一个
        tree.setSelectionPath(GUICoreUtils.getTreePath(root.getChildAt(0)));
    }

    /**
     * Renumbers ids from the given node down: child j of node N gets N*10 + j. With the top node
     * at 1, its children get 10, 11 and 12, and the children of 11 get 110 and 111.
     */
    public void reloadNodeFrag(TreeNodeFrag nf) {
        for (int j = 0; j < nf.getChildCount(); j++) {
            nf.getChild(j).setId(nf.getId() * 10 + j);
            reloadNodeFrag(nf.getChild(j));
        }
    }

    /**
     * Copies the TreeNodeFrag children depth-first into ExpandMutableTreeNodes and keeps their
     * order. The Swing tree and the TreeNodeFrag tree then match position for position, which the
     * move and remove actions rely on.
     */
    public void addTreeNode(TreeNodeFrag nf, ExpandMutableTreeNode etn) {
        int count = nf.getChildCount();
        for (int j = 0; j < count; j++) {
            TreeNodeFrag child = nf.getChild(j);
            ExpandMutableTreeNode cetn = new ExpandMutableTreeNode(child);
            etn.add(cetn);
            addTreeNode(child, cetn);
        }
    }

    /**
     * 获取TreeNodeFrag对象
     */
    public TreeNodeFrag getTreeNodeFrag() {
        // Reads the tree from the project root on every call. Any failure is logged and returns
        // null, and initTree then creates a new top node.
        TreeNodeFrag nf = null;
        try {
            FRDoc doc = new FRDoc(this.getTreePath());
            DocTree docTree = doc.getDocTree();
            return docTree.getRootTreeNodePiece();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }


    }


    /**
     * tn的路径
     */
    public String getNodePath(TreePath tp) {
        // Joins node names from the top node down with backslashes; a node Intro under top node
        // Doc gives Doc\Intro. The path must not end at the hidden root, whose parent path is
        // null.
        ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) tp.getParentPath().getLastPathComponent();
        if (parentNode == tree.getModel().getRoot()) {
            TreeNodeFrag nf = (TreeNodeFrag) ((ExpandMutableTreeNode) tp.getLastPathComponent()).getUserObject();
            return nf.getName();

        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(getNodePath(tp.getParentPath())).append("\\").append(((TreeNodeFrag) ((ExpandMutableTreeNode) tp.getLastPathComponent()).getUserObject()).getName());
            return sb.toString();
        }

    }

    /**
     * Walks every descendant of etn. An editable node whose <project>/<path>.xml is missing goes
     * into listArray[0] when it is a leaf and into listArray[1] otherwise. Non-editable nodes are
     * never reported.
     */
    private void checkTreeNode(ExpandMutableTreeNode etn, List[] listArray) {
        for (int i = 0; i < etn.getChildCount(); i++) {
            ExpandMutableTreeNode child = (ExpandMutableTreeNode) etn.getChildAt(i);
            TreeNodeFrag nf = (TreeNodeFrag) child.getUserObject();
            //只检测有内容的节点
            if (nf.getEditable() && new File(treePath + File.separator + nf.getPath() + ".xml").exists() == false) {
                if (child.isLeaf()) {
                    listArray[0].add(nf.getPath());
                } else {
                    listArray[1].add(nf.getPath());
                }

            }
            checkTreeNode(child, listArray);
        }
    }


    /**
     * 保存树
     */
    public void saveTree() {
        // The only child of the hidden root is the top node. It is saved together with all its
        // descendants as one DocTree.
        ExpandMutableTreeNode etn = (ExpandMutableTreeNode) ((ExpandMutableTreeNode) ((DefaultTreeModel) this.tree.getModel()).getRoot()).getChildAt(0);

        if (etn == null) return;
        TreeNodeFrag tn = (TreeNodeFrag) etn.getUserObject();

        // The top node is always numbered 1, the base from which AddTreeNode derives child ids.
        tn.setId(1);    //根目录id编号为1
        File file = new File(this.getTreePath() + File.separator + "tree.xml");
        // A folder named tree.xml would block the write. File.delete removes a folder only when it
        // is empty.
        if (file.isDirectory()) {
            file.delete();
        }
        if (file.exists() == false) {
            try {
                Utils.mkfile(file);
            } catch (IOException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }

        final XMLPrintWriter writer;
        FileOutputStream fos = null;
        try {
            // Opening without append truncates the old tree.xml. A failure here is thrown as an
            // unchecked exception, which propagates out of saveAll and the window close handler.
            fos = new FileOutputStream(file, false);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }


        writer = XMLPrintWriter.create(fos);
        // A new DocTree wraps the live top node, so the file holds the tree as it is in memory,
        // with renames, moves, additions and removals.
        DocTree docTree = new DocTree();
        docTree.setRootTreeNodePiece(tn);
        docTree.writeXML(writer);
        writer.flush();
        writer.close();
        this.tree.setSelectionPath(this.tree.getSelectionPath());
    }


    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public String getTreePath() {
        return this.treePath;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getAnchor() {
        return this.anchor;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getURL() {
        return this.url;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    /**
     * Restyles the selected text by removing it and inserting the same characters with the chosen
     * style. Both steps go through doc, so the old piece is cut out and addList creates a piece of
     * the matching class. Each call records two undo snapshots, one per step. With no selection
     * nothing happens.
     */
    public void changeAttribute(int itemId) {
        int start = text.getSelectionStart();
        int end = text.getSelectionEnd();
        if (start == end) {
            return;
        }
        String str = text.getSelectedText();
        AttributeSet as = null;

        // For TITLE the chain below matches nothing, so the title set stays in as.
        if (itemId == TITLE) {
            as = getTitleAttribute();
        }
        if (itemId == HYPERLINK) {
            as = getHyperlinkAttribute();
        } else if (itemId == MENU) {
            as = getMenuAttribute();
        } else if (itemId == CODE) {
            as = getCodeAttribute();
        } else if (itemId == ANCHOR) {
            as = getAnchorAttribute();
        } else if (itemId == DEFAULT) {
            as = getDefaultAttribute();
        } else if (itemId == SQL) {
            as = getSQLAttribute();
        } else if (itemId == FORMULA) {
            as = getFormulaAttribute();
        } else if (itemId == CPT) {
            as = getCPTAttribute();
        } else if (itemId == SPECIAL) {
            as = getSpecialAttribute();
        }
        try {
            doc.remove(start, end - start);
            doc.insertString(start, str, as);
        } catch (BadLocationException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }


    /**
     * Works only at a caret with no selection. The TablePane grid becomes model, and a single
     * space carrying the table as a component is inserted; addList then takes the TablePiece from
     * model. A grid without columns inserts nothing.
     */
    public void insertTable() {
        int start = text.getSelectionStart();
        int end = text.getSelectionEnd();
        if (start != end) {
            return;
        }
        TablePane tPane = new TablePane();
        BasicDialog tDialog = tPane.showWindow(DocEditorPane.this, "table", 560, 300);
        tDialog.setVisible(true);
        if (tDialog.getReturnValue() != BaseDialog.OK_OPTION) {
            return;
        }
        tPane.update();
        model = new NormalTableModel(tPane.getPiece());
        if (model.getColumnCount() == 0) {
            return;
        }
        try {
            doc.insertString(start, " ", getTableAttribute());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

    }

    public void insertImage() {

    }

    /**
     * Stores the chosen file in iconPath and inserts a fixed small icon. JTextPane.insertIcon goes
     * through doc.replace, which keeps icon attribute sets, so addList stores an ImagePiece whose
     * text is the chosen path. With no file selected the text is unchanged.
     */
    public void insertIcon() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                String fileName = f.getPath();
                return f.isDirectory() || fileName.endsWith(".png")
                        || fileName.endsWith(".jpg")
                        || fileName.endsWith(".gif")
                        || fileName.endsWith(".jpeg");
            }

            public String getDescription() {
                return "*.png, *.jpg, *.gif, *.jpeg";
            }

        });
        File path = new File(getTreePath());
        File choosedPath = null;
        if (choosedIconPath != null) {
            choosedPath = new File(choosedIconPath);
        }
        if (choosedPath != null && choosedPath.exists()) {//判断刚才的路径是否存在
            fileChooser.setCurrentDirectory(choosedPath);
        } else if (path.exists()) {
            fileChooser.setCurrentDirectory(path);
        }
        fileChooser.showOpenDialog(this);
        if (fileChooser.getSelectedFile() == null) {
            return;
        }
        String iconPath = fileChooser.getSelectedFile().getPath();
        this.setIconPath(iconPath);
        choosedIconPath = iconPath;

        // The editor always shows the same icon. The picture itself is known only by the path in
        // the ImagePiece.
        Icon icon = BaseUtils.readIcon("/com/fr/design/images/serverM/rtr.png");
        text.insertIcon(icon);

    }

    public AttributeSet getIconAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setIcon(sas, new ImageIcon(""));
        return sas;
    }

    /**
     * isTableAttri looks for this component attribute. Each call builds a new SimpleTable over the
     * current model.
     */
    public AttributeSet getTableAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setComponent(sas, getTable(model));
        return sas;
    }

    /**
     * Each style set below does two jobs: it sets how the text looks, and addList matches it with
     * containsAttributes to choose the piece class. The sets differ in at least one key (bold,
     * italic, colour, size or underline), so changing one can store text of one kind as another.
     * This set matches none of the others and yields plain text.
     */
    public AttributeSet getDefaultAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, false);
        StyleConstants.setItalic(sas, false);
        StyleConstants.setForeground(sas, Color.black);
        return sas;
    }


    /**
     * Code text becomes a CodePiece, which update always places in a paragraph of its own.
     */
    public AttributeSet getCodeAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, false);
        StyleConstants.setItalic(sas, true);
        StyleConstants.setForeground(sas, Color.DARK_GRAY);
        return sas;
    }


    /**
     * Anchor text becomes an AnchorPiece named from the anchor field at insert time.
     */
    public AttributeSet getAnchorAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, false);
        StyleConstants.setItalic(sas, true);
        StyleConstants.setForeground(sas, Color.blue);
        return sas;
    }

    /**
     * Hyperlink text becomes a HyperlinkPiece whose href is taken from url at insert time.
     */
    public AttributeSet getHyperlinkAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, false);
        StyleConstants.setItalic(sas, false);
        StyleConstants.setForeground(sas, Color.blue);
        StyleConstants.setUnderline(sas, true);
        return sas;
    }


    /**
     * Text with this style becomes a SubTitlePiece, a heading inside the body. The node's own
     * title lives in titleField.
     */
    public AttributeSet getTitleAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 18);
        StyleConstants.setBold(sas, true);
        StyleConstants.setItalic(sas, false);
        StyleConstants.setForeground(sas, Color.darkGray);
        return sas;
    }

    public AttributeSet getMenuAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, true);
        StyleConstants.setItalic(sas, false);
        StyleConstants.setForeground(sas, new Color(100, 255, 200));
        return sas;
    }

    public AttributeSet getSQLAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, true);
        StyleConstants.setItalic(sas, false);
        StyleConstants.setForeground(sas, Color.pink);
        return sas;
    }

    /**
     * Unlike the other sets, this one leaves italic undefined, so only size, bold and colour
     * decide the match.
     */
    public AttributeSet getCPTAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, true);
        StyleConstants.setForeground(sas, Color.YELLOW);
        return sas;
    }

    public AttributeSet getFormulaAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, true);
        StyleConstants.setItalic(sas, false);
        StyleConstants.setForeground(sas, Color.cyan);
        return sas;
    }

    public AttributeSet getSpecialAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontSize(sas, 12);
        StyleConstants.setBold(sas, true);
        StyleConstants.setItalic(sas, false);
        StyleConstants.setForeground(sas, Color.red);
        return sas;
    }

    public AttributeSet getImageAttribute() {
        SimpleAttributeSet sas = new SimpleAttributeSet();
        Icon icon = BaseUtils.readIcon("/com/fr/design/images/serverM/rtr.png");
        StyleConstants.setIcon(sas, icon);
        return sas;
    }


    /**
     * 返回text的piece数组
     */
    public List getPieceList() {
        // Turns the piece list into save order in two passes. First, runs of ordinary text pieces
        // are merged, while "\t", "~" and "\n" pieces and styled pieces stay separate: ["ab",
        // "cd", "\n", "\t", "x"] becomes ["abcd", "\n", "\t", "x"]. Second, stretches that begin
        // with a "\t" marker at the start or after a line end are collected and handed to
        // list2Paragraph, and everything else passes through unchanged.
        List pl = new ArrayList();
        PlainTextPiece text = new PlainTextPiece();
        String str = "";//存多个PlainTextPiece对象的text的值
        //优化:将多个普通文本piece合并成1个
        for (int i = 0; i < doc.getCount(); i++) {
            AbstractPiece temp = (AbstractPiece) doc.getPieceList(i);
            // A marker or any non-plain piece ends the current run of text. The run is flushed
            // first, so order is kept.
            if (!(doc.getPieceList(i) instanceof PlainTextPiece) || ((PlainTextPiece) doc.getPieceList(i)).getText().equals("\t") || ((PlainTextPiece) doc.getPieceList(i)).getText().equals(TARGET) || ((PlainTextPiece) doc.getPieceList(i)).getText().equals("\n")) {
                if (!str.equals("")) {
                    text.setText(str);
                    pl.add(text);
                    str = "";
                    text = new PlainTextPiece();
                }
                pl.add(doc.getPieceList(i));
            } else {
                str = str + ((PlainTextPiece) doc.getPieceList(i)).getText();

            }
        }
        // The text run still open at the end of the list is flushed here.
        if (!str.equals("")) {
            text.setText(str);
            pl.add(text);
            str = "";
            text = new PlainTextPiece();
        }
        //将以缩进标记开头的piece合并为段落
        List piece = new ArrayList();
        List paragraphPiece = new ArrayList();
        boolean paragraphFlag = false;
        // leadTab counts top-level items (a single "\t" before content), and leadTarget counts
        // nested items ("\t\t" before content). list2Paragraph uses both to decide whether to
        // split the stretch into items and nest them.
        int leadTab = 0;
        int leadTarget = 0;
        for (int i = 0; i < pl.size(); i++) {
            if (i == 0) {
                // The list opens a paragraph when it starts with exactly one "\t".
                if (pl.size() > 1 && pl.get(0) instanceof PlainTextPiece && ((PlainTextPiece) pl.get(0)).getText().equals("\t") && !((AbstractPiece) pl.get(1)).getText().equals("\t")) {
                    paragraphFlag = true;
                    leadTab++;
                }
            } else {
                AbstractPiece preAbstractPiece = (AbstractPiece) pl.get(i - 1);
                AbstractPiece abstractPiece = (AbstractPiece) pl.get(i);
                AbstractPiece nextAbstractPiece = null;
                if (i < pl.size() - 1) {
                    nextAbstractPiece = (AbstractPiece) pl.get(i + 1);
                }
                // Markers only count right after a piece that ends in a newline. Elsewhere
                // paragraphFlag keeps its value.
                boolean preEnter = preAbstractPiece.getText().endsWith("\n");
                if (preEnter) {
                    // After a line end, a "\t" keeps or starts the paragraph. A single tab adds a
                    // top-level item, a double tab before any top-level item ends the paragraph, a
                    // double tab after one adds a nested item, and a "\t" two places ahead ends
                    // the paragraph.
                    if (abstractPiece instanceof PlainTextPiece && abstractPiece.getText().equals("\t")) {
                        paragraphFlag = true;
                        if (nextAbstractPiece != null && !nextAbstractPiece.getText().equals("\t")) {
                            leadTab++;
                        }
                        if (nextAbstractPiece != null && leadTab < 1 && nextAbstractPiece.getText().equals("\t")) {
                            paragraphFlag = false;
                        }
                        if (nextAbstractPiece != null && i < pl.size() - 2 && leadTab > 0 && (nextAbstractPiece instanceof PlainTextPiece) && nextAbstractPiece.getText().equals("\t") && !((AbstractPiece) pl.get(i + 2)).getText().equals("\t")) {
                            leadTarget++;
                        }
                        if (i < pl.size() - 2 && ((AbstractPiece) pl.get(i + 2)).getText().equals("\t")) {
                            paragraphFlag = false;
                        }
                    } else {
                        // Inside a paragraph, a "~" after a line end continues it. A "~~" pair
                        // before any nested item, or a "~" two places ahead, ends it. Any other
                        // piece after a line end also ends the paragraph.
                        if (paragraphFlag && abstractPiece instanceof PlainTextPiece && abstractPiece.getText().equals(TARGET)) {
                            paragraphFlag = true;
                            if (i < pl.size() - 1 && leadTarget < 1 && nextAbstractPiece.getText().equals(TARGET)) {
                                paragraphFlag = false;
                            }
                            if (i < pl.size() - 2 && ((AbstractPiece) pl.get(i + 2)).getText().equals(TARGET)) {
                                paragraphFlag = false;
                            }
                        } else {
                            paragraphFlag = false;
                        }
                    }
                }
            }
            // A piece, other than a code piece, with a newline anywhere but at its very end also
            // ends the paragraph.
            if (paragraphFlag && !(pl.get(i) instanceof CodePiece) && ((AbstractPiece) pl.get(i)).getText().contains("\n") && (((AbstractPiece) pl.get(i)).getText().indexOf("\n") + 1 != ((AbstractPiece) pl.get(i)).getText().length())) {
                paragraphFlag = false;
            }
            // Pieces inside a paragraph are held back. The first piece outside one flushes them as
            // a single ParagraphPiece and resets the counters.
            if (paragraphFlag) {
                paragraphPiece.add(pl.get(i));
            } else {
                if (paragraphPiece.size() > 0) {
                    piece.add(list2Paragraph(paragraphPiece, leadTab, leadTarget));
                    paragraphPiece.clear();
                    leadTab = 0;
                    leadTarget = 0;
                }
                piece.add(pl.get(i));
            }
        }
        if (paragraphPiece.size() > 0) {
            piece.add(list2Paragraph(paragraphPiece, leadTab, leadTarget));
            paragraphPiece.clear();
            paragraphFlag = false;
            leadTab = 0;
        }
        return piece;
    }

    /**
     * With fewer than two top-level items, the whole stretch is one item. Otherwise it is cut
     * before each "\t" that follows a line end and is not followed by another "\t". Each item
     * becomes a ParagraphPiece through list2SingleParagraph, and all items go into one
     * ContentPiece wrapped in a ParagraphPiece.
     */
    public ParagraphPiece list2Paragraph(List pieces, int num, int subNum) {
        if (num < 2) {
            return list2SingleParagraph(pieces, subNum);
        }
        List list = new ArrayList();
        ContentPiece cp = new ContentPiece();
        for (int i = 0; i < pieces.size(); i++) {
            if (i == 0) {
                list.add(pieces.get(i));
            } else {
                AbstractPiece preAbstractPiece = (AbstractPiece) pieces.get(i - 1);
                AbstractPiece abstractPiece = (AbstractPiece) pieces.get(i);
                AbstractPiece nextAbstractPiece = null;
                if (i < pieces.size() - 1) {
                    nextAbstractPiece = (AbstractPiece) pieces.get(i + 1);
                }
                boolean preEnter = preAbstractPiece.getText().endsWith("\n");
                if (preEnter && nextAbstractPiece != null && abstractPiece.getText().equals("\t") && !nextAbstractPiece.getText().equals("\t")) {
                    cp.addParagraphPiece(list2SingleParagraph(list, subNum));
                    list.clear();
                }
                list.add(pieces.get(i));
            }
        }
        if (list.size() > 0) {
            cp.addParagraphPiece(list2SingleParagraph(list, subNum));
            list.clear();
        }
        ParagraphPiece pp = new ParagraphPiece();
        pp.addPiece(cp);
        return pp;
    }

    /**
     * With fewer than two nested items, the markers are dropped and lines are split at "\n"
     * pieces, each newline staying at the end of its line. For example, ["\t", "A", "\n", "~",
     * "B"] gives a ParagraphPiece holding [A, \n] and [B]. A "\n" that would open a line is kept
     * in that line instead of closing it.
     */
    public ParagraphPiece list2SingleParagraph(List pieces, int num) {
        if (num < 2) {
            ParagraphPiece outer = new ParagraphPiece();
            ParagraphPiece pp = new ParagraphPiece();
            for (int j = 0; j < pieces.size(); j++) {
                if (((AbstractPiece) pieces.get(j)).getText().equals("\t") || ((AbstractPiece) pieces.get(j)).getText().equals(TARGET)) {
                    continue;
                }
                if (((AbstractPiece) pieces.get(j)).getText().equals("\n") && pp.getPieceCount() > 0) {
                    pp.addPiece((Piece) pieces.get(j));
                    outer.addPiece(pp);
                    pp = new ParagraphPiece();
                } else {
                    pp.addPiece((Piece) pieces.get(j));
                }
            }
            if (pp.getPieceCount() > 0) {
                outer.addPiece(pp);
            }
            return outer;
        }
        // With 2 or more nested items, top-level lines go into pp and "\t\t" lines go into
        // subParagraph. The subParagraph groups are gathered in subParagraphs and added to pp as
        // one ContentPiece when the text returns to top level.
        ParagraphPiece line = new ParagraphPiece();
        ParagraphPiece pp = new ParagraphPiece();
        ParagraphPiece subLine = new ParagraphPiece();
        ParagraphPiece subParagraph = new ParagraphPiece();
        List subParagraphs = new ArrayList();
        boolean nested = false;
        boolean subFlag = false;
        // The loop starts at 1, so the first piece, the item's opening marker, is never copied.
        for (int j = 1; j < pieces.size(); j++) {
            subFlag = false;
            AbstractPiece preAbstractPiece = (AbstractPiece) pieces.get(j - 1);
            AbstractPiece abstractPiece = (AbstractPiece) pieces.get(j);
            AbstractPiece nextAbstractPiece = null;
            if (j < pieces.size() - 1) {
                nextAbstractPiece = (AbstractPiece) pieces.get(j + 1);
            }
            boolean preEnter = preAbstractPiece.getText().endsWith("\n");
            if (preEnter) {
                // A single "~" after a line end closes the nested block.
                if (nested && nextAbstractPiece != null && abstractPiece.getText().equals(TARGET) && (j > pieces.size() || !nextAbstractPiece.getText().equals(TARGET))) {
                    nested = false;
                }
                // A "\t\t" after a line end opens a nested line. When the text is already nested,
                // it also starts a new nested group (subFlag).
                if (nextAbstractPiece != null && abstractPiece.getText().equals("\t") && nextAbstractPiece.getText().equals("\t")) {
                    if (nested) {
                        subFlag = true;
                    }
                    nested = true;
                }
            }

            // Back at top level, the nested groups gathered so far go into pp as one ContentPiece
            // before the top-level line continues.
            if (!nested) {
                if (subParagraphs.size() > 0) {
                    ContentPiece singleCP = new ContentPiece();
                    if (subParagraph.getPieceCount() > 0) {
                        subParagraphs.add(subParagraph);
                    }
                    subParagraph = new ParagraphPiece();
                    for (int k = 0; k < subParagraphs.size(); k++) {
                        singleCP.addParagraphPiece((ParagraphPiece) subParagraphs.get(k));
                    }
                    subParagraphs.clear();
                    pp.addPiece(singleCP);
                }
                if (!abstractPiece.getText().equals("\t") && !abstractPiece.getText().equals(TARGET)) {
                    if (abstractPiece.getText().equals("\n")) {
                        line.addPiece(abstractPiece);
                        pp.addPiece(line);
                        line = new ParagraphPiece();
                    } else {
                        line.addPiece(abstractPiece);
                        // The last piece closes its line even without a newline.
                        if (nextAbstractPiece == null) {
                            pp.addPiece(line);
                            line = new ParagraphPiece();
                        }
                    }
                }
            }
            if (nested) {
                if (subFlag) {
                    if (subParagraph.getPieceCount() > 0) {
                        subParagraphs.add(subParagraph);
                    }
                    subParagraph = new ParagraphPiece();
                    if (!abstractPiece.getText().equals("\t") && !abstractPiece.getText().equals(TARGET)) {
                        if (abstractPiece.getText().equals("\n")) {
                            subLine.addPiece(abstractPiece);
                            subParagraph.addPiece(subLine);
                            subLine = new ParagraphPiece();
                        } else {
                            subLine.addPiece(abstractPiece);
                            if (nextAbstractPiece == null) {
                                subParagraph.addPiece(subLine);
                                subLine = new ParagraphPiece();
                            }
                        }
                    }
                } else {
                    if (!abstractPiece.getText().equals("\t") && !abstractPiece.getText().equals(TARGET)) {
                        if (abstractPiece.getText().equals("\n")) {
                            subLine.addPiece(abstractPiece);
                            subParagraph.addPiece(subLine);
                            subLine = new ParagraphPiece();
                        } else {
                            subLine.addPiece(abstractPiece);
                            if (nextAbstractPiece == null) {
                                subParagraph.addPiece(subLine);
                                subLine = new ParagraphPiece();
                            }
                        }
                    }
                }
            }

        }
        // Nested groups still open at the end are added after the top-level lines.
        if (subParagraph.getPieceCount() > 0) {
            subParagraphs.add(subParagraph);
        }
        if (subParagraphs.size() > 0) {
            ContentPiece singleCP = new ContentPiece();
            for (int k = 0; k < subParagraphs.size(); k++) {
                singleCP.addParagraphPiece((ParagraphPiece) subParagraphs.get(k));
            }
            pp.addPiece(singleCP);
            subParagraphs.clear();
        }

        return pp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Inserts pieces into doc at index, each with the style that matches its class, so addList
     * builds an equal piece list as a side effect. The values addList needs are set first: the
     * href for links, the anchor name, and the table model. Images become one space with the fixed
     * icon and advance index by 1; other pieces advance it by getLength().
     */
    public void populatePiece2String(List list) {
        AttributeSet as = null;
        String value = null;
        for (int i = 0; i < list.size(); i++) {
            value = ((AbstractPiece) list.get(i)).getText();
            if (list.get(i) instanceof SubTitlePiece) {
                as = getTitleAttribute();
            } else if (list.get(i) instanceof MenuPiece) {
                as = getMenuAttribute();
            } else if (list.get(i) instanceof HyperlinkPiece) {
                as = getHyperlinkAttribute();
                // Set before the insert, so addList copies this href into the new HyperlinkPiece.
                setURL(((HyperlinkPiece) list.get(i)).getHref());
            } else if (list.get(i) instanceof ImagePiece) {
                Icon icon = BaseUtils.readIcon("/com/fr/design/images/serverM/rtr.png");
                // The image's path is its text. addList stores iconPath as the text of the new
                // ImagePiece.
                setIconPath(((AbstractPiece) list.get(i)).getText());
                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setIcon(sas, icon);
                try {
                    doc.insertString(index, " ", sas);
                    index++;
                } catch (BadLocationException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
                continue;
            } else if (list.get(i) instanceof CodePiece) {
                as = getCodeAttribute();
            } else if (list.get(i) instanceof AnchorPiece) {
                as = getAnchorAttribute();
                setAnchor(((AnchorPiece) list.get(i)).getName());
            } else if (list.get(i) instanceof SQLPiece) {
                as = getSQLAttribute();
            } else if (list.get(i) instanceof CPTSavedPiece) {
                as = getCPTAttribute();
            } else if (list.get(i) instanceof FormulaPiece) {
                as = getFormulaAttribute();
            } else if (list.get(i) instanceof SpecialVocPiece) {
                as = getSpecialAttribute();
            } else if (list.get(i) instanceof TablePiece) {
                TablePiece tp = (TablePiece) list.get(i);
                // model is set first because addList takes the TablePiece from it when the table
                // space arrives.
                model = new NormalTableModel(tp);
                as = getTableAttribute();
            } else {
                as = getDefaultAttribute();
            }
            try {
                doc.insertString(index, value, as);
            } catch (BadLocationException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            // Assumes getLength equals the characters just inserted, so the next piece lands right
            // after this one.
            index = index + ((Piece) list.get(i)).getLength();
        }
    }

    /**
     * Flattens one paragraph into list. Nested ContentPieces are opened: each of their paragraphs
     * first gets indent markers through dealWith and is then flattened in turn, so the markers end
     * up in the text where getPieceList can read them back.
     */
    public void paragraphPiece2List(ParagraphPiece pp, List list) {
        for (int i = 0; i < pp.getPieceCount(); i++) {
            if (pp.getPiece(i) instanceof ContentPiece) {
                ContentPiece cp = (ContentPiece) pp.getPiece(i);
                for (int j = 0; j < cp.getParagraphCount(); j++) {
                    // dealWith rewrites the loaded paragraph itself, so the Frame's pieces passed
                    // to populate are changed.
                    dealWith(cp.getParagraphPiece(j));
                    paragraphPiece2List(cp.getParagraphPiece(j), list);
                }
            } else {
                list.add(pp.getPiece(i));
            }
        }
    }

    /**
     * Opens one level of ParagraphPiece: their child pieces replace them in order, and all other
     * pieces pass through.
     */
    public List dealPP(List list) {
        List newList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ParagraphPiece) {
                for (int j = 0; j < ((ParagraphPiece) list.get(i)).getPieceCount(); j++) {
                    newList.add(((ParagraphPiece) list.get(i)).getPiece(j));
                }
            } else {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    /**
     * Puts an indent marker before every piece of pp that is not a ContentPiece: "\t" before the
     * first and "~" before the others. When pp.getContent().getParagraph().getContent() is
     * non-null, each marker is doubled. The pieces are then written back into pp in the new order.
     */
    public void dealWith(ParagraphPiece pp) {
        //在每个非ContentPiece的piece前插入缩进标记(\t或~)
        List list = new ArrayList();
        for (int i = 0; i < pp.getPieceCount(); i++) {
            if (!(pp.getPiece(i) instanceof ContentPiece)) {
                if (pp.getContent().getParagraph().getContent() == null) {
                    if (i == 0) {
                        list.add(new PlainTextPiece("\t"));
                    } else {
                        list.add(new PlainTextPiece(TARGET));
                    }
                } else {
                    if (i == 0) {
                        list.add(new PlainTextPiece("\t"));
                        list.add(new PlainTextPiece("\t"));
                    } else {
                        list.add(new PlainTextPiece(TARGET));
                        list.add(new PlainTextPiece(TARGET));
                    }
                }
            }
            list.add(pp.getPiece(i));
        }
        pp.clearPiece();
        for (int i = 0; i < list.size(); i++) {
            pp.addPiece((Piece) list.get(i));
        }
    }


    /**
     * Clears the text, resets index to 0 and inserts each paragraph in turn. Clearing goes through
     * doc, so the pieces of the removed text also leave the piece list.
     */
    public void populate(List list) {
        if (list == null || list.size() < 0) {
            return;
        }
        int start = 0;
        text.setText("");
        this.index = start;
        List templist = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            // templist is cleared after each paragraph, so each paragraph is flattened and
            // inserted on its own.
            paragraphPiece2List((ParagraphPiece) list.get(i), templist);
            populatePiece2String(dealPP(templist));
            templist.clear();

        }
    }


    /**
     * Builds the paragraphs a Frame saves. Code and table pieces always stand alone as paragraphs,
     * and ParagraphPieces from getPieceList pass through unchanged. Other pieces are gathered into
     * cp until a newline, a stand-alone paragraph or the end of the list closes the paragraph.
     */
    public List update() {
        List list = new ArrayList();
        List paragraphList = getPieceList();
        CompositePiece cp = new CompositePiece();
        for (int i = 0; i < paragraphList.size(); i++) {
            // Text gathered so far closes first, so it stays before a paragraph of its own.
            if (cp.getPieceCount() > 0 && (paragraphList.get(i) instanceof ParagraphPiece || paragraphList.get(i) instanceof CodePiece || paragraphList.get(i) instanceof TablePiece)) {
                list.add(cp2ParagraphPiece(cp));
                cp = new CompositePiece();
            }
            if (paragraphList.get(i) instanceof ParagraphPiece) {
                list.add((ParagraphPiece) paragraphList.get(i));
            } else if (paragraphList.get(i) instanceof CodePiece) {//插入代码自成一段
                ParagraphPiece pp = new ParagraphPiece();
                pp.addPiece((CodePiece) paragraphList.get(i));
                list.add(pp);
            } else if (paragraphList.get(i) instanceof TablePiece) {//插入表格单独成段
                ParagraphPiece pp = new ParagraphPiece();
                pp.addPiece((TablePiece) paragraphList.get(i));
                list.add(pp);
            } else {
                // Plain or styled text that contains newlines is cut at them. The part before the
                // first newline closes the paragraph in progress, and later parts open new ones.
                String text = ((AbstractPiece) paragraphList.get(i)).getText();
                if (text.contains("\n")) {//对换行符单独处理
                    // With several newlines, the stretches between them become paragraphs of their
                    // own and the newline characters are dropped. "a\n\nb" gives a paragraph
                    // ending in a and an empty paragraph, and b stays open in cp for the pieces
                    // that follow.
                    if (text.indexOf("\n") != text.lastIndexOf("\n")) {
                        AbstractPiece a = (AbstractPiece) paragraphList.get(i);
                        try {
                            // Clones keep the piece class and fields; only the text differs.
                            a = (AbstractPiece) a.clone();
                        } catch (CloneNotSupportedException e) {
                            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                        }
                        int start = text.indexOf("\n") + 1;
                        int end = text.lastIndexOf("\n") + 1;
                        a.setText(text.substring(0, start - 1));
                        cp.addPiece(a);
                        ParagraphPiece pp2 = cp2ParagraphPiece(cp);
                        list.add(pp2);
                        // Each pass cuts the text from start up to the next newline. An empty
                        // stretch between two adjacent newlines gives an empty piece.
                        while (start < end) {
                            try {
                                cp = new CompositePiece();
                                AbstractPiece b = (AbstractPiece) a.clone();
                                int m = start;
                                start = text.indexOf("\n", start) + 1;
                                int n = start - 1;
                                if (m == n) {
                                    b.setText("");
                                } else {
                                    b.setText(text.substring(m, n));
                                }
                                cp.addPiece(b);
                                pp2 = cp2ParagraphPiece(cp);
                                list.add(pp2);
                            } catch (CloneNotSupportedException e) {
                                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                            }
                            // Text after the last newline stays open in cp, so the following
                            // pieces join it.
                            if (end < text.length()) {
                                try {
                                    cp = new CompositePiece();
                                    AbstractPiece c = (AbstractPiece) a.clone();
                                    c.setText(text.substring(end, text.length()));
                                    cp.addPiece(c);
                                } catch (CloneNotSupportedException e) {
                                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                                }
                            }
                        }
                    } else {//只有一个换行符时
                        // With one newline, the newline stays at the end of the first part, which
                        // closes the paragraph. "ab\ncd" gives a paragraph ending in "ab\n" and
                        // leaves "cd" open in cp.
                        try {
                            AbstractPiece a = (AbstractPiece) ((AbstractPiece) paragraphList.get(i)).clone();
                            AbstractPiece b = (AbstractPiece) a.clone();
                            int length = text.length();
                            int index = text.indexOf("\n");
                            a.setText(text.substring(0, text.indexOf("\n") + 1));
                            cp.addPiece(a);
                            ParagraphPiece pp2 = cp2ParagraphPiece(cp);
                            list.add(pp2);
                            cp = new CompositePiece();
                            String c = text.substring(text.indexOf("\n") + 1, text.length());
                            if (c.length() > 0) {
                                b.setText(c);
                                cp.addPiece(b);
                            }
                        } catch (CloneNotSupportedException e) {
                            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                        }
                    }
                } else {
                    // Pieces without a newline only accumulate; what is left is flushed after the
                    // loop.
                    cp.addPiece((Piece) paragraphList.get(i));
                }
            }
        }
        if (cp.getPieceCount() > 0) {//最后剩余的元素
            list.add(cp2ParagraphPiece(cp));
        }
        return list;
    }

    /**
     * Copies the collected pieces, in order, into a new ParagraphPiece.
     */
    public ParagraphPiece cp2ParagraphPiece(CompositePiece cp) {
        ParagraphPiece pp = new ParagraphPiece();
        for (int i = 0; i < cp.getPieceCount(); i++) {
            pp.addPiece(cp.getPiece(i));
        }
        return pp;
    }

    /**
     * The project path must be set before construction, because the treePath field is initialised
     * from the doc.project property.
     */
    public static void main(String[] arg) {
        if (arg.length > 0) {
            System.setProperty("doc.project", arg[0]);
        }
        new DocEditorPane();

    }


    /**
     * Dialog body for the project root. update returns the field as typed, and the menu action
     * ignores an empty result.
     */
    private class ProjectPathPane extends BasicPane {
        private JTextField path;

        public ProjectPathPane() {
            this.setLayout(new BorderLayout());
            JPanel northPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
            northPane.add(new JLabel("工程路径:"));
            path = new JTextField(32);
            northPane.add(path);
            JButton browse = new JButton("浏览");
            browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    String pathName = path.getText() == null ? "" : path.getText();
                    File file = new File(pathName);
                    if (file.exists()) {
                        fileChooser.setCurrentDirectory(file);
                    }
                    // A save dialog in directory mode picks the folder. Its path replaces the
                    // field only when a folder is returned.
                    fileChooser.showSaveDialog(DocEditorPane.this);
                    if (fileChooser.getSelectedFile() == null) {
                        return;
                    }
                    String proPath = fileChooser.getSelectedFile().getPath();
                    path.setText(proPath);
                }
            });
            northPane.add(browse);
            this.add(northPane, BorderLayout.CENTER);
        }

        public void populate(String path) {
            this.path.setText(path);
        }

        public String update() {
            return this.path.getText();
        }
    }


    /**
     * place2Piece, addList and removeList map a text offset to a piece by adding up getLength()
     * values in list order, so pieceList has to stay in the text's order with matching lengths.
     * Every change updates the text first, the list second and the snapshot third.
     */
    public class EditorStyledDocument extends DefaultStyledDocument {
        private List pieceList = new ArrayList();
        /**
         * False while DocumentState.setList rebuilds the text, so the rebuild's own inserts and
         * removals record no undo snapshots.
         */
        private boolean repaintString = true;    //标志是否(根据undo)重画
        /**
         * Snapshot taken after the last recorded change. The next change pairs it with a new
         * snapshot.
         */
        private DocumentState oldEdit;        //上一次保存的状态
        private UndoManager undoManager;

        //添加元素
        public void addPiece(Piece o) {
            pieceList.add(o);
        }

        public int getCount() {
            return pieceList.size();
        }

        public Object getPieceList(int i) {
            return pieceList.get(i);
        }

        public void setPieceList(int i, Object object) {
            pieceList.set(i, object);
        }

        public void clearPieceList() {
            pieceList.clear();
        }

        public boolean getRepaint() {
            return repaintString;
        }

        public void setRepaint(boolean repaintString) {
            this.repaintString = repaintString;
        }

        /**
         * The set must be a SimpleAttributeSet or a subclass; any other AttributeSet makes the
         * cast throw.
         */
        public boolean isIconAttri(AttributeSet as) {
            SimpleAttributeSet set = (SimpleAttributeSet) as;
            return set.isDefined(StyleConstants.IconAttribute);
        }

        public boolean isTableAttri(AttributeSet as) {
            SimpleAttributeSet set = (SimpleAttributeSet) as;
            return set.isDefined(StyleConstants.ComponentAttribute);
        }

        /**
         * Everything that reaches the document through replace, which covers typing into the pane,
         * gets the default style unless it carries an icon. Typed text therefore always becomes
         * plain text pieces. super.replace ends in this class's remove and insertString, where the
         * piece list is updated. Styled inserts avoid the reset by calling insertString directly.
         */
        public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            if (!this.isIconAttri(attrs)) {//非图标属性一律替换为默认属性
                attrs = getDefaultAttribute();
            }
            super.replace(offset, length, text, attrs);
        }

        /**
         * Created on first use. It keeps at most 50 steps and drops older ones.
         */
        public UndoManager getUndoManager() {
            if (undoManager == null) {
                undoManager = new UndoManager();
                undoManager.setLimit(50);
            }
            return undoManager;
        }

        public boolean canUndo() {
            return getUndoManager().canUndo();
        }

        public boolean canRedo() {
            return getUndoManager().canRedo();
        }

        public void undo() {
            getUndoManager().undo();
        }

        public void redo() {
            getUndoManager().redo();
        }

        /**
         * Records one undo step per change, pairing the previous snapshot with one taken now. The
         * first change pairs with null, so undoing it leaves the text as it is.
         */
        public void undoPiece() {
            if (repaintString) {
                DocumentState ds = new DocumentState(this);    //当前状态的快照
                StateEdit edit = new StateEdit(oldEdit, ds);
                getUndoManager().addEdit(edit);
                oldEdit = ds;//更新旧的DocumentState对象为当前对象
            }
        }

        /**
         * The order matters: the text changes first, then the piece list, then the snapshot, which
         * must see the updated list.
         */
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
            super.insertString(offset, str, a);
            addList(offset, str, a);
            undoPiece();
        }

        public void remove(int off, int len) throws BadLocationException {
            super.remove(off, len);
            removeList(off, len);
            undoPiece();
        }

        /**
         * Maps a caret offset to the piece that starts at or covers it. With lengths [3, 2, 4],
         * offsets 0 and 1 give the first piece, 3 gives the second because a boundary counts as
         * the start of the next piece, 4 also gives the second, and 9, the end of the text, gives
         * null. An empty list gives null.
         */
        public Piece place2Piece(int curPlace) {
            if (curPlace == 0) {
                if (pieceList.size() < 1) return null;
                return (Piece) pieceList.get(0);
            }
            int sum = 0;
            for (int i = 0; i < pieceList.size(); i++) {
                sum += ((Piece) pieceList.get(i)).getLength();
                if (curPlace < sum) {
                    return (Piece) pieceList.get(i);
                } else if (curPlace == sum) {
                    if (i < pieceList.size()) {
                        if (pieceList.size() < i + 2) return null;
                        return (Piece) pieceList.get(i + 1);
                    } else {
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * Records an insert of str at offset in pieceList. The piece class comes from the
         * attribute set (see the style methods), and the href, anchor name, icon path or table
         * come from the editor's fields. At offset 0 the new pieces go in front. Elsewhere the
         * piece holding the offset is found: an offset inside it splits it around the insert, and
         * at a boundary the new pieces go after the piece that ends there.
         */
        public void addList(int offset, String str, AttributeSet a) {
            if (offset == 0) {
                //根据属性生成对应类型的Piece
                if (a.containsAttributes(getMenuAttribute())) {
                    MenuPiece tt = new MenuPiece();
                    tt.setText(str);
                    pieceList.add(0, tt);
                } else if (this.isTableAttri(a)) {
                    if (model != null) {
                        TablePiece tt = (TablePiece) model.getPiece();
                        pieceList.add(0, tt);
                    }
                } else if (a.containsAttributes(getTitleAttribute())) {
                    SubTitlePiece tt = new SubTitlePiece();
                    tt.setText(str);
                    pieceList.add(0, tt);
                } else if (a.containsAttributes(getHyperlinkAttribute())) {
                    HyperlinkPiece tt = new HyperlinkPiece();
                    tt.setText(str);
                    tt.setHref(getURL());
                    pieceList.add(0, tt);
                } else if (this.isIconAttri(a)) {
                    ImagePiece tt = new ImagePiece();
                    tt.setText(getIconPath());
                    pieceList.add(0, tt);
                } else if (a.containsAttributes(getCodeAttribute())) {
                    CodePiece tt = new CodePiece();
                    tt.setCode(str);
                    pieceList.add(0, tt);
                } else if (a.containsAttributes(getAnchorAttribute())) {
                    AnchorPiece tt = new AnchorPiece();
                    tt.setName(getAnchor());
                    tt.setText(str);
                    pieceList.add(0, tt);
                } else if (a.containsAttributes(getSQLAttribute())) {
                    SQLPiece tt = new SQLPiece();
                    tt.setText(str);
                    pieceList.add(0, tt);
                } else if (a.containsAttributes(getCPTAttribute())) {
                    CPTSavedPiece tt = new CPTSavedPiece();
                    tt.setText(str);
                    pieceList.add(0, tt);
                } else if (a.containsAttributes(getFormulaAttribute())) {
                    FormulaPiece tt = new FormulaPiece();
                    tt.setText(str);
                    pieceList.add(0, tt);
                } else if (a.containsAttributes(getSpecialAttribute())) {
                    SpecialVocPiece tt = new SpecialVocPiece();
                    tt.setText(str);
                    pieceList.add(0, tt);
                } else {
                    // Plain text with newlines is cut into pieces. Every "\n" stands alone, and a
                    // "\t" or "~" stands alone when it is first in str, follows a newline, or is
                    // the second of a pair after a newline. "\n\t\tx" gives ["\n", "\t", "\t",
                    // "x"], while a third tab would join the text. Text without a newline stays
                    // one piece, even a lone "\t".
                    if (str != null) {
                        if (str.contains("\n")) {
                            List ll = new ArrayList();
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < str.length(); i++) {
                                if (str.charAt(i) == '\n') {
                                    if (sb.length() > 0) {
                                        ll.add(sb.toString());
                                        sb = new StringBuffer();
                                    }
                                    ll.add("\n");
                                } else if (str.charAt(i) == '\t') {
                                    if ((i > 0 && str.charAt(i - 1) == '\n') || (i > 1 && str.charAt(i - 1) == '\t' && str.charAt(i - 2) == '\n') || (i == 0 && str.charAt(0) == '\t')) {
                                        ll.add("\t");
                                    } else {
                                        sb.append(str.charAt(i));
                                    }
                                } else if (str.charAt(i) == '~') {
                                    if ((i > 0 && str.charAt(i - 1) == '\n') || (i > 1 && str.charAt(i - 1) == '~' && str.charAt(i - 2) == '\n') || (i == 0 && str.charAt(0) == '~')) {
                                        ll.add("~");
                                    } else {
                                        sb.append(str.charAt(i));
                                    }
                                } else {
                                    sb.append(str.charAt(i));
                                }
                            }
                            if (sb.length() > 0) {
                                ll.add(sb.toString());
                            }
                            // The pieces go to positions 0, 1, 2 and so on, keeping their order
                            // ahead of the old first piece.
                            for (int i = 0; i < ll.size(); i++) {
                                pieceList.add(i, new PlainTextPiece((String) ll.get(i)));
                            }
                        } else {
                            pieceList.add(0, new PlainTextPiece(str));
                        }
                    }
                }
                return;
            }
            //根据offset定位插入位置所在的piece
            int sum = 0;
            // Finds the piece that holds offset: index is that piece, and newLength is how many of
            // its characters lie after offset.
            int index = 0;
            int newLength = 0;
            boolean addRemainder = false;
            for (int j = 0; j < pieceList.size(); j++) {
                sum += ((Piece) pieceList.get(j)).getLength();
                if (offset < sum) {
                    index = j;
                    addRemainder = true;
                    newLength = sum - offset;
                    break;
                } else if (offset == sum) {
                    index = j;
                    addRemainder = false;
                    break;
                }
            }

            // Split case, shared by every branch below. The piece keeps its first length -
            // newLength characters, the new piece goes right after it, and a clone holding the
            // rest follows. Inserting "X" at offset 2 into a piece "hello" that starts at 0 gives
            // "he", "X", "llo".
            if (addRemainder) {    //有剩余

                AbstractPiece tp = (AbstractPiece) pieceList.get(index);
                String pieceString = tp.getText();
                if (a.containsAttributes(getMenuAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        MenuPiece mp = new MenuPiece();
                        mp.setText(str);
                        pieceList.add(index + 1, mp);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getHyperlinkAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        HyperlinkPiece hp = new HyperlinkPiece();
                        hp.setText(str);
                        hp.setHref(getURL());
                        pieceList.add(index + 1, hp);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (this.isTableAttri(a)) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        TablePiece tablep = model == null ? null : (TablePiece) model.getPiece();
                        pieceList.add(index + 1, tablep);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getTitleAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        SubTitlePiece subTitle = new SubTitlePiece();
                        subTitle.setText(str);
                        pieceList.add(index + 1, subTitle);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (this.isIconAttri(a)) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        ImagePiece ip = new ImagePiece();
                        ip.setText(getIconPath());
                        pieceList.add(index + 1, ip);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getCodeAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        CodePiece cp = new CodePiece();
                        cp.setCode(str);
                        pieceList.add(index + 1, cp);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getAnchorAttribute())) {        //锚点(锚点为一个Piece)
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        AnchorPiece ap = new AnchorPiece();
                        ap.setName(getAnchor());
                        ap.setText(str);
                        pieceList.add(index + 1, ap);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getSQLAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        SQLPiece sp = new SQLPiece();
                        sp.setText(str);
                        pieceList.add(index + 1, sp);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getCPTAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        CPTSavedPiece cp = new CPTSavedPiece();
                        cp.setText(str);
                        pieceList.add(index + 1, cp);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getFormulaAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        FormulaPiece fp = new FormulaPiece();
                        fp.setText(str);
                        pieceList.add(index + 1, fp);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else if (a.containsAttributes(getSpecialAttribute())) {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));

                        SpecialVocPiece sp = new SpecialVocPiece();
                        sp.setText(str);
                        pieceList.add(index + 1, sp);
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        pieceList.add(index + 2, remainder);
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                } else {
                    try {
                        AbstractPiece remainder = (AbstractPiece) tp.clone();
                        tp.setText(pieceString.substring(0, pieceString.length() - newLength));
                        remainder.setText(pieceString.substring(pieceString.length() - newLength, pieceString.length()));
                        if (str.contains("\n")) {
                            List ll = new ArrayList();
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < str.length(); i++) {
                                if (str.charAt(i) == '\n') {
                                    if (sb.length() > 0) {
                                        ll.add(sb.toString());
                                        sb = new StringBuffer();
                                    }
                                    ll.add("\n");
                                } else if (str.charAt(i) == '\t') {
                                    if ((i > 0 && str.charAt(i - 1) == '\n') || (i > 1 && str.charAt(i - 1) == '\t' && str.charAt(i - 2) == '\n') || (i == 0 && str.charAt(0) == '\t')) {
                                        ll.add("\t");
                                    } else {
                                        sb.append(str.charAt(i));
                                    }
                                } else if (str.charAt(i) == '~') {
                                    if ((i > 0 && str.charAt(i - 1) == '\n') || (i > 1 && str.charAt(i - 1) == '~' && str.charAt(i - 2) == '\n') || (i == 0 && str.charAt(0) == '~')) {
                                        ll.add("~");
                                    } else {
                                        sb.append(str.charAt(i));
                                    }
                                } else {
                                    sb.append(str.charAt(i));
                                }
                            }
                            if (sb.length() > 0) {
                                ll.add(sb.toString());
                            }
                            // The cut-up text goes between the head and the kept tail, which comes
                            // last.
                            for (int i = 0; i < ll.size(); i++) {
                                pieceList.add(index + 1 + i, new PlainTextPiece((String) ll.get(i)));
                            }
                            pieceList.add(index + 1 + ll.size(), remainder);//剩余部分紧跟在插入的内容之后
                        } else {
                            pieceList.add(index + 1, new PlainTextPiece(str));
                            pieceList.add(index + 2, remainder);//剩余部分紧跟在插入的内容之后
                        }
                    } catch (CloneNotSupportedException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
            } else {    //无剩余(添加在index后面)
                // Boundary case: offset is where piece index ends, so the new piece goes right
                // after it and no piece is split.
                if (a.containsAttributes(getMenuAttribute())) {
                    MenuPiece tt = new MenuPiece();
                    tt.setText(str);
                    pieceList.add(index + 1, tt);
                } else if (this.isTableAttri(a)) {
                    TablePiece tt = model == null ? null : (TablePiece) model.getPiece();
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getHyperlinkAttribute())) {
                    HyperlinkPiece tt = new HyperlinkPiece();
                    tt.setText(str);
                    tt.setHref(getURL());
                    pieceList.add(index + 1, tt);
                } else if (this.isIconAttri(a)) {
                    ImagePiece tt = new ImagePiece();
                    tt.setText(getIconPath());
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getTitleAttribute())) {
                    SubTitlePiece tt = new SubTitlePiece();
                    tt.setText(str);
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getCodeAttribute())) {
                    CodePiece tt = new CodePiece();
                    tt.setCode(str);
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getAnchorAttribute())) {
                    AnchorPiece tt = new AnchorPiece();
                    tt.setName(getAnchor());
                    tt.setText(str);
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getSQLAttribute())) {
                    SQLPiece tt = new SQLPiece();
                    tt.setText(str);
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getCPTAttribute())) {
                    CPTSavedPiece tt = new CPTSavedPiece();
                    tt.setText(str);
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getFormulaAttribute())) {
                    FormulaPiece tt = new FormulaPiece();
                    tt.setText(str);
                    pieceList.add(index + 1, tt);
                } else if (a.containsAttributes(getSpecialAttribute())) {
                    SpecialVocPiece tt = new SpecialVocPiece();
                    tt.setText(str);
                    pieceList.add(index + 1, tt);
                } else {
                    if (str.contains("\n")) {
                        List ll = new ArrayList();
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < str.length(); i++) {
                            if (str.charAt(i) == '\n') {
                                if (sb.length() > 0) {
                                    ll.add(sb.toString());
                                    sb = new StringBuffer();
                                }
                                ll.add("\n");
                            } else if (str.charAt(i) == '\t') {
                                if ((i > 0 && str.charAt(i - 1) == '\n') || (i > 1 && str.charAt(i - 1) == '\t' && str.charAt(i - 2) == '\n') || (i == 0 && str.charAt(0) == '\t')) {
                                    ll.add("\t");
                                } else {
                                    sb.append(str.charAt(i));
                                }
                            } else if (str.charAt(i) == '~') {
                                if ((i > 0 && str.charAt(i - 1) == '\n') || (i > 1 && str.charAt(i - 1) == '~' && str.charAt(i - 2) == '\n') || (i == 0 && str.charAt(0) == '~')) {
                                    ll.add("~");
                                } else {
                                    sb.append(str.charAt(i));
                                }
                            } else {
                                sb.append(str.charAt(i));
                            }
                        }
                        if (sb.length() > 0) {
                            ll.add(sb.toString());
                        }
                        for (int i = 0; i < ll.size(); i++) {
                            pieceList.add(index + 1 + i, new PlainTextPiece((String) ll.get(i)));
                        }
                    } else {
                        pieceList.add(index + 1, new PlainTextPiece(str));
                    }
                }
            }
        }

        /**
         * Copies a removal of len characters at off into pieceList. Nothing happens when len is
         * below 1 or the list is empty.
         */
        public void removeList(int off, int len) {
            if (len < 1 || pieceList.size() < 1) {
                return;
            }
            // Removal from the start: whole pieces up to the one where the count reaches len are
            // dropped, and a piece that is cut through keeps only its tail. With lengths [3, 4]
            // and len 5, the first piece goes and the second keeps its last 2 characters.
            if (off == 0) {//从头部删除
                int sum = 0;
                int index = 0;
                int remainder = 0;
                boolean hasRemainder = false;
                for (int i = 0; i < pieceList.size(); i++) {
                    sum += ((Piece) pieceList.get(i)).getLength();
                    if (sum > len) {
                        index = i;
                        remainder = sum - len;
                        hasRemainder = true;
                        break;
                    } else if (sum == len) {
                        index = i;
                        hasRemainder = false;
                        break;
                    }
                }
                if (hasRemainder) {
                    String str = ((AbstractPiece) pieceList.get(index)).getText().substring(((AbstractPiece) pieceList.get(index)).getLength() - remainder, ((AbstractPiece) pieceList.get(index)).getLength());
                    ((AbstractPiece) pieceList.get(index)).setText(str);
                    for (int m = 0; m < index; m++) {
                        pieceList.remove(0);
                    }
                } else {
                    for (int m = 0; m < index + 1; m++) {
                        pieceList.remove(0);
                    }
                }
            } else {      //从中间删除
                // Finds the piece where the removal starts; remainder is how many of its
                // characters lie at or after off. If len fits in that remainder, only this piece
                // changes.
                int sum = 0;
                int index = 0;
                int remainder = 0;
                boolean hasRemainder = false;
                boolean isSamePiece = false;
                for (int i = 0; i < pieceList.size(); i++) {//off偏移量(前面的量) remainder当前操作的Piece节点的所剩的数量
                    sum += ((Piece) pieceList.get(i)).getLength();
                    if (sum > off) {
                        index = i;
                        remainder = sum - off;
                        if (len <= remainder) {
                            isSamePiece = true;
                        } else {
                            hasRemainder = true;
                        }
                        break;
                    } else if (sum == off) {
                        // off sits on a boundary: piece index loses nothing, and the end search
                        // starts at the next piece.
                        index = i;
                        hasRemainder = false;
                        break;
                    }
                }
                // Cuts len characters out of one piece. A piece "abcdef" starting at offset 10,
                // with off 12 and len 2, has remainder 4, keeps "ab" and "ef", and becomes "abef".
                if (isSamePiece) {        //只删除同一个Piece中的一部分

                    String str = ((AbstractPiece) pieceList.get(index)).getText();
                    StringBuffer finalString = new StringBuffer();
                    String temp = "";
                    if (((AbstractPiece) pieceList.get(index)).getLength() - remainder + len < ((AbstractPiece) pieceList.get(index)).getLength()) {
                        temp = str.substring(((AbstractPiece) pieceList.get(index)).getLength() - remainder + len, ((AbstractPiece) pieceList.get(index)).getLength());
                    }
                    finalString.append(str.substring(0, ((AbstractPiece) pieceList.get(index)).getLength() - remainder)).append(temp);
                    ((AbstractPiece) pieceList.get(index)).setText(finalString.toString());

                } else {        //删除跨越多个Piece
                    //截掉起始Piece的后半部分
                    if (hasRemainder) {
                        // The start piece loses its tail, and len shrinks by the characters taken
                        // from it, so the search below counts from the next piece.
                        len -= remainder;
                        String str = ((AbstractPiece) pieceList.get(index)).getText().substring(0, ((AbstractPiece) pieceList.get(index)).getLength() - remainder);
                        ((AbstractPiece) pieceList.get(index)).setText(str);
                    }
                    //定位删除结束的Piece
                    int endSum = 0;
                    int endIndex = 0;
                    int endRemainder = 0;
                    boolean endHasRemainder = false;
                    // Finds the piece where the removal ends, counting from the piece after the
                    // start; endRemainder is how many of its characters survive.
                    for (int i = index + 1; i < pieceList.size(); i++) {
                        endSum += ((Piece) pieceList.get(i)).getLength();
                        if (endSum > len) {
                            endIndex = i;
                            endRemainder = endSum - len;
                            endHasRemainder = true;
                            break;
                        } else if (endSum == len) {
                            endIndex = i;
                            endHasRemainder = false;
                            break;
                        }
                    }
                    // A partly removed end piece is split. Its surviving tail stays in place, and
                    // the removed head goes in front of it as a separate piece, so the loop below
                    // drops it together with the whole pieces.
                    if (endHasRemainder) {
                        //分隔的字符串
                        String tail = ((AbstractPiece) pieceList.get(endIndex)).getText().substring(((AbstractPiece) pieceList.get(endIndex)).getLength() - endRemainder, ((AbstractPiece) pieceList.get(endIndex)).getLength());
                        String head = ((AbstractPiece) pieceList.get(endIndex)).getText().substring(0, ((AbstractPiece) pieceList.get(endIndex)).getLength() - endRemainder);
                        ((AbstractPiece) pieceList.get(endIndex)).setText(tail);        //将保存更新到列表中
                        pieceList.add(endIndex, new PlainTextPiece(head));//被删除的前半部分单独插入,随后一并移除
                    }
                    //移除被删除的Piece
                    for (int m = index + 1; m < endIndex + 1; m++) {
                        // Always removes at index + 1, because each removal shifts the next piece
                        // into that slot. endIndex - index removals take out the pieces in between
                        // plus the inserted head, but not the kept tail.
                        pieceList.remove(index + 1);
                    }
                }
            }
            // JTextPane.setCharacterAttributes applies to the selection, or to the input
            // attributes when there is no selection, so text typed after a removal starts in the
            // default style.
            text.setCharacterAttributes(getDefaultAttribute(), true);
        }
    }

    //保存DocumentState状态
    public class DocumentState {

        /**
         * Clones of the document's pieces taken at snapshot time, so later edits to the live
         * pieces leave the snapshot unchanged.
         */
        private List statePieceList;
        private EditorStyledDocument doc;

        public DocumentState(EditorStyledDocument doc) {
            this.doc = doc;
            initList();
        }

        public void initList() {
            if (statePieceList == null) {
                statePieceList = new ArrayList();
            }

            for (int i = 0; i < doc.getCount(); i++) {
                try {
                    statePieceList.add(((Piece) doc.getPieceList(i)).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

        }


        /**
         * Restores this snapshot. Undo recording is switched off, the text is cleared, index is
         * reset and the piece list is emptied. populatePiece2String then reinserts the saved
         * pieces, so addList builds new pieces from them and the snapshot's own objects never
         * enter the document.
         */
        public void setList() {
            doc.setRepaint(false);
            text.setText("");
            DocEditorPane.this.setIndex(0);
            if (doc.getCount() > 0) {
                doc.clearPieceList();
            }

            populatePiece2String(statePieceList);
            doc.setRepaint(true);
        }
    }

    /**
     * One undo step between two snapshots: undo restores the earlier one and redo the later one.
     * The super calls keep AbstractUndoableEdit's state checks, so UndoManager refuses an undo or
     * redo out of order.
     */
    public class StateEdit extends AbstractUndoableEdit {
        private DocumentState oldState;
        private DocumentState newState;

        public StateEdit(DocumentState oldEdit, DocumentState newEdit) {
            this.oldState = oldEdit;
            this.newState = newEdit;
        }

        public void undo() throws CannotUndoException {
            super.undo();
            if (oldState != null) {
                oldState.setList();
            }
        }

        public void redo() throws CannotRedoException {
            super.redo();
            newState.setList();
        }

    }

    /**
     * Swaps the selected node with its next sibling in both the Swing tree and the TreeNodeFrag
     * children, which must be in the same order. With children [A, B, C] and A selected at 0, B
     * and A are removed, then A is inserted at 0 and B at 0 again, giving [B, A, C]. The last
     * sibling, or a multiple selection, is left alone.
     */
    public class DownTreeNode extends UpdateAction {

        public DownTreeNode() {
            this.setName(Inter.getLocText("Utils-Move_Down"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
        }

        /**
         * 动作
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {

            if (tree.getSelectionPath() == null || tree.getSelectionPaths().length > 1) {
                return;
            }
            ExpandMutableTreeNode etn = (ExpandMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
            ExpandMutableTreeNode parent = (ExpandMutableTreeNode) etn.getParent();
            ExpandMutableTreeNode nextTreeNode = (ExpandMutableTreeNode) parent.getChildAfter(etn);
            if (nextTreeNode == null) {
                return;
            }
            int index = parent.getIndex(etn);
            ExpandMutableTreeNode nextEtn = (ExpandMutableTreeNode) parent.getChildAfter(etn);
            TreeNodeFrag parentTn = (TreeNodeFrag) parent.getUserObject();
            TreeNodeFrag nextTn = (TreeNodeFrag) nextEtn.getUserObject();
            TreeNodeFrag etTn = (TreeNodeFrag) etn.getUserObject();

            parent.remove(nextEtn);
            parent.remove(etn);

            parentTn.removeChild(nextTn);
            parentTn.removeChild(etTn);

            parent.insert(etn, index);
            parent.insert(nextEtn, index);

            parentTn.insertChild(etTn, index);
            parentTn.insertChild(nextTn, index);


            ((DefaultTreeModel) tree.getModel()).reload();
            parent.setExpanded(true);
            if (parent.isExpanded()) {
                parent.expandCurrentTreeNode(tree);
            }

            tree.setSelectionPath(GUICoreUtils.getTreePath(etn));


        }

    }

    /**
     * Swaps the selected node with its previous sibling. With [A, B, C] and C selected at 2, B and
     * C are removed, then B goes in at 1 and C at 1 in front of it, giving [A, C, B]. The first
     * sibling, or a multiple selection, is left alone.
     */
    public class UpTreeNode extends UpdateAction {


        public UpTreeNode() {
            this.setName(Inter.getLocText("Utils-Move_Up"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
        }

        /**
         * 动作
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (tree.getSelectionPath() == null || tree.getSelectionPaths().length > 1) {
                return;
            }
            ExpandMutableTreeNode etn = (ExpandMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
            ExpandMutableTreeNode parent = (ExpandMutableTreeNode) etn.getParent();
            ExpandMutableTreeNode previousTreeNode = (ExpandMutableTreeNode) parent.getChildBefore(etn);
            if (previousTreeNode == null) {
                return;
            }
            int index = parent.getIndex(etn);
            ExpandMutableTreeNode preEtn = (ExpandMutableTreeNode) parent.getChildBefore(etn);
            TreeNodeFrag parentTn = (TreeNodeFrag) parent.getUserObject();
            TreeNodeFrag preTn = (TreeNodeFrag) preEtn.getUserObject();
            TreeNodeFrag etTn = (TreeNodeFrag) etn.getUserObject();

            parent.remove(preEtn);
            parent.remove(etn);

            parentTn.removeChild(preTn);
            parentTn.removeChild(etTn);

            parent.insert(preEtn, index - 1);
            parent.insert(etn, index - 1);

            parentTn.insertChild(preTn, index - 1);
            parentTn.insertChild(etTn, index - 1);


            ((DefaultTreeModel) tree.getModel()).reload();
            parent.setExpanded(true);
            if (parent.isExpanded()) {
                parent.expandCurrentTreeNode(tree);
            }

            tree.setSelectionPath(GUICoreUtils.getTreePath(etn));


        }
    }

    /**
     * Writes tree.xml only; node text is not touched.
     */
    public class SaveTreeNode extends UpdateAction {


        public SaveTreeNode() {
            this.setName(Inter.getLocText("Save"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/save.png"));
        }

        /**
         * 动作
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            saveTree();
        }
    }

    /**
     * 显示找不到文件的树节点
     */
    public class CheckTreeNodePane extends JFrame {
        JTextArea textArea = new JTextArea();

        public CheckTreeNodePane() {
            super(Inter.getLocText("Tooltips"));
            this.setLayout(new BorderLayout());
            this.add(new JScrollPane(textArea), BorderLayout.CENTER);
            this.setSize(500, 300);
            CheckTreeNodePane.this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }

        /**
         * Appends to what is shown, so several lists can be added in turn.
         */
        public void addText(String s) {
            textArea.setText(textArea.getText() + s);
        }
    }

    /**
     * Offers to save the tree, then reloads it from disk either way, so unsaved tree changes are
     * lost when the offer is declined. A background thread then looks for editable nodes without a
     * file and opens a window that lists leaves and inner nodes separately. Nothing opens when
     * every file exists.
     */
    public class RefreshTreeNode extends UpdateAction {

        public RefreshTreeNode() {
            this.setName(Inter.getLocText("Refresh"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/refresh.png"));
        }

        /**
         * 动作
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (JOptionPane.showConfirmDialog(
                    DocEditorPane.this,
                    "是否保存当前树结构?",

                    Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                saveTree();
            }
            // initTree selects the top node, which also saves the node shown so far through the
            // selection listener.
            initTree(tree);
            DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
            dtm.reload();

            class CheckTreeNodeThread extends Thread {

                DefaultTreeModel dtm;

                public CheckTreeNodeThread(DefaultTreeModel dtm) {
                    this.dtm = dtm;
                }

                public void run() {
                    // The check runs on the reloaded model. checkTreeNode starts below the top
                    // node, so the top node itself is not checked.
                    ExpandMutableTreeNode top = (ExpandMutableTreeNode) ((ExpandMutableTreeNode) dtm.getRoot()).getFirstChild();
                    // Index 0 collects leaves and index 1 collects inner nodes; one walk fills
                    // both.
                    List[] listArray = new List[]{new ArrayList(), new ArrayList()};
                    checkTreeNode(top, listArray);
                    if (listArray[0].isEmpty() && listArray[1].isEmpty()) return;
                    CheckTreeNodePane frame = new CheckTreeNodePane();
                    String[] t = new String[]{"", ""};
                    if (!listArray[0].isEmpty()) {
                        t[0] = "没有找到的文件的叶子节点\n";
                        for (int i = 0; i < listArray[0].size(); i++) {
                            t[0] = t[0] + listArray[0].get(i) + "\n";
                        }
                        frame.addText(t[0]);
                    }
                    if (!listArray[1].isEmpty()) {
                        t[1] = "没有找到的文件的非叶子节点\n";
                        for (int i = 0; i < listArray[1].size(); i++) {
                            t[1] = t[1] + listArray[1].get(i) + "\n";
                        }
                        frame.addText(t[1]);
                    }
                    frame.setVisible(true);
                }
            }

            new CheckTreeNodeThread(dtm).start();

        }
    }

    /**
     * Removes every selected node from its parent in both trees. When the first selected node is
     * the top node, nothing is removed. Afterwards the first selection's parent is selected and
     * expanded, which loads it into the pane. Node files on disk are not deleted.
     */
    public class RemoveTreeNode extends UpdateAction {

        public RemoveTreeNode() {
            this.setName(Inter.getLocText("Remove"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/remove.png"));
        }

        /**
         * 动作
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (tree.getSelectionPaths() == null || tree.getSelectionPaths().length < 1) {
                return;
            }
            TreePath[] selectTps = tree.getSelectionPaths();


            DefaultMutableTreeNode selectNode = (DefaultMutableTreeNode) selectTps[0].getLastPathComponent();

            DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
            ExpandMutableTreeNode root = (ExpandMutableTreeNode) dtm.getRoot();
            TreeNode parentNode = selectNode.getParent();
            if (parentNode == root) {
                JOptionPane.showMessageDialog(DocEditorPane.this, Inter.getLocText("Root_Path_Cannot_Remove") + "!");
                return;
            }
            int answer = JOptionPane.showConfirmDialog(DocEditorPane.this,
                    Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
                    Inter.getLocText("Remove"), JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.OK_OPTION) {
                return;
            }
            // Each node is detached from its parent in both trees, so the next saveTree no longer
            // writes it.
            for (int i = 0; i < selectTps.length; i++) {
                ExpandMutableTreeNode delTreeNode = (ExpandMutableTreeNode) (selectTps[i].getLastPathComponent());
                ExpandMutableTreeNode node = (ExpandMutableTreeNode) delTreeNode.getParent();
                TreeNodeFrag parentFrag = (TreeNodeFrag) node.getUserObject();
                parentFrag.removeChild((TreeNodeFrag) delTreeNode.getUserObject());
                node.remove(delTreeNode);
            }

            dtm.reload();
            tree.setSelectionPath(GUICoreUtils.getTreePath(parentNode));
            ExpandMutableTreeNode expandNode = (ExpandMutableTreeNode) parentNode;
            expandNode.expandCurrentTreeNode(tree);//展开节点位置

        }
    }

    /**
     * Renames the selected node and rebuilds its path from the names above it. A top node renamed
     * Doc gets Frame<sep>Doc, and a node renamed Intro under Doc gets Frame<sep>Doc<sep>Intro. No
     * file is moved, so from then on the node is read from the new path. The sibling names are
     * passed to the name prompt.
     */
    public class RenameTreeNode extends UpdateAction {

        public RenameTreeNode() {
            this.setName(Inter.getLocText("Rename"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/edit.png"));
        }

        /**
         * 动作
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (tree.getSelectionPath() == null || tree.getSelectionPaths().length > 1) {
                return;
            }
            TreePath tp = tree.getSelectionPath();
            ExpandMutableTreeNode etn = (ExpandMutableTreeNode) tp.getLastPathComponent();

            TreeNodeFrag nf = (TreeNodeFrag) etn.getUserObject();
            List nodeNameList = new ArrayList();
            //与所选节点同一层的结点的名称
            ExpandMutableTreeNode depnode = (ExpandMutableTreeNode) tp.getParentPath().getLastPathComponent();
            for (int i = 0; i < depnode.getChildCount(); i++) {
                ExpandMutableTreeNode tempETN = (ExpandMutableTreeNode) depnode.getChildAt(i);
                /*判断是否是所选节点*/
                if (tempETN != ((ExpandMutableTreeNode) tp.getLastPathComponent())) {
                    Object temp = tempETN.getUserObject();
                    if (temp instanceof TreeNodeFrag) {
                        TreeNodeFrag Node = (TreeNodeFrag) temp;
                        nodeNameList.add(Node.getName());
                    }
                }
            }
            Window window = SwingUtilities.getWindowAncestor(DocEditorPane.this);
            String newName = GUICoreUtils.popupInputNewName(window, nodeNameList);
            if (newName == null || newName.trim().length() == 0) {
                return;
            }
            nf.setName(newName);
            String path = "";
            //设置路径
            if ((ExpandMutableTreeNode) tp.getParentPath().getLastPathComponent() == tree.getModel().getRoot()) {
                nf.setPath("Frame" + File.separator + newName);
            } else {
                String tempPath = getNodePath(tp.getParentPath());
                nf.setPath("Frame" + File.separator + tempPath + File.separator + newName);
            }
            ((DefaultTreeModel) tree.getModel()).reload(etn);//刷新节点

            tree.validate();
        }
    }

    /**
     * Adds a child under the selected node. Its path is Frame<sep><path of the selected
     * node><sep>name. Its id is the parent's id times 10 plus the parent's child count before the
     * add, so under node 11 with two children the new node gets 112. The names passed to the
     * prompt are those of the selected node's siblings.
     */
    public class AddTreeNode extends UpdateAction {

        public AddTreeNode() {
            this.setName(Inter.getLocText("Add"));
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/control/addPopup.png"));
        }

        /**
         * 动作
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (tree.getSelectionPath() == null) {
                return;
            }
            TreePath tp = tree.getSelectionPath();
            ExpandMutableTreeNode selectNode = (ExpandMutableTreeNode) tp.getParentPath().getLastPathComponent();
            List nodeNameList = new ArrayList();
            for (int i = 0; i < selectNode.getChildCount(); i++) {
                ExpandMutableTreeNode tempETN = (ExpandMutableTreeNode) selectNode.getChildAt(i);
                /*判断是否是所选节点*/
                if (tempETN != (ExpandMutableTreeNode) tp.getLastPathComponent()) {
                    Object temp = tempETN.getUserObject();
                    if (temp instanceof TreeNodeFrag) {
                        TreeNodeFrag Node = (TreeNodeFrag) temp;
                        nodeNameList.add(Node.getName());
                    }
                }
            }
            String name = GUICoreUtils.popupInputNewName(SwingUtilities.getWindowAncestor(DocEditorPane.this), nodeNameList);
            if (name == null || name.trim().length() == 0) {
                return;
            }
            TreeNodeFrag tn = new TreeNodeFrag();
            tn.setName(name);

            //系统目录
            String tempPath = getNodePath(tp);
            tn.setPath("Frame" + File.separator + tempPath + File.separator + name);

            //新节点添加为所选节点的子节点
            ExpandMutableTreeNode node = (ExpandMutableTreeNode) tp.getLastPathComponent();
            if (node == null) {
                return;
            }
            node.add(new ExpandMutableTreeNode(tn));
            ((DefaultTreeModel) tree.getModel()).reload(node);
            node.setExpanded(true);
            if (node.isExpanded()) {
                node.expandCurrentTreeNode(tree);
            }
            tree.setSelectionPath(GUICoreUtils.getTreePath(node));

            TreeNodeFrag nf = (TreeNodeFrag) node.getUserObject();
            // The id is computed before addChild, so the count does not yet include the new node.
            tn.setId(nf.getId() * 10 + nf.getChildCount());
            nf.addChild(tn);
            return;

        }
    }

    /**
     * 显示表格Piece的表格,双击可编辑
     */
    private class SimpleTable extends JTable {

        public SimpleTable() {
            super();
        }

        /**
         * Shows a table piece inside the text with no header, 50-pixel columns and a width of 200.
         * A double click opens TablePane on the model's TablePiece. On OK the pane writes the grid
         * back into that same piece, and the change events make the table redraw.
         */
        public SimpleTable(NormalTableModel myModel) {
            super(myModel);
            this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            this.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            this.setRowSelectionAllowed(false);
            this.setCellSelectionEnabled(true);
            this.getTableHeader().setVisible(false);
            setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.gray));
            this.setPreferredSize(new Dimension(200, this.getPreferredSize().height));
            if (this.getColumnModel() != null) {
                for (int i = 0; i < this.getColumnModel().getColumnCount(); i++) {
                    this.getColumnModel().getColumn(i).setPreferredWidth(50);
                }
            }
            this.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (e.getClickCount() > 1) {
                        TablePane tPane = new TablePane();
                        NormalTableModel model = (NormalTableModel) getModel();
                        Piece p = model.getPiece();
                        if (!(p instanceof TablePiece)) {
                            return;
                        }
                        tPane.populate(p);
                        BasicDialog tDialog = tPane.showWindow(DocEditorPane.this, "table", 560, 300);
                        tDialog.setVisible(true);
                        if (tDialog.getReturnValue() != BaseDialog.OK_OPTION) {
                            return;
                        }
                        tPane.update();
                        model.fireTableStructureChanged();
                        model.fireTableDataChanged();
                    }

                }
            });
        }

    }

    /**
     * 模板表格Model
     */
    private class NormalTableModel extends AbstractTableModel {
        private Piece p;

        /**
         * Read-only view of a TablePiece grid. Rows are the outer array, columns come from the
         * first row, and every cell is read as a PlainTextPiece. A null piece gives an empty
         * table.
         */
        public NormalTableModel(Piece p) {
            this.p = p;
        }

        public Piece getPiece() {
            return this.p;
        }

        public int getRowCount() {
            return p == null ? 0 : ((TablePiece) p).getPieces().length;
        }

        public int getColumnCount() {
            if (p == null) {
                return 0;
            }
            if (((TablePiece) p).getPieces().length == 0) {
                return 0;
            }
            return ((TablePiece) p).getPieces()[0].length;
        }

        public Object getValueAt(int row, int col) {
            return p == null ? "" : ((PlainTextPiece) ((TablePiece) p).getPieces()[row][col]).getText();
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }
    }

    /**
     * Grid editor for a TablePiece. Each button first stops any cell edit, so a pending value is
     * stored before rows or columns shift. populate copies a piece into the grid, and update
     * writes the grid back into the same piece, or into a new one when none was given.
     */
    public class TablePane extends BasicPane {
        private JTable table;
        private MyTableModel tableModel;
        private TablePiece tp;

        ActionListener addColumnListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no column selected, the new column goes at the end.
                int index = table.getSelectedColumn();
                if (index < 0) {
                    index = tableModel.getColumnCount();
                }

                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }

                // The new column starts empty, with one null cell per row.
                tableModel.insertColumn(index, new Object[tableModel.getRowCount()]);
                tableModel.fireTableDataChanged();
            }
        };
        ActionListener deleteColumnListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedColumn();
                if (index < 0) {
                    return;
                }

                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }

                tableModel.removeColumn(index);
                tableModel.fireTableDataChanged();
            }
        };
        ActionListener addRowListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedRow();
                if (index < 0) {
                    index = tableModel.getRowCount();
                }
                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }
                tableModel.insertRow(index, new Object[tableModel.getColumnCount()]);
                tableModel.fireTableDataChanged();
            }
        };
        ActionListener deletRoweListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedRow();
                if (index < 0) {
                    return;
                }

                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }
                tableModel.removeRow(index);
                tableModel.fireTableDataChanged();
            }
        };
        ActionListener upListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedRow();
                // Row 0 cannot move up.
                if (index < 1) {
                    return;
                }

                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }

                tableModel.moveRow(index, index, index - 1);
                tableModel.fireTableDataChanged();
            }
        };
        ActionListener downListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedRow();
                // The last row cannot move down.
                if (index < 0 || index >= tableModel.getRowCount() - 1) {
                    return;
                }

                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }

                tableModel.moveRow(index, index, index + 1);
                tableModel.fireTableDataChanged();
            }
        };

        public TablePane() {
            this.setLayout(new BorderLayout());

            JPanel regionPane = new JPanel(new GridLayout(6, 1, 2, 2));

            JPanel buttonPane = new JPanel(new BorderLayout());
            JButton addColumn = new JButton("添加列");
            JButton deleteColumn = new JButton("删除列");
            JButton addRow = new JButton("添加行");
            JButton deleteRow = new JButton("删除行");
            JButton up = new JButton("Up");
            JButton down = new JButton("Down");

            addColumn.addActionListener(addColumnListener);
            deleteColumn.addActionListener(deleteColumnListener);
            addRow.addActionListener(addRowListener);
            deleteRow.addActionListener(deletRoweListener);
            up.addActionListener(upListener);
            down.addActionListener(downListener);

            regionPane.add(addColumn);
            regionPane.add(deleteColumn);
            regionPane.add(addRow);
            regionPane.add(deleteRow);
            regionPane.add(up);
            regionPane.add(down);

            buttonPane.add(regionPane, BorderLayout.NORTH);
            buttonPane.setBorder(BorderFactory.createTitledBorder("设置"));
            this.add(buttonPane, BorderLayout.WEST);

            JPanel contentPane = new JPanel(new BorderLayout());
            tableModel = new MyTableModel();
            table = new JTable(tableModel);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            contentPane.add(new JScrollPane(table));
            contentPane.setBorder(BorderFactory.createTitledBorder("表格"));
            this.add(contentPane, BorderLayout.CENTER);
            this.setBorder(BorderFactory.createTitledBorder("表格添加"));
        }

        /**
         * The column count comes from the first row, and every cell is read as a PlainTextPiece.
         */
        public void populate(Piece p) {
            if (p == null) {
                return;
            }
            tp = (TablePiece) p;
            Piece[][] pieces = tp.getPieces();
            int columns = pieces[0].length;
            // All identifiers are null, so the columns have no names.
            tableModel.setColumnIdentifiers(new Object[columns]);
            int rows = pieces.length;
            tableModel.setRowCount(rows);
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    PlainTextPiece ptp = (PlainTextPiece) pieces[i][j];
                    tableModel.setValueAt(ptp.getText(), i, j);
                }
            }
            tableModel.fireTableDataChanged();
            table.setRowHeight(26);
        }

        /**
         * Replaces the piece's cells with PlainTextPieces that hold the grid's text; empty cells
         * give "".
         */
        public void update() {
            if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
            }
            if (tp == null) {
                tp = new TablePiece();
            }
            tp.clearPiece();
            int column = tableModel.getColumnCount();
            int row = tableModel.getRowCount();
            Piece[][] pieces = new Piece[row][column];
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    String value = tableModel.getValueAt(i, j) == null ? "" : tableModel.getValueAt(i, j).toString();
                    pieces[i][j] = new PlainTextPiece(value);
                }
            }
            tp.setPieces(pieces);
        }

        public TablePiece getPiece() {
            return this.tp;
        }

        /**
         * DefaultTableModel with column insert and delete by position, which the add and delete
         * column buttons use.
         */
        private class MyTableModel extends DefaultTableModel {
            /**
             * Sets every row from 'from' up to 'to' to the current column count, padding or
             * trimming it and creating missing rows.
             */
            private void justifyRows(int from, int to) {
                dataVector.setSize(getRowCount());
                for (int i = from; i < to; i++) {
                    if (dataVector.elementAt(i) == null) {
                        dataVector.setElementAt(new Vector(), i);
                    }
                    ((Vector) dataVector.elementAt(i)).setSize(getColumnCount());
                }
            }

            /**
             * Adds an identifier first so the column count grows by one, pads every row, then
             * shifts cells right from the end down to columnIndex. Row [a, b, c] with a new column
             * at 1 becomes [a, b, c, null], then [a, b, c, c], then [a, b, b, c], and finally [a,
             * null, b, c].
             */
            public void insertColumn(int columnIndex, Object[] columns) {
                Vector newColumns = convertToVector(columns);
                columnIdentifiers.addElement(null);
                if (newColumns != null) {
                    int columnSize = newColumns.size();
                    if (columnSize > getRowCount()) {
                        dataVector.setSize(columnSize);
                    }
                    justifyRows(0, getRowCount());
                    for (int i = 0; i < columnSize; i++) {
                        Vector row = (Vector) dataVector.elementAt(i);
                        for (int j = getColumnCount() - 1; j > columnIndex; j--) {
                            row.setElementAt(row.elementAt(j - 1), j);
                        }
                        row.setElementAt(newColumns.elementAt(i), columnIndex);
                    }
                } else {
                    justifyRows(0, getRowCount());
                }
                fireTableStructureChanged();
            }

            /**
             * Drops the last identifier first, so getColumnCount is already one less, then shifts
             * cells left over the removed one and deletes each row's extra last cell. Row [a, b,
             * c] without column 1 becomes [a, c, c] and then [a, c].
             */
            public void removeColumn(int columnIndex) {
                columnIdentifiers.removeElementAt(getColumnCount() - 1);
                for (int i = 0; i < getRowCount(); i++) {
                    Vector row = (Vector) dataVector.elementAt(i);
                    for (int j = columnIndex; j < getColumnCount(); j++) {
                        row.setElementAt(row.elementAt(j + 1), j);
                    }
                    row.removeElementAt(getColumnCount());//删除多出的最后一列
                }
                fireTableStructureChanged();
            }
        }
    }

    /**
     * 超链地址的选择
     */
    public class HyperlinkPane extends BasicPane {

        /**
         * The hyperlink button reads this value after OK. It is "<id>.html" for another node and
         * empty for the current one, with "#<anchor>" added when an anchor is chosen.
         */
        private JTextField urlText = new JTextField(32);
        private HyperlinkPiece hp;
        private JTree urlTree = new JTree(new DefaultTreeModel(new ExpandMutableTreeNode("^ ^")));
        /**
         * Node picked in this pane's tree.
         */
        private TreeNodeFrag nodeFrag;
        /**
         * Node selected in the main tree when the picker selection last changed. Ids are compared
         * with it to tell a link within the same page.
         */
        private TreeNodeFrag treeNodeFrag;
        private FilterComboBox anchorComboBox = new FilterComboBox();


        public HyperlinkPane() {
            this.setLayout(new BorderLayout());

            JPanel urlPane = new JPanel(new BorderLayout());
            this.add(urlPane, BorderLayout.NORTH);
            urlPane.add(new JLabel("链接地址 :"), BorderLayout.WEST);
            urlPane.add(urlText, BorderLayout.CENTER);

            JPanel cp = new JPanel(new BorderLayout());
            this.add(cp, BorderLayout.CENTER);

            JPanel treePane = new JPanel(new BorderLayout());
            cp.add(treePane, BorderLayout.CENTER);
            treePane.add(new JScrollPane(urlTree));
            //选择树目录来赋值urlText
            urlTree.setRootVisible(false);
            urlTree.setShowsRootHandles(true);
            urlTree.setCellRenderer(render);
            // Picking a node sets the link to "<id>.html", or clears it for the node being edited.
            // It also fills the anchor list with the names of every AnchorPiece in that node's
            // saved file.
            urlTree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    if (urlTree.getSelectionPath() == null) {
                        return;
                    }
                    ExpandMutableTreeNode selectNode = (ExpandMutableTreeNode) urlTree.getSelectionPath().getLastPathComponent();
                    nodeFrag = (TreeNodeFrag) selectNode.getUserObject();//被选中的Frag对象
                    treeNodeFrag = (TreeNodeFrag) ((ExpandMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();//主树选择

                    if (nodeFrag.getId() == treeNodeFrag.getId()) {
                        urlText.setText("");
                    } else {
                        urlText.setText(String.valueOf(nodeFrag.getId()) + ".html");
                    }


                    // The saved file is read rather than the pane, so anchors added since the last
                    // save are not offered.
                    File f = new File(getTreePath() + File.separator + nodeFrag.getPath() + ".xml");
                    Frame frame = new Frame();
                    if (f.exists()) {
                        try {
                            frame.readXMLFile(f);//frame的对象
                        } catch (Exception e2) {
                            FRContext.getLogger().log(Level.WARNING, e2.getMessage(), e2);
                        }
                    } else {
                        frame = null;
                    }
                    if (frame != null) {

                        List pieceList = new ArrayList();
                        for (int i = 0; i < frame.getParagraphCount(); i++) {
                            pieceList.add(frame.getParagraphPiece(i));
                        }

                        List list = pieceList;
                        if (list != null && list.size() >= 0) {
                            List templist = new ArrayList();
                            anchorComboBox.removeAllItems();
                            for (int i = 0; i < list.size(); i++) {
                                paragraphPiece2List((ParagraphPiece) list.get(i), templist);
                                List newList = dealPP(templist);
                                for (int j = 0; j < newList.size(); j++) {
                                    if (newList.get(j) instanceof AnchorPiece) {
                                        anchorComboBox.addItem(((AnchorPiece) newList.get(j)).getName());
                                    }
                                }
                                templist.clear();
                            }
                        }
                    }
                }
            });

            // initTree reads the project tree again and selects its top node. That runs the
            // listener above and sets treeNodeFrag from the main tree before populate needs it.
            initTree(urlTree);

            JPanel anchor = new JPanel(new BorderLayout());
            this.add(anchor, BorderLayout.SOUTH);
            anchor.add(new JLabel("选择锚点 :"), BorderLayout.WEST);
            anchor.add(anchorComboBox, BorderLayout.CENTER);
            // Registered after initTree, so filling the anchor list during setup does not trigger
            // it.
            anchorComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (nodeFrag.getId() == treeNodeFrag.getId()) {
                        urlText.setText("#" + (String) anchorComboBox.getSelectedItem());
                    } else {
                        urlText.setText(nodeFrag.getId() + ".html" + "#" + (String) anchorComboBox.getSelectedItem());
                    }
                }
            });
        }

        /**
         * Shows the href when p is a hyperlink, then selects in this pane's tree the node whose id
         * matches the node being edited.
         */
        public void populate(Piece p) {
            if (p instanceof HyperlinkPiece) {
                hp = (HyperlinkPiece) p;
                urlText.setText(hp.getHref());
            }
            this.nodeFrag = treeNodeFrag;
            expandFrag((ExpandMutableTreeNode) ((DefaultTreeModel) urlTree.getModel()).getRoot(), nodeFrag.getId());
        }


        public void update() {
            hp.setHref(urlText.getText());
        }

        /**
         * Searches every node below nodeV. Each node with the given id has its parent expanded and
         * is selected, which fires the picker's selection listener.
         */
        public void expandFrag(ExpandMutableTreeNode nodeV, int id) {
            for (int i = 0; i < nodeV.getChildCount(); i++) {
                ExpandMutableTreeNode tn = (ExpandMutableTreeNode) nodeV.getChildAt(i);
                TreeNodeFrag nf = (TreeNodeFrag) tn.getUserObject();
                if (nf.getId() == id) {
                    urlTree.expandPath(new TreePath(nodeV.getPath()));
                    urlTree.setSelectionPath(new TreePath(tn.getPath()));
                }
                expandFrag(tn, id);
            }
        }
    }

    /**
     * Picks an editor by piece class through a card layout: anchor name, hyperlink target, image
     * path or table grid. Any other piece keeps the empty card, and update then changes nothing.
     * update tests the same class as populate, so only the populated card writes back.
     */
    private class EditPiecePane extends BasicPane {
        private JPanel basePane;
        private CardLayout card;
        private AnchorPane anchorPane;
        private HyperlinkPane hyperPane;
        private ImagePane imagePane;
        private TablePane tablePane;
        private Piece p;

        public EditPiecePane() {
            initComponent();
        }

        public void initComponent() {
            this.setLayout(new BorderLayout());
            basePane = new JPanel();
            card = new CardLayout();
            basePane.setLayout(card);

            JLabel failLabel = new JLabel("NOBODY &_&");
            failLabel.setHorizontalAlignment(JLabel.CENTER);
            basePane.add("none", failLabel);

            anchorPane = new AnchorPane();
            basePane.add("anchor", anchorPane);

            // Building a HyperlinkPane reads the project tree from disk, so each EditPiecePane
            // does that once.
            hyperPane = new HyperlinkPane();
            basePane.add("hyperlink", hyperPane);

            imagePane = new ImagePane();
            basePane.add("image", imagePane);

            tablePane = new TablePane();
            basePane.add("table", tablePane);

            this.add(basePane);
        }

        public void populate(Piece p) {
            if (p == null) {
                return;
            }
            this.p = p;

            if (p instanceof AnchorPiece) {
                card.show(basePane, "anchor");
                anchorPane.populate(p);
            } else if (p instanceof HyperlinkPiece) {
                card.show(basePane, "hyperlink");
                hyperPane.populate(p);
            } else if (p instanceof ImagePiece) {
                card.show(basePane, "image");
                imagePane.populate(p);
            } else if (p instanceof TablePiece) {
                card.show(basePane, "table");
                tablePane.populate(p);
            }
        }

        public void update() {
            if (p instanceof AnchorPiece) {
                anchorPane.update();
            } else if (p instanceof HyperlinkPiece) {
                hyperPane.update();
            } else if (p instanceof ImagePiece) {
                imagePane.update();
            } else if (p instanceof TablePiece) {
                tablePane.update();
            }
        }

        /**
         * The path field is read-only and changes only through the chooser. update writes it as
         * the ImagePiece's text, which is the path saved for the image.
         */
        private class ImagePane extends BasicPane {
            private JTextField path;
            private ImagePiece ip;

            public ImagePane() {
                this.setLayout(new BorderLayout());

                JPanel urlPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
                this.add(urlPane, BorderLayout.CENTER);
                urlPane.add(new JLabel("图片地址:"));
                path = new JTextField(32);
                path.setEditable(false);
                urlPane.add(path);

                JButton pathChooser = new JButton("浏览");
                pathChooser.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JFileChooser fileChooser = new JFileChooser();
                        if (!StringUtils.isBlank(path.getText())) {
                            fileChooser.setCurrentDirectory(new File(path.getText()));
                        }

                        // The chooser opens at the current path, and only an approved choice
                        // replaces it.
                        int fileNo = fileChooser.showOpenDialog(EditPiecePane.this);
                        if (fileNo != JFileChooser.APPROVE_OPTION) {
                            return;
                        }
                        if (fileChooser.getSelectedFile() == null) {
                            return;
                        }
                        String proPath = fileChooser.getSelectedFile().getPath();
                        path.setText(proPath);
                    }
                });
                urlPane.add(pathChooser);
            }

            public void populate(Piece p) {
                this.ip = (ImagePiece) p;
                path.setText(ip.getText());

            }

            public void update() {
                ip.setText(path.getText());
            }

        }

        /**
         * update changes only the anchor's name; its text in the pane stays as it was.
         */
        private class AnchorPane extends BasicPane {
            private JTextField name;
            private AnchorPiece ap;

            public AnchorPane() {
                this.setLayout(new BorderLayout());

                JPanel urlPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
                this.add(urlPane, BorderLayout.CENTER);
                urlPane.add(new JLabel("锚点名:"));
                this.name = new JTextField(32);
                urlPane.add(name);
            }

            public void populate(Piece p) {
                this.ap = (AnchorPiece) p;
                if (ap == null) {
                    return;
                }
                name.setText(ap.getName());

            }

            public void update() {
                ap.setName(name.getText());
            }

        }

    }

}
