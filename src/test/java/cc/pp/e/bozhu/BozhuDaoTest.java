/*
 * Runs bozhuDao's batch write against a live database and checks the outcome through its own JDBC
 * connection, check, which is opened once before the tests and closed after them. Each test builds
 * accounts with account(), hands them to bashWriteBozhu and then reads the tables back with
 * assertStored, identities or preparedOnServer. The tests expect bashWriteBozhu to set each
 * account's id, closeDb and connectDb to close and reopen the same dao, and every failure to
 * surface as a RuntimeException.
 */
package cc.pp.e.bozhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs bozhuDao against the database that scripts/db.sh brings up (or the one BOZHU_DB_URL,
 * BOZHU_DB_USER and BOZHU_DB_PASSWORD name) and reads the rows back with plain JDBC.
 */
public class BozhuDaoTest {

    /**
     * Each setting falls back to the local default only when its environment variable is unset.
     */
    static final String URL = env("BOZHU_DB_URL", "jdbc:mariadb://127.0.0.1:3307/bozhu");
    static final String USER = env("BOZHU_DB_USER", "bozhu");
    static final String PASSWORD = env("BOZHU_DB_PASSWORD", "bozhu");

    // Keeps the usernames of one run apart from those an earlier run left in the database.
    static final String RUN = "t" + System.currentTimeMillis() + "_";

    /**
     * Shared by every helper and opened in open(), so the helpers work only inside a test; it is
     * separate from the dao's connection, so reads never depend on the dao's state.
     */
    static Connection check;

    static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value == null ? fallback : value;
    }

    @BeforeClass
    public static void open() throws Exception {
        check = DriverManager.getConnection(URL, USER, PASSWORD);
    }

    @AfterClass
    public static void close() throws Exception {
        check.close();
    }

    /** Every metric field gets a value of its own, derived from base, so a swapped index shows. */
    static Bozhu account(String username, String ptype, int base) {
        // Prefixing RUN turns "new1" into "t<millis>_new1", so a rerun never finds its usernames
        // already present.
        Bozhu b = new Bozhu(RUN + username, ptype);
        b.setNickname("nick " + username);
        b.setDescription("about " + username);
        // With base 100, verify is 101, influence 102 and malerate 100.25. The quarter fractions
        // are exact in a float, which lets assertStored compare with a delta of 0.
        b.setVerify(base + 1);
        b.setInfluence(base + 2);
        b.setActive(base + 3);
        b.setWbnum(base + 4);
        b.setFannum(base + 5);
        b.setMalerate(base + 0.25f);
        b.setVrate(base + 0.5f);
        b.setExsit_fan_rate(base + 0.75f);
        b.setAct_fan(base + 6);
        b.setAct_fan_rate(base + 1.25f);
        // 5000000000 is above the int maximum of 2147483647, so a long column cut to 32 bits would
        // fail the check.
        b.setFan_fans(5000000000L + base + 7);
        b.setAct_fan_fans(5000000000L + base + 8);
        b.setWb_avg_daily(base + 1.5f);
        b.setWb_avg_repost_lastweek(base + 1.75f);
        b.setWb_avg_repost_lastmonth(base + 2.25f);
        b.setWb_avg_repost(base + 2.5f);
        b.setOrig_wb_rate(base + 2.75f);
        b.setOrig_wb_avg_repost(base + 3.25f);
        b.setWb_avg_valid_repost_lastweek(base + 3.5f);
        b.setWb_avg_valid_repost_lastmonth(base + 3.75f);
        b.setRt_user_avg_quality(base + 4.25f);
        b.setAvg_valid_fan_cover_last100(5000000000L + base + 9);
        return b;
    }

    /**
     * Counts identity rows for one username and ptype pair; a count of 1 after a second write
     * shows that no duplicate was inserted.
     */
    static int identities(String username, String ptype) throws Exception {
        PreparedStatement st = check.prepareStatement("SELECT COUNT(*) FROM a_bz_bozhu WHERE username = ? AND ptype = ?");
        st.setString(1, username);
        st.setString(2, ptype);
        ResultSet rs = st.executeQuery();
        // COUNT(*) always yields one row, so next() is not checked.
        rs.next();
        return rs.getInt(1);
    }

    /**
     * Column 2 of SHOW STATUS output is the value, here the number of statements prepared on the
     * server and not yet closed.
     */
    static int preparedOnServer() throws Exception {
        ResultSet rs = check.createStatement().executeQuery("SHOW GLOBAL STATUS LIKE 'Prepared_stmt_count'");
        rs.next();
        return rs.getInt(2);
    }

    static void assertStored(Bozhu b) throws Exception {
        // Joins the identity row to its detail row through bzid = id; only the first joined row is
        // checked.
        PreparedStatement st = check.prepareStatement("SELECT * FROM a_bz_bozhu JOIN a_bz_lastdetail ON bzid = id WHERE id = ?");
        st.setInt(1, b.getId());
        ResultSet rs = st.executeQuery();
        assertTrue("no rows for " + b, rs.next());
        assertEquals(b.getUsername(), rs.getString("username"));
        assertEquals(b.getPtype(), rs.getString("ptype"));
        assertEquals(b.getNickname(), rs.getString("nickname"));
        assertEquals(b.getDescription(), rs.getString("description"));
        // account() never sets contactorid or typeid, so 0 is expected.
        assertEquals(0, rs.getInt("contactorid"));
        assertEquals(0, rs.getInt("typeid"));
        // createtime is read as Unix seconds and must lie within 600 seconds of the current time.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - rs.getInt("createtime")) < 600);
        assertEquals(b.getVerify(), rs.getInt("verify"));
        assertEquals(b.getInfluence(), rs.getInt("influence"));
        assertEquals(b.getActive(), rs.getInt("active"));
        assertEquals(b.getWbnum(), rs.getInt("wbnum"));
        assertEquals(b.getFannum(), rs.getInt("fannum"));
        assertEquals(b.getMalerate(), rs.getFloat("malerate"), 0f);
        assertEquals(b.getVrate(), rs.getFloat("vrate"), 0f);
        assertEquals(b.getExsit_fan_rate(), rs.getFloat("exsit_fan_rate"), 0f);
        assertEquals(b.getAct_fan(), rs.getInt("act_fan"));
        assertEquals(b.getAct_fan_rate(), rs.getFloat("act_fan_rate"), 0f);
        assertEquals(b.getFan_fans(), rs.getLong("fan_fans"));
        assertEquals(b.getAct_fan_fans(), rs.getLong("act_fan_fans"));
        assertEquals(b.getWb_avg_daily(), rs.getFloat("wb_avg_daily"), 0f);
        assertEquals(b.getWb_avg_repost_lastweek(), rs.getFloat("wb_avg_repost_lastweek"), 0f);
        assertEquals(b.getWb_avg_repost_lastmonth(), rs.getFloat("wb_avg_repost_lastmonth"), 0f);
        assertEquals(b.getWb_avg_repost(), rs.getFloat("wb_avg_repost"), 0f);
        assertEquals(b.getOrig_wb_rate(), rs.getFloat("orig_wb_rate"), 0f);
        assertEquals(b.getOrig_wb_avg_repost(), rs.getFloat("orig_wb_avg_repost"), 0f);
        assertEquals(b.getWb_avg_valid_repost_lastweek(), rs.getFloat("wb_avg_valid_repost_lastweek"), 0f);
        assertEquals(b.getWb_avg_valid_repost_lastmonth(), rs.getFloat("wb_avg_valid_repost_lastmonth"), 0f);
        assertEquals(b.getRt_user_avg_quality(), rs.getFloat("rt_user_avg_quality"), 0f);
        assertEquals(b.getAvg_valid_fan_cover_last100(), rs.getLong("avg_valid_fan_cover_last100"));
    }

    @Test
    public void newAccountsGetIdentityAndDetailRows() throws Exception {
        bozhuDao dao = new bozhuDao(URL, USER, PASSWORD);
        Bozhu first = account("new1", "sina", 100);
        Bozhu second = account("new2", "sina", 200);
        // Both objects are expected to carry ids once the batch returns.
        dao.bashWriteBozhu(Arrays.asList(first, second));
        dao.closeDb();

        assertTrue(first.getId() > 0);
        assertNotEquals(first.getId(), second.getId());
        assertStored(first);
        assertStored(second);
    }

    @Test
    public void writingAgainKeepsIdentityAndReplacesDetails() throws Exception {
        bozhuDao dao = new bozhuDao(URL, USER, PASSWORD);
        Bozhu before = account("again", "sina", 300);
        dao.bashWriteBozhu(Collections.singletonList(before));

        // Same username and ptype as before but base 400, so the id must stay the same while the
        // detail values change to the 400 set. The tencent account counts as a separate identity.
        Bozhu after = account("again", "sina", 400);
        Bozhu otherPtype = account("again", "tencent", 500);
        dao.bashWriteBozhu(Arrays.asList(after, otherPtype));
        dao.closeDb();

        assertEquals(before.getId(), after.getId());
        assertEquals(1, identities(after.getUsername(), "sina"));
        assertStored(after);
        assertNotEquals(after.getId(), otherPtype.getId());
        assertStored(otherPtype);
    }

    @Test
    public void failingRowStopsBatchWithAccountInMessage() throws Exception {
        bozhuDao dao = new bozhuDao(URL, USER, PASSWORD);
        Bozhu good = account("beforefail", "sina", 600);
        // A null username makes this row fail, and the message must start with the writeBozhu
        // prefix and contain the row's toString.
        Bozhu bad = new Bozhu(null, "sina");
        try {
            dao.bashWriteBozhu(Arrays.asList(good, bad));
            fail("a null username was written");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("private:writeBozhu->data:"));
            assertTrue(e.getMessage(), e.getMessage().contains(bad.toString()));
        } finally {
            dao.closeDb();
        }
        // The row ahead of the failing one is still expected in the database, so earlier rows are
        // not undone when a later row fails.
        assertStored(good);
    }

    @Test
    public void closedConnectionFailsAtPrepareAndReconnectWrites() throws Exception {
        bozhuDao dao = new bozhuDao(URL, USER, PASSWORD);
        Bozhu b = account("reconnect", "sina", 700);
        // Closing first means the write must fail while the statement is being prepared, with
        // exactly the message "Prepare SQL error".
        dao.closeDb();
        try {
            dao.bashWriteBozhu(Collections.singletonList(b));
            fail("wrote through a closed connection");
        } catch (RuntimeException e) {
            assertEquals("Prepare SQL error", e.getMessage());
        }

        // The same dao object reconnects and then writes the account that could not be written
        // before.
        dao.connectDb();
        dao.bashWriteBozhu(Collections.singletonList(b));
        dao.closeDb();
        assertStored(b);
    }

    @Test
    public void batchClosesItsStatementsOnSuccessAndFailure() throws Exception {
        // Joins the options with "&" or "?" depending on whether the URL already has a query. With
        // server-side statements and no caching, every statement left unclosed stays in
        // Prepared_stmt_count.
        String serverSide = URL + (URL.contains("?") ? "&" : "?") + "useServerPrepStmts=true&cachePrepStmts=false";
        bozhuDao dao = new bozhuDao(serverSide, USER, PASSWORD);
        int before = preparedOnServer();
        dao.bashWriteBozhu(Collections.singletonList(account("closes", "sina", 800)));
        // An unchanged count after the batch shows it closed every statement it prepared.
        assertEquals(before, preparedOnServer());
        try {
            dao.bashWriteBozhu(Arrays.asList(account("closes", "sina", 900), new Bozhu(null, "sina")));
            fail("a null username was written");
        } catch (RuntimeException e) {
            // The count must also return to its starting value when the batch aborts on the null
            // username.
            assertEquals(before, preparedOnServer());
        } finally {
            dao.closeDb();
        }
    }

    /**
     * The constructor connects at once, so the wrong password must fail there with a
     * RuntimeException.
     */
    @Test(expected = RuntimeException.class)
    public void wrongPasswordFailsConstructor() {
        new bozhuDao(URL, USER, PASSWORD + "-wrong");
    }

}
