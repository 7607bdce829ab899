// Stand-in for the JPush SDK (not served by any registry): result of setting an alias or tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0 means the alias/tags were set; any other code is a failure. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
