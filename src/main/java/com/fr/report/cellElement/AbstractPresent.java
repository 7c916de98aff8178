package com.fr.report.cellElement;

import com.fr.report.script.Calculator;

/**
 * 表现器的默认实现。
 */
public abstract class AbstractPresent implements Present {

    /**
     * 返回原值，若原值为公式则返回公式的结果
     *
     * @param value 原值
     * @param c 计算器
     * @return 表现后的值
     * @see com.fr.report.cellElement.Present#present(java.lang.Object,
     *      com.fr.report.script.Calculator)
     */
    public Object present(Object value, Calculator c) {
        // A Formula is replaced by its stored result, which stays null until setResult is called,
        // so an unevaluated formula presents as null.
        if (value instanceof Formula) {
            return ((Formula) value).getResult();
        } else {
            return value;
        }
    }

    /**
     * 返回空的依赖数组
     *
     * @return 空数组
     * @see com.fr.report.cellElement.Present#getDependence()
     */
    public String[] getDependence() {
        // A new empty array on each call.
        return new String[] {};
    }

    /**
     * Clone Object.
     * @return Cloned object.
     * @throws CloneNotSupportedException 不支持
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
