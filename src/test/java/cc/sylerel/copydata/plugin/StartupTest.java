/*
 * Robolectric tests of what starting the example Game does: how the SDK's folder paths are set,
 * how a count of permission asks is kept as a string in the "data" preferences, when the
 * permission dialog appears and when saved accounts reach DKMPlatform. @Before points x at the
 * test Application, resets ProxyCopyDataPlugin.current, empties the data folder and clears the
 * account list; most tests then start the Game and answer or inspect the latest dialog, while the
 * last calls copy directly.
 */
package cc.sylerel.copydata.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import cc.sylerel.demo.GameDemo.Game;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.utils.x;

import com.dkm.sdk.DKMPlatform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Robolectric's Application for this test, the same one every started Game runs in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        x.init(app);
        // Static fields keep their values between tests, so this and the account list are set back
        // here.
        ProxyCopyDataPlugin.current = 1;
        // SDCARD_PATH stays from the first test's app; its files must not reach the next test.
        Path data = Paths.get(ProxyCopyDataPlugin.SDCARD_PATH);
        // Files.walk yields a folder before its contents; reverse order deletes children before
        // parents so each folder is empty when deleted, and the filter keeps the root itself.
        try (Stream<Path> files = Files.walk(data)) {
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(data)).forEach(p -> p.toFile().delete());
        }
        // null stands for dkmInit not having run; several tests check for it.
        DKMPlatform.getInstance().setmAllUsers(null);
    }

    /**
     * setup() runs create, start and resume, so Game.onCreate starts the SDK; each call makes a
     * new Activity in the same Application.
     */
    private Game start() {
        return Robolectric.buildActivity(Game.class).setup().get();
    }

    /**
     * The count is stored as a string and is null before the first ask.
     */
    private String askCount() {
        return app.getSharedPreferences("data", 0).getString("permission_num_ask", null);
    }

    private static void write(String path, String text) throws Exception {
        File file = new File(path);
        // Creates missing parent folders so a test can write a deep path in one call; an existing
        // file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Clicks the positive button of the latest dialog, expected to be the permission AlertDialog,
     * then idles the main looper so work posted by the click finishes before the assertions.
     */
    private static void answerPermissionDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartSetsPathsCountsAndAsks() {
        start();
        // ROOT_PATH ends with a slash, so each derived path holds a double slash, e.g.
        // ".../dkmGameSdk/" plus "/UserData/" gives ".../dkmGameSdk//UserData/".
        assertTrue(AppUtil.ROOT_PATH.endsWith("/app_userData/dkmGameSdk/"));
        assertEquals(AppUtil.ROOT_PATH + "/UserData/", AppUtil.USER_DATA_PATH);
        assertEquals(AppUtil.ROOT_PATH + "/Config/", AppUtil.CONFIG_PATH);
        assertEquals(AppUtil.ROOT_PATH + "/dkmGameSdk/downs/", AppUtil.DOWNLOAD_PATH);
        // A first start with nothing granted counts one ask, shows the dialog and leaves accounts
        // null; a second start raises the count to "2".
        assertEquals("1", askCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(DKMPlatform.getInstance().getmAllUsers());
        start();
        assertEquals("2", askCount());
    }

    @Test
    public void badStoredCountIsReplaced() {
        // A count that is not a number is expected to be treated as none, so the first start
        // stores "1".
        app.getSharedPreferences("data", 0).edit().putString("permission_num_ask", "abc").commit();
        start();
        assertEquals("1", askCount());
    }

    @Test
    public void grantedPhoneStateInitsAtOnceWithSavedAccounts() throws Exception {
        // With READ_PHONE_STATE already granted the test expects no dialog and dkmInit at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // getAllUserData must find this file, so this path is expected to be inside
        // USER_DATA_PATH.
        write(ProxyCopyDataPlugin.SDCARD_PATH + "/dkmGameSdk/UserData/u1", "{\"uid\":\"7\"}");
        start();
        assertNull(ShadowDialog.getLatestDialog());
        List<JSONObject> users = DKMPlatform.getInstance().getmAllUsers();
        assertEquals(1, users.size());
        assertEquals("7", users.get(0).getString("uid"));
    }

    @Test
    public void targetBelow23InitsWithoutCounter() {
        // Apps targeting below 23 get their permissions at install, so the test expects dkmInit
        // with no dialog and no stored count.
        app.getApplicationInfo().targetSdkVersion = 22;
        start();
        assertNotNull(DKMPlatform.getInstance().getmAllUsers());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(askCount());
    }

    @Test
    public void grantedAnswerCopiesOldFolderAndInits() throws Exception {
        start();
        // The older folder on external storage; after permissions are granted and the dialog
        // answered, its files are expected under rootPath and its account loaded.
        String old = Environment.getExternalStorageDirectory() + "/Android/data/dkmGameSdk/";
        write(old + "readme.txt", "old");
        write(old + "UserData/u2", "{\"uid\":\"8\"}");
        // Granted before the click so the request reports every permission as granted.
        shadowOf(app).grantPermissions(ProxyCopyDataPlugin.permissions);
        answerPermissionDialog();
        assertTrue(new File(ProxyCopyDataPlugin.rootPath + "readme.txt").isFile());
        List<JSONObject> users = DKMPlatform.getInstance().getmAllUsers();
        assertEquals(1, users.size());
        assertEquals("8", users.get(0).getString("uid"));
        // The dialog closes itself after its button is clicked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedAnswerStillInitsAndWarns() {
        start();
        // Cleared so the next assertion shows that answering the dialog sets ROOT_PATH again, to
        // rootPath.
        AppUtil.ROOT_PATH = null;
        answerPermissionDialog();
        assertEquals(ProxyCopyDataPlugin.rootPath, AppUtil.ROOT_PATH);
        assertNotNull(DKMPlatform.getInstance().getmAllUsers());
        // With permissions refused, accounts still load and the toast starting with "提示小主" is
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提示小主"));

        // Second case: with every rationale flag set, calling permissionAsk directly is expected
        // to load accounts again and show the toast starting with "请问小主".
        DKMPlatform.getInstance().setmAllUsers(null);
        for (String permission : ProxyCopyDataPlugin.permissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        ProxyCopyDataPlugin.permissionAsk();
        assertNotNull(DKMPlatform.getInstance().getmAllUsers());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请问小主"));
    }

    @Test
    public void copyOfMissingOrUnlistableSourceGivesMinusOne() throws Exception {
        File out = new File(app.getCacheDir(), "out");
        // A missing source folder gives -1 and creates no target folder.
        assertEquals(-1, ProxyCopyDataPlugin.copy(app.getCacheDir() + "/missing/", out + "/"));
        assertFalse(out.exists());
        // A plain file at the source path is also expected to give -1, since it cannot be listed
        // as a folder.
        write(app.getCacheDir() + "/plain", "not a folder");
        assertEquals(-1, ProxyCopyDataPlugin.copy(app.getCacheDir() + "/plain/", out + "/"));
    }
}
