-- Test data for the forms: orgs, users, three password strategies, versions.
insert into bos_org values (100, '01', 'Head office', null, '01'), (101, '0101', 'Sales dept', 100, '01.0101'),
  (102, '0102', 'IT dept', 100, '01.0102'), (103, '010101', 'Sales north', 101, '01.0101.010101');
insert into perm_pswstrategy values (1, 'PS01', 'Strict', 'Strong passwords'), (2, 'PS02', 'Simple', 'Plain passwords'),
  (3, 'PS03', 'Empty', 'No users');
insert into bos_user values (1, 'admin', 'Admin', true, 2, 102, '10'), (11, 'ann', 'Ann', true, 1, 103, null),
  (12, 'bob', 'Bob', true, 1, 102, null), (13, 'cid', 'Cid', true, 2, 101, null), (14, 'dan', 'Dan', true, 1, null, null),
  (15, 'eve', 'Eve', false, 2, 101, null);
insert into t_bas_param values ('default_pwd', '123456'), ('hidehelpmenu', 'true');
insert into t_bas_dbversion values ('cosmic_bos', 'kingdee', '5.0.12.3', timestamp '2026-10-01 10:00:00'),
  ('constellation_hr', 'kingdee', '2.1.4.1', timestamp '2026-09-01 10:00:00'),
  ('starry', 'kingdee', '6.0.2.1', timestamp '2026-11-01 10:00:00');
insert into t_bas_versioncaption values ('starry', '6.0.2.1', 1, 'V6.0');
insert into T_META_CLOUDRUNTIME values ('c1', 'Base cloud');
insert into T_META_APPRUNTIME values ('a1', 'sales', 'c1', 'Sales'), ('a2', 'stock', 'c1', 'Stock');
insert into T_META_MENURUNTIME values ('g1', 'a1', 'a1', null, 1), ('m1', 'a1', 'g1', 'sal_order', 2),
  ('m2', 'a1', 'g1', 'sal_quote', 3), ('h1#hpce', 'a1', 'a1', 'bas_appstarted', 4), ('m3', 'a2', 'a2', 'stock_bill', 1);
insert into T_META_MENURUNTIME_L values ('g1', 'zh_CN', 'Orders'), ('m1', 'zh_CN', 'Sales order'), ('m2', 'zh_CN', 'Quote'),
  ('h1#hpce', 'zh_CN', 'Getting started'), ('m3', 'zh_CN', 'Stock bill');
insert into t_qing_appmenu values ('a1', 'q1', 'Sales report', 'g1');
insert into t_perm_nopermmenu values (11, 'a1', 'm2');
