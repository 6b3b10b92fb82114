-- The tables bozhuDao writes: a_bz_bozhu holds each account's identity, found by username and
-- ptype; a_bz_lastdetail holds the latest metrics of each account, one row per bzid.
CREATE TABLE IF NOT EXISTS `a_bz_bozhu` (
  `id` int NOT NULL AUTO_INCREMENT,
  `username` varchar(255) NOT NULL,
  `ptype` varchar(64) NOT NULL,
  `contactorid` int NOT NULL,
  `typeid` int NOT NULL,
  `nickname` varchar(255),
  `description` text,
  `createtime` int NOT NULL,
  PRIMARY KEY (`id`),
  KEY `username_ptype` (`username`, `ptype`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `a_bz_lastdetail` (
  `bzid` int NOT NULL,
  `verify` int,
  `influence` int,
  `active` int,
  `wbnum` int,
  `fannum` int,
  `malerate` float,
  `vrate` float,
  `exsit_fan_rate` float,
  `act_fan` int,
  `act_fan_rate` float,
  `fan_fans` bigint,
  `act_fan_fans` bigint,
  `wb_avg_daily` float,
  `wb_avg_repost_lastweek` float,
  `wb_avg_repost_lastmonth` float,
  `wb_avg_repost` float,
  `orig_wb_rate` float,
  `orig_wb_avg_repost` float,
  `wb_avg_valid_repost_lastweek` float,
  `wb_avg_valid_repost_lastmonth` float,
  `rt_user_avg_quality` float,
  `avg_valid_fan_cover_last100` bigint,
  PRIMARY KEY (`bzid`)
) DEFAULT CHARSET=utf8mb4;
