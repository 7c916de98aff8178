/*
 * Derby keeps every AbstractDialect default, so identifiers stay unquoted.
 */
package com.fr.data.core.db.dialect;

public class DerbyDialect extends AbstractDialect {

}
