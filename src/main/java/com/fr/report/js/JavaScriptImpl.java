/*
 * Holds user-written script content and a list of script URLs to import, and builds browser code
 * that loads them and then runs the content. createJS adds each parameter's name and value to the
 * repository's template context, emits one FR.$import call per URL, appends the content and
 * renders the result against that context. The import list stays null until the first addJSImort,
 * and clearJSImports sets it back to null.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 自定义的JavaScript
 */
public class JavaScriptImpl extends AbstractJavaScript {

	/**
	 * Both null and an empty list mean no imports, and getJSImportSize reports 0 for each.
	 */
	private List jsImportList = null;
	private String content;

	/**
	 * 默认构造函数
	 */
	public JavaScriptImpl() {
	}

	/**
	 * 指定具体内容
	 * @param content 内容
	 */
	public JavaScriptImpl(String content) {
		this.content = content;
	}

	public String createJS(Repository reportlet) {
       Map context = reportlet.checkoutTplContext();

		 //自定义JS情况下的临时参数
		Parameter[] parameters = this.getParameters();
 
		for (int i = 0; i < parameters.length; i++) {
		    // Parameters go into the map returned by checkoutTplContext, so template references to
		    // a parameter name resolve to its value. A parameter named like an existing key
		    // replaces that entry.
		    context.put( parameters[i].getName(), parameters[i].getValue());
		}

		StringBuffer js = new StringBuffer();
		for (int i = 0, size = getJSImportSize(); i < size; i++) {
		    // Each URL is escaped with CodeUtils.javascriptEncode. One import a.js with content
		    // alert(1) gives FR.$import("a.js", 'js'); alert(1)
		    js.append("FR.$import(\"")
		      .append( CodeUtils.javascriptEncode(getJSImport(i)) )
		      .append ("\"")
		      .append( ", 'js'); ");
		}

		// Blank content is dropped, so with no imports and blank content the result is an empty
		// string.
		if (StringUtils.isNotBlank(content)) {
		    js.append( content );
		}

		String result = js.toString();
		try{
           // On a rendering failure the warning is logged and the unrendered text is returned.
           result = TemplateUtils.render(result, context);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

		return result;
	}

	/**
	 * 导入JS数量
	 * @return JS数量
	 */
	public int getJSImportSize() {
		return jsImportList == null ? 0 : jsImportList.size();
	}

	/**
	 * 返回需要导入的JS
	 * @param i 位置
	 * @return JS的URL
	 */
	public String getJSImport(int i) {
		// With no list this returns null for any index. With a list, an index outside it throws
		// IndexOutOfBoundsException.
		return jsImportList == null ? null : (String)jsImportList.get(i);
	}

	/**
	 * 添加一个导入JS
	 * @param jsImport JS的URL
	 */
	public void addJSImort(String jsImport) {
		// Duplicates are kept, so adding the same URL twice imports it twice.
		if (jsImportList == null) {
			jsImportList = new ArrayList();
		}
		jsImportList.add(jsImport);
	}

	/**
	 * 清空导入JS
	 */
	public void clearJSImports() {
		if (jsImportList != null) {
			jsImportList.clear();
			this.jsImportList = null ;
		}
	}

	/**
	 * 脚本内容
	 * 与createJS不一样，它仅仅是在FRTemplate中维护的JS代码
	 * 也就是用来写在模板中Script中的JS，不包含用来支持RTD的JS代码
	 * @return javascript代码
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置JS内容
	 * @param content 内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Clearing on the attribute event drops imports held from earlier state before the
        // JSImport children add theirs, so a re-read does not append to old entries.
        if (reader.isAttr()) {
           clearJSImports();
        }

        if (reader.isChildNode()) {
		    String tag = reader.getTagName();
		    if (tag.equals("Content")) {
		        String content = null;
		        if ((content = reader.getElementValue()) != null) {
		            setContent(content);
		        }
		    }
		    else if (tag.equals("JSImport")) {
		        String jsImport = null;
		        if ((jsImport = reader.getElementValue()) != null) {
		            addJSImort(jsImport);
		        }
		    }
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML( writer );
		// Imports are written before Content, and Content is written even when it is null.
		for( int i = 0, len = getJSImportSize(); i < len; i ++ ) {
            writer.startTAG("JSImport").textNode(getJSImport(i)).end();
		}
        writer.startTAG("Content").textNode(getContent()).end();
	}

	/**
	 * 判断是否相等
	 * @param obj 对象
	 * @return 相等则返回true
	 */
	public boolean equals(Object obj) {
		if (this == obj) { 
			return true;
		}
		// Content and import lists are compared only after the superclass agrees, and the lists go
		// to ComparatorUtils.equals as they are, null or not.
		if(obj instanceof JavaScriptImpl && super.equals(obj)){
			return ComparatorUtils.equals(this.getContent(), ((JavaScriptImpl)obj).getContent()) 
				&& ComparatorUtils.equals(this.jsImportList, ((JavaScriptImpl)obj).jsImportList);
		}
		return false;
	}

	public Object clone() throws CloneNotSupportedException {
		JavaScriptImpl jsi = (JavaScriptImpl)super.clone();
		if (this.jsImportList != null) {
			// The clone gets its own list holding the same URL strings, so adding or clearing
			// imports on one object leaves the other unchanged.
			jsi.jsImportList = new ArrayList();
			jsi.jsImportList.addAll(this.jsImportList);
		}
		return jsi;
	}
}
