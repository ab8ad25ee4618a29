/*
 * Base for plugins that run a start step and then react to a login's JSON data.
 */
package cc.sylerel.framework.plugin;

import org.json.JSONObject;

/** SDK 插件基类 */
public abstract class IPublicPlugin {

    public abstract void initstart();

    public abstract void loginSuccess(JSONObject data);
}
