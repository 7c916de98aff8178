/*
 * Holds the WorkSheet that serves as a parameter form and gives subclasses a clone that copies
 * that form.
 */
package com.fr.report.parameter;

import com.fr.report.WorkSheet;

/**
 * 参数界面的抽象实现
 */
public abstract class AbstractParameterUI implements ParameterUI{

	
	// 界面
	protected WorkSheet parameterForm ;
	
	
	public WorkSheet getParameterForm() {
		return parameterForm;
	}
	
	
	public void setParameterForm(WorkSheet parameterForm) {
		this.parameterForm = parameterForm;
	}
	
	public Object clone() throws CloneNotSupportedException{
		AbstractParameterUI abstractParameterUI = (AbstractParameterUI)super.clone();
	
		// The form is cloned so the copy and the original never share one WorkSheet; a null form
		// stays null in the clone.
		if(this.parameterForm != null){
			abstractParameterUI.parameterForm = (WorkSheet)this.parameterForm.clone();
		}
		
		return abstractParameterUI;
	}
	
}
