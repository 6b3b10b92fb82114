package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cc.pp.e.bozhu.Bozhu;
import cc.pp.e.bozhu.bozhuDao;

/**
 * A caller of the library: reads accounts from standard input, one a line, tab-separated
 * (username, ptype, nickname, fannum), writes them in one batch and prints each id and username.
 * Connection settings come from BOZHU_DB_URL, BOZHU_DB_USER and BOZHU_DB_PASSWORD.
 */
public class WriteBozhu {

    public static void main(String[] args) throws Exception {
        List<Bozhu> accounts = new ArrayList<Bozhu>();
        // Input is read as UTF-8 whatever the platform default is.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // A line with fewer than four fields throws, since split drops trailing empty fields.
            // A non-numeric fannum throws NumberFormatException.
            String[] fields = line.split("\t");
            Bozhu bozhu = new Bozhu(fields[0], fields[1]);
            bozhu.setNickname(fields[2]);
            bozhu.setFannum(Integer.parseInt(fields[3].trim()));
            accounts.add(bozhu);
        }

        bozhuDao dao = new bozhuDao(env("BOZHU_DB_URL", "jdbc:mariadb://127.0.0.1:3307/bozhu"),
                env("BOZHU_DB_USER", "bozhu"), env("BOZHU_DB_PASSWORD", "bozhu"));
        dao.bashWriteBozhu(accounts);
        // The ids are only known once bashWriteBozhu has returned.
        for (Bozhu bozhu : accounts) {
            System.out.println(bozhu.getId() + "\t" + bozhu.getUsername());
        }
        dao.closeDb();
    }

    static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value == null ? fallback : value;
    }

}
