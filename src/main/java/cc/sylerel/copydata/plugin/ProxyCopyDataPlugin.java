/*
 * Sets up the storage root for the SDK's data and starts SDK initialisation, asking for runtime
 * permissions first when the app targets API 23 or higher. initstart derives rootPath under the
 * app-private userData directory, publishes it to AppUtil through setPath, counts launches in
 * shared preferences, then either calls dkmInit or shows the permission prompt. permissionAsk
 * handles each RxPermissions result: a granted storage read merges the shared external folder into
 * rootPath through copy and CopySdcardFile, and every phone-state result, granted or not, ends in
 * dkmInit. rootPath is static shared state, so setPath and copy see "" until initstart has run.
 */
package cc.sylerel.copydata.plugin;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.FileUtilEx;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

import com.dkm.sdk.DKMPlatform;
import com.dkm.sdk.activity.DkmPermissionAsk;
import com.dkm.sdk.util.PermissionUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ProxyCopyDataPlugin extends IPublicPlugin{

    public static String TAG = "ProxyCopyDataPlugin";
    /** 默认根目录：应用私有目录 userData */
    public static final String SDCARD_PATH = x.app().getDir("userData", Context.MODE_PRIVATE).getAbsolutePath();
    /** 当前操作目录地址 */
    public static String rootPath = "";
    /** 权限申请次数 */
    public static int current = 1;

    /** 权限请求码 */
    public final int REQUEST_CODE_PERMISSIONS = 1;

    /** 启动权限 */
    public static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Context mContext;

    private SortedMap<String, String> sdkParam = new TreeMap<>();

    @Override
    public void initstart() {
        mContext = x.app();
        AKLogUtil.d("SDCARD_PATH = "+ SDCARD_PATH);
        // The trailing slash matters because copy appends child names directly to this path; with
        // getDir returning P, rootPath is P + "/dkmGameSdk/".
        rootPath = SDCARD_PATH + "/dkmGameSdk/";
        AKLogUtil.d(TAG, "rootPath="+rootPath);
        // Only logged; the directory is not created here.
        boolean isExist = FileUtilEx.isExist(rootPath);
        AKLogUtil.d(TAG, "isExist="+isExist);
        //如果 targetSdkVersion >= 23 , 手动启动
        //如果 targetSdkVersion < 23 ，自动启动
        int sdkVersion = x.app().getApplicationInfo().targetSdkVersion;
        try {
            //首先 setPath
            setPath();
            //记录权限申请次数
            if (sdkVersion >= Build.VERSION_CODES.M){
                // The stored count is parsed and incremented, so "3" becomes 4 and is written
                // back; with nothing stored, or a non-numeric value, current keeps its value (1 on
                // first launch) and that is saved.
                String permissionNumAsk = SharePreferencesHelper.getInstance().getCommonPreferences(AkSDK.getInstance().getActivity(), Context.MODE_PRIVATE, "data", "permission_num_ask", "");
                if (!StringUtil.isEmpty(permissionNumAsk)){
                    try {
                        current = Integer.parseInt(permissionNumAsk);
                        current += 1;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "permission_num_ask", "" + current);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (sdkVersion >= Build.VERSION_CODES.M){
            //已有读取电话状态权限则直接初始化，否则显示权限申请窗
            if (PermissionUtils.checkPermission(x.app(), Manifest.permission.READ_PHONE_STATE)) {
                AkSDK.getInstance().dkmInit();
            } else {
                DkmPermissionAsk.getInstance(AkSDK.getInstance().getActivity()).show();
            }
        } else {
            // With a target below API 23 the install-time permission model applies, so init runs
            // without asking.
            AkSDK.getInstance().dkmInit();
        }
    }

    @Override
    public void loginSuccess(JSONObject data) {

    }

    /**
     * 权限申请
     */
    public static void permissionAsk() {
        // Uses the activity from AkSDK; the subscriber below runs once for each entry in
        // permissions.
        RxPermissions rxPermissions = new RxPermissions(AkSDK.getInstance().getActivity());
        rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        if (permission.granted) {
                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.name)) {
                                // Existing data from the shared external folder is merged into
                                // rootPath. Only a missing or unlistable source (-1) skips setPath; per-file
                                // copy failures are not reported.
                                int moveFinishFlag = copy(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/dkmGameSdk/", rootPath);
                                if (moveFinishFlag != -1) {
                                    setPath();
                                }
                                // Runs whether or not the copy succeeded.
                                DKMPlatform.getInstance().setmAllUsers(AppUtil.getAllUserData(x.app()));
                            }
                            if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                                AkSDK.getInstance().dkmInit();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.name)) {
                                setPath();
                            }
                            if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                                AkSDK.getInstance().dkmInit();
                            }
                            String text = "";
                            // Any other permission, such as WRITE_EXTERNAL_STORAGE, leaves text
                            // empty in the message.
                            switch (permission.name) {
                                case Manifest.permission.READ_PHONE_STATE:
                                    text = "读取电话状态";
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    text = "读写外部存储";
                                    break;
                                default:
                                    break;
                            }
                            Toast.makeText(x.app(), "请问小主是否忍心关闭游戏" + text + "权限？可能会引起账号数据丢失，游戏登录异常等问题，请主三思！", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.name)) {
                                setPath();
                            }
                            if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                                AkSDK.getInstance().dkmInit();
                            }
                            String text = "";
                            switch (permission.name) {
                                case Manifest.permission.READ_PHONE_STATE:
                                    text = "读取电话状态";
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    text = "读写外部存储";
                                    break;
                                default:
                                    break;
                            }
                            Toast.makeText(x.app(), "提示小主！系统自动关闭了本游戏相关的手机" + text + "权限 ！为了您能够得到完整的游戏功能和更好的游戏体验，避免游戏账号数据丢失，请打开以下相关权限哦~通用打开办法：设置-应用-权限管理", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 文件夹复制
     * fromFile 复制文件地址
     * toFile 保存到新文件地址
     */
    public static int copy(String fromFile, String toFile) {
        //要复制的文件目录
        File[] currentFiles;
        // Returns -1 if the source is missing or cannot be listed, otherwise 0 even when files
        // inside fail. Both paths must end in "/": copy("/a/", "/b/") writes /a/x to /b/x and
        // recurses into /a/d/ as copy("/a/d/", "/b/d/").
        File fromFiles = new File(fromFile);
        //如同判断SD卡是否存在或者文件是否存在,如果不存在则return出去
        if (!fromFiles.exists()) {
            return -1;
        }
        //如果存在则获取当前目录下的全部文件 填入数组
        currentFiles = fromFiles.listFiles();
        if (currentFiles == null) {
            return -1;
        }
        //目标目录
        File targetDir = new File(toFile);
        //创建目录
        if (!targetDir.exists()) {
            // The mkdirs result is not checked; if it fails, each file copy below fails and its -1
            // is dropped.
            targetDir.mkdirs();
        }
        //遍历要复制该目录下的全部文件
        for (int i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory())//如果当前项为子目录 进行递归
            {
                // The nested call's return value is dropped.
                copy(currentFiles[i].getPath() + "/", toFile + currentFiles[i].getName() + "/");
            } else//如果当前项为文件则进行文件拷贝
            {
                // Existing target files are overwritten, since FileOutputStream truncates.
                CopySdcardFile(currentFiles[i].getPath(), toFile + currentFiles[i].getName());
            }
        }
        return 0;
    }

    //文件拷贝
    //要复制的目录下的所有非子目录(文件夹)文件拷贝
    public static int CopySdcardFile(String fromFile, String toFile) {
        // Both streams close automatically; any exception, including a missing target directory,
        // yields -1 and may leave a partly written target file.
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            return 0;

        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 配置路径文件路径 ROOT_PATH，USER_DATA_PATH，CONFIG_PATH，DOWNLOAD_PATH
     */
    public static void setPath() {
        AppUtil.ROOT_PATH = rootPath;
        // ROOT_PATH already ends in "/", so with rootPath R these become R + "/UserData/", R +
        // "/Config/" and R + "/dkmGameSdk/downs/".
        AppUtil.USER_DATA_PATH = AppUtil.ROOT_PATH + "/UserData/";
        AppUtil.CONFIG_PATH = AppUtil.ROOT_PATH + "/Config/";
        AppUtil.DOWNLOAD_PATH = AppUtil.ROOT_PATH + "/dkmGameSdk/downs/";
    }
}
