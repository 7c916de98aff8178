/*
 * Lets the user pick a database connection, a schema and a table from three combo boxes in one
 * row, with a refresh icon at the end. The connection list is built once, when the pane is set up,
 * from the datasource manager. The schema list is fetched each time its popup opens, and the table
 * list is loaded on a background LoadThread each time the table popup opens. The model field acts
 * as a token so that only the newest load fills the table box. populate and update exchange the
 * selection as a database, schema, table string array.
 */
package com.fr.design.report;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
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
import com.fr.design.gui.xcombox.FilterableComboBoxModel;
import com.fr.design.gui.xcombox.FixedHeightComboBox;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 此类提供一些用来选择数据库和表的动作
 */
public class ChooseTablePane extends BasicPane {
	/**
	 * Its items are a leading blank string followed by the names of DatabaseConnection entries
	 * only.
	 */
	private FixedHeightComboBox dsNameComboBox;// 数据库
	private FixedHeightComboBox tableNameComboBox;// 表
	private FixedHeightComboBox schemaBox; // 表所在的schema
	/**
	 * Holds the table model installed by the most recent table popup. It is written on the event
	 * thread, and LoadThread compares against it to drop stale results.
	 */
	private FilterableComboBoxModel model;
	private JTextArea previewTextArea;

	public ChooseTablePane(){
		initComponents();
	}

	/**
	 * 初始化各个选择框
	 */
	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		dsNameComboBox = new FixedHeightComboBox();
    dsNameComboBox.setEditable(false);
    dsNameComboBox.setRenderer(GUICoreUtils.remindListCellRenderer);
		tableNameComboBox = new FixedHeightComboBox();
		schemaBox = new FixedHeightComboBox();

		Icon refreshedIcon = BaseUtils.readIcon("/com/fr/design/images/control/refresh.png");
		final JLabel refreshLabel = new JLabel(refreshedIcon);
		refreshLabel.setToolTipText(Inter.getLocText("Refresh_Database"));
		// Makes the label act like a button. Hovering shows a white background and a gray border,
		// and pressing turns it light gray. Releasing runs the refresh only if the pointer is
		// still over the label, which the mouseEntered flag tracks.
		refreshLabel.addMouseListener(new MouseAdapter(){
			boolean mouseEntered = false;
			boolean buttonPressed = false;
			public void mouseEntered(MouseEvent e) {
				mouseEntered = true;
				// While the button is held down, re-entering the label keeps the pressed look
				// instead of restoring the hover look.
				if(!buttonPressed){
					refreshLabel.setBackground(Color.WHITE);
					refreshLabel.setOpaque(true);
					refreshLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
				}
			}

			public void mouseExited(MouseEvent e) {
				mouseEntered = false;
				refreshLabel.setOpaque(false);
				refreshLabel.setBorder(BorderFactory.createEmptyBorder());
			}

			public void mousePressed(MouseEvent e){
				buttonPressed = true;
				refreshLabel.setBackground(Color.lightGray);
			}

			public void mouseReleased(MouseEvent e){
				buttonPressed =  false;
				if(mouseEntered){
					refreshLabel.setBackground(Color.WHITE);
					// Refreshes the database cache first and then the tables for the current
					// connection and schema, and only then reports success in a dialog.
					DBUtils.refreshDatabase();
					// A blank schema selection is turned into null before it is passed on.
					String schema = (schemaBox.getSelectedItem() == "") ? null
								: (String) schemaBox.getSelectedItem();
					DataUtils.refreshTables(getConnection(),"TABLE",schema);
					JOptionPane.showMessageDialog(getParent(), Inter.getLocText("Refresh_Successfully") + "!", Inter.getLocText("Refresh_Database"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		// One row of seven cells: three label and combo pairs, then the refresh icon.
		Component[][] pathComponent = new Component[][]{
				{new JLabel(Inter.getLocText("Database") + ":"),dsNameComboBox, new JLabel(Inter.getLocText("Model") + ":"),schemaBox, new JLabel(Inter.getLocText("Table") + ":"), tableNameComboBox, refreshLabel}
		};
		// -2 表示按首选大小, -1 表示填充剩余空间
		double p = -2.0;
		double f = -1.0;

		// The three combo columns fill the leftover width, the labels take their preferred size,
		// and the last column is fixed at 24 for the icon.
		add(TableLayouts.createTableLayoutPane(pathComponent, new double[]{p}, new double[]{p, f, p, f, p, f, 24}), BorderLayout.CENTER);

		// The leading blank entry lets the box show no database as selected.
		List strings = new ArrayList();
		strings.add("");
		com.fr.data.impl.Connection con;
		DatasourceManager datasourceManager = FRContext.getDatasourceManager();
		Iterator iterator = datasourceManager.getConnectionNameIterator();
		while (iterator.hasNext()) {
			String connectionName = (String) iterator.next();
			con = datasourceManager.getConnection(connectionName);
			if(con instanceof DatabaseConnection)
			strings.add(connectionName);
		}

		FilterableComboBoxModel boxModel = new FilterableComboBoxModel(strings);
		dsNameComboBox.setModel(boxModel);
		// Choosing another database blanks the schema and table selections, since they belonged to
		// the old connection.
		dsNameComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				schemaBox.setSelectedItem("");
				tableNameComboBox.setSelectedItem("");
			}
		});

		schemaBox.addItemListener(new ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				tableNameComboBox.setSelectedItem("");
			}
		});

		// Schemas are fetched again on every opening, so they follow whichever database is
		// currently selected.
		schemaBox.addPopupMenuListener(new PopupMenuListener(){
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				calculateTableSchema();
			}
		});

		tableNameComboBox.addPopupMenuListener(new PopupMenuListener(){
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			// Remembers the current table name, read from either a TableProcedure or a plain
			// string. It then swaps in a one-item "Loading..." model, so the new list can replace
			// it and the old name can be selected again.
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				Object item = tableNameComboBox.getSelectedItem();
				String selectTableName = "";
				if(item != null && item instanceof TableProcedure){
					selectTableName = ((TableProcedure)item).getName();
				}else if (item != null){
					selectTableName = (String)item;
				}
				List loadingList = new ArrayList();
				loadingList.add("Loading...");
				model = new FilterableComboBoxModel(loadingList);
				tableNameComboBox.setModel(model);
				// The thread captures the model field when it is constructed, so the assignment to
				// model above must happen before this line.
				LoadThread loadThead = new LoadThread(selectTableName);
				loadThead.start();
			}
		});
	}

	/**
	 * Reads the tables off the event thread and fills the model it was started with on the event
	 * thread, unless a newer load has replaced that model. s is the table name that was selected
	 * before the list was replaced, and it is re-selected only when it is not blank.
	 */
	private class LoadThread extends Thread{
		private String s = "";
		/**
		 * Captured when the thread is created. If a newer popup has since replaced
		 * ChooseTablePane.this.model, this thread's result is thrown away.
		 */
		private final FilterableComboBoxModel model = ChooseTablePane.this.model;

		public LoadThread(String s){
			this.s = s;
		}

		public void run(){
			final List l = calculateTableDataNames();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// A newer load has replaced this thread's model.
					if (model != ChooseTablePane.this.model) {
						return;
					}
					// The placeholder at index 0 is removed even when loading returned null, so a
					// failed load leaves the list empty.
					model.removeElementAt(0);

					if (l == null){
						return;
					}

					model.setItemList(l);
					tableNameComboBox.setModel(model);

					// The old name is selected again only if tables were found and the name is not
					// blank. An empty list resets the selection to a blank string.
					if (model.getSize() > 0){
						if (StringUtils.isNotBlank(s)){
							tableNameComboBox.setSelectedItem(s);
						}
					}else{
						tableNameComboBox.setSelectedItem("");
					}
				}
			});
		}
	}

	/**
	 * Only the database and table boxes notify the given listener; schema changes do not.
	 */
	public void addListener(ActionListener buttonListener){
		dsNameComboBox.addActionListener(buttonListener);
		tableNameComboBox.addActionListener(buttonListener);
	}

	/**
	 * Expects database, schema and table at indexes 0, 1 and 2. Arrays shorter than three are
	 * ignored and the current selection is kept.
	 */
	public void populate(String[] columnNameArray) {
		if(columnNameArray.length < 3){
			return;
		}
		GUICoreUtils.setSelectedItem(dsNameComboBox, columnNameArray[0]);
		GUICoreUtils.setSelectedItem(schemaBox, columnNameArray[1]);
		tableNameComboBox.setSelectedItem(columnNameArray[2]);
	}

	/**
	 * A null selection becomes a blank string. A table item may be a TableProcedure or a string,
	 * and a TableProcedure is reduced to its name.
	 */
	public String[] update() {
		return new String[]{
				this.dsNameComboBox.getSelectedItem() == null ? "" : (String) this.dsNameComboBox.getSelectedItem(),
				this.schemaBox.getSelectedItem() == null ? "" : (String) this.schemaBox.getSelectedItem(),
				this.tableNameComboBox.getSelectedItem() == null || tableNameComboBox.getSelectedItem() == "" ? "" :
				tableNameComboBox.getSelectedItem() instanceof TableProcedure ? ((TableProcedure)(this.tableNameComboBox.getSelectedItem())).getName()
				: (String) this.tableNameComboBox.getSelectedItem()
		};
	}

	/**
	 * Returns null when no database is selected, and also when no DatabaseConnection matches the
	 * selected name. It stops at the first connection whose name matches.
	 */
	private DatabaseConnection getConnection() {
		DatabaseConnection con = null;
		String db = (String) dsNameComboBox.getSelectedItem();
		com.fr.data.impl.Connection connection;
		String conName;

		if (db != null && db.length() > 0) {
			DatasourceManager datasourceManager = FRContext.getDatasourceManager();
			Iterator iterator = datasourceManager.getConnectionNameIterator();
			while (iterator.hasNext()) {
				conName = (String) iterator.next();
				if (!ComparatorUtils.equals(db, conName)) {
					continue;
				}
				connection =  datasourceManager.getConnection(conName);
				if (!(connection instanceof DatabaseConnection)) {
					continue;
				}
				con = (DatabaseConnection) connection;
				// For JDBC and JNDI connections, a new object is returned with the registered
				// one's fields copied into it. Any other DatabaseConnection type is returned as
				// the registered instance itself.
				if (con instanceof JDBCDatabaseConnection) {
					JDBCDatabaseConnection jdbcCon = new JDBCDatabaseConnection();
					JDBCDatabaseConnection realJDBCCon = (JDBCDatabaseConnection)con;
					String driver = realJDBCCon.getDriver();
					String url = realJDBCCon.getURL();
					String user = realJDBCCon.getUser();
					String pwd = realJDBCCon.getPassword();
					jdbcCon.setDriver(driver);
					jdbcCon.setURL(url);
					jdbcCon.setUser(user);
					jdbcCon.setPassword(pwd);
					con = jdbcCon;
				} else if (con instanceof JNDIDatabaseConnection) {
					JNDIDatabaseConnection jndiCon = new JNDIDatabaseConnection();
					JNDIDatabaseConnection realJNDICon = (JNDIDatabaseConnection)con;
					Hashtable contextHashtable = realJNDICon.getContextHashtable();
					String jndiName = realJNDICon.getJNDIName();
					String newCharsetName = realJNDICon.getNewCharsetName();
					String originalCharsetName = realJNDICon.getOriginalCharsetName();
					jndiCon.setContextHashtable(contextHashtable);
					jndiCon.setJNDIName(jndiName);
					jndiCon.setNewCharsetName(newCharsetName);
					jndiCon.setOriginalCharsetName(originalCharsetName);
					con = jndiCon;
				}

				break;
			}
		} else {
			return null;
		}

		return con;
	}

	/**
	 * 取所选数据库的schema列表
	 */
	protected void calculateTableSchema() {
		// Does nothing when no database is selected.
		DatabaseConnection choosedDBCon = getConnection();
		if (choosedDBCon == null) {
			return;
		}
		try {
			String[] schemas = DataUtils.getDatabaseSchema(choosedDBCon);
			// A null schema array becomes a single blank entry. If an exception is thrown, the
			// schema box keeps its previous items.
			schemaBox.setItemArray(schemas == null ? new String[]{""} : schemas);
		} catch (Exception ex) {
		}
	}

	/**
	 * 取所选数据库和schema下的表
	 */
	protected List calculateTableDataNames() {
		// Called from LoadThread, so it runs off the event thread. It returns the tables as a list
		// of TableProcedure, or null when no database is selected, no tables are found, or the
		// lookup fails.
		DatabaseConnection choosedDBCon = getConnection();
		try {
			if (choosedDBCon == null)
				return null;
			// Passes the designer's Oracle system space setting along with the "TABLE" type and
			// the schema, where a blank schema becomes null.
			TableProcedure[] tables = DataUtils.getTables(choosedDBCon,"TABLE",
					(schemaBox.getSelectedItem() == "") ? null
							: (String) schemaBox.getSelectedItem(),
					DesignerEnvManager.getEnvManager().getOracleSystemSpace());
			List newTableDataColumnNames = new ArrayList();
			if (tables != null && tables.length > 0){
				return Arrays.asList(tables);
			}
		} catch (Exception e) {
			// Failures are logged as warnings and then fall through to return null.
			FRContext.getLogger().log(Level.WARNING,
							"Failed to get SQLTables.");
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}
}
