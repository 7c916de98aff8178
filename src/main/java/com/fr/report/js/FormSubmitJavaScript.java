/*
 * Produces the browser script that submits data to a URL, optionally asynchronously with a
 * callback. createJS turns the parameters into JSON, builds a config object literal and passes it
 * either to the parameter panel's formSubmit or to the buttonSubmit looked up by ${sessionID}. It
 * then renders the string as a template so that the placeholder is filled from the repository
 * context. readXML and writeXML persist the action, the asynchronous flag and the callback, and
 * isParameter is set only through the constructor.
 */
package com.fr.report.js;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.util.Map;
import java.util.logging.Level;

/**
 * 在grid顶级进行提交
 */
public class FormSubmitJavaScript extends AbstractJavaScript {

	private String action="";
	private boolean asynchronous = true;	//默认异步提交
	private String callBack;	//异步提交,执行回调函数
	
	/**
	 * Set only by the constructor; neither writeXML nor readXML touches it.
	 */
	private boolean isParameter;	//是否是参数面板产生的js
	
	/**
	 * 默认构造函数
	 */
	public FormSubmitJavaScript(){
		this(false);
	}
	
	public FormSubmitJavaScript(boolean isParameter){
		this.isParameter  = isParameter;
	}
	
	/**
	 * 获取想要提交到的地方
	 * @return action 提交到
	 */
	public String getAction() {
		return action;
	}

	/**
	 * 设置提交到action
	 * @param action 提交到
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * 是否异步提交
	 * @return 同步返回false
	 */
	public boolean isAsynchronous() {
		return asynchronous;
	}

	/**
	 * 设置同步还是异步
	 * @param asynchronous 同步为false
	 */
	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	/**
	 * 获取异步回调函数
	 * @return 回调函数名
	 */
	public String getCallBack() {
		return callBack;
	}

	/**
	 * 设置异步回调函数
	 * @param callBack 回调函数名
	 */
	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	public String createJS(Repository repository) {
		Map context = repository.checkoutTplContext();
		
		Parameter[] parameters = this.getParameters();
		//浏览器端数据类型转换
		JSONObject jo = new JSONObject();
		for(int i=0; i<parameters.length; i++){
			try {
				// A parameter whose value JSONObject rejects is logged and left out of the data
				// rather than stopping the script.
				jo.put(parameters[i].getName(), parameters[i].getValue());
			} catch (JSONException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("var config={");
		// Values are joined in as they are, so a null callBack appears as the text "null". With
		// action /save, asynchronous true and one parameter a with value 1, the line reads var
		// config={url:"/save",asyn:true,data:{"a":1},callback:"null"};
		sb.append("url:\"" + action + "\",");
		sb.append("asyn:" + asynchronous + ",");
		sb.append("data:" + jo.toString() + ",");
		sb.append("callback:\"" + callBack + "\"");
		sb.append("};");
		if(isParameter) {
			//含有参数面板的话,异步提交参数时,我只能提交给参数面板
			sb.append("this.options.form.formSubmit(config);");
		}else{
			sb.append("_g('${sessionID}').buttonSubmit(config);");
		}
		String result = sb.toString();
		try{
			// If rendering fails, the warning is logged and the unrendered string is returned with
			// ${sessionID} still in it.
			result = TemplateUtils.render(result, context);
		} catch (Exception ex){
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
		return result;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if(reader.isChildNode()){
			String tag = reader.getTagName();
			if(tag.equals("Action")){	//提交的地方
				String s = null;
				if((s = reader.getElementValue())!=null){
					setAction(s);
				}
			}else if(tag.equals("Asyn")){	//同步还是异步
				// Any non-null value turns asynchronous off. This matches writeXML, which writes
				// the Asyn tag only when the flag is false.
				if(reader.getElementValue()!= null){
					setAsynchronous(false);
				}
			}else if(tag.equals("CallBack")){	//回调函数
				String s = null;
				if((s = reader.getElementValue())!=null){
					setCallBack(s);
				}
			}			
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		if(!StringUtils.isEmpty(action))
			writer.startTAG("Action").textNode(action).end();
		
		// String.valueOf here always yields "false", and readXML does not look at the value.
		if(!asynchronous)
			writer.startTAG("Asyn").textNode(String.valueOf(asynchronous)).end();
		
		if(!StringUtils.isEmpty(callBack))
			writer.startTAG("CallBack").textNode(callBack).end();
	}

	/**
	 * Only action and asynchronous decide equality. callBack, isParameter and the superclass state
	 * are not compared.
	 */
	public boolean equals(Object obj) {
		
		if(!(obj instanceof FormSubmitJavaScript)) {
			return false;	
		}
		
		return ComparatorUtils.equals(((FormSubmitJavaScript)obj).action, this.action)
			&& ((FormSubmitJavaScript)obj).asynchronous == this.asynchronous;
	}

	/**
	 * A shallow copy is enough because the fields are strings and booleans.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
