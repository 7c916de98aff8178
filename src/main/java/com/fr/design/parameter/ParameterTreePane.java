/*
 * Builds a panel that shows a ParameterTree in a scroll pane, with a toolbar above it. Each
 * toolbar button forwards to one operation on that tree: add, edit, rename, remove or refresh. The
 * constructor creates the tree first, because every action class below reads the shared
 * parameterTree field when it fires. The add action is reached only through a drop-down Add menu,
 * which comes first on the toolbar. The other four actions sit directly on the toolbar.
 */
package com.fr.design.parameter;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.MenuDef;
import com.fr.design.config.ToolBarDef;
import com.fr.dialog.BasicPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ParameterTreePane extends BasicPane {
	private ParameterTree parameterTree;
	private MenuDef addMenu;
	private AddReportParameterAction addParameter;

	private EditParameterAction editParameterAction;
	private RemoveParameterAction removeParameterAction;
	private RenameParameterAction renameParameterAction;
	private RefreshParameterAction refreshParameterAction;

	public ParameterTreePane() {
		this.setLayout(new BorderLayout());
		parameterTree = new ParameterTree();
		// Added without a constraint, so BorderLayout puts the scroll pane in the center, where it
		// takes whatever space the toolbar leaves.
		this.add(new JScrollPane(parameterTree));
		// popupMenu
		addMenu = new MenuDef(com.fr.base.Inter.getLocText("Add"));
		addMenu.setIconPath("/com/fr/design/images/control/addPopup.png");

		addParameter = new AddReportParameterAction();
		// The add action goes into the drop-down menu rather than onto the toolbar, so the toolbar
		// shows a single Add entry that opens it.
		addMenu.addShortCut(addParameter);

		renameParameterAction = new RenameParameterAction();
		editParameterAction = new EditParameterAction();
		removeParameterAction = new RemoveParameterAction();
		refreshParameterAction = new RefreshParameterAction();

		// Toolbar order follows the addShortCut calls: the Add menu, then edit, rename, remove and
		// refresh.
		ToolBarDef definition = new ToolBarDef();
		definition.addShortCut(addMenu);
		definition.addShortCut(editParameterAction);
		definition.addShortCut(renameParameterAction); 
		definition.addShortCut(removeParameterAction);
		definition.addShortCut(refreshParameterAction);
		JToolBar jToolBar = ToolBarDef.createJToolBar();
		// The empty toolbar from createJToolBar is filled from the definition here and then docked
		// at the top of the panel.
		definition.updateToolBar(jToolBar);
		this.add(jToolBar, BorderLayout.NORTH);
	}

	/**
	 * AddReportParamter
	 */
	private class AddReportParameterAction extends UpdateAction {

		public AddReportParameterAction() {
			this.setName("添加报表参数");
			this.setSmallIcon(BaseUtils
					.readIcon("/com/fr/cell/images/control/add.png"));
		}

		public void actionPerformed(ActionEvent e) {
			parameterTree.add();
		}
	}

	/**
	 * RenameParameterAction
	 */
	private class RenameParameterAction extends UpdateAction {
		public RenameParameterAction() {
			this.setName(com.fr.base.Inter.getLocText("Rename"));
			this.setSmallIcon(BaseUtils
					.readIcon("/com/fr/cell/images/control/rename.png"));
		}

		public void actionPerformed(ActionEvent e) {
			parameterTree.rename();
		}
	}

	/**
	 * EditParameterAction
	 */
	private class EditParameterAction extends UpdateAction {

		public EditParameterAction() {
			this.setName(com.fr.base.Inter.getLocText("Edit"));
			this.setSmallIcon(BaseUtils
					.readIcon("/com/fr/design/images/control/edit.png"));
		}

		public void actionPerformed(ActionEvent e) {
			parameterTree.edit();
		}
	}

	/**
	 * RemoveParameterAction
	 */
	private class RemoveParameterAction extends UpdateAction {
		public RemoveParameterAction() {
			this.setName(com.fr.base.Inter.getLocText("Remove"));
			this.setSmallIcon(BaseUtils
					.readIcon("/com/fr/cell/images/control/remove.png"));
			// Of the actions here, only removal gets an accelerator: Delete with no modifier keys.
			this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}

		public void actionPerformed(ActionEvent e) {
			parameterTree.remove();
		}
	}

	/**
	 * RefreshParameterAction
	 */
	private class RefreshParameterAction extends UpdateAction {
		public RefreshParameterAction() {
			this.setName(com.fr.base.Inter.getLocText("Refresh"));
			this.setMnemonic('r');
			this.setSmallIcon(BaseUtils
					.readIcon("/com/fr/design/images/control/refresh.png"));
		}

		public void actionPerformed(ActionEvent e) {
			parameterTree.refreshParameter();
		}
	}
	
	/**
	 * Lets outside code run the same refresh as the toolbar button by delegating straight to the
	 * tree.
	 */
	public void refreshParameter(){
		parameterTree.refreshParameter();
	}
}
