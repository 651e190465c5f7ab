/*
 * Drives forms through a Host with text commands, captures what they print and checks that output.
 * The test data is loaded once from forms-data.sql into the shared in-memory database. Tests that
 * change rows put them back before asserting, so later tests see the loaded data.
 */
package kd.bos.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;

class FormsTest {
    /**
     * Opens the assign-user tree form with selectedPsw=1 as its parameter. Several assign tests
     * start from this command.
     */
    private static final String ASSIGN = "open kd.bos.portal.plugin.PswStrategy.AssignUserTreePlugin selectedPsw=1";

    @BeforeAll
    static void data() throws Exception {
        // Runs once before any test. The in-memory database outlives each connection use, so these
        // rows stay visible to every test in the class.
        DB.runScript(new InputStreamReader(FormsTest.class.getResourceAsStream("/forms-data.sql")));
    }

    /**
     * Each call gets a fresh Host, but data and the process-wide request context carry over
     * between calls. Each command is split into at most three parts, so "value default_pwd_encrypt
     * ab c" gives ["value", "default_pwd_encrypt", "ab c"] and a value may contain spaces.
     * System.out is restored in finally even when a command throws. The buffer is read as UTF-8
     * because some messages are Chinese.
     */
    private static String run(String... commands) throws Exception {
        Host host = new Host();
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            for (String command : commands) {
                host.run(command.split("\\s+", 3));
            }
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    @Test
    void aboutShowsVersionsWithoutTheLastPartAndTheLogo() throws Exception {
        String shown = run("open kd.bos.portal.plugin.NewAboutPlugin");
        assertTrue(shown.contains("cs_version_num=V5.0.12"), shown);
        assertTrue(shown.contains("ccs_version_num=V2.1.4"), shown);
        assertTrue(shown.contains("logo: /images/pc/other/gycp_logo_101_44.png"), shown);
    }

    @Test
    void aboutInModeTwoShowsTheStarryCaptionVersion() throws Exception {
        String shown = run("set mode 2", "set lang en_US", "open kd.bos.portal.plugin.NewAboutPlugin", "set mode 1", "set lang zh_CN");
        assertTrue(shown.contains("galaxy_version_num=V6.0.2"), shown);
        assertTrue(shown.contains("constellation_panel=false"), shown);
        assertTrue(shown.contains("logo: /images/pc/other/gycp_logo_186_44.png"), shown);
    }

    @Test
    void aboutInModeTwoTakesTheNumericallyLatestStarryVersion() throws Exception {
        DB.execute("insert into t_bas_dbversion values ('starry', 'kingdee', '6.0.10.1', timestamp '2026-08-01 10:00:00')");
        DB.execute("insert into t_bas_versioncaption values ('starry', '6.0.10.1', 1, 'V6.0')");
        String shown = run("set mode 2", "open kd.bos.portal.plugin.NewAboutPlugin", "set mode 1");
        // The row is deleted before asserting, so a failed assertion cannot leave it behind for
        // other tests.
        DB.execute("delete from t_bas_dbversion where fversion = '6.0.10.1'");
        assertTrue(shown.contains("galaxy_version_num=V6.0.10, galaxy_version_date=2026-08-01"), shown);
    }

    @Test
    void aboutWithOnlyAConstellationProductHidesTheCosmicPanels() throws Exception {
        // The cosmic product is renamed only for this one run and renamed back before the
        // assertion.
        DB.execute("update t_bas_dbversion set fproductnumber = 'gone' where fproductnumber = 'cosmic_bos'");
        String shown = run("open kd.bos.portal.plugin.NewAboutPlugin");
        DB.execute("update t_bas_dbversion set fproductnumber = 'cosmic_bos' where fproductnumber = 'gone'");
        assertTrue(shown.contains("cosmic_panel=false, split_panel=false}") && !shown.contains("constellation_panel"), shown);
    }

    @Test
    void assignTreeShowsOnlyDepartmentsWithUsersAndFiltersTheList() throws Exception {
        // Selecting node 101 with include-children on lists Ann, who is in department 103. The
        // search test shows that 103's parent is 101.
        String shown = run(ASSIGN, "node noOrg 100", "value chkincludechild true", "node 101 100");
        assertTrue(shown.contains("pwdrnumber=PS01"), shown);
        assertTrue(shown.contains("list: [{id=14, number=dan, name=Dan, entryentity.dpt=null}]"), shown);
        // endsWith checks the list printed by the last command, the second node selection.
        assertTrue(shown.endsWith("list: [{id=11, number=ann, name=Ann, entryentity.dpt=103}]\n"), shown);
    }

    @Test
    void assignSearchFocusesTheFoundOrgWithItsUsersOrSaysNoneMatches() throws Exception {
        String shown = run(ASSIGN, "search north", "search zzz");
        assertTrue(shown.contains("focus: {id=103, parentid=101}\nlist: [{id=11, number=ann, name=Ann, entryentity.dpt=103}]"), shown);
        assertTrue(shown.contains("error: No org matches \"zzz\"."), shown);
    }

    @Test
    void assignRefreshOnAStrategyWithoutUsersLeavesTreeAndListEmpty() throws Exception {
        // Strategy 3 has no users, so the refresh prints an empty focus and list and never prints
        // a tree.
        String shown = run("open kd.bos.portal.plugin.PswStrategy.AssignUserTreePlugin selectedPsw=3", "item tblrefresh_assign");
        assertTrue(shown.endsWith("focus: null\nlist: []\n") && !shown.contains("tree:"), shown);
    }

    @Test
    void assignBindsThePickedUsersToTheStrategy() throws Exception {
        String shown = run("open kd.bos.portal.plugin.PswStrategy.AssignUserTreePlugin selectedPsw=2", "item tblnew_assign",
                "pick 12", "node 102 100");
        assertTrue(shown.contains("success (3000 ms)"), shown);
        assertTrue(shown.contains("list: [{id=1, number=admin, name=Admin, entryentity.dpt=102}, {id=12, number=bob, name=Bob, entryentity.dpt=102}]\n"), shown);
        // Binding the picked user writes exactly one application log row.
        assertEquals(1, DB.query("select * from t_log_app").size());
        run("open kd.bos.portal.plugin.PswStrategy.AssignUserTreePlugin selectedPsw=1", "item tblnew_assign", "pick 12");
    }

    @Test
    void defaultPasswordIsCheckedInOrderAndChangedOnce() throws Exception {
        String pwd = "open kd.bos.portal.plugin.pwd.DefaultPwdPlugin";
        // The request context is one per process, so the user is switched back to 1 within the
        // same run. This keeps the change from leaking into other tests.
        assertTrue(run("set user 11", pwd, "op edit", "set user 1").contains("error: 有权虚拟管理员"));
        // The saves walk the checks in order. An empty password fails first. "ab c" fails for its
        // space. "abcdefgh" fails for the missing confirmation. With confirmation x, the strength
        // check fails. "Abcdef1!" against x fails as a mismatch. The matching pair produces no
        // error and waits for an answer: "no" saves nothing, and the next save answered "yes"
        // gives the one success line. A later edit is refused because the password may be changed
        // only once.
        String shown = run(pwd, "op edit", "op savepwd", "value default_pwd_encrypt ab c", "op savepwd",
                "value default_pwd_encrypt abcdefgh", "op savepwd", "value confirm_pwd_encrypt x", "op savepwd",
                "value default_pwd_encrypt Abcdef1!", "op savepwd", "value confirm_pwd_encrypt Abcdef1!", "op savepwd",
                "answer no", "op savepwd", "answer yes", "op edit", "op return");
        // Only the error and success lines are kept, dropping fields and other printed state, so
        // the join compares just the message sequence.
        String[] errors = shown.lines().filter(l -> l.startsWith("error") || l.startsWith("success")).toArray(String[]::new);
        assertEquals("error: 请输入初始密码！|error: 密码不能包含空格及中文字符。|error: 请输入确认初始密码！|error: 密码要求最小长度8位，且包含数字、大小写字母、特殊字符。"
                + "|error: 两次输入的密码不一致，请重新输入！|success (3000 ms): 保存成功！|error: 初始密码仅允许修改一次，无法再次修改。",
                String.join("|", errors));
        // Clicking the encrypted field copies its saved text into default_pwd. The printed flags
        // then mark default_pwd true and default_pwd_encrypt false.
        shown = run(pwd, "click default_pwd_encrypt");
        assertTrue(shown.contains("fields: {default_pwd_encrypt=Abcdef1!, default_pwd=Abcdef1!}"), shown);
        assertTrue(shown.contains("default_pwd=true") && shown.contains(", default_pwd_encrypt=false}"), shown);
    }
}
