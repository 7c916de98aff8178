package com.fr.data.core.db.dml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement that changes or reads rows, prepared with its values bound.
 */
public interface DML {

    /**
     * The statement on the connection with its values bound; null when it cannot be built.
     */
    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException;
}
