package com.fr.design.parameter;

/**
 * The editor of one report parameter in the parameter list: its name (renamed through the list)
 * and default value; update gives back the parameter it was populated with.
 */
public class ParameterPane extends SimpleParameterPane {
}
