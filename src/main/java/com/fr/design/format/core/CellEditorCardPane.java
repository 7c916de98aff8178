/*
 * Shows, in one card area, the property editor matching a cell widget's type and turns the edited
 * values back into a widget. populate(Widget) picks a nested pane by runtime type, creates it on
 * first use under a fixed card key, shows it and loads the widget into it. update() asks that pane
 * to build a widget, and checkValid() lets field panes reject an empty name. The panes form a
 * chain in which each layer adds its own controls and calls super.populate or super.update for the
 * shared ones. currentEditorDefinePane is the state all three public methods share, so populate
 * must run first.
 */
package com.fr.design.format.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.dav.Env;
import com.fr.base.file.DatasourceManager;
import com.fr.cell.comp.ExpandMutableTreeNode;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.core.layout.TableLayouts;
import com.fr.data.TableData;
import com.fr.data.impl.NameWidget;
import com.fr.design.data.source.DictionaryPane;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.gui.core.componenteditor.ColumnRowEditor;
import com.fr.design.gui.xcombox.DictionaryComboBox;
import com.fr.design.gui.xcombox.DictionaryConstants;
import com.fr.design.gui.xcombox.FRTreeComboBox;
import com.fr.design.mainframe.DesignerContext;
import com.fr.design.mainframe.ValueEditorPane;
import com.fr.design.web.CustomIconPane;
import com.fr.design.web.privilege.core.DesignerPrivilegeUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.BasicDialog;
import com.fr.dialog.BasicPane;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.core.ParameterHelper;
import com.fr.report.parameter.CustomParameterProcessor;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ParameterProcessor;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.CheckBox;
import com.fr.report.web.ui.CheckBoxGroup;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.ComboCheckBox;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.DateTimeEditor;
import com.fr.report.web.ui.DirectWriteEditor;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.FileEditor;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ListEditor;
import com.fr.report.web.ui.NumberEditor;
import com.fr.report.web.ui.Password;
import com.fr.report.web.ui.Radio;
import com.fr.report.web.ui.RadioGroup;
import com.fr.report.web.ui.TextArea;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.TreeComboBoxEditor;
import com.fr.report.web.ui.TreeEditor;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.WriteAbleRepeatEditor;
import com.fr.report.web.ui.WriteUnableRepeatEditor;
import com.fr.report.web.ui.impl.form.FormSubmitButton;
import com.fr.report.web.ui.impl.write.AppendRowButton;
import com.fr.report.web.ui.impl.write.DeleteRowButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 输入框定义界面
 */
public class CellEditorCardPane extends BasicPane {

	// 不同的编辑框的 面板
	private TextFieldEditorDefinePane textEditorDefinePane = null;

	private PasswordDefinePane passwordDefinePane = null;

	private TextAreaDefinePane textareaDefinePane = null;

	private NumberEditorDefinePane numberEditorDefinePane = null;

	private ComboBoxDefinePane comboBoxDefienPane = null;

	private ComboCheckBoxDefinePane comboCheckBoxDefinePane = null;

	private RadioGroupDefinePane radioGroupDefinePane = null;

	private CheckBoxGroupDefinePane checkBoxGroupDefinePane = null;

	private FileUploadDefinePane fileDefinePane = null;

	private DateEditorDefinePane dateEditorDefinePane = null;

	private DateTimeEditorDefinePane dateTimeEditorDefinePane = null;

	private TreeComboBoxEditorDefinePane treeComboBoxDefinePane = null;

    private UserEditorDefinePane userEditorDefinePane;
    private ButtonDefinePane buttonDefinePane;

	/**
	 * The pane chosen by the last populate call. It is null before any call and after a widget
	 * that matched no branch, which makes update() return null and checkValid() do nothing.
	 */
	private CellEditorDefinePane currentEditorDefinePane;

	/**
	 * Holds one card per pane created so far. Cards are only ever added, never removed, so a pane
	 * keeps its control state from one widget to the next.
	 */
	private JPanel cardPane;

	/**
	 * Shared layout whose show() calls switch the visible card using the same string keys that
	 * populate passes to cardPane.add.
	 */
	private CardLayout card;

	public CellEditorCardPane() {
		// 初始化界面
		initComponents();
	}

	/**
	 * Only the empty card area is built here and every editor pane is added later by populate, so
	 * an instance that is never populated shows an empty panel.
	 */
	private void initComponents() {
		this.setLayout(new BorderLayout());

		cardPane = new JPanel();
		this.add(cardPane, BorderLayout.CENTER);
		card = new CardLayout();
		cardPane.setLayout(card);
	}

	/**
	 * 根据控件类型显示对应的编辑面板，并把控件属性读到界面上
	 */
	public void populate(Widget widget) {
		// The outgoing pane is kept so its control values can be carried over below. The current
		// pane is cleared first, so a null widget or one matching no branch leaves it null while
		// the previously shown card stays visible.
		CellEditorDefinePane previous = currentEditorDefinePane;
		currentEditorDefinePane = null;

		// The first matching instanceof test wins, so a type tested earlier takes precedence over
		// any type tested later. For example DateTimeEditor is tested before DateEditor,
		// ComboCheckBox before ComboBox, and TextArea and Password before TextEditor; moving a
		// branch can change which pane a widget gets. Each branch builds its pane once and
		// registers it under a key such as "2", which must equal the key later passed to
		// card.show.
		if (widget instanceof NumberEditor) {
			if (numberEditorDefinePane == null) {
				numberEditorDefinePane = new NumberEditorDefinePane();
				cardPane.add(numberEditorDefinePane, "2");
			}
			// 置为可见
			card.show(cardPane, "2");
			currentEditorDefinePane = numberEditorDefinePane;
		} else if (widget instanceof DateTimeEditor) {
			if (dateTimeEditorDefinePane == null) {
				dateTimeEditorDefinePane = new DateTimeEditorDefinePane();
				cardPane.add(dateTimeEditorDefinePane, "4");
			}
			// 置为可见
			card.show(cardPane, "4");
			currentEditorDefinePane = dateTimeEditorDefinePane;
		} else if (widget instanceof DateEditor) {
			if (dateEditorDefinePane == null) {
				dateEditorDefinePane = new DateEditorDefinePane();
				cardPane.add(dateEditorDefinePane, "3");
			}
			// 置为可见
			card.show(cardPane, "3");
			currentEditorDefinePane = dateEditorDefinePane;
		}else if (widget instanceof ComboCheckBox) {
			if (comboCheckBoxDefinePane == null) {
				comboCheckBoxDefinePane = new ComboCheckBoxDefinePane();
				cardPane.add(comboCheckBoxDefinePane, "5");
			}
			// 置为可见
			card.show(cardPane, "5");
			currentEditorDefinePane = comboCheckBoxDefinePane;
		} else if (widget instanceof ComboBox) {
			if (comboBoxDefienPane == null) {
				comboBoxDefienPane = new ComboBoxDefinePane();
				cardPane.add(comboBoxDefienPane, "1");
			}
			// 置为可见
			card.show(cardPane, "1");
			currentEditorDefinePane = comboBoxDefienPane;
		} else if (widget instanceof RadioGroup) {
			if (radioGroupDefinePane == null) {
				radioGroupDefinePane = new RadioGroupDefinePane();
				cardPane.add(radioGroupDefinePane, "10");
			}
			// 置为可见
			card.show(cardPane, "10");
			currentEditorDefinePane = radioGroupDefinePane;
		} else if (widget instanceof CheckBoxGroup) {
			if (checkBoxGroupDefinePane == null) {
				checkBoxGroupDefinePane = new CheckBoxGroupDefinePane();
				cardPane.add(checkBoxGroupDefinePane, "12");
			}
			// 置为可见
			card.show(cardPane, "12");
			currentEditorDefinePane = checkBoxGroupDefinePane;
		} else if (widget instanceof TreeComboBoxEditor) {
			if (treeComboBoxDefinePane == null) {
				treeComboBoxDefinePane = new TreeComboBoxEditorDefinePane();
				cardPane.add(treeComboBoxDefinePane, "7");
			}
			// 置为可见
			card.show(cardPane, "7");
			currentEditorDefinePane = treeComboBoxDefinePane;
		} else if (widget instanceof FileEditor) {
			if (fileDefinePane == null) {
				fileDefinePane = new FileUploadDefinePane();
				cardPane.add(fileDefinePane, "13");
			}
			// 置为可见
			card.show(cardPane, "13");
			currentEditorDefinePane = fileDefinePane;
		} else if (widget instanceof TextArea) {
			if (textareaDefinePane == null) {
				textareaDefinePane = new TextAreaDefinePane();
				cardPane.add(textareaDefinePane, "15");
			}
			// 置为可见
			card.show(cardPane, "15");
			currentEditorDefinePane = textareaDefinePane;
		} else if (widget instanceof Password) {
			if (passwordDefinePane == null) {
				passwordDefinePane = new PasswordDefinePane();
				cardPane.add(passwordDefinePane, "16");
			}
			// 置为可见
			card.show(cardPane, "16");
			currentEditorDefinePane = passwordDefinePane;
		} else if (widget instanceof TextEditor) {
			if (textEditorDefinePane == null) {
				textEditorDefinePane = new TextFieldEditorDefinePane();
				cardPane.add(textEditorDefinePane, "0");
			}
			// 置为可见
			card.show(cardPane, "0");

			currentEditorDefinePane = textEditorDefinePane;
		}else if (widget instanceof Button) {
			if (buttonDefinePane == null) {
				buttonDefinePane = new ButtonDefinePane();
				cardPane.add(buttonDefinePane, "14");
			}
			// 置为可见
			card.show(cardPane, "14");
			currentEditorDefinePane = buttonDefinePane;
		}else if(widget instanceof NameWidget) {
            if (userEditorDefinePane == null) {
                userEditorDefinePane = new UserEditorDefinePane();
                cardPane.add(userEditorDefinePane, String.valueOf("UserDefine"));
            }
            // 置为可见
            card.show(cardPane, String.valueOf("UserDefine"));
            currentEditorDefinePane = userEditorDefinePane;


        }

		// When the pane changes, the old pane writes its control values into the incoming widget
		// before the new pane reads it. This way values from the shared field layer, such as a
		// typed widget name, survive a switch between editor types. The widget passed in is
		// modified. With the same pane or an unmatched widget nothing is copied.
		if (previous != currentEditorDefinePane) {
			if (previous instanceof FieldEditorDefinePane && currentEditorDefinePane instanceof FieldEditorDefinePane) {
				FieldEditorDefinePane old = (FieldEditorDefinePane) previous;
				old.update(widget);
			}

			// A second carry-over for two panes that both have the dictionary layer. When the
			// widget is a ComboBox it rewrites the field values and also adds the dictionary,
			// editable and write-able settings from the old pane.
			if (previous instanceof DictionaryWriteAbleEditorPane
					&& currentEditorDefinePane instanceof DictionaryWriteAbleEditorPane) {
				DictionaryWriteAbleEditorPane old = (DictionaryWriteAbleEditorPane) previous;
				old.update(widget);
			}

		}

		// Loading happens after the carry-over, so the new pane shows the copied values together
		// with the widget's own ones.
		if (currentEditorDefinePane != null) {
			currentEditorDefinePane.populate(widget);
		}

	}

	/**
	 * 从修改界面返回对象
	 * 注意，只是返回Widget对象，而不设置任何对单元格的属性
	 */
	public Widget update() {
		// Null when populate never ran or the last widget matched no pane. Most panes build a new
		// widget object here, while UserEditorDefinePane hands back the very instance it was
		// given.
		if (currentEditorDefinePane == null) {
			return null;
		}

		return currentEditorDefinePane.update();
	}

	// 检查是否需非法
	public void checkValid() throws Exception {
		// Only field-layer panes validate; any other pane, or no pane, passes silently. An
		// exception from the field pane propagates to the caller with the message to show.
		if (currentEditorDefinePane != null && currentEditorDefinePane instanceof FieldEditorDefinePane) {
			FieldEditorDefinePane cellEditorPropertyDefinePane = (FieldEditorDefinePane) currentEditorDefinePane;

			cellEditorPropertyDefinePane.checkValid();
		}
	}

	// 加入普通 JButton 页面
	private static class ButtonDefinePane extends CellEditorDefinePane {
        private JTextField buttonNameTextField;
        private JLabel showIconImageLable;
        private JComboBox buttonTypeComboBox;
		
		/**
		 * The array order fixes the index numbers that populate, changeButtonTypePane and update
		 * switch on, so inserting or reordering entries shifts every case in all three.
		 */
		private String[] types = new String[]{Inter.getLocText("Common"),Inter.getLocText("Utils-Insert_Row"),
                Inter.getLocText("Utils-Delete_Row"),"参数提交"};
		/**
		 * Switches the lower area between the empty "common" card and the "appdel" card holding
		 * the row insert/delete settings.
		 */
		private CardLayout card;
		private JPanel centerPane;
		/**
		 * Created on first need, either by populate or by choosing type 1 or 2, and added as the
		 * "appdel" card. update reads from it for those two types.
		 */
		private AppendDeleteRowPane appDelRowPane = null;
        /**
         * The icon name is kept apart from the label because the label only holds the image.
         * update stores this name, and null means no icon.
         */
        private String curIconName;

        public ButtonDefinePane() {
			super();
			initComponent();
		}

        private void initComponent() {

			JPanel contentPane = new JPanel();
			contentPane.setLayout(new BorderLayout());

			// The same value p is used for every row and column size; the three rows and two
			// columns match the label/control grid built below.
			final double p = -2.0;
			double[] rowSize = {p,p,p};	//行
			double[] columnSize = {p,p};  //列

            final JPanel showIconPane = new JPanel();
            showIconPane.setLayout(new BorderLayout());
					
			final JPanel labelPane = new JPanel();	//左边显示图片的面板
			labelPane.setLayout(new FlowLayout(FlowLayout.LEFT , 20 , 0));
			
			showIconImageLable = new JLabel();	//显示图标
            showIconImageLable.setPreferredSize(new Dimension(20, 20));
			JButton	selectIconButton = new JButton(Inter.getLocText("Custom_Icon_SelectIcon"));
			JPanel buttonPane = new JPanel();	//右边按钮的面板
			buttonPane.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			labelPane.add(showIconImageLable);
            showIconPane.add(labelPane, BorderLayout.WEST);
            showIconPane.add(buttonPane, BorderLayout.EAST);
					
			buttonPane.add(selectIconButton);
			
			/*
			 * 选择图片
			 */
					
			selectIconButton.addActionListener(new ActionListener() {
				// Opens the icon chooser preloaded with the current icon name. The return value is
				// read right after setVisible, and only an OK result changes curIconName, so
				// cancelling keeps the old icon.
				public void actionPerformed(ActionEvent e) {
					CustomIconPane customIconPane = new CustomIconPane();
					BasicDialog iconDialog = customIconPane.showWindow(DesignerContext.getDesignerFrame(), Inter.getLocText("Custom_Icon_SelectIcon"), 360, 340);
					customIconPane.populate(curIconName);
					iconDialog.setVisible(true);

					// 0 表示点击了确定
					if (iconDialog.getReturnValue() == BaseDialog.OK_OPTION) {
						// The chosen name is stored first, then the label is refreshed from it
						// through the icon manager.
						curIconName = customIconPane.update();
						ButtonDefinePane.this.setShowIconImage();	
                        ButtonDefinePane.this.repaint();

                        // After an icon is chosen, the widget manager is written back to
                        // widgets.xml through the current environment. A write failure is only
                        // logged as a warning, and the chosen icon stays in the pane.
                        Env env = FRContext.getCurrentEnv();
                        try {
                            env.writeResource(FRContext.getWidgetManager(), "widgets.xml");
                        } catch (Exception excep) {
                            FRContext.getLogger().log(Level.WARNING, excep.getMessage(), excep);
                        }
					}
				} 
			});

			JButton	deleteIconButton = new JButton(Inter.getLocText("Custom_Icon_RemoveIcon"));
			buttonPane.add(deleteIconButton);
			deleteIconButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Removing clears both the stored name and the shown image, so update then
					// saves a null icon name.
					curIconName = null;
					showIconImageLable.setIcon(null);	
				} 
			});

            buttonTypeComboBox = new JComboBox(types);
			// Every selection runs changeButtonTypePane, including selections populate makes in
			// code, and for types 1 and 2 that method overwrites the name and icon fields with
			// defaults.
			buttonTypeComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					int index = buttonTypeComboBox.getSelectedIndex();
					changeButtonTypePane(index);
				}
			});
			
			JPanel centerTopPane = TableLayouts.createTableLayoutPane(
					new Component[][]{
                            {new JLabel(Inter.getLocText("Form-Button") + Inter.getLocText("Name") + ":"),
                                    buttonNameTextField = new JTextField(20)},
                            {new JLabel(Inter.getLocText("Form-Button") + Inter.getLocText("Icon") + ":"), showIconPane},
	                        {new JLabel(Inter.getLocText("Form-Button") + Inter.getLocText("Type") + ":"),buttonTypeComboBox}
					},
					rowSize , columnSize);
			contentPane.add(centerTopPane, BorderLayout.NORTH);
						
			card = new CardLayout();
			centerPane = new JPanel();
			centerPane.setLayout(card);
			centerPane.add(new JPanel(), "common");
			contentPane.add(centerPane, BorderLayout.CENTER);
                        
                        
                        
			JTextArea description = new DescriptionTextArea(2);
			description.setText(Inter.getLocText("Custom_Button_Message"));
			contentPane.add(new JScrollPane(description), BorderLayout.SOUTH);
			
			this.setLayout(new BorderLayout());
			this.add(contentPane, BorderLayout.CENTER);
		}

		/**
		 * Null input keeps the previous state, and non-button widgets are ignored too.
		 */
		public void populate(Widget widget) {
			if(widget == null) {
				return;
			}
			
			if(widget instanceof Button) {
				Button button = (Button) widget;
	
				if(button instanceof AppendRowButton){
					// setSelectedIndex fires the combo's action listener, which runs
					// changeButtonTypePane and fills the name, icon and row pane with defaults for
					// the type. The populate call below and the text and icon reads at the end
					// come after it, so they restore this button's own values.
					buttonTypeComboBox.setSelectedIndex(1);
					if(appDelRowPane == null){
						appDelRowPane = new AppendDeleteRowPane();
						centerPane.add(appDelRowPane, "appdel");
					}
					// Loads the fixed cell and row count after the listener's defaults, so this
					// button's settings win over the fresh default button.
					appDelRowPane.populate((AppendRowButton)button);
				}else if(button instanceof DeleteRowButton){
					buttonTypeComboBox.setSelectedIndex(2);
					if(appDelRowPane == null){
						appDelRowPane = new AppendDeleteRowPane();
						centerPane.add(appDelRowPane, "appdel");
					}
					appDelRowPane.populate((DeleteRowButton)button);
					
				}else if(button instanceof FormSubmitButton){
					// Submit and plain buttons need no extra settings; the listener has already
					// shown the empty "common" card.
					buttonTypeComboBox.setSelectedIndex(3);
				}else{
					buttonTypeComboBox.setSelectedIndex(0);
				}
				
				// Read after the type selection above, so the stored name and icon replace the
				// defaults that the listener wrote.
				curIconName = button.getIconName();
				buttonNameTextField.setText(button.getText());
				
				setShowIconImage();	
			}
		}
		
		//根据选择的按钮类型显示对应的面板
		/*
		 * （0：普通；1：追加行；2：删除行；3：参数提交）
		 */	
		private void changeButtonTypePane(int index){
			Button aButton = null;
			// Types 1 and 2 build a throwaway button only to get its default text and icon. They
			// copy these into the name field and curIconName and load the button's default cell
			// and count into the row pane. For example, choosing delete row sets the name to the
			// localized delete-row text and the icon to IconManager.DELETE's name. Types 0 and 3
			// only show the empty card and keep the typed name and icon.
			switch(index){
			case 0:
				card.show(centerPane, "common");
				break;
			case 1:
			case 2:
				if(index == 1){
					aButton = new AppendRowButton();
					aButton.setText(Inter.getLocText("Utils-Insert_Row"));
					aButton.setIconName(IconManager.ADD.getName());
				}else{
					aButton = new DeleteRowButton();
					aButton.setText(Inter.getLocText("Utils-Delete_Row"));
					aButton.setIconName(IconManager.DELETE.getName());
				}
				curIconName = aButton.getIconName();
				buttonNameTextField.setText(aButton.getText());
				// The image is refreshed only when the default button carries an icon name.
				if(curIconName != null){
					setShowIconImage();	
				}
				
				if(appDelRowPane == null){
					appDelRowPane = new AppendDeleteRowPane();
					centerPane.add(appDelRowPane, "appdel");
				}
				appDelRowPane.populate(aButton);
				card.show(centerPane, "appdel");
				break;
			case 3:
				card.show(centerPane, "common");
				break;
			}
		}
		
		/**
		 * Builds a new button of the selected type and then applies the name field and
		 * curIconName. These two values therefore override whatever the row pane's button carried.
		 */
		public Widget update() {
			Button button = null;
			int buttonIndex = buttonTypeComboBox.getSelectedIndex();
			switch(buttonIndex){
			case 0:
				button = new Button();
				break;
			case 1:
			case 2:
				// For types 1 and 2 the row pane supplies the button, with its fixed cell and, for
				// inserts, the row count.
				button = appDelRowPane.update();
				break;
			case 3:
				button = new  FormSubmitButton();
				break;
			}
			
			button.setText(buttonNameTextField.getText());
			button.setIconName(curIconName);
			return button;
		}
		
		/**
		 * Looks the stored name up in the widget manager's icon manager. When the lookup gives no
		 * image the label is cleared instead of keeping a stale icon.
		 */
		private void setShowIconImage() {
			String iconName = curIconName;
			Image image = FRContext.getWidgetManager().getIconManager().getIconImage(iconName);
			if (image != null) {
				showIconImageLable.setIcon(new ImageIcon(image));
			} else {
				showIconImageLable.setIcon(null);
			}
		}
		
		/**
		 * A non-static inner pane, so that update can read the outer buttonTypeComboBox. It edits
		 * the target cell for both row actions and the row count only for inserts.
		 */
		private class AppendDeleteRowPane extends BasicPane {
			
			private ColumnRowEditor crEditor; //插入删除行的位置
			/**
			 * Written fully qualified because the NumberEditor imported at the top of the file is
			 * the widget class of the same simple name.
			 */
			private com.fr.design.gui.core.componenteditor.NumberEditor numberEditor;	//插入的行数
			private JLabel rowCountLable;	
			
			public AppendDeleteRowPane(){
				initComponents();
			}

            private void initComponents() {
				
				final double p = -2.0;
				double[] rowSize = {p,p};	//行
				double[] columnSize = {p,p,p};  //列
				
				this.crEditor = new ColumnRowEditor();
				this.numberEditor = new com.fr.design.gui.core.componenteditor.NumberEditor();
				rowCountLable = new JLabel(Inter.getLocText("Edit-Row_Count") + ":");
			
				JPanel labelPane = new JPanel();
				
				labelPane.setBorder(BorderFactory.createEmptyBorder(
                        0, 15, 0, 0));
				labelPane.add(new JLabel(Inter.getLocText("Append_Delete_Row_Message")));
				
				JPanel centerPane = TableLayouts.createTableLayoutPane(
						new Component[][]{
								new Component[]{
										new JLabel(Inter.getLocText("Specify") + Inter.getLocText("Cell") + ":"),
										crEditor,
										labelPane							
								},
								new Component[]{
										rowCountLable,
										numberEditor
								}
						},
						rowSize , columnSize);
				
				centerPane.setBorder(BorderFactory.createEmptyBorder(
						10, 20, 10, 20));
				this.setLayout(new BorderLayout());
				this.add(centerPane);
			}

			// 打开界面，读取配置信息到界面上
            private void populate(Button button) {
				
				// Delete buttons have no count, so the count row is hidden for them. An insert
				// shows the row again, because the same pane instance serves both types.
				if(button instanceof AppendRowButton){
					crEditor.setValue(((AppendRowButton)button).getFixCell());
					
					numberEditor.setValue(new Integer(((AppendRowButton)button).getCount()));
					
					numberEditor.setVisible(true);
					rowCountLable.setVisible(true);
							
				}else if(button instanceof DeleteRowButton){
					crEditor.setValue(((DeleteRowButton)button).getFixCell());
				
					numberEditor.setVisible(false);
					rowCountLable.setVisible(false);
				}			
			}
			
			// 从界面上获取属性到对象
            private Button update() {
				// The button class comes from the outer combo's index; any index other than 1 or 2
				// yields null.
				int buttonIndex = buttonTypeComboBox.getSelectedIndex();
				Button button = null;
				switch(buttonIndex){
				case 1:
					button = new AppendRowButton();
					((AppendRowButton)button).setFixCell((ColumnRow)crEditor.getValue());
					((AppendRowButton)button).setCount(((Integer)numberEditor.getValue()).intValue());
					break;
				case 2:
					button = new DeleteRowButton();
					((DeleteRowButton)button).setFixCell((ColumnRow)crEditor.getValue());
					break;
				}
				return button;
			}

		}
	}

    /**
     * Used for widgets with no built-in editor. It shows only a label and hands back the exact
     * widget it received, so a round trip through this pane leaves the widget unchanged.
     */
    private static class UserEditorDefinePane extends CellEditorDefinePane {
        private Widget widget;

        public UserEditorDefinePane() {
            super();
            iniComoponents();
        }

        private void iniComoponents() {
            this.setLayout(new BorderLayout());
            JLabel label = new JLabel();
            FRFont font = FRContext.getDefaultValues().getFRFont();
            label.setFont(new Font(font.getFamily(), Font.BOLD, 24));
            label.setText(Inter.getLocText("Widget-User_Defined_Editor") + ".");
            label.setHorizontalAlignment(SwingConstants.CENTER);
            this.add(label, BorderLayout.CENTER);
        }

        @Override
        public void populate(Widget widget) {
            this.widget = widget;
        }

        @Override
        public Widget update() {
            return widget;
        }
    }


	/**
	 * Shows only a no-properties label. update ignores any loaded widget and returns a new
	 * CheckBox with its default settings.
	 */
	private static class CheckBoxDefinePane extends CellEditorDefinePane {
		public CheckBoxDefinePane() {
			super();
			iniComoponents();
		}

		private void iniComoponents() {
			this.setLayout(new BorderLayout());
			JLabel label = new JLabel();

			FRFont font = FRContext.getDefaultValues().getFRFont();
			
			label.setFont(new Font(font.getFamily(), Font.BOLD, 24));
			label.setText(Inter.getLocText("No_Editor_Property_Definition") + ".");
			label.setHorizontalAlignment(SwingConstants.CENTER);

			this.add(label, BorderLayout.CENTER);
		}

		public Widget update() {
			return new CheckBox();
		}

		public void populate(Widget widget) {

		}

	}

	/**
	 * Same as the check box pane but returns a new Radio with its default settings.
	 */
	private static class RadioDefinePane extends CellEditorDefinePane {
		public RadioDefinePane() {
			super();
			iniComoponents();
		}

		private void iniComoponents() {
			this.setLayout(new BorderLayout());
			JLabel label = new JLabel();
			
			FRFont font = FRContext.getDefaultValues().getFRFont();
			
			label.setFont(new Font(font.getFamily(), Font.BOLD, 24));
			label.setText(Inter.getLocText("No_Editor_Property_Definition") + ".");
			label.setHorizontalAlignment(SwingConstants.CENTER);

			this.add(label, BorderLayout.CENTER);
		}

		public Widget update() {
			return new Radio();
		}

		public void populate(Widget widget) {

		}

	}

	/**
	 * Editor for date-time widgets. It adds a pattern text field fed by a preset list, a live
	 * sample, a return-type choice and start and end text fields on top of the editable checkbox
	 * inherited from its parent.
	 */
	private static class DateTimeEditorDefinePane extends DirectWriteEditorDefinePane {
		/**
		 * Preset patterns shown in patternList. Picking one copies it into patternTextField, and
		 * that text change in turn refreshes the sample.
		 */
		private static String Time_Array[] = new String[] { 
                "h:mm", "H:mm", "h:mm:ss", "H:mm:ss", "hh:mm",
                "HH:mm", "mm:ss", "mm:ss.0", "[h]:mm:ss", "[H]:mm:ss",
                "yyyy-M-d h:mm", "yyyy-M-d H:mm", "MM/dd/yyyy hh:mm:ss", "MM/dd/yyyy HH:mm:ss",
                "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss a",
				"MM/dd/yyyy h:mm a", "MM/dd/yyyy H:mm a",
                "h:mm:ss a", "HH:mm:ss a",
				"h:mm:ss a, z", "HH:mm:ss a, z" };

		private JLabel sampleLabel;

		private JComboBox returnTypeComboBox;
		
		private JTextField startDateTextFiled;
		private JTextField endDateTextField;

		private JTextField patternTextField = null;

		private JList patternList = null;

		/**
		 * Any edit of the pattern text, whether typed or copied from the list, redraws the sample.
		 */
		private DocumentListener patternTextDocumentListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				refreshPreviewLabel();
			}

			public void removeUpdate(DocumentEvent e) {
				refreshPreviewLabel();
			}

			public void changedUpdate(DocumentEvent e) {
				refreshPreviewLabel();
			}
		};

		/**
		 * The list only writes into the text field; typing a pattern does not move the list
		 * selection.
		 */
		private ListSelectionListener patternListSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				patternTextField.setText((String) patternList.getSelectedValue());
			}

		};

		public DateTimeEditorDefinePane() {
			initComponets();
		}

		private void initComponets() {
			super.initComponents();
			JPanel dateTimePane = this.getContentPane();
			dateTimePane.setLayout(new BorderLayout(4, 0));
			dateTimePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

			JPanel nnPane = super.getSecondNNPane();
			// Index 0 means a string result and index 1 a date result. populate and update map
			// isReturnDate to and from index 1.
			returnTypeComboBox = new JComboBox(new String[] { Inter.getLocText("String"), Inter.getLocText("Date") });
			nnPane.add(new JLabel(Inter.getLocText("Widget-Date_Selector_Return_Type") + ":"));
			nnPane.add(returnTypeComboBox);

			JPanel sampleLabelPane = new JPanel();
			dateTimePane.add(sampleLabelPane, BorderLayout.NORTH);
			sampleLabelPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("StyleFormat-Sample")));
			sampleLabelPane.setLayout(LayoutFactory
							.createBorderLayout());

			sampleLabel = new JLabel("");
			sampleLabelPane.add(sampleLabel, BorderLayout.CENTER);
			sampleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
			sampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			sampleLabel.setFont(FRContext.getDefaultValues().getFRFont());

			JPanel tabPattern = new JPanel();
			dateTimePane.add(tabPattern, BorderLayout.CENTER);
			tabPattern.setBorder(BorderFactory.createEmptyBorder(4, 0, 2, 0));
			tabPattern.setLayout(new BorderLayout(0, 3));

			patternTextField = new JTextField();

			tabPattern.add(patternTextField, BorderLayout.NORTH);

			patternTextField.getDocument().addDocumentListener(patternTextDocumentListener);

			patternList = new JList(new DefaultListModel());

			DefaultListModel model = (DefaultListModel)patternList.getModel();
			model.removeAllElements();
			for (int i = 0; i < Time_Array.length; i++) {
				model.addElement(Time_Array[i]);
			}

			JScrollPane patternListScrollPane = new JScrollPane(patternList);
			patternListScrollPane.setPreferredSize(new Dimension(100, 120));

			tabPattern.add(patternListScrollPane, BorderLayout.CENTER);

			patternList.addListSelectionListener(patternListSelectionListener);
			
			JPanel emptyPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
			dateTimePane.add(emptyPane,BorderLayout.SOUTH);
			
			emptyPane.add(new JLabel(Inter.getLocText("FS_Start_Time") + ":"));
			startDateTextFiled = new JTextField(10);
			emptyPane.add(startDateTextFiled);
			
			emptyPane.add(new JLabel(Inter.getLocText("FS_End_Time") + ":"));
			endDateTextField = new JTextField(10);
			emptyPane.add(endDateTextField);
			
			emptyPane.add(new JLabel(Inter.getLocText("Date_Time_Attention")));
		
		}

		/**
		 * An empty pattern shows the current time via Date.toString. Otherwise the pattern is
		 * applied to the current time; an invalid pattern makes SimpleDateFormat throw, and its
		 * message is shown in red instead. For example "HH:mm" shows the current hour and minute.
		 */
		private void refreshPreviewLabel() {
			String input = patternTextField.getText();

			if (input == null || input.length() <= 0) {
				sampleLabel.setText((new Date()).toString());

				return;
			} else {
				try {
					SimpleDateFormat df = new SimpleDateFormat(patternTextField.getText());

					sampleLabel.setText(df.format(new Date()));
				} catch (Exception e) {
					sampleLabel.setForeground(Color.red);

					sampleLabel.setText(e.getMessage());
				}
			}
		}

		/**
		 * Loads the common and editable settings first, then the pattern and return type, then the
		 * stored start and end strings as plain text.
		 */
		public void populate(Widget widget) {
			super.populate(widget);
			if (widget instanceof DateTimeEditor) {
				widget = (DateTimeEditor) widget;
			}

			DateTimeEditor ttf = (DateTimeEditor) widget;
			String pattern = ttf.getFormatText();
			returnTypeComboBox.setSelectedIndex(ttf.isReturnDate() ? 1 : 0);
			patternTextField.setText(pattern);
			
			startDateTextFiled.setText(ttf.getStartDate());
			endDateTextField.setText(ttf.getEndDate());

			DefaultListModel model = (DefaultListModel) patternList.getModel();
			// A pattern found among the presets is selected in the list, and a pattern not found
			// leaves the selection as it is. An empty pattern selects the first preset, which the
			// list listener copies into the text field when the selection actually changes.
			if (pattern != null && pattern.length() > 0) {

				for (int i = 0; i < model.size(); i++) {
					if (model.getElementAt(i).toString().equals(pattern)) {
						patternList.setSelectedIndex(i);

						return;
					}
				}

			} else {
				patternList.setSelectedIndex(0);
			}
		}

		/**
		 * A new DateTimeEditor receives the common and editable settings through the parent chain,
		 * then the pattern. An empty or invalid pattern is saved from a SimpleDateFormat built on
		 * an empty string, so a pattern with an unknown letter such as "bb" is stored empty. Start
		 * and end are saved as typed, without parsing.
		 */
		public Widget update() {
			DateTimeEditor ttf = new DateTimeEditor();
			super.update(ttf);
			SimpleDateFormat df;
			
			String pattern = patternTextField.getText();
			if (pattern == null || pattern.length() <= 0) {
				df = new SimpleDateFormat("");
			} else {
				try {
					df = new SimpleDateFormat(patternTextField.getText());
					
					// A valid pattern also refreshes the sample as a side effect of saving.
					sampleLabel.setText(df.format(new Date()));
					
				} catch (Exception e) {
					df = new SimpleDateFormat("");
				}
			}

			ttf.setFormatText(df.toPattern());
			ttf.setReturnDate(returnTypeComboBox.getSelectedIndex() == 1);
			ttf.setStartDate(startDateTextFiled.getText());
			ttf.setEndDate(endDateTextField.getText());
			return ttf;
		}
	}
	
	/**
	 * Editor for date widgets. It works like the date-time pane but uses date presets, and its
	 * start and end are edited through ValueEditorPane and stored as MM/dd/yyyy strings.
	 */
	private static class DateEditorDefinePane extends DirectWriteEditorDefinePane {

		private static String Date_Array[] = new String[] { "MM/dd/yyyy", "yyyy-MM-dd", "MM/d/yy", "MM-yy", "yyyy-M-d", "M-d-yy" };

		private ValueEditorPane startDv;
		
		private ValueEditorPane endDv;
		
		private JComboBox returnTypeComboBox;
		
		private JLabel sampleLabel;

		private JTextField patternTextField = null;

		private JList patternList = null;

		private DocumentListener patternTextDocumentListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				refreshPreviewLabel();
			}

			public void removeUpdate(DocumentEvent e) {
				refreshPreviewLabel();
			}

			public void changedUpdate(DocumentEvent e) {
				refreshPreviewLabel();
			}
		};

		private ListSelectionListener patternListSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				patternTextField.setText((String) patternList.getSelectedValue());
			}

		};

		public DateEditorDefinePane() {
			initComponets();
		}

		private void initComponets() {
			super.initComponents();

			
			JPanel dateTimePane = this.getContentPane();
			dateTimePane.setLayout(new BorderLayout(4, 0));
			dateTimePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

			JPanel sampleLabelPane = new JPanel();
			dateTimePane.add(sampleLabelPane, BorderLayout.NORTH);
			sampleLabelPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("StyleFormat-Sample")));
			sampleLabelPane.setLayout(LayoutFactory
							.createBorderLayout());

			sampleLabel = new JLabel("");
			sampleLabelPane.add(sampleLabel, BorderLayout.CENTER);
			sampleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
			sampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			sampleLabel.setFont(FRContext.getDefaultValues().getFRFont());

			JPanel tabPattern = new JPanel();
			dateTimePane.add(tabPattern, BorderLayout.CENTER);
			tabPattern.setBorder(BorderFactory.createEmptyBorder(4, 0, 2, 0));
			
			tabPattern.setLayout(new BorderLayout(0, 3));

			patternTextField = new JTextField();
			tabPattern.add(patternTextField, BorderLayout.NORTH);

			patternTextField.getDocument().addDocumentListener(patternTextDocumentListener);

			patternList = new JList(new DefaultListModel());
			DefaultListModel model = (DefaultListModel)patternList.getModel();
			model.removeAllElements();
			for (int i = 0; i < Date_Array.length; i++) {
				model.addElement(Date_Array[i]);
			}

			JScrollPane patternListScrollPane = new JScrollPane(patternList);
			patternListScrollPane.setPreferredSize(new Dimension(100, 120));

			tabPattern.add(patternListScrollPane, BorderLayout.CENTER);

			patternList.addListSelectionListener(patternListSelectionListener);
			
			
			
			
			JPanel emptyPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
			dateTimePane.add(emptyPane,BorderLayout.SOUTH);
			
			// Index 0 means string and index 1 means date, as in the date-time pane. Here the
			// label and combo are wrapped in one panel before going into the second row.
			returnTypeComboBox = new JComboBox(new String[] { Inter.getLocText("String"), Inter.getLocText("Date") });
			JPanel nnPane  = super.getSecondNNPane();
			JPanel tmpPane = new JPanel(new BorderLayout());
			tmpPane.add(new JLabel(Inter.getLocText("Widget-Date_Selector_Return_Type") + ":"),BorderLayout.WEST);
			tmpPane.add(returnTypeComboBox, BorderLayout.CENTER);
			nnPane.add(tmpPane);
			emptyPane.add(new JLabel(Inter.getLocText("FS_Start_Date") + ":"));
			// Start and end are typed values limited to ValueEditorPane.DATE_TYPES instead of free
			// text.
			startDv = new ValueEditorPane(ValueEditorPane.DATE_TYPES);
			emptyPane.add(startDv);
			emptyPane.add(new JLabel(Inter.getLocText("FS_End_Date") + ":"));
			endDv = new ValueEditorPane(ValueEditorPane.DATE_TYPES);
			emptyPane.add(endDv);
		}

		/**
		 * Uses the same preview rule as the date-time pane. For example "yyyy-MM-dd" shows the
		 * current date in year-month-day order, and an invalid pattern shows the error text in
		 * red.
		 */
		private void refreshPreviewLabel() {
			String input = patternTextField.getText();
			if (input == null  || input.length() <= 0) {
				sampleLabel.setText((new Date()).toString());
				return;
			} else {
				try {
					SimpleDateFormat df = new SimpleDateFormat(patternTextField.getText());

					sampleLabel.setText(df.format(new Date()));
				} catch (Exception e) {
					sampleLabel.setForeground(Color.red);

					sampleLabel.setText(e.getMessage());
				}
			}
		}

		/**
		 * A widget of another type is replaced by a new DateEditor, so the controls show that
		 * editor's defaults and the cast below succeeds.
		 */
		public void populate(Widget widget ) {
			super.populate(widget);
			if (widget instanceof DateEditor) {
				
			} else {
				widget = new DateEditor();
			}

			DateEditor  dateEditor = (DateEditor) widget;
			
			String pattern = dateEditor.getFormatText();
			patternTextField.setText(pattern);
			
			returnTypeComboBox.setSelectedIndex(dateEditor.isReturnDate() ? 1 : 0);
			
			// An empty stored date puts null into its editor. A non-empty one is turned into a
			// Date by DateUtils.string2Date before display.
			String start = dateEditor.getStartDate();
			startDv.populate(StringUtils.isEmpty(start) ? null : DateUtils.string2Date(start, true));
			String end = dateEditor.getEndDate();
			endDv.populate(StringUtils.isEmpty(end) ? null :  DateUtils.string2Date(end, true));
			
			DefaultListModel model = (DefaultListModel) patternList.getModel();
			// An empty pattern selects the first preset, and a preset match selects that row. Any
			// other pattern leaves the list selection unchanged.
			if (pattern == null || pattern.length() <= 0) {
				patternList.setSelectedIndex(0);

				return;
			}

			for (int i = 0; i < model.size(); i++) {
				if (model.getElementAt(i).toString().equals(pattern)) {
					patternList.setSelectedIndex(i);

					return;
				}
			}

		}

		public Widget update() {
			DateEditor ttf = new DateEditor();
			super.update(ttf);
			
			SimpleDateFormat df;
			String patternText = patternTextField.getText();
			if (patternText == null || patternText.length() <= 0) {
				df = new SimpleDateFormat("");
			} else {
				try {
					
					df = new SimpleDateFormat(patternTextField.getText());
					sampleLabel.setText(df.format(new Date()));
				} catch (Exception e) {
					df = new SimpleDateFormat("");
				}
			}

			ttf.setFormatText(df.toPattern());
			ttf.setReturnDate(returnTypeComboBox.getSelectedIndex() == 1);
			// Dates are written back with the fixed MM/dd/yyyy pattern, so the month comes first
			// and the year has four digits. A null value becomes an empty string, which populate
			// reads back as no date.
			Object start = startDv.update();
			Object end = endDv.update();
			ttf.setStartDate(start ==  null ? "" :  DateUtils.getDate2Str("MM/dd/yyyy", (Date)start));
			ttf.setEndDate(end ==  null ? "" : DateUtils.getDate2Str("MM/dd/yyyy",  (Date)end));
			return ttf;
		}
	}

	/**
	 * Editor for check box groups. It has a dictionary pane for the options and the remove-repeat
	 * checkbox from its parent. Its return type uses index 0 for an array and index 1 for a
	 * string; only index 1 shows the delimiter, start and end symbol rows.
	 */
	private static class CheckBoxGroupDefinePane extends WriteUnableRepeatEditorPane {
		private DictionaryComboBox delimiterComboBox;
		private JComboBox returnTypeComboBox;
		private DictionaryComboBox startComboBox;
		private DictionaryComboBox endComboBox;
		
		private JPanel delimiterPane;
		private JPanel startPane;
		private JPanel endPane;
		private DictionaryPane dictPane;

		public CheckBoxGroupDefinePane() {
			initComponents();
		}

		/**
		 * The parent's initComponents runs first, so the second and third rows already exist
		 * before this pane adds to them.
		 */
		protected void initComponents() {
			super.initComponents();
			
			JPanel iPane = super.getThirdNNPane();
			// The third row gets its own flow layout with 10-pixel gaps before the return-type and
			// symbol panes are added.
			iPane.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
			JPanel pane = new JPanel();
			pane.add(new JLabel(Inter.getLocText("Widget-Date_Selector_Return_Type") + ":"), BorderLayout.WEST);
			returnTypeComboBox = new JComboBox(new String[] { Inter.getLocText("Widget-Array"), Inter.getLocText("String") });
			pane.add(returnTypeComboBox, BorderLayout.CENTER);
			iPane.add(pane);
			
			delimiterPane = new JPanel(new BorderLayout());
			JLabel delimiterLabel = new JLabel(Inter.getLocText("Form-Delimiter") + ":");
			delimiterPane.add(delimiterLabel, BorderLayout.WEST);
			delimiterComboBox = new DictionaryComboBox(DictionaryConstants.delimiters,
					DictionaryConstants.delimiterDisplays);
			delimiterPane.add(delimiterComboBox, BorderLayout.CENTER);
			iPane.add(delimiterPane);

			startPane = new JPanel(new BorderLayout());
			startPane.add(new JLabel(Inter.getLocText("ComboCheckBox-Start_Symbol") + ":"), BorderLayout.WEST);
			startComboBox = new DictionaryComboBox(DictionaryConstants.symbols,
					DictionaryConstants.symbolDisplays);
			startPane.add(startComboBox, BorderLayout.CENTER);
			iPane.add(startPane);

			endPane = new JPanel(new BorderLayout());
			endPane.add(new JLabel(Inter.getLocText("ComboCheckBox-End_Symbol") + ":"), BorderLayout.WEST);
			endComboBox = new DictionaryComboBox(DictionaryConstants.symbols,
					DictionaryConstants.symbolDisplays);
			endPane.add(endComboBox, BorderLayout.CENTER);
			iPane.add(endPane);

			// Any selection change, including one populate makes in code, toggles the delimiter
			// and symbol rows.
			returnTypeComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkVisible();
				}
			});

			JPanel optionPane = this.getContentPane();
			optionPane.setLayout(LayoutFactory
							.createBorderLayout());

			dictPane = new DictionaryPane();
			optionPane.add(dictPane, BorderLayout.CENTER);
		}

		/**
		 * Widgets of other types get only the common settings.
		 */
		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof CheckBoxGroup)) {
				return;
			}

			dictPane.populate(((CheckBoxGroup) widget).getDictionary());

			delimiterComboBox.setSelectedItem(((CheckBoxGroup) widget).getDelimiter());

			// isReturnArray true maps to index 0, and the resulting selection fires the listener
			// that updates which rows are visible.
			returnTypeComboBox.setSelectedIndex(((CheckBoxGroup) widget).isReturnArray() ? 0 : 1);

			startComboBox.setSelectedItem(((CheckBoxGroup) widget).getStartSymbol());

			endComboBox.setSelectedItem(((CheckBoxGroup) widget).getEndSymbol());
		}

		/**
		 * The delimiter and symbols are saved from the combo boxes even while hidden because array
		 * return is chosen.
		 */
		public Widget update() {
			CheckBoxGroup checkBoxGroup = new CheckBoxGroup();
			super.update(checkBoxGroup);
			checkBoxGroup.setDictionary(dictPane.update());

			checkBoxGroup.setDelimiter((String) delimiterComboBox.getSelectedItem());

			checkBoxGroup.setReturnArray(returnTypeComboBox.getSelectedIndex() == 0);

			checkBoxGroup.setStartSymbol((String) startComboBox.getSelectedItem());

			checkBoxGroup.setEndSymbol((String) endComboBox.getSelectedItem());

			return checkBoxGroup;
		}

		/**
		 * The three string-formatting rows are shown only for index 1, the string return type. For
		 * example, choosing array return hides all three.
		 */
		private void checkVisible() {
			delimiterPane.setVisible(returnTypeComboBox.getSelectedIndex() == 1);
			startPane.setVisible(returnTypeComboBox.getSelectedIndex() == 1);
			endPane.setVisible(returnTypeComboBox.getSelectedIndex() == 1);
		}
	}

	/**
	 * Radio groups add only a dictionary of options on top of the remove-repeat setting.
	 */
	private static class RadioGroupDefinePane extends WriteUnableRepeatEditorPane {
		private DictionaryPane dictPane;

		public RadioGroupDefinePane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();
			
			JPanel optionPane = this.getContentPane();
			optionPane.setLayout(LayoutFactory
							.createBorderLayout());

			dictPane = new DictionaryPane();
			optionPane.add(dictPane, BorderLayout.CENTER);
		}

		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof RadioGroup)) {
				return;
			}

			dictPane.populate(((RadioGroup) widget).getDictionary());
		}

		public Widget update() {
			RadioGroup radioGroup = new RadioGroup();
			super.update(radioGroup);
			radioGroup.setDictionary(dictPane.update());
			return radioGroup;
		}
	}

	/**
	 * Builds a ListEditor through the dictionary layer, whose update writes anything only when the
	 * widget is a ComboBox.
	 */
	private static class ListEditorDefinePane extends DictionaryWriteAbleEditorPane {
		public ListEditorDefinePane() {
		}

		public Widget update() {
			ListEditor listEditor = new ListEditor();
			super.update(listEditor);
			return listEditor;
		}
	}

	/**
	 * Combo check box editor. It has the dictionary, editable and write-able settings of its
	 * parent plus the same return-type, delimiter and symbol rows as the check box group pane. Its
	 * shared settings are written through the dictionary layer, which acts only on ComboBox
	 * instances.
	 */
	private static class ComboCheckBoxDefinePane extends DictionaryWriteAbleEditorPane {
		private DictionaryComboBox delimiterComboBox;
		private JComboBox returnTypeComboBox;
		private DictionaryComboBox startComboBox;
		private DictionaryComboBox endComboBox;
		
		private JPanel delimiterPane;
		private JPanel startPane;
		private JPanel endPane;

		public ComboCheckBoxDefinePane() {
			super.initComponents();
			
			JPanel iPane = super.getThirdNNPane();
			JPanel pane = new JPanel();
			pane.add(new JLabel(Inter.getLocText("Widget-Date_Selector_Return_Type") + ":"), BorderLayout.WEST);
			returnTypeComboBox = new JComboBox(new String[] { Inter.getLocText("Widget-Array"), Inter.getLocText("String") });
			pane.add(returnTypeComboBox, BorderLayout.CENTER);
			iPane.add(pane);
			
			delimiterPane = new JPanel(new BorderLayout());
			JLabel delimiterLabel = new JLabel(Inter.getLocText("Form-Delimiter") + ":");
			delimiterPane.add(delimiterLabel, BorderLayout.WEST);
			delimiterComboBox = new DictionaryComboBox(DictionaryConstants.delimiters,
					DictionaryConstants.delimiterDisplays);
			delimiterPane.add(delimiterComboBox, BorderLayout.CENTER);
			iPane.add(delimiterPane);

			startPane = new JPanel(new BorderLayout());
			startPane.add(new JLabel(Inter.getLocText("ComboCheckBox-Start_Symbol") + ":"), BorderLayout.WEST);
			startComboBox = new DictionaryComboBox(DictionaryConstants.symbols,
					DictionaryConstants.symbolDisplays);
			startPane.add(startComboBox, BorderLayout.CENTER);
			iPane.add(startPane);

			endPane = new JPanel(new BorderLayout());
			endPane.add(new JLabel(Inter.getLocText("ComboCheckBox-End_Symbol") + ":"), BorderLayout.WEST);
			endComboBox = new DictionaryComboBox(DictionaryConstants.symbols,
					DictionaryConstants.symbolDisplays);
			endPane.add(endComboBox, BorderLayout.CENTER);
			iPane.add(endPane);

			returnTypeComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkVisible();
				}
			});

		}

		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof ComboCheckBox)) {
				return;
			}

			delimiterComboBox.setSelectedItem(((ComboCheckBox) widget).getDelimiter());

			returnTypeComboBox.setSelectedIndex(((ComboCheckBox) widget).isReturnArray() ? 0 : 1);

			startComboBox.setSelectedItem(((ComboCheckBox) widget).getStartSymbol());

			endComboBox.setSelectedItem(((ComboCheckBox) widget).getEndSymbol());
			
			// Visibility is refreshed explicitly after all values are set, so it matches the
			// return type just loaded.
			checkVisible();
		}

		public Widget update() {
			ComboCheckBox comboCheckBox = new ComboCheckBox();
			super.update(comboCheckBox);

			comboCheckBox.setDelimiter((String) delimiterComboBox.getSelectedItem());

			comboCheckBox.setReturnArray(returnTypeComboBox.getSelectedIndex() == 0);

			comboCheckBox.setStartSymbol((String) startComboBox.getSelectedItem());

			comboCheckBox.setEndSymbol((String) endComboBox.getSelectedItem());
			return comboCheckBox;
		}

		private void checkVisible() {
			delimiterPane.setVisible(returnTypeComboBox.getSelectedIndex() == 1);
			startPane.setVisible(returnTypeComboBox.getSelectedIndex() == 1);
			endPane.setVisible(returnTypeComboBox.getSelectedIndex() == 1);
		}
	}

	/**
	 * A plain combo box takes every setting from the dictionary layer, for both populate and
	 * update.
	 */
	private static class ComboBoxDefinePane extends DictionaryWriteAbleEditorPane {
		public ComboBoxDefinePane() {
		}

		public Widget update() {
			ComboBox comboBox = new ComboBox();
			super.update(comboBox);
			return comboBox;
		}

	}

	/**
	 * Adds a dictionary pane to the content area for combo-style widgets. Its update(Widget) runs
	 * the write-able, editable and field layers only for ComboBox widgets.
	 */
	private static abstract class DictionaryWriteAbleEditorPane extends WriteAbleEditorPane {
		protected DictionaryPane dataRadioPane;

		public DictionaryWriteAbleEditorPane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel fieldNorthPane = this.getContentPane();
			fieldNorthPane.setLayout(LayoutFactory
							.createBorderLayout());

			dataRadioPane = new DictionaryPane();
			fieldNorthPane.add(dataRadioPane, BorderLayout.CENTER);
		}

		/**
		 * The dictionary is loaded only for ComboBox widgets; other types keep whatever the
		 * dictionary pane showed before.
		 */
		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof ComboBox)) {
				return;
			}

			dataRadioPane.populate(((ComboBox) widget).getDictionary());
		}

		/**
		 * For a widget that is not a ComboBox the whole chain is skipped, so none of the common
		 * settings are written either.
		 */
		public void update(Widget widget) {
			if (!(widget instanceof ComboBox)) {
				return;
			}
			ComboBox comboBox = (ComboBox) widget;
			super.update(comboBox);
			comboBox.setDictionary(dataRadioPane.update());
		}

	}

	/**
	 * Adds a remove-repeat checkbox to the second row for widgets without free typing. The
	 * checkbox is read and written only for WriteUnableRepeatEditor widgets.
	 */
	private static abstract class WriteUnableRepeatEditorPane extends FieldEditorDefinePane {
		protected JCheckBox removeRepeatCheckBox;

		public WriteUnableRepeatEditorPane() {
			initComponents();
		}

		/**
		 * The parent runs first, so getSecondNNPane returns the row built by the field layer.
		 */
		protected void initComponents() {
			super.initComponents();

			JPanel secodNNPane = super.getSecondNNPane();
			removeRepeatCheckBox = new JCheckBox(Inter.getLocText("Form-Remove_Repeat_Data"), false);

			secodNNPane.add(removeRepeatCheckBox);
		}

		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof WriteUnableRepeatEditor)) {
				return;
			}

			removeRepeatCheckBox.setSelected(((WriteUnableRepeatEditor) widget).isRemoveRepeat());
		}

		/**
		 * The type check comes first, so a widget of another type receives no common settings from
		 * this chain.
		 */
		public void update(Widget widget) {
			if (!(widget instanceof WriteUnableRepeatEditor)) {
				return;
			}
			
			super.update(widget);

			((WriteUnableRepeatEditor) widget).setRemoveRepeat(removeRepeatCheckBox.isSelected());
		}
	}

	/**
	 * A field layer with a dictionary pane in the content area. It adds no populate or update of
	 * its own, so the dictionary is neither loaded nor saved at this level.
	 */
	private static abstract class DataListFieldEditorDefinePane extends FieldEditorDefinePane {
		protected DictionaryPane dataRadioPane;

		public DataListFieldEditorDefinePane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel fieldNorthPane = this.getContentPane();
			fieldNorthPane.setLayout(LayoutFactory
					.createBorderLayout());

			dataRadioPane = new DictionaryPane();
			fieldNorthPane.add(dataRadioPane, BorderLayout.CENTER);
		}
	}

	/**
	 * Tree combo editor. Its TreeSettingPane supplies the widget, and this chain then writes the
	 * common, editable and write-able settings onto it.
	 */
	private static class TreeComboBoxEditorDefinePane extends WriteAbleEditorPane {
		protected TreeSettingPane treeSettingPane;

		public TreeComboBoxEditorDefinePane() {

			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel optionPane = this.getContentPane();
			optionPane.setLayout(new BorderLayout());

			treeSettingPane = new TreeSettingPane();
			optionPane.add(treeSettingPane, BorderLayout.CENTER);
		}

		public void populate(Widget widget) {
			super.populate(widget);
			if (widget instanceof TreeComboBoxEditor) {
				TreeComboBoxEditor treeComboBoxEditor = (TreeComboBoxEditor) widget;
				treeSettingPane.populate(treeComboBoxEditor);
			}
		}

		/**
		 * The tree settings come first because they produce the widget object; super.update only
		 * fills in the shared fields afterwards.
		 */
		public Widget update() {
			TreeComboBoxEditor treeComboBoxEditor = treeSettingPane.updateTreeComboBox();
			super.update(treeComboBoxEditor);
			return treeComboBoxEditor;
		}
	}

	/**
	 * Tree editor pane, built the same way as the tree combo pane but reading and producing a
	 * TreeEditor.
	 */
	private static class TreeEditorDefinePane extends WriteAbleEditorPane {
		protected TreeSettingPane treeSettingPane;

		public TreeEditorDefinePane() {

			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel optionPane = this.getContentPane();
			optionPane.setLayout(new BorderLayout());

			treeSettingPane = new TreeSettingPane();
			optionPane.add(treeSettingPane, BorderLayout.CENTER);
		}

		public void populate(Widget widget) {
			super.populate(widget);
			if (widget instanceof TreeEditor) {
				TreeEditor treeEditor = (TreeEditor) widget;
				treeSettingPane.populate(treeEditor);
			}
		}

		/**
		 * The widget comes from the tree settings, then the shared layers are applied to it.
		 */
		public Widget update() {
			TreeEditor treeEditor = treeSettingPane.update();
			super.update(treeEditor);
			return treeEditor;
		}
	}

	/**
	 * Number editor with decimal and negative flags plus optional bounds. Double.MAX_VALUE stands
	 * for no maximum and -Double.MAX_VALUE for no minimum.
	 */
	private static class NumberEditorDefinePane extends FieldEditorDefinePane {
		private static final long serialVersionUID = 8011242951911686805L;

		private JCheckBox allowDecimalsCheckBox;

		private JCheckBox allowNegativeCheckBox;

		private JCheckBox setMaxValueCheckBox;

		private JCheckBox setMinValueCheckBox;

		private JSpinner maxValueSpinner;

		private JSpinner minValueSpinner;

		public NumberEditorDefinePane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel contentPane = this.getContentPane();
			contentPane.setLayout(new BorderLayout());

			JPanel centerPanel = new JPanel();
			contentPane.add(centerPanel, BorderLayout.NORTH);

			// Four rows, in order: decimals, negatives, maximum bound and minimum bound.
			centerPanel.setLayout(new GridLayout(4, 1, 4, 4));

			allowDecimalsCheckBox = new JCheckBox(Inter.getLocText("Allow_Decimals"));

			centerPanel.add(GUICoreUtils.createFlowPane(new JComponent[] { allowDecimalsCheckBox },
							FlowLayout.LEFT, 4));

			allowNegativeCheckBox = new JCheckBox(Inter.getLocText("Allow_Negative"));

			centerPanel.add(GUICoreUtils.createFlowPane(new JComponent[] { allowNegativeCheckBox },
							FlowLayout.LEFT, 4));

			setMaxValueCheckBox = new JCheckBox(Inter.getLocText("Need_Max_Value"), false);
			maxValueSpinner = new JSpinner();

            // When the spinner uses the default editor, its text field is widened to ten columns
            // so large bounds fit.
            JComponent comp = maxValueSpinner.getEditor();
            if (comp instanceof JSpinner.DefaultEditor) {
                ((JSpinner.DefaultEditor) comp).getTextField().setColumns(10);
            }

			centerPanel.add(GUICoreUtils.createFlowPane(new JComponent[] { setMaxValueCheckBox, maxValueSpinner },
							FlowLayout.LEFT, 4));
			// The spinner stays hidden until its bound is enabled.
			maxValueSpinner.setVisible(false);
			// Ticking the box shows the spinner and resets it to 0. Unticking only hides it, and
			// update then ignores the spinner value.
			setMaxValueCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (setMaxValueCheckBox.isSelected()) {
						maxValueSpinner.setVisible(true);
						maxValueSpinner.setValue(new Double(0));
					} else {
						maxValueSpinner.setVisible(false);
					}
				}
			});

			setMinValueCheckBox = new JCheckBox(Inter.getLocText("Need_Min_Value"), false);
			minValueSpinner = new JSpinner();

            JComponent comp2 = minValueSpinner.getEditor();
            if (comp2 instanceof JSpinner.DefaultEditor) {
                ((JSpinner.DefaultEditor) comp2).getTextField().setColumns(10);
            }

			centerPanel.add(GUICoreUtils.createFlowPane(new JComponent[] { setMinValueCheckBox, minValueSpinner },
							FlowLayout.LEFT, 4));
			minValueSpinner.setVisible(false);
			setMinValueCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (setMinValueCheckBox.isSelected()) {
						minValueSpinner.setVisible(true);
						minValueSpinner.setValue(new Double(0));
					} else {
						minValueSpinner.setVisible(false);
					}

				}
			});

		}

		/**
		 * A null or non-number widget is replaced by a new NumberEditor, so its defaults are
		 * shown.
		 */
		public void populate(Widget widget) {
			super.populate(widget);

			if (widget == null || !(widget instanceof NumberEditor)) {
				widget = new NumberEditor();
			} 
			
			NumberEditor numberEditor = (NumberEditor) widget;

			allowDecimalsCheckBox.setSelected(numberEditor.isAllowDecimals());

			allowNegativeCheckBox.setSelected(numberEditor.isAllowNegative());


			// A maximum of exactly Double.MAX_VALUE means no bound, so the box is cleared. Any
			// other value, say 100, ticks the box, shows the spinner and loads 100.0 into it.
			if (numberEditor.getMaxValue() == Double.MAX_VALUE) {
				setMaxValueCheckBox.setSelected(false);
				maxValueSpinner.setValue(new Double(Double.MAX_VALUE));
			} else {
				setMaxValueCheckBox.setSelected(true);
				maxValueSpinner.setVisible(true);
				maxValueSpinner.setValue(new Double(numberEditor.getMaxValue()));
			}

			// The same rule applies to the minimum, with -Double.MAX_VALUE as the no-bound marker.
			if (numberEditor.getMinValue() == -Double.MAX_VALUE) {
				setMinValueCheckBox.setSelected(false);
				minValueSpinner.setValue(new Double(-Double.MAX_VALUE));

			} else {
				setMinValueCheckBox.setSelected(true);
				minValueSpinner.setVisible(true);
				minValueSpinner.setValue(new Double(numberEditor.getMinValue()));
			}

		}

		/**
		 * A bound is read only when its box is ticked. The spinner value is turned into text and
		 * parsed, so 100.0 stays 100.0. An unticked box writes the matching no-bound marker.
		 */
		public Widget update() {
			NumberEditor numberEditor = new NumberEditor();
			super.update(numberEditor);

			numberEditor.setAllowDecimals(allowDecimalsCheckBox.isSelected());

			numberEditor.setAllowNegative(allowNegativeCheckBox.isSelected());

			if (setMaxValueCheckBox.isSelected()) {
				numberEditor.setMaxValue(Double.parseDouble("" + maxValueSpinner.getValue()));
			} else {
				numberEditor.setMaxValue(Double.MAX_VALUE);
			}

			if (setMinValueCheckBox.isSelected()) {
				numberEditor.setMinValue(Double.parseDouble("" + minValueSpinner.getValue()));
			} else {
				numberEditor.setMinValue(-Double.MAX_VALUE);
			}

			return numberEditor;
		}

		private void checkVisible() {
			if (this.setMinValueCheckBox.isSelected()) {
				this.minValueSpinner.setVisible(true);
			} else {
				this.minValueSpinner.setVisible(false);
			}

			if (this.setMinValueCheckBox.isSelected()) {
				this.minValueSpinner.setVisible(true);
			} else {
				this.minValueSpinner.setVisible(false);
			}
		}

	}

	/**
	 * Text area editor. It reuses the text field pane, including the regex row, and changes only
	 * the widget class that update builds.
	 */
	private static class TextAreaDefinePane extends TextFieldEditorDefinePane {
		private static final long serialVersionUID = -5152478044024163667L;

		public TextAreaDefinePane() {
		}

		/**
		 * super.update(Widget) writes the field settings and, when the widget is a TextEditor, the
		 * regex.
		 */
		public Widget update() {
			TextArea textArea = new TextArea();
			super.update(textArea);
			return textArea;
		}
		

	}

	/**
	 * Password editor, built the same way as the text area pane but creating a Password widget.
	 */
	private static class PasswordDefinePane extends TextFieldEditorDefinePane {
		private static final long serialVersionUID = 4737910705071750562L;

		public PasswordDefinePane() {
		}

		public Widget update() {
			Password password = new Password();
			super.update(password);
			return password;
		}

	}

	/**
	 * File upload editor with an auto-upload flag, a target URL value and the allowed file types,
	 * laid out as a label/control grid in the content area.
	 */
	private static class FileUploadDefinePane extends FieldEditorDefinePane {
		private static final long serialVersionUID = 3193192196721458008L;

		private JCheckBox autoUpload;
		
		private ValueEditorPane urlTextField;
		private DictionaryComboBox allowFileType;
		
		public FileUploadDefinePane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();
			
			// The controls are created inside the array initializer, and autoUpload starts ticked.
			Component[][] components = new Component[][] {
					new Component[] {
							new JLabel("  " + Inter.getLocText("File-Auto_Upload") + ":"), autoUpload = new JCheckBox(null, null, true) },
					new Component[] {
							new JLabel("  " + "URL" + ":"),
							urlTextField = new ValueEditorPane(ValueEditorPane.URL_TYPES, Inter.getLocText("File-Default_URL"),  Inter.getLocText("File-Des")) },
					new Component[] {
							new JLabel("  " + Inter.getLocText("File-Allow_Upload_Files") + ":"),
							allowFileType = new DictionaryComboBox(DictionaryConstants.fileTypes,
									DictionaryConstants.fileTypeDisplays), }, };
			double p = -2.0;
			double f = -1.0;
			double[] columnSize = { p, f };

			double[] rowSize = { p, p, p, p };

			JPanel centerPane = TableLayouts.createTableLayoutPane(components, rowSize, columnSize);

			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(centerPane, BorderLayout.CENTER);
		}

		public void populate(Widget widget) {
			super.populate(widget);

			// A null or non-file widget is replaced by a new FileEditor, so its defaults fill the
			// controls.
			if (widget == null || !(widget instanceof FileEditor)) {
				widget = new FileEditor();
			}

			urlTextField.populate(((FileEditor)widget).getUrl());
			autoUpload.setSelected(((FileEditor) widget).isAutoUpload());
			// Allowed types are matched against the dictionary combo's items by their stored
			// string.
			allowFileType.setSelectedItem(((FileEditor) widget).getAllowTypes());
		}

		public Widget update() {
			FileEditor fileEditor = new FileEditor();
			super.update(fileEditor);
			
			// The URL editor's value is stored as a String, and the allowed types as the selected
			// item string.
			fileEditor.setUrl((String) urlTextField.update());
			fileEditor.setAutoUpload(autoUpload.isSelected());
			fileEditor.setAllowTypes((String) allowFileType.getSelectedItem());

			return fileEditor;
		}

	}

	/**
	 * Layer for widgets the user may type into. It adds a remove-repeat checkbox and a field for
	 * the name shown for an empty value, both in the second row after the editable checkbox from
	 * its parent.
	 */
	private static abstract class WriteAbleEditorPane extends DirectWriteEditorDefinePane {
		protected JTextField emptySettingTextField;

		protected JCheckBox removeRepeatCheckBox;

		public WriteAbleEditorPane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel secodNNPane = super.getSecondNNPane();
			removeRepeatCheckBox = new JCheckBox(Inter.getLocText("Form-Remove_Repeat_Data"), false);
			secodNNPane.add(removeRepeatCheckBox);

			JPanel emptySettingPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			emptySettingTextField = new JTextField(7);
			emptySettingPane.add(new JLabel(Inter.getLocText("Form-Name_For_Empty") + ":"));
			emptySettingPane.add(emptySettingTextField);
			
			
			
			secodNNPane.add(emptySettingPane);
		}

		/**
		 * Common settings load for any widget; the empty-value name and remove-repeat flag load
		 * only for a WriteAbleRepeatEditor.
		 */
		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof WriteAbleRepeatEditor)) {
				return;
			}

			emptySettingTextField.setText(((WriteAbleRepeatEditor) widget).getName4Empty());
			removeRepeatCheckBox.setSelected(((WriteAbleRepeatEditor) widget).isRemoveRepeat());
		}

		/**
		 * The common settings are written first, and only this layer's two fields depend on the
		 * widget type.
		 */
		public void update(Widget widget) {
			super.update(widget);

			if (!(widget instanceof WriteAbleRepeatEditor)) {
				return;
			}
			
			((WriteAbleRepeatEditor) widget).setName4Empty(emptySettingTextField.getText());
			
			((WriteAbleRepeatEditor) widget).setRemoveRepeat(removeRepeatCheckBox.isSelected());
		}
	}

	/**
	 * Layer adding the allow-edit checkbox, which is stored as the widget's editable flag.
	 */
	private static abstract class DirectWriteEditorDefinePane extends FieldEditorDefinePane {
		protected JCheckBox directWriteCheckBox;
		
		public DirectWriteEditorDefinePane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel secodNNPane = super.getSecondNNPane();
			directWriteCheckBox = new JCheckBox(Inter.getLocText("Form-Allow_Edit"), false);
			secodNNPane.add(directWriteCheckBox);
		}

		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof DirectWriteEditor)) {
				return;
			}

			directWriteCheckBox.setSelected(((DirectWriteEditor) widget).isEditable());
		}

		/**
		 * Field settings are always written through super first; the editable flag is written only
		 * for a DirectWriteEditor.
		 */
		public void update(Widget widget) {
			super.update(widget);

			if (!(widget instanceof DirectWriteEditor)) {
				return;
			}
			
			((DirectWriteEditor) widget).setEditable(directWriteCheckBox.isSelected());
		}
	}

	/**
	 * Text field editor. It adds a RegPane for the input regex to the north area. update() builds
	 * a TextEditor, and update(Widget) lets the subclasses reuse the same regex handling.
	 */
	private static class TextFieldEditorDefinePane extends FieldEditorDefinePane {
		protected RegPane regPane;

		public TextFieldEditorDefinePane() {
			initComponents();
		}

		protected void initComponents() {
			super.initComponents();

			JPanel textFieldPane = super.getNorthAttrPane();
					
			regPane = new RegPane();
			textFieldPane.add(regPane);
		}

		/**
		 * The regex loads only for TextEditor widgets; other types leave the previous regex in the
		 * pane.
		 */
		public void populate(Widget widget) {
			super.populate(widget);
			if (!(widget instanceof TextEditor)) {
				return;
			}
			regPane.populate(((TextEditor) widget).getRegex());
		}

		public void update(Widget widget) {
			super.update(widget);

			if (!(widget instanceof TextEditor)) {
				return;
			}

			((TextEditor) widget).setRegex(regPane.update());
		}

		/**
		 * super.update here runs only the field layer, which is why the regex is set separately on
		 * the next line.
		 */
		public Widget update() {
			TextEditor textFieldEditor = new TextEditor();
			super.update(textFieldEditor);
			textFieldEditor.setRegex(regPane.update());
			return textFieldEditor;
		}
	}

	private static class TextEditorDefinePane extends FieldEditorDefinePane {
		private JComboBox regexComboBox;

		public TextEditorDefinePane() {
		}
	}

	/**
	 * Common layer for form field widgets. The north area holds three flow rows in nnPane, first,
	 * second and third, for subclasses to extend; the content area holds type-specific controls.
	 * It edits the widget name through a tree combo of known parameters, the disabled, visible and
	 * allow-blank flags, and the error message.
	 */
	private static abstract class FieldEditorDefinePane extends CellEditorDefinePane {
		protected FRTreeComboBox fieldNameComboBox;
		protected JCheckBox disableCheckBox;
		protected JCheckBox visibleCheckBox;
		protected JCheckBox allowBlankCheckBox;
		
		protected JPanel northPane;
		protected JPanel contentPane;
		protected JPanel nnPane;
		protected JPanel firstNNPane;
		protected JPanel secondNNPane;
		protected JPanel thirdNNPane;
		
		protected JTextField errorMsgTextField;

		public FieldEditorDefinePane() {
			super();

			initComponents();
		}

		protected void initComponents() {

			// contentPane goes in the center and northPane in the north, so rows added through
			// getSecondNNPane or getThirdNNPane appear above the type-specific content.
			contentPane = new JPanel();
			this.setLayout(new BorderLayout());
			contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.add(contentPane, BorderLayout.CENTER);

			northPane = new JPanel();
			northPane.setLayout(new BorderLayout(5, 5));
			nnPane = new JPanel(new BorderLayout(5, 5));
			northPane.add(nnPane, BorderLayout.NORTH);

			this.add(northPane, BorderLayout.NORTH);
			
			firstNNPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 0));
			nnPane.add(firstNNPane, BorderLayout.NORTH);
			secondNNPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 0));
			nnPane.add(secondNNPane, BorderLayout.CENTER);
			thirdNNPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 0));
			nnPane.add(thirdNNPane, BorderLayout.SOUTH);
			
			JPanel widgetPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			firstNNPane.add(widgetPane);

			widgetPane.add(new JLabel(Inter.getLocText("Form-Widget_Name") + ":"));

			// Group nodes hold a String label and get the expand icon; parameter nodes show the
			// parameter's name instead of the node's default text.
			fieldNameComboBox = new FRTreeComboBox(new JTree(),new DefaultTreeCellRenderer() {
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                    if(value instanceof DefaultMutableTreeNode) {
                        Object obj = ((DefaultMutableTreeNode) value).getUserObject();
                        if(obj instanceof String) {
                            setIcon(BaseUtils.readIcon("com/fr/design/images/m_insert/expandCell.gif"));
                        }else if(obj instanceof Parameter) {
                            setText(((Parameter)obj).getName());
                        }
                    }
                    return this;
                }
            });
			
			// Editable, so a name that is not a known parameter can still be typed.
			fieldNameComboBox.setEditable(true);
			
			// Picking a parameter leaf puts its name into the editor text, while picking a group
			// label clears the text, so a group label never becomes the widget name.
			fieldNameComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED
							&& e.getItem() instanceof TreePath) {
						DefaultMutableTreeNode node = 
							(DefaultMutableTreeNode) ((TreePath) e.getItem()).getLastPathComponent();
						
						if(node.getUserObject() instanceof Parameter) {
							fieldNameComboBox.getEditor().setItem(((Parameter) node.getUserObject()).getName());
						}else {
							fieldNameComboBox.getEditor().setItem(null);
						}
					}
				}
			});
			
			 fieldNameComboBox.setToolTipText(Inter.getLocText("Widget-Parameter-Name"));
			 fieldNameComboBox.setPreferredSize(new Dimension(120, 20));
			 
			 widgetPane.add(fieldNameComboBox);
			 
			disableCheckBox = new JCheckBox(Inter.getLocText("Widget-Disabled"));
			firstNNPane.add(disableCheckBox);
			visibleCheckBox = new JCheckBox(Inter.getLocText("Widget-Visible"), true);
			firstNNPane.add(visibleCheckBox);
			allowBlankCheckBox = new JCheckBox(Inter.getLocText("Allow_Blank"));
			
			firstNNPane.add(allowBlankCheckBox);
			
			JPanel errorPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
			// firstNNPane uses FlowLayout, so the constraint has no effect and the error pane
			// follows the checkboxes in the same row.
			firstNNPane.add(errorPane, BorderLayout.SOUTH);
			
			errorPane.add(new JLabel(Inter.getLocText("Error") + Inter.getLocText("Message") + ":"));
			
			errorMsgTextField = new JTextField(16);
			errorPane.add(errorMsgTextField);
			// The tooltip mirrors the text, so a long message can be read in full.
			errorMsgTextField.getDocument().addDocumentListener(new DocumentListener() {
				
				public void removeUpdate(DocumentEvent e) {
					errorMsgTextField.setToolTipText(errorMsgTextField.getText());
					
				}
				
				public void insertUpdate(DocumentEvent e) {
					errorMsgTextField.setToolTipText(errorMsgTextField.getText());
					
				}
				
				public void changedUpdate(DocumentEvent e) {
					errorMsgTextField.setToolTipText(errorMsgTextField.getText());
					
				}
			});
		}
		//popFieldNameComboBox 就是把所有的参数列出来 供参考
		public void popFieldNameComboBox(String pfieldName){
			// Rebuilds the tree on each call. The root's children are dropped and refilled with up
			// to five groups, each added only when it has parameters. The order is report
			// parameters, custom processor parameters, report table data parameters, global
			// parameters and server table data parameters.
			JTree tree = this.fieldNameComboBox.getTree();

            if(tree == null) {
                return;
            }

			DefaultMutableTreeNode root = ((DefaultMutableTreeNode) tree.getModel().getRoot());
			root.removeAllChildren();
			
			ExpandMutableTreeNode dataSourceNode = null;
			ExpandMutableTreeNode serverNode = null;
			ExpandMutableTreeNode reportnNode = null;
			ExpandMutableTreeNode serverParameterNode = null;
			
			// Without an editing frame no report is being edited, and the report-based groups are
			// skipped.
			Report report = DesignUtils.getEditingReportFrame() == null ? null
					: DesignUtils.getEditingReportFrame().getEditedReportPane().getEditingReport();
			if (report != null) {
				// Report parameters come from the workbook's attribute when the report belongs to
				// a workbook, and from the report itself otherwise.
				ReportParameterAttr reportParameterAttr = report.getWorkBook() == null ? report.getReportParameterAttr()
						: report.getWorkBook().getReportParameterAttr();

				if (reportParameterAttr != null) {
					Parameter[] parameters = reportParameterAttr.getParameters();

					if (parameters.length > 0) {
						

						reportnNode = new ExpandMutableTreeNode(Inter.getLocText("ParameterD-Report_Parameter"));
						root.add(reportnNode);

						for (int i = 0; i < parameters.length; i++) {
							Parameter parameter = parameters[i];
							if (parameter != null) {
								reportnNode.add(new ExpandMutableTreeNode(parameter));
							}
						}
					}
				}
			}

            // Custom processor parameters are read from the report's own attribute, not the
            // workbook's.
            if(report!= null && report.getReportParameterAttr()!=null){
                ParameterProcessor processor = report.getReportParameterAttr().getParameterProcessor();

                if(processor instanceof  CustomParameterProcessor){
                    Parameter[] customParameters = ((CustomParameterProcessor)processor).getParameters();
                    if(customParameters !=null && customParameters.length>0){
                        ExpandMutableTreeNode customNode = new ExpandMutableTreeNode(Inter.getLocText("Processor_Parameter"));
                        root.add(customNode);

                        for (int i = 0; i < customParameters.length; i++) {
                            Parameter parameter = customParameters[i];
                            if (parameter != null) {
                                customNode.add(new ExpandMutableTreeNode(parameter));
                            }
                        }

                    }
                }
            }

			// Errors while collecting table data parameters are swallowed, so the remaining groups
			// still load.
			try {
				List reportDataSourceParameterList = new ArrayList();
				
				ParameterHelper.addTableDataParameterToList(reportDataSourceParameterList,
						report, false);
				if (reportDataSourceParameterList.size() > 0) {
					dataSourceNode = new ExpandMutableTreeNode(Inter.getLocText("Report") + Inter.getLocText("Datasource-Datasource") +  Inter.getLocText("Parameter"));
					root.add(dataSourceNode);

					for (int i = 0; i < reportDataSourceParameterList.size(); i++) {
						Parameter tableDataParameter = (Parameter) reportDataSourceParameterList
								.get(i);

						if (tableDataParameter != null) {
							dataSourceNode.add(new ExpandMutableTreeNode(tableDataParameter));
						}
					}
				}
			} catch (Exception ex) {
				// 取数据集参数出错时忽略
			}

			Parameter[] globalParameters = FRContext.getConfigManager().getGlobal_Parameters();

			if (globalParameters != null && globalParameters.length > 0) {
				serverParameterNode = new ExpandMutableTreeNode(Inter.getLocText("M_Server-Global_Parameters"));
				root.add(serverParameterNode);

				for (int i = 0; i < globalParameters.length; i++) {
					Parameter parameter = globalParameters[i];
					if (parameter != null) {
						serverParameterNode.add(new ExpandMutableTreeNode(parameter));
					}
				}
			}

			DatasourceManager dm = FRContext.getDatasourceManager();
			Iterator iterator = null;
			// When designer privileges apply, only the permitted server table data names are
			// iterated. Data sets without parameters add nothing, and the group node is created at
			// the first data set that has any.
			if(DesignerPrivilegeUtils.needPrivilege()){
				iterator = DesignerPrivilegeUtils.getGlobalTableDataNameList().iterator();
			}else{
				iterator = dm.getTableDataNameIterator();
			}
			while (iterator.hasNext()) {
				TableData td = dm.getTableData((String) iterator.next());

				if (td.getParameters() != null && td.getParameters().length >= 1) {
					if(serverNode == null){
						serverNode = new ExpandMutableTreeNode(Inter.getLocText("Server") + Inter.getLocText("Datasource-Datasource") + Inter.getLocText("Parameter"));
						root.add(serverNode);
					}
					for (int i = 0; i < td.getParameters().length; i++) {
						Parameter parameter = td.getParameters()[i];
						if (parameter != null) {
							serverNode.add(new ExpandMutableTreeNode(parameter));
						}
					}
				}
			}

			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			if(model == null){
				return;
			}
			
			// The model is reloaded so the view reflects the new children. The selection is then
			// cleared so the fallback check below can tell whether a match was found.
			model.reload();
			fieldNameComboBox.getModel().setSelectedItem(null);
		    // Walks the leaves in tree order and selects the first parameter whose name equals
		    // pfieldName, so if a name appears in several groups the earliest group wins. With no
		    // groups the first leaf is the root itself, and only the root is checked.
		    DefaultMutableTreeNode node = root.getFirstLeaf();
		    do{
		    	if(node.getUserObject() instanceof Parameter 
		    			&& ((Parameter)node.getUserObject()).getName().equals(pfieldName)){
		    		//处理当前正选中的
		    		TreePath selectedPath = new TreePath(model.getPathToRoot(node));
		    		tree.setSelectionPath(selectedPath);
		    		fieldNameComboBox.setSelectedItem(selectedPath);
		    		break;
		    	}
		    }while((node = node.getNextLeaf()) != null);
		    
		    
		    // With no match, the plain name goes into the model, so the editable combo still shows
		    // a name that is not among the listed parameters.
		    if(fieldNameComboBox.getSelectedItem() == null){
		    	fieldNameComboBox.getModel().setSelectedItem(pfieldName);
		    }
		}

		/**
		 * Fills the name tree around the widget's field name, then the flags. The visible checkbox
		 * is the inverse of the widget's invisible flag.
		 */
		public void populate(Widget widget) {
			if (!(widget instanceof FieldEditor)) {
				return;
			}

			FieldEditor fieldEditor = (FieldEditor) widget;

			popFieldNameComboBox(fieldEditor.getFieldName());

			disableCheckBox.setSelected(fieldEditor.isDisabled());

			visibleCheckBox.setSelected(!fieldEditor.isInvisible());
			
			allowBlankCheckBox.setSelected(fieldEditor.isAllowBlank());
			
			errorMsgTextField.setText(fieldEditor.getErrorMessage());
		}

		public void update(Widget widget) {
			if (!(widget instanceof FieldEditor)) {
				return;
			}
			
			FieldEditor fieldEditor = (FieldEditor) widget;
			
			// The selection is a TreePath after a tree pick and the typed text otherwise; either
			// way a String name is stored.
			Object item = this.fieldNameComboBox.getSelectedItem();
			if(item instanceof TreePath) {
				ExpandMutableTreeNode node =
					(ExpandMutableTreeNode) ((TreePath) item).getLastPathComponent();
				item = ((Parameter) node.getUserObject()).getName();
			}
			
			fieldEditor.setFieldName((String) item);

			fieldEditor.setDisabled(disableCheckBox.isSelected());

			fieldEditor.setInvisible(!visibleCheckBox.isSelected());

			fieldEditor.setAllowBlank(allowBlankCheckBox.isSelected());
			
			fieldEditor.setErrorMessage(errorMsgTextField.getText());
		}

		/**
		 * These accessors give subclasses the areas to extend: the content area for type-specific
		 * controls, the north area for extra rows, and the three rows of nnPane.
		 */
		protected JPanel getContentPane() {
			return contentPane;
		}

		protected JPanel getNorthAttrPane() {
			return northPane;
		}

		protected JPanel getFirstNNPane() {
			return firstNNPane;
		}

		protected JPanel getSecondNNPane() {
			return secondNNPane;
		}
		
		protected JPanel getThirdNNPane() {
			return thirdNNPane;
		}
		
		
		/**
		 * Validation applies only when the editing frame's selected index is 1; otherwise any name
		 * passes.
		 */
		public void checkValid() throws Exception {
			if (DesignUtils.getEditingReportFrame().getSelectedIndex() != 1) {
				return;
			}
			
			Object item = this.fieldNameComboBox.getSelectedItem();
			if(item instanceof TreePath) {
				ExpandMutableTreeNode node =
					(ExpandMutableTreeNode) ((TreePath) item).getLastPathComponent();
				item = ((Parameter) node.getUserObject()).getName();
			}
			
			// An empty name moves focus to the name box and throws with a localized message for
			// the caller to show.
			if (StringUtils.isEmpty((String) item)) {
				fieldNameComboBox.requestFocus();

				throw new Exception(Inter.getLocText("Please_Input_A_Widget_Name"));
			}
		}

	}

	/**
	 * Base of all panes: populate does nothing and update returns null, so a pane that overrides
	 * neither produces no widget.
	 */
	private static abstract class CellEditorDefinePane extends BasicPane {
		public CellEditorDefinePane() {

		}

		public void populate(Widget widget) {

		}

		public Widget update() {
			return null;
		}
	}

}
