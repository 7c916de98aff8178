/*
 * SQL Server dialect reused for Access without adding or overriding anything.
 */
package com.fr.data.core.db.dialect;

public class AccessDialect extends MSSQLDialect {
	
}
