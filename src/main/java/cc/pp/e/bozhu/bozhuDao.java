/*
 * Writes a list of Bozhu objects into two tables over one JDBC connection, opened at construction
 * through DbConnection. For each object, bashWriteBozhu looks up the base row by username and
 * ptype, inserts one when none is found, then replaces the detail row keyed by that id. The
 * helpers share prepared statements that are created once per batch and closed in a finally block.
 * Any SQLException is rethrown as a RuntimeException, which stops the batch at the failing object.
 */
package cc.pp.e.bozhu;

import cc.pp.e.util.DbConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class bozhuDao {

    /**
     * Set by connectDb. bashWriteBozhu prepares its statements on it, so it must be connected
     * first.
     */
    private Connection conn = null;
    private String url = "";
    private String username = "";
    private String password = "";

    public bozhuDao(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
        connectDb();
    }

    /**
     * Binds the five placeholders of the insert in order and returns column 1 of the generated-key
     * row as the new id. createtime is whole Unix seconds cast to int, so 1,234,567 ms becomes
     * 1234.
     */
    private int addBozhu(Bozhu bozhu, PreparedStatement bozhuPstmt) {

        int id = 0;
        try {
            bozhuPstmt.setString(1, bozhu.getUsername());
            bozhuPstmt.setString(2, bozhu.getPtype());
            bozhuPstmt.setString(3, bozhu.getNickname());
            bozhuPstmt.setString(4, bozhu.getDescription());
            bozhuPstmt.setInt(5, (int) (System.currentTimeMillis() / 1000));
            bozhuPstmt.executeUpdate();

            ResultSet lastInsert = bozhuPstmt.getGeneratedKeys();
            lastInsert.next();
            id = lastInsert.getInt(1);
        } catch (SQLException e) {

            throw new RuntimeException(String.format("private:writeBozhu->data:%s", bozhu.toString()), e);
        }

        return id;

    }

    /**
     * An empty list prepares and closes the statements without writing anything. Each object's id
     * lookup runs before its insert, so a second object with the same username and ptype later in
     * the list finds the row the first one inserted rather than inserting again.
     */
    public void bashWriteBozhu(List<Bozhu> result) {

        // id is left null, and contactorid and typeid are fixed at 0. The remaining placeholders
        // follow addBozhu's bind order.
        final String insertBozhuSql = "INSERT INTO `a_bz_bozhu` (`id`, `username`, `ptype`, `contactorid`, "
                + "`typeid`, `nickname`, `description`, `createtime`) VALUES (null, ?, ?, 0, 0, ?, ?, ?)";
        // The 23 placeholders line up with updateBozhu's indexes 1 to 23, so reordering either
        // side mismatches columns. REPLACE removes any existing row that clashes on a unique key
        // before inserting.
        final String replaceDetailSql = "REPLACE INTO `a_bz_lastdetail` (`bzid`, `verify`, `influence`, `active`, "
                + "`wbnum`, `fannum`, `malerate`, `vrate`, `exsit_fan_rate`, `act_fan`, `act_fan_rate`, `fan_fans`, "
                + "`act_fan_fans`, `wb_avg_daily`, `wb_avg_repost_lastweek`, `wb_avg_repost_lastmonth`, `wb_avg_repost`, "
                + "`orig_wb_rate`, `orig_wb_avg_repost`, `wb_avg_valid_repost_lastweek`, `wb_avg_valid_repost_lastmonth`, "
                + "`rt_user_avg_quality`, `avg_valid_fan_cover_last100`) VALUES (?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        final String getIdSql = "SELECT id FROM a_bz_bozhu WHERE username = ? AND ptype = ?";

        PreparedStatement bozhuPstmt = null;
        PreparedStatement detailPstmt = null;
        PreparedStatement getIdPstmt = null;

        try {
            try {
                bozhuPstmt = conn.prepareStatement(insertBozhuSql, Statement.RETURN_GENERATED_KEYS);
                detailPstmt = conn.prepareStatement(replaceDetailSql);
                getIdPstmt = conn.prepareStatement(getIdSql);
            } catch (SQLException e) {

                throw new RuntimeException("Prepare SQL error", e);
            }

            int id;
            for (Bozhu bozhu : result) {

                id = getIdFromBozhu(bozhu.getUsername(), bozhu.getPtype(), getIdPstmt);

                // getIdFromBozhu returns 0 when no row matches, which is the signal to insert.
                if (id <= 0) {
                    id = addBozhu(bozhu, bozhuPstmt);
                }

                updateBozhu(id, bozhu, detailPstmt);
            }
        } finally {
            // Closing a statement also closes its result sets; this runs whether the batch
            // finished or a row failed.
            closeStatements(bozhuPstmt, detailPstmt, getIdPstmt);
        }

    }

    /**
     * Skips nulls because preparation can fail after only some of the statements were created.
     */
    private void closeStatements(PreparedStatement... statements) {
        for (PreparedStatement statement : statements) {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                // A statement that fails to close leaves nothing to undo; the others still close.
            }
        }
    }

    /**
     * Delegates to DbConnection without passing this.conn and leaves the field unchanged.
     */
    public void closeDb() {
        DbConnection.closeConnection();
    }

    public void connectDb() {
        conn = DbConnection.makeConnection(url, username, password);
    }

    /**
     * Returns the id of the first matching row, or 0 if none matches. JDBC closes a statement's
     * open result set when the statement is re-executed or closed, so the result set is released
     * then.
     */
    private int getIdFromBozhu(String username, String ptype, PreparedStatement getIdPstmt) {

        int id = 0;

        try {
            getIdPstmt.setString(1, username);
            getIdPstmt.setString(2, ptype);

            ResultSet result = getIdPstmt.executeQuery();
            if (result.next()) {
                id = result.getInt("id");
            }
        } catch (SQLException e) {

            throw new RuntimeException(String.format("getBozhuId->username:%s ptype:%s", username, ptype), e);
        }

        return id;

    }

    /**
     * Stores the id on the object first so the error message below already includes it. Every
     * setter index must stay aligned with the column order in replaceDetailSql.
     */
    private void updateBozhu(int id, Bozhu bozhu, PreparedStatement detailPstmt) {

        bozhu.setId(id);

        try {
            detailPstmt.setInt(1, bozhu.getId());
            detailPstmt.setInt(2, bozhu.getVerify());
            detailPstmt.setInt(3, bozhu.getInfluence());
            detailPstmt.setInt(4, bozhu.getActive());
            detailPstmt.setInt(5, bozhu.getWbnum());
            detailPstmt.setInt(6, bozhu.getFannum());
            detailPstmt.setFloat(7, bozhu.getMalerate());
            detailPstmt.setFloat(8, bozhu.getVrate());
            detailPstmt.setFloat(9, bozhu.getExsit_fan_rate());
            detailPstmt.setInt(10, bozhu.getAct_fan());
            detailPstmt.setFloat(11, bozhu.getAct_fan_rate());
            detailPstmt.setLong(12, bozhu.getFan_fans());
            detailPstmt.setLong(13, bozhu.getAct_fan_fans());
            detailPstmt.setFloat(14, bozhu.getWb_avg_daily());
            detailPstmt.setFloat(15, bozhu.getWb_avg_repost_lastweek());
            detailPstmt.setFloat(16, bozhu.getWb_avg_repost_lastmonth());
            detailPstmt.setFloat(17, bozhu.getWb_avg_repost());
            detailPstmt.setFloat(18, bozhu.getOrig_wb_rate());
            detailPstmt.setFloat(19, bozhu.getOrig_wb_avg_repost());
            detailPstmt.setFloat(20, bozhu.getWb_avg_valid_repost_lastweek());
            detailPstmt.setFloat(21, bozhu.getWb_avg_valid_repost_lastmonth());
            detailPstmt.setFloat(22, bozhu.getRt_user_avg_quality());
            detailPstmt.setLong(23, bozhu.getAvg_valid_fan_cover_last100());

            detailPstmt.executeUpdate();
        } catch (SQLException e) {

            throw new RuntimeException(String.format("private:updateBozhu->id:%d data:%s", id, bozhu.toString()), e);
        }

    }

}
