package com.fr.report.web.ui;

/**
 * 
 * @功能： 列表格式的Editor
 */
public class ListEditor extends ComboBox {
	public ListEditor() {
	}

	/**
	 * 获取xtype
	 * 
	 * @return xtype
	 */
	public String getXType() {
		return "list";
	}

	/**
	 * editor 返回是否为编辑类型组件
	 * 
	 * @return 是否是编辑组件
	 */
	public boolean isEditor() {
		// Overrides the inherited answer, so a list does not report itself as an editor.
		return false;
	}

	/**
	 * equals方法
	 * 
	 * @param object
	 *            需比对的对象
	 * @return 相等，true
	 */
	public boolean equals(Object object) {
		return object instanceof ListEditor && super.equals(object);
	}

}
