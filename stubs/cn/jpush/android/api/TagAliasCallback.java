// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback: the answer to setTags/setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 is success. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
