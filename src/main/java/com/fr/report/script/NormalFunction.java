/*
 * Keeps the calculator it is given so that run can reach it through getCalculator; subclasses
 * implement only run.
 */
package com.fr.report.script;

/**
 * A function whose arguments are evaluated before it runs. The built-in functions are the
 * classes of com.fr.report.script.function, found by their upper-case names.
 */
public abstract class NormalFunction implements Function {

    private Calculator calculator;

    public abstract Object run(Object[] args);

    public Calculator getCalculator() {
        return calculator;
    }

    public void setCalculator(Calculator calculator) {
        this.calculator = calculator;
    }

    /**
     * Both descriptions are empty unless a subclass overrides them.
     */
    public String getCN() {
        return "";
    }

    public String getEN() {
        return "";
    }
}
