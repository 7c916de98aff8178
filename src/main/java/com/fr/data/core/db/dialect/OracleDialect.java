/*
 * Sets both inherited quote fields to a double quote, so names are written as "name".
 */
package com.fr.data.core.db.dialect;

/**
 * Oracle: names in double quotes (upper case, as Oracle keeps unquoted names).
 */
public class OracleDialect extends AbstractDialect {

    public OracleDialect() {
        left_quote = "\"";
        right_quote = "\"";
    }
}
