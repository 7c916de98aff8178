/*
 * A Swing pane for picking a database connection, a schema and a table or view, exchanged as a
 * three-string array in that order through populate and update. Connection names are read from the
 * datasource manager once, when the pane is built. Schemas are fetched each time the schema popup
 * opens. The table tree is rebuilt by a background thread each time the table popup opens, and the
 * result is swapped into the tree on the event thread. Choosing another database clears the schema
 * and leaves a placeholder node until the next table load; every load goes through getConnection
 * for the selected name.
 */
package com.fr.design.report;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.cell.comp.ExpandMutableTreeNode;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.design.DesignerEnvManager;
import com.fr.design.gui.xcombox.FRTreeComboBox;
import com.fr.design.gui.xcombox.FilterableComboBoxModel;
import com.fr.design.gui.xcombox.FixedHeightComboBox;
import com.fr.dialog.BasicPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class ChooseProcedurePane extends BasicPane {
	/**
	 * Holds connection names, with a leading empty entry meaning no connection chosen.
	 */
	private FixedHeightComboBox dsNameComboBox;
	/**
	 * Its selected item is a TreePath after a pick in the tree, or a plain String after populate;
	 * update handles both.
	 */
	private FRTreeComboBox tableNameComboBox;
	private FixedHeightComboBox schemaBox;
    private FilterableComboBoxModel model;
	private JTextArea previewTextArea;

	public ChooseProcedurePane() {
		this.initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		this.dsNameComboBox = new FixedHeightComboBox();
		this.dsNameComboBox.setEditable(false);
		this.dsNameComboBox.setRenderer(GUICoreUtils.remindListCellRenderer);
		
		// The tree starts with an empty root and is only filled when the popup opens.
		this.tableNameComboBox = new FRTreeComboBox(new JTree(
				new DefaultMutableTreeNode()), tableNameTreeRenderer);
		// Shows the chosen procedure's name instead of the TreePath's default text in the closed
		// box.
		this.tableNameComboBox.setRenderer(listCellRenderer);
		
		// Items are filled lazily by calculateTableSchema when the popup opens.
		this.schemaBox = new FixedHeightComboBox();
		
		Icon icon = BaseUtils.readIcon("/com/fr/design/images/control/refresh.png");
		final JLabel refreshLabel = new JLabel(icon);
		refreshLabel.setToolTipText(Inter.getLocText("Refresh_Database"));
		// Gives hover and press feedback on the icon; the refresh only runs on a release that
		// happens while the pointer is still over it.
		refreshLabel.addMouseListener(new MouseAdapter() {
			boolean mouseEntered = false;
			boolean buttonPressed = false;

			public void mouseEntered(MouseEvent evt) {
				mouseEntered = true;
				// While the button is held, re-entering keeps the light gray pressed look instead
				// of switching back to the hover style.
				if (!buttonPressed) {
					refreshLabel.setBackground(Color.WHITE);
					refreshLabel.setOpaque(true);
					refreshLabel
							.setBorder(BorderFactory.createLineBorder(Color.GRAY));
				}
			}

			public void mouseExited(MouseEvent evt) {
				mouseEntered = false;
				refreshLabel.setOpaque(false);
				refreshLabel.setBorder(BorderFactory.createEmptyBorder());
			}

			public void mousePressed(MouseEvent evt) {
				buttonPressed = true;
				refreshLabel.setBackground(Color.lightGray);
			}

			public void mouseReleased(MouseEvent evt) {
				buttonPressed = false;
				// Releasing outside the label cancels the refresh.
				if (mouseEntered) {
					refreshLabel.setBackground(Color.WHITE);
					DBUtils.refreshDatabase();
					// The empty entry set by the database listener is passed as null rather than
					// as an empty schema name.
					String schema = schemaBox.getSelectedItem() == "" ? null : (String)schemaBox.getSelectedItem();
					DataUtils.refreshTables(getConnection(), "TABLE", schema);
					JOptionPane
							.showMessageDialog(
									ChooseProcedurePane.this.getParent(),
									Inter
											.getLocText("Refresh_Successfully")
											+ "!",
									Inter.getLocText("Refresh_Database"),
									JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		// One row of seven cells: three label and combo pairs followed by the refresh icon.
		Component[][] components = new Component[1][7];
		components[0][0] = new JLabel(Inter.getLocText("Database") + ":");
		components[0][1] = this.dsNameComboBox;
		components[0][2] = new JLabel(Inter.getLocText("Model") + ":");
		components[0][3] = this.schemaBox;
		components[0][4] = new JLabel(Inter.getLocText("Table") + ":");
		components[0][5] = this.tableNameComboBox;
		components[0][6] = refreshLabel;
		
		// Labels use p, the three combo boxes use t, and the icon column is a fixed 24.
		double p = -2.0;
		double t = -1.0;
		double d = 24;

		this.add(TableLayouts.createTableLayoutPane(components,
				new double[] { p }, new double[] { p, t, p, t, p, t, d }),
				"Center");

		// The leading empty entry lets the box show no connection; getConnection returns null for
		// it, so the schema and table loads do nothing and leave the tree empty.
		List objectList = new ArrayList();
		objectList.add("");
		DatasourceManager dm = FRContext.getDatasourceManager();
        Iterator connIt = dm.getConnectionNameIterator();
        while (connIt.hasNext()) {
            String name = (String)connIt.next();
            Connection conn = dm.getConnection(name);
            // Only database connections are offered, since getConnection and the loaders need a
            // DatabaseConnection.
            if(conn instanceof DatabaseConnection){
            	objectList.add(name);            	
            }
        }
        FilterableComboBoxModel model = new FilterableComboBoxModel(objectList);
		this.dsNameComboBox.setModel(model);		
		// Resets the schema and replaces the tree's children with a single placeholder node so
		// tables of the previous database are not shown before the next load. A combo box reports
		// both the deselect and the select, so this runs twice per change, with the same result.
		this.dsNameComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				schemaBox.setSelectedItem("");
				JTree tree = tableNameComboBox.getTree();
				if (tree == null) {
					return;
				}
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
						.getModel().getRoot();
				node.removeAllChildren();
                node.add(new ExpandMutableTreeNode("Loading..."));
                ((DefaultTreeModel) tree.getModel()).reload();
			}
		});		
		
		this.schemaBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
			}
		});
		
		this.schemaBox.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	            // Runs on the event thread, so the schema query blocks the UI until it returns.
	            calculateTableSchema();
			}
			
		});
		this.tableNameComboBox.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// A new thread starts on every opening; if several overlap, each posts its own
				// replacement and the last one to run on the event thread decides what the tree
				// shows.
				LoadThread loadThread = new LoadThread();
		        loadThread.start();
			}
			
		});
	}

	/**
	 * The same listener hears selection actions from both the database box and the table box.
	 */
	public void addListener(ActionListener l) {
		this.dsNameComboBox.addActionListener(l);
		this.tableNameComboBox.addActionListener(l);
	}

	/**
	 * Expects {connection, schema, procedure}, e.g. {"db1", "public", "P1"}; arrays shorter than
	 * three are ignored. The table box receives the plain String, which update returns unchanged
	 * through its String branch.
	 */
	public void populate(String[] sqls) {
		if (sqls.length < 3) {
			return;
		}

		GUICoreUtils.setSelectedItem(this.dsNameComboBox, sqls[0]);
		GUICoreUtils.setSelectedItem(this.schemaBox, sqls[1]);
        this.tableNameComboBox.setSelectedItem(sqls[2]);
	}

	public String[] update() {    
	    String procedureName = "";	
        Object selected = this.tableNameComboBox.getSelectedItem(); //存储的是全路径
        if (selected instanceof TreePath) {
	        	// Group nodes hold a String user object, so picking one leaves procedureName
	        	// empty.
	        	ExpandMutableTreeNode selectedNode = (ExpandMutableTreeNode) ((TreePath) selected).getLastPathComponent();
	    		Object userObject = selectedNode.getUserObject();							
	    		if(userObject instanceof TableProcedure) {
	    			procedureName = ((TableProcedure) userObject).getName();							
	    		}
            }else if(selected instanceof String){
                procedureName = ((String) selected);
            }

	    // Null selections become empty strings, so the array always has three non-null entries in
	    // the order populate reads.
	    String sks[] = {
	             (this.dsNameComboBox.getSelectedItem() == null ? "" : (String)this.dsNameComboBox.getSelectedItem()),
	             (this.schemaBox.getSelectedItem() == null ? "" : (String)this.schemaBox.getSelectedItem()),
	             procedureName
	        };
		return sks;
	}
	
	/**
	 * Moves the database queries of calculateTableDataNames off the event thread.
	 */
	private class LoadThread extends Thread {
        public void run() {
            calculateTableDataNames();
        }
    }
	
	 /**
	  * Returns null when no name is selected, when the name is not found, or when the match is not
	  * a DatabaseConnection. JDBC and JNDI connections are rebuilt as new objects with their
	  * fields copied; any other database connection is returned as the same object.
	  */
	 private DatabaseConnection getConnection(){
		 DatabaseConnection conn = null;
		 String selectName = (String)this.dsNameComboBox.getSelectedItem();	        
	     if (selectName == null || selectName.length() <= 0) {
	            return null;
	     }
	        // 复制出一个新的connection对象来进行计算
	        DatasourceManager dm = FRContext.getDatasourceManager();
	        Iterator connIt = dm.getConnectionNameIterator();
	        while (connIt.hasNext()) {
	            String name = (String)connIt.next();
	            if (!ComparatorUtils.equals(selectName, name)) {
	                continue;
	            }
	            Connection connection = dm.getConnection(name);	            
	            if(connection instanceof DatabaseConnection){
	            	DatabaseConnection dbconn  = (DatabaseConnection)connection;	
	            	if (dbconn instanceof JDBCDatabaseConnection) {
	            		 JDBCDatabaseConnection databaseConnection = new com.fr.data.impl.JDBCDatabaseConnection();
	                     String driver = ((JDBCDatabaseConnection)dbconn).getDriver();
	                     String url = ((JDBCDatabaseConnection)dbconn).getURL();
	                     String user = ((JDBCDatabaseConnection)dbconn).getUser();
	                     String password = ((JDBCDatabaseConnection)dbconn).getPassword();
	                     
	                     databaseConnection.setDriver(driver);
	                     databaseConnection.setURL(url);
	                     databaseConnection.setUser(user);
	                     databaseConnection.setPassword(password);
	                     conn = databaseConnection;
	            	}else if(dbconn instanceof JNDIDatabaseConnection){
	            		JNDIDatabaseConnection jndiConnection = new com.fr.data.impl.JNDIDatabaseConnection(); 
	            		Hashtable contextHashtable = ((JNDIDatabaseConnection)dbconn).getContextHashtable();
	            		String jndiName = ((JNDIDatabaseConnection)dbconn).getJNDIName();
	            		String newCharset = ((JNDIDatabaseConnection)dbconn).getNewCharsetName();
	                    String originalCharsetName = ((JNDIDatabaseConnection)dbconn).getOriginalCharsetName();
	            		
	            		jndiConnection.setContextHashtable(contextHashtable);
	            		jndiConnection.setJNDIName(jndiName);
	            		jndiConnection.setNewCharsetName(newCharset);
	            		jndiConnection.setOriginalCharsetName(originalCharsetName);            		
	            		conn = jndiConnection;
	            	}else{
	            		 conn = dbconn;
	            	}
	               
	                // Stops at the first connection whose name matches the selection.
	                break;
	            }
	        }
	        return conn;
	 }
	 
	 /**
	  * A null schema list becomes a single empty item, which the loaders then pass as a null
	  * schema. Any exception is swallowed and the box keeps its previous items.
	  */
	 protected void calculateTableSchema() {
	        DatabaseConnection connection = getConnection();
	        if(connection == null){
	        	return;
	        }
	        try{	        		        
	        		String[] schemaNames = DataUtils.getDatabaseSchema(connection);
	        		schemaBox.setItemArray(schemaNames == null ? new String[]{""} : schemaNames);	        	
	        }catch(Exception e){
	        	
	        }
	    }
	    
	    /**
	     * This runs on a LoadThread, not on the thread that opened the popup. The groups are built
	     * on a detached node, and showTableNodes puts them in the tree on the event thread.
	     */
	    protected void calculateTableDataNames(){
	        JTree tree = tableNameComboBox.getTree();
	        if (tree == null) {
	            return;
	        }

	        // Groups are built under this detached root, not the live tree root, so the shown tree
	        // is not touched from the loader thread.
	        DefaultMutableTreeNode rn = new DefaultMutableTreeNode();
	        String selectName = (String) dsNameComboBox.getSelectedItem();	        
	        DatabaseConnection conn = this.getConnection();
	        // Without a connection the tree is left empty.
	        if(conn == null){
	        	// Still replaces the placeholder node, leaving the tree with no children.
	        	showTableNodes(tree, rn);
	        	return;
	        }
	        try{
	        	    
	        		String schema = schemaBox.getSelectedItem() == "" ? null : (String)schemaBox.getSelectedItem();
	        		//tables
	        		TableProcedure[] tables = DataUtils.getTables(conn, "TABLE", schema, 
	        				DesignerEnvManager.getEnvManager().getOracleSystemSpace());

	        		// A group is added only when it has entries. For connection "db1" with two
	        		// tables and no views, the root gets one "db1-" plus localized table label
	        		// group with two leaves and no view group.
	        		if (tables.length > 0) {
	        			ExpandMutableTreeNode tableNode = new ExpandMutableTreeNode(selectName + "-" + Inter.getLocText("SQL-Table"));
	        			rn.add(tableNode);
	        			for (int i = 0; i < tables.length; i++) {
	        				tableNode.add(new ExpandMutableTreeNode(tables[i]));
	        			}
	        		}
	        		//views
	        		TableProcedure[] views = DataUtils.getTables(conn, "VIEW", schema,
	        				DesignerEnvManager.getEnvManager().getOracleSystemSpace());
	        		if (views.length > 0) {
	        			ExpandMutableTreeNode viewNode = new ExpandMutableTreeNode(selectName + "-" + Inter.getLocText("SQL-View"));
	        			rn.add(viewNode);

	        			for (int i = 0; i < views.length; i++) {
	        				viewNode.add(new ExpandMutableTreeNode(views[i]));
	        			}
	        		}
	        }catch(Exception e){
	        	// Groups built before the failure are kept, so if tables load but the view query
	        	// fails, the table group is still shown.
	        	FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
	        }
	        // Called on success and after a logged failure alike, so the placeholder is always
	        // replaced.
	        showTableNodes(tree, rn);
	    }

	    // puts the loaded groups in place of the tree's nodes
	    private void showTableNodes(final JTree tree, final DefaultMutableTreeNode loaded) {
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	                // Runs on the event thread, where tree model changes are made.
	                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
	                root.removeAllChildren();
	                // Adding a node to root removes it from loaded, so getFirstChild yields the
	                // next group each pass and the loop ends once loaded is empty.
	                while (loaded.getChildCount() > 0) {
	                    root.add((MutableTreeNode) loaded.getFirstChild());
	                }
	                ((DefaultTreeModel) tree.getModel()).reload();
	            }
	        });
	    }
	    
	 //表名树的渲染器
	 TreeCellRenderer tableNameTreeRenderer = new DefaultTreeCellRenderer() {
        // String user objects, which are the group labels and the placeholder, get the expand
        // icon; TableProcedure leaves show getName as their text.
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof DefaultMutableTreeNode) {
                Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
                if (userObject instanceof String) {
                    this.setIcon(BaseUtils.readIcon("com/fr/design/images/m_insert/expandCell.gif"));
                }else if(userObject instanceof TableProcedure){
					String fullName = ((TableProcedure)userObject).getName();		
		            this.setText(fullName);                        
				}
            }
            return this;
        }
    };
   
    public static ListCellRenderer listCellRenderer = new DefaultListCellRenderer() {
        // For TreePath values it shows the procedure name, or blank text when a group node was
        // picked. Other values, such as the String set by populate, keep the default text.
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof TreePath) {
               DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) ((TreePath) value).getLastPathComponent();
               if(selectedNode.getUserObject() instanceof TableProcedure){
               	String fullName = ((TableProcedure)selectedNode.getUserObject()).getName();		
	            this.setText(fullName);                        
        	}else{
        		this.setText(null);
        	}
            }
            return this;
        }
    };
}
