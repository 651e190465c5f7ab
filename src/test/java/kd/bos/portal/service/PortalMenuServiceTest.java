/*
 * Exercises PortalMenuService against the rows of menu-data.sql in the shared in-memory database.
 * It covers favourites, search, the filtered menu tree, and recently used menus and apps. Some
 * tests compare DB.openDataSets before and after a call to check that every data set the service
 * opens is closed again. The language and current user come from the process-wide request context,
 * and tests that change the language set it back.
 */
package kd.bos.portal.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.lang.Lang;

class PortalMenuServiceTest {
    private final PortalMenuService service = new PortalMenuService();

    @BeforeAll
    static void data() throws Exception {
        DB.runScript(new InputStreamReader(PortalMenuServiceTest.class.getResourceAsStream("/menu-data.sql")));
    }

    @Test
    void favouritesAreAddedReadInTheRequestLanguageAndDeleted() {
        int open = DB.openDataSets();
        service.addMarkMenu(5L, "m1", "a1");
        // Adding the same favourite twice must still give a single m1 entry in the list below.
        service.addMarkMenu(5L, "m1", "a1");
        service.addMarkMenu(5L, "m3", "a2");
        List<Map<String, Object>> favourites = service.getFavoriteDatas(5L, Arrays.asList("a1", "a2"));
        assertEquals("[{appId=a1, cloudId=c1, name=Order, id=m1}, {appId=a2, cloudId=c1, name=Bill, id=m3}]",
                favourites.toString());
        // The open data set count must be unchanged, so every query the favourite calls opened has
        // been closed.
        assertEquals(open, DB.openDataSets());
        RequestContext.get().setLang(Lang.en_US);
        // With English as the request language, the same favourite reads its English name.
        assertEquals("Order EN", service.getFavoriteDatas(5L, Arrays.asList("a1")).get(0).get("name"));
        RequestContext.get().setLang(Lang.zh_CN);
        service.deleteMarkMenu(5L, "m1");
        assertEquals(1, service.getFavoriteDatas(5L, Arrays.asList("a1", "a2")).size());
        service.deleteMarkMenus(5L, Arrays.asList("m3"));
        // Once no favourites remain, the result is null rather than an empty list.
        assertNull(service.getFavoriteDatas(5L, Arrays.asList("a1", "a2")));
    }

    @Test
    void favouritesDropMenusWithoutPermissionAndUnknownApps() {
        service.addMarkMenu(7L, "m2", "a1");
        service.addMarkMenu(7L, "m1", "a1");
        service.addMarkMenu(7L, "m9", "nope");
        // Of the three marks, only m1 survives the permission and app filters.
        assertEquals("[m1]", service.getFavoriteDatas(7L, Arrays.asList("a1")).stream().map(m -> m.get("id")).toList().toString());
    }

    @Test
    void searchFindsAppsAndMenusAndBlankGivesNothing() {
        // A blank keyword returns an empty map with no "data" entry at all.
        assertEquals("{}", service.getSearchResult(" ", Map.of()).toString());
        // The search reads its user from the request context, so user 7 is set here before the
        // call.
        RequestContext.get().setCurrUserId(7L);
        Map<String, List<Map<String, Object>>> data = (Map) service.getSearchResult("e", Map.of("sales", "a1")).get("data");
        assertEquals("[a1]", data.get("appItemList").stream().map(a -> a.get("appId")).toList().toString());
        assertEquals("[m1]", data.get("menuItemList").stream().map(m -> m.get("menuId")).toList().toString());
    }

    /**
     * Each top menu is formatted as its id followed by its children's ids, for example "g3[n1,
     * n2]".
     */
    private String menuTree(long userId) {
        return service.getFilterMenuData(userId, "a3").stream()
                .map(top -> top.get("menuId") + "" + ((List<Map<String, Object>>) top.get("children")).stream().map(m -> m.get("menuId")).toList())
                .toList().toString();
    }

    @Test
    void menuTreePlacesReportMenusBeforeHelpMenusAndFiltersByListsPermissionAndGrayUsers() {
        // Users 5, 7 and 8 see different children under g3 in the same app, while q3 and the help
        // menu h3#hpce are the same for all three.
        assertEquals("[g3[n1, n2], q3[q3], h3#hpce[h3#hpce]]", menuTree(5L));
        assertEquals("[g3[n1], q3[q3], h3#hpce[h3#hpce]]", menuTree(7L));
        assertEquals("[g3[n1, n2, gate], q3[q3], h3#hpce[h3#hpce]]", menuTree(8L));
        // Turning the hidehelpmenu parameter on removes the h3#hpce top menu. The next statement
        // sets the parameter back for the other tests.
        DB.execute("update t_bas_param set fvalue = 'true' where fkey = 'hidehelpmenu'");
        assertEquals("[g3[n1, n2], q3[q3]]", menuTree(5L));
        DB.execute("update t_bas_param set fvalue = 'false' where fkey = 'hidehelpmenu'");
    }

    @Test
    void recentlyUsedMenusKeepTwelvePastTheCapAndRecentAppsComeFirst() {
        RequestContext.get().setCurrUserId(9L);
        // Inserts 101 old rows for user 9, stamped i seconds after the epoch, so all of them are
        // older than the menu added next.
        for (int i = 0; i < 101; i++) {
            DB.execute("insert into t_bas_portal_current_menu values (?, 9, 'a1', ?, ?)", 1000 + i, "old" + i,
                    new java.sql.Timestamp(i * 1000L));
        }
        int open = DB.openDataSets();
        service.addCurrentUseAppMenu("a1", "m1");
        assertEquals(open, DB.openDataSets());
        // The 101 old rows plus the new one make 102, and adding trims them to 13.
        assertEquals(13, DB.query("select fid from t_bas_portal_current_menu where fuserid = 9").size());
        assertEquals("[m1]", service.getCurrentUseMenuData(9L, Arrays.asList("a1")).stream().map(m -> m.get("menuId")).toList().toString());
        service.addCurrentUseApp("a1");
        service.addCurrentUseApp("a2");
        service.addCurrentUseApp("a1");
        // Adding a1, then a2, then a1 again stores "a1;a2". An app already present is not stored
        // twice.
        assertEquals("a1;a2", DB.query("select fcurrentapp from bos_portal_current_app where fuserid = 9").get(0).get("fcurrentapp"));
    }
}
