-- Stand-in for the hosting platform: its own tables, as the stand-in reads them.
create table T_META_CLOUDRUNTIME (fid varchar(64) primary key, fname varchar(200));
create table T_META_APPRUNTIME (fid varchar(64) primary key, fappid varchar(64), fcloudid varchar(64), fname varchar(200));
create table T_META_MENURUNTIME (fid varchar(64) primary key, fappid varchar(64), fparentid varchar(64), fformid varchar(64), fseq int);
create table T_META_MENURUNTIME_L (fid varchar(64), flocaleid varchar(10), fname varchar(200));
create table t_perm_nopermmenu (fuserid bigint, fappid varchar(64), fmenuid varchar(64));
create table t_meta_bizapphidemenu (fappid varchar(64), fmenuid varchar(64));
create table t_bas_menublacklist (fappid varchar(64), fmenuid varchar(64));
create table t_bas_hidemenu (fmenuid varchar(64));
create table t_bas_grayuser (fuserid bigint);
create table t_qing_appmenu (fappid varchar(64), fqingmenuid varchar(64), fqingmenuname varchar(200), fappmenuid varchar(64));
create table t_bas_param (fkey varchar(100) primary key, fvalue varchar(500));
create table t_mc_data (fkey varchar(200) primary key, fvalue varchar(1000));
create table t_bas_dbversion (fproductnumber varchar(100), fisv varchar(100), fversion varchar(50), fupgradetime timestamp);
create table t_bas_versioncaption (fproductnumber varchar(100), fversion varchar(50), fseq int, fcaption varchar(100));
create table bos_org (fid bigint primary key, fnumber varchar(50), fname varchar(200), fparentid bigint, flongnumber varchar(500));
create table bos_user (fid bigint primary key, fnumber varchar(50), fname varchar(200), fenable boolean,
  fpswstrategy_id bigint, fentryentity_dpt bigint, fadmintype varchar(10));
create table perm_pswstrategy (fid bigint primary key, fnumber varchar(50), fname varchar(200), fdescription varchar(500));
create table t_log_app (fuserid bigint, forgid bigint, foptime timestamp, fbizappid varchar(64), fbizobjid varchar(64),
  fopname varchar(200), fopdescription varchar(500), fclienttype varchar(20), fclientip varchar(50));
