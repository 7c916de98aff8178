/*
 * Calculator keeps a stack of these and asks them in turn, the most recently pushed first, until
 * one answers.
 */
package com.fr.report.script;

/**
 * Resolves the names of a formula: variables (a name, or a parsed reference such as a cell
 * range) and functions. A name space answers null for what it does not know.
 */
public interface NameSpace {

    public Function getMethod(Object name, Calculator calculator);

    public Object getVariable(Object name, Calculator calculator);
}
