// Runtime replacement: an SQLite database (through sqlite-jdbc).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQL {
    private Connection connection;

    public void InitializeSQLite(String dir, String fileName, boolean createIfNeeded) throws SQLException {
        File file = new File(dir, fileName);
        if (!createIfNeeded && !file.exists()) {
            throw new SQLException("Database file not found: " + file);
        }
        connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
    }

    public void ExecNonQuery(String statement) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.executeUpdate(statement);
        }
    }

    public void ExecNonQuery2(String statement, List args) throws SQLException {
        try (PreparedStatement st = connection.prepareStatement(statement)) {
            for (int i = 0; i < args.getSize(); i++) {
                st.setObject(i + 1, args.Get(i));
            }
            st.executeUpdate();
        }
    }

    public ResultSetWrapper ExecQuery(String query) throws SQLException {
        Statement st = connection.createStatement();
        ResultSetWrapper rs = new ResultSetWrapper();
        rs.resultSet = st.executeQuery(query);
        return rs;
    }

    /** The first column of the first row, or null when there is no row. */
    public String ExecQuerySingleResult(String query) throws SQLException {
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static class ResultSetWrapper {
        private ResultSet resultSet;

        public boolean NextRow() throws SQLException {
            return resultSet.next();
        }

        public int GetInt(String column) throws SQLException {
            return resultSet.getInt(column);
        }

        public String GetString(String column) throws SQLException {
            return resultSet.getString(column);
        }

        public void Close() throws SQLException {
            resultSet.getStatement().close();
        }
    }
}
