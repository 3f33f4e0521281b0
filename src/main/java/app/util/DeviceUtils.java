/*
 * Supplies a device id and build strings. getDeviceId returns the system ANDROID_ID unless it
 * equals the fixed value checked below. In that case it returns a random UUID kept in the
 * "device_utils" preferences, which lasts across restarts but not past clearing app data.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class DeviceUtils {
	public static String getDeviceId(Context context) {

        /*
                        该androidId为部分设备共用的固定值，此时改用随机UUID作为设备id
                       */

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID also passes this check and is returned as it is.
        if (!"9774d56d682e549c".equals(androidId)) {
            Log.d("EquipmentUtil", "getAndroidId: used  androidID" + androidId);
            return androidId;
        } else {
            // The UUID is stored, so on such devices later calls return the same id.
            SharedPreferences prefs = context.getSharedPreferences("device_utils", Context.MODE_PRIVATE);
            String androidIdBak = prefs.getString("installation_id", null);
            if (androidIdBak == null) {
                androidIdBak = UUID.randomUUID().toString();
                // apply() writes in the background, but the value is already in memory, so a later
                // call reads it back at once.
                prefs.edit().putString("installation_id", androidIdBak).apply();
            }
            Log.d("EquipmentUtil", "getAndroidId: used  Installtion ID " + androidIdBak);
            return androidIdBak;
        }
	}

	public static String getDeviceModel() {
		return Build.DEVICE;
	}
	
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
