package cc.pp.e.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the JDBC connection a DAO works on and keeps it, so that closeConnection can close it
 * without being handed it.
 */
public class DbConnection {

    /**
     * Shared by every caller in the JVM: each makeConnection replaces it, so closeConnection
     * closes only the most recent one.
     */
    private static Connection conn = null;

    public static Connection makeConnection(String url, String username, String password) {

        try {
            conn = DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {

            // The message names the url and username but leaves the password out.
            throw new RuntimeException(String.format("makeConnection->url:%s username:%s", url, username), e);
        }

        return conn;

    }

    /**
     * Call only after makeConnection, since conn is null until then.
     */
    public static void closeConnection() {

        try {
            conn.close();
        } catch (SQLException e) {

            throw new RuntimeException(String.format("closeConnection->connection:%s", conn), e);
        }

    }

}
