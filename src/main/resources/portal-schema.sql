-- The portal's own entities: favourites, recently used menus and recently used apps.
create table portal_usermarkedmenu (fid bigint primary key, fuserid bigint, fbizapp varchar(64), fmenu varchar(64), fcreatetime timestamp);
create table t_bas_portal_current_menu (fid bigint primary key, fuserid bigint, fappid varchar(64), fmenuid varchar(64), fmodifytime timestamp default current_timestamp);
create table bos_portal_current_app (fid bigint primary key, fuserid bigint, fcurrentapp varchar(500));
