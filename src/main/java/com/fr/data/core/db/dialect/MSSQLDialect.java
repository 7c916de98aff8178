/*
 * Sets the inherited quote fields so names are written as [name].
 */
package com.fr.data.core.db.dialect;

/**
 * Microsoft SQL Server: names in square brackets.
 */
public class MSSQLDialect extends AbstractDialect {

    public MSSQLDialect() {
        left_quote = "[";
        right_quote = "]";
    }
}
