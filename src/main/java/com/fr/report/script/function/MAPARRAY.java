/*
 * Maps an array through an expression string, evaluated once per element by a Calculator. A
 * non-FArray first argument is wrapped as a one-element array of its string form. Each step binds
 * "item" to the element and "index" to its 1-based position before evaluating. So [3,4] with "item
 * != 3" gives [false,true].
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.report.script.Calculator;
import com.fr.report.script.DelayedFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.Iterator;
import java.util.logging.Level;

public class MAPARRAY extends DelayedFunction {
	public Object run(Object[] values) {
		if(values.length != 2)
			return Primitive.ERROR_VALUE;
		FArray array = new FArray();
		if(!(values[0] instanceof FArray))
			array.add(values[0].toString());
		else
			array = (FArray)values[0];
		Iterator it = array.iterator();
		int index = 0;
		// One Calculator is reused for all elements; each iteration overwrites "item" and "index"
		// before evaluating.
		Calculator c = Calculator.createCalculator();
		FArray result = new FArray();
		while(it.hasNext()){
			Object item = it.next();
			String funStr = values[1].toString();
			c.set("item", item);
			c.set("index", new Integer(index+1));
			try{
				result.add(c.eval(funStr));
			}catch(UtilEvalError exp){
				FRContext.getLogger().log(Level.INFO, exp.getMessage(), exp);
			}
			index++;
		}
		return result;
	}

	public String getCN() {
		return "MAPARRAY(array, fn):把一个数组中的项目转换到另一个数组中。\n" +
				"array (Array): 要转换的数组 \nfn (Function): 处理数组项目的函数 \n" +
				"示例：\nMAPARRAY([3,4,2,3,6,8,7], \"item != 3\")等于[false,true,true,false,true,true,true].";
	}

	public String getEN() {
		return "";
	}
}
