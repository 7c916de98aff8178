/*
 * Builds a dictionary at lookup time from two formula strings: produceFormula yields the keys, and
 * excuteFormula yields one value per key, falling back to the key itself. Both entrys and get
 * rebuild the shared kvs list through createKVS before reading it. get also pushes the looked-up
 * key as the current-value namespace, but only while that list is built. The two formulas are
 * saved as FormulaDict and EFormulaDict child tags next to the superclass's XML.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * FormulaDictionary <br/>
 */

public class FormulaDictionary extends AbstractDict {
	public static final String XML_TAG ="FormulaDict";
	public static final String E_XML_TAG = "EFormulaDict";
	
	private String produceFormula;
	private String excuteFormula;
	/**
	 * Holds the MV pairs from the latest createKVS call; being transient and not written to XML,
	 * it is null until entrys or get runs, and again after reset.
	 */
	private transient List kvs;//没有xml_tag
	
	/**
	 * 取得produceFormula公式.
	 * @return produceFormula.
	 */
	public String getProduceFormula() {
		return produceFormula;
	}

	/**
	 * 设置produceFormula.
	 * @param pf. 新的produceFormula.
	 */
	public void setProduceFormula(String pf) {
		this.produceFormula = pf;
	}

	/**
	 * 取得excuteFormula.
	 * @return excuteFormula.
	 */
	public String getExcuteFormula() {
		return excuteFormula;
	}

	/**
	 * 设置excuteFormula.
	 * @param ef. 新的excuteFormula.
	 */
	public void setExcuteFormula(String ef) {
		this.excuteFormula = ef;
	}

	/**
	 * 返回依赖的参数名称.
	 * @return 字符串数组.
	 */
	public String[] getDependence() {
		// substring(1) drops the first character of produceFormula before it is scanned for
		// parameter names; an unset or empty produceFormula adds no dependencies.
		if (StringUtils.isEmpty(produceFormula)) {
			return super.getDependence();
		}
		return (String[])ArrayUtils.addAll(super.getDependence(), ScriptUtils.getDependenceByFormula(produceFormula.substring(1)));
	}
	
	/**
	 * 返回FormulaDictionary的所有key-value组成的entry迭代器.
	 * @param ctx 上下文对象
	 * @return 迭代器
	 */
	public Iterator entrys(Calculator ctx) {
		//使用时，动态得到kvs
		createKVS(ctx);

		// EntryIterator reads the kvs field on every call, so a later entrys or get call changes
		// what an unfinished iterator returns.
		return new EntryIterator();
	}
	
	/**
	 * Linear search over the freshly built pairs: the first MV whose model equals key wins, so
	 * with duplicate keys the later ones are never returned, and null means either no match or a
	 * null value.
	 */
	public Object get(Object key, Calculator ctx) {
		//使用时，动态得到kvs
		CurrentValueNameSpace cvns = new CurrentValueNameSpace(key);
		ctx.pushNameSpace(cvns);
		createKVS(ctx);
		// The namespace is removed right after building, so only keyProduce and valueProduce see
		// the key as the current value.
		ctx.removeNameSpace(cvns);
		
		int size = kvs.size();
		for (int i = 0; i < size; i++) {
			MV mv = (MV)kvs.get(i);
			if (ComparatorUtils.equals(mv.getModel(), key)) {
				return mv.getView();
			}
		}
		return null;
	}

	@Override
	public void reset() {
		kvs = null;
	}
	
	/*
	 * 按照参数构建内部使用属性对象
	 */
	private void createKVS(Calculator ctx) {
		// kvs is rebuilt on every call, so entries from earlier calls are not kept.
		List key_set = keyProduce(ctx);

		kvs = new ArrayList(key_set.size());
		
		int size = key_set.size();
		for (int i = 0; i < size; i++) {
			Object key = key_set.get(i);
			//这里设置的$$$是公式字典特别的玩法
			if(size > 1) {//检测大小大于1, 发射一个$$$的全局变量, 等于是给report的执行器添加了一个遍历
				ctx.set("$$$", key);
			}
			// With exactly one key, $$$ is not set here, so excuteFormula sees whatever $$$ the
			// calculator already holds.
			Object value = valueProduce(key, ctx);
			kvs.add(new MV(key, value));
		}
	}

	/**
	 * Any result that is not an FArray becomes a one-element list: an empty produceFormula or a
	 * logged eval failure leaves obj null and gives a single null key, while a plain result such
	 * as 5 gives [5].
	 */
	private List keyProduce(Calculator ctx) {
		if (ctx == null) {
			//ctx不会为null的，除非是错的
			ctx = Calculator.createCalculator();
		}
		Object obj = null;
		try {
			if (!StringUtils.isEmpty(produceFormula)) {
				obj = ctx.eval(produceFormula);
			}
		} catch (UtilEvalError e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		FArray tmp = null;
		if (obj instanceof FArray) {
			tmp = (FArray) obj;
		} else {
			tmp = new FArray(new Object[] { obj });
		}

		return tmp.toList();
	}

	/**
	 * Starts from the key, so an empty excuteFormula or a logged eval failure maps each key to
	 * itself, e.g. key "A" gives value "A".
	 */
	private Object valueProduce(Object key, Calculator ctx) {
		Object value = key;
		try {
			if (!StringUtils.isEmpty(excuteFormula)) {
				value = ctx.eval(excuteFormula);
			}
		} catch (UtilEvalError e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		return value;
	}

	/**
	 * 从输入流中读入xml.
	 * @param reader 输入流Reader对象
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			if (XML_TAG.equals(reader.getTagName())) {
				setProduceFormula(reader.getElementValue());
			} else if (E_XML_TAG.equals(reader.getTagName())) {
				setExcuteFormula(reader.getElementValue());
			}

		}
	}

	/**
	 * 输出xml到输出流.
	 * @param writer 输出流XMLPrintWriter对象
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		if (!StringUtils.isEmpty(produceFormula)) {
			writer.startTAG(XML_TAG).textNode(produceFormula).end();
		}
		
		if (!StringUtils.isEmpty(excuteFormula)) {
			writer.startTAG(E_XML_TAG).textNode(excuteFormula).end();
		}
	}

	/**
	 * 判断是否相等.
	 * @return 相等则返回true.
	 */
	public boolean equals(FormulaDictionary dict) {
		return ComparatorUtils.equals(dict.excuteFormula, excuteFormula)
				&& ComparatorUtils.equals(dict.produceFormula, produceFormula);
	}

	private class EntryIterator implements Iterator {
		private int next = 0;

		public boolean hasNext() {
			return next < kvs.size();
		}

		public Object next() {
			Object entry = kvs.get(next);
			this.next++;
			return entry;
		}

		/**
		 * Does nothing, so entries cannot be removed through the iterator.
		 */
		public void remove() {
		}

	}

}
