package cc.sylerel.framework.util;

import android.content.Context;

/** Resource ids found by name in the context's package. */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        // Gives 0 when no layout has that name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        // Gives 0 when no view id has that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
