package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.report.script.Calculator;

/**
 * 单元格对象表现。
 *
 */
public interface Present extends XMLable {

    /**
     * 返回得到结果。
     *
     * @param value 值
     * @param c 计算器
     * @return 返回得到结果。
     */
    Object present(Object value, Calculator c);

    /**
     * 获取依赖。
     *
     * @return 依赖。
     */
    String[] getDependence();
    
    /**
    * 标签
    */
    public static final String XML_TAG = "Present";

}
