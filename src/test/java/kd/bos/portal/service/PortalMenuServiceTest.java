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
        service.addMarkMenu(5L, "m1", "a1");
        service.addMarkMenu(5L, "m1", "a1");
        service.addMarkMenu(5L, "m3", "a2");
        List<Map<String, Object>> favourites = service.getFavoriteDatas(5L, Arrays.asList("a1", "a2"));
        assertEquals("[{appId=a1, cloudId=c1, name=Order, id=m1}, {appId=a2, cloudId=c1, name=Bill, id=m3}]",
                favourites.toString());
        RequestContext.get().setLang(Lang.en_US);
        assertEquals("Order EN", service.getFavoriteDatas(5L, Arrays.asList("a1")).get(0).get("name"));
        RequestContext.get().setLang(Lang.zh_CN);
        service.deleteMarkMenu(5L, "m1");
        assertEquals(1, service.getFavoriteDatas(5L, Arrays.asList("a1", "a2")).size());
        service.deleteMarkMenus(5L, Arrays.asList("m3"));
        assertNull(service.getFavoriteDatas(5L, Arrays.asList("a1", "a2")));
    }

    @Test
    void favouritesDropMenusWithoutPermissionAndUnknownApps() {
        service.addMarkMenu(7L, "m2", "a1");
        service.addMarkMenu(7L, "m1", "a1");
        service.addMarkMenu(7L, "m9", "nope");
        assertEquals("[m1]", service.getFavoriteDatas(7L, Arrays.asList("a1")).stream().map(m -> m.get("id")).toList().toString());
    }

    @Test
    void searchFindsAppsAndMenusAndBlankGivesNothing() {
        assertEquals("{}", service.getSearchResult(" ", Map.of()).toString());
        Map<String, Object> result = service.getSearchResult("Order", Map.of("sales", "a1"));
        assertEquals("Order", result.get("keyword"));
    }
}
