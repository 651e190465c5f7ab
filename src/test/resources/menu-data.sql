insert into T_META_CLOUDRUNTIME values ('c1', 'Base cloud');
insert into T_META_APPRUNTIME values ('a1', 'sales', 'c1', 'Sales'), ('a2', 'stock', 'c1', 'Stock');
insert into T_META_MENURUNTIME values ('m1', 'a1', 'a1', 'order', 1), ('m2', 'a1', 'a1', 'quote', 2), ('m3', 'a2', 'a2', 'bill', 1);
insert into T_META_MENURUNTIME_L values ('m1', 'zh_CN', 'Order'), ('m1', 'en_US', 'Order EN'), ('m2', 'zh_CN', 'Quote'),
  ('m3', 'zh_CN', 'Bill');
insert into t_perm_nopermmenu values (7, 'a1', 'm2');
