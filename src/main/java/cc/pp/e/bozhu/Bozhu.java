/*
 * Holds one profile's identity strings and numeric statistics as a mutable bean that bozhuDao
 * reads when writing rows. Callers construct it with username and ptype, fill the rest through
 * setters, and pass it to bozhuDao.bashWriteBozhu. That method looks up or creates the base row by
 * that pair, stores the row key back with setId, then copies every numeric field into a detail
 * row. Fields never set keep Java defaults, null for strings and zero for numbers, and those
 * defaults are what get written.
 */
package cc.pp.e.bozhu;

public class Bozhu {

    /**
     * Zero until bozhuDao.updateBozhu calls setId with the row key. The DAO never reads it before
     * that, so any value a caller sets here is overwritten.
     */
    private int id;

    /**
     * Together with ptype this is the lookup key in bozhuDao. Two objects with the same pair map
     * to the same base row, and the later one's detail values are written last.
     */
    private String username;

    private String ptype;

    /**
     * Nickname and description reach the database only when bozhuDao inserts a new base row. For a
     * pair that already has a row, they are not written.
     */
    private String nickname;

    private String description;

    /**
     * Bound with setInt into the detail row, like the other int fields, so each value must fit in
     * a Java int.
     */
    private int verify;

    private int influence;

    private int active;

    private int wbnum;        // 微博数
    private int fannum;       // 粉丝数

    /**
     * Float fields are bound with setFloat, so they carry about seven significant digits; for
     * example 0.123456789f is held as roughly 0.12345679.
     */
    private float malerate;
    private float vrate;
    private float exsit_fan_rate;    // 在数据库中的粉丝占比
    private int act_fan;
    private float act_fan_rate;

    private long fan_fans;    // 粉丝平均粉丝量
    private long act_fan_fans;

    private float wb_avg_daily;
    private float wb_avg_repost_lastweek;
    private float wb_avg_repost_lastmonth;
    private float wb_avg_repost;
    private float orig_wb_rate;
    private float orig_wb_avg_repost;
    private float wb_avg_valid_repost_lastweek;
    private float wb_avg_valid_repost_lastmonth;

    private float rt_user_avg_quality;
    /**
     * A long like fan_fans and act_fan_fans, bound with setLong as the last detail column.
     */
    private long avg_valid_fan_cover_last100;

    /**
     * Sets only the lookup pair. Everything else starts at null or zero until a setter runs, and
     * bozhuDao writes those defaults if they are left unset.
     */
    public Bozhu(String username, String ptype) {

        this.username = username;
        this.ptype = ptype;

    }

    public int getAct_fan() {
        return this.act_fan;
    }

    public long getAct_fan_fans() {
        return this.act_fan_fans;
    }

    public float getAct_fan_rate() {
        return this.act_fan_rate;
    }

    public int getActive() {
        return this.active;
    }

    public long getAvg_valid_fan_cover_last100() {
        return this.avg_valid_fan_cover_last100;
    }

    public String getDescription() {
        return this.description;
    }

    public float getExsit_fan_rate() {
        return this.exsit_fan_rate;
    }

    public long getFan_fans() {
        return this.fan_fans;
    }

    public int getFannum() {
        return this.fannum;
    }

    public int getId() {
        return this.id;
    }

    public int getInfluence() {
        return this.influence;
    }

    public float getMalerate() {
        return this.malerate;
    }

    public String getNickname() {
        return this.nickname;
    }

    public float getOrig_wb_avg_repost() {
        return this.orig_wb_avg_repost;
    }

    public float getOrig_wb_rate() {
        return this.orig_wb_rate;
    }

    public String getPtype() {
        return this.ptype;
    }

    public float getRt_user_avg_quality() {
        return this.rt_user_avg_quality;
    }

    public String getUsername() {
        return this.username;
    }

    public int getVerify() {
        return this.verify;
    }

    public float getVrate() {
        return this.vrate;
    }

    public float getWb_avg_daily() {
        return this.wb_avg_daily;
    }

    public float getWb_avg_repost() {
        return this.wb_avg_repost;
    }

    public float getWb_avg_repost_lastmonth() {
        return this.wb_avg_repost_lastmonth;
    }

    public float getWb_avg_repost_lastweek() {
        return this.wb_avg_repost_lastweek;
    }

    public float getWb_avg_valid_repost_lastmonth() {
        return this.wb_avg_valid_repost_lastmonth;
    }

    public float getWb_avg_valid_repost_lastweek() {
        return this.wb_avg_valid_repost_lastweek;
    }

    public int getWbnum() {
        return this.wbnum;
    }

    public void setAct_fan(int act_fan) {
        this.act_fan = act_fan;
    }

    public void setAct_fan_fans(long act_fan_fans) {
        this.act_fan_fans = act_fan_fans;
    }

    public void setAct_fan_rate(float act_fan_rate) {
        this.act_fan_rate = act_fan_rate;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAvg_valid_fan_cover_last100(long avg_valid_fan_cover_last100) {
        this.avg_valid_fan_cover_last100 = avg_valid_fan_cover_last100;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExsit_fan_rate(float exsit_fan_rate) {
        this.exsit_fan_rate = exsit_fan_rate;
    }

    public void setFan_fans(long fan_fans) {
        this.fan_fans = fan_fans;
    }

    public void setFannum(int fannum) {
        this.fannum = fannum;
    }

    /**
     * Called by bozhuDao.updateBozhu before the detail write, so after a batch each written object
     * carries its row key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }

    public void setMalerate(float malerate) {
        this.malerate = malerate;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrig_wb_avg_repost(float orig_wb_avg_repost) {
        this.orig_wb_avg_repost = orig_wb_avg_repost;
    }

    public void setOrig_wb_rate(float orig_wb_rate) {
        this.orig_wb_rate = orig_wb_rate;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setRt_user_avg_quality(float rt_user_avg_quality) {
        this.rt_user_avg_quality = rt_user_avg_quality;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public void setVrate(float vrate) {
        this.vrate = vrate;
    }

    public void setWb_avg_daily(float wb_avg_daily) {
        this.wb_avg_daily = wb_avg_daily;
    }

    public void setWb_avg_repost(float wb_avg_repost) {
        this.wb_avg_repost = wb_avg_repost;
    }

    public void setWb_avg_repost_lastmonth(float wb_avg_repost_lastmonth) {
        this.wb_avg_repost_lastmonth = wb_avg_repost_lastmonth;
    }

    public void setWb_avg_repost_lastweek(float wb_avg_repost_lastweek) {
        this.wb_avg_repost_lastweek = wb_avg_repost_lastweek;
    }

    public void setWb_avg_valid_repost_lastmonth(float wb_avg_valid_repost_lastmonth) {
        this.wb_avg_valid_repost_lastmonth = wb_avg_valid_repost_lastmonth;
    }

    public void setWb_avg_valid_repost_lastweek(float wb_avg_valid_repost_lastweek) {
        this.wb_avg_valid_repost_lastweek = wb_avg_valid_repost_lastweek;
    }

    public void setWbnum(int wbnum) {
        this.wbnum = wbnum;
    }

    /**
     * bozhuDao puts this text into the messages of the exceptions it throws for failed inserts and
     * detail writes, so a failure shows every field. Null strings appear as the word null.
     */
    @Override
    public String toString() {
        return "Bozhu [id=" + id + ", username=" + username + ", ptype=" + ptype + ", nickname=" + nickname + ", description=" + description + ", verify=" + verify + ", influence=" + influence
                + ", active=" + active + ", wbnum=" + wbnum + ", fannum=" + fannum + ", malerate=" + malerate + ", vrate=" + vrate + ", exsit_fan_rate=" + exsit_fan_rate + ", act_fan=" + act_fan
                + ", act_fan_rate=" + act_fan_rate + ", fan_fans=" + fan_fans + ", act_fan_fans=" + act_fan_fans + ", wb_avg_daily=" + wb_avg_daily + ", wb_avg_repost_lastweek=" + wb_avg_repost_lastweek
                + ", wb_avg_repost_lastmonth=" + wb_avg_repost_lastmonth + ", wb_avg_repost=" + wb_avg_repost + ", orig_wb_rate=" + orig_wb_rate + ", orig_wb_avg_repost=" + orig_wb_avg_repost
                + ", wb_avg_valid_repost_lastweek=" + wb_avg_valid_repost_lastweek + ", wb_avg_valid_repost_lastmonth=" + wb_avg_valid_repost_lastmonth + ", rt_user_avg_quality=" + rt_user_avg_quality
                + ", avg_valid_fan_cover_last100=" + avg_valid_fan_cover_last100 + "]";
    }

}
