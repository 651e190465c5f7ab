insert into T_META_CLOUDRUNTIME values ('c1', 'Base cloud');
insert into T_META_APPRUNTIME values ('a1', 'sales', 'c1', 'Sales'), ('a2', 'stock', 'c1', 'Stock');
insert into T_META_MENURUNTIME values ('m1', 'a1', 'a1', 'order', 1), ('m2', 'a1', 'a1', 'quote', 2), ('m3', 'a2', 'a2', 'bill', 1);
insert into T_META_MENURUNTIME_L values ('m1', 'zh_CN', 'Order'), ('m1', 'en_US', 'Order EN'), ('m2', 'zh_CN', 'Quote'),
  ('m3', 'zh_CN', 'Bill');
insert into t_perm_nopermmenu values (7, 'a1', 'm2');
insert into T_META_APPRUNTIME values ('a3', 'tree', 'c1', 'Tree');
insert into T_META_MENURUNTIME values ('g3', 'a3', 'a3', null, 1), ('h3#hpce', 'a3', 'a3', 'bas_appstarted', 2),
  ('n1', 'a3', 'g3', 'x', 3), ('n2', 'a3', 'g3', 'x', 4), ('b1', 'a3', 'g3', 'x', 5), ('b2', 'a3', 'b1', 'x', 6),
  ('k1', 'a3', 'g3', 'x', 7), ('gate', 'a3', 'g3', 'gated_launch_user', 8);
insert into T_META_MENURUNTIME_L select fid, 'zh_CN', fid from T_META_MENURUNTIME where fappid = 'a3';
insert into t_qing_appmenu values ('a3', 'q3', 'Report', null);
insert into t_bas_menublacklist values ('a3', 'b1');
insert into t_bas_hidemenu values ('k1');
insert into t_perm_nopermmenu values (7, 'a3', 'n2');
insert into bos_user (fid, fadmintype) values (8, '10');
insert into t_bas_grayuser values (8);
insert into t_bas_param values ('hidehelpmenu', 'false');
