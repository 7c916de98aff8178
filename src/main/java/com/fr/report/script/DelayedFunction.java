package com.fr.report.script;

/**
 * A function that evaluates formula text of its own (given as an argument) when it runs.
 */
public abstract class DelayedFunction extends NormalFunction {
}
