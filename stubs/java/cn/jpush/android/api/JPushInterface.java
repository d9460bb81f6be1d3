/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which no registry serves.
 * There is no push service here: the device gets a registration id of its own (made once, kept in
 * preferences), setAliasAndTags keeps the alias and answers success on the main thread, and a push
 * reaches the app only as the broadcast the service would send (actions and extras below), e.g.
 * sent by a test to jpush/MyReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** int extra */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	/** JSON text of the push's custom fields */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** boolean extra */
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_ID = "registration_id";
	private static final String KEY_ALIAS = "alias";

	/** Registers the device: makes its registration id if it has none yet. */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** The device's registration id, made on first use and the same afterwards. */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		synchronized (JPushInterface.class) {
			String id = sp.getString(KEY_ID, "");
			if (id.length() == 0) {
				// The id is the first 19 hex characters of a random UUID made on the device,
				// whereas the real SDK's registration id is assigned by the JPush server.
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
				sp.edit().putString(KEY_ID, id).commit();
			}
			return id;
		}
	}

	/** Binds the alias (null = leave unchanged) to this device; the callback gets code 0. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			prefs(context).edit().putString(KEY_ALIAS, alias).commit();
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// The code is always 0, and the tags are only passed back, never kept. The
					// real SDK binds the tags too, and reports a nonzero code when the server call
					// fails.
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/** The alias last bound to this device, "" if none (read by tests). */
	public static String getAlias(Context context) {
		return prefs(context).getString(KEY_ALIAS, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
