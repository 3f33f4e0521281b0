/*
 * Looks up resource ids by name in the application's package through Resources.getIdentifier, one
 * method per resource type; each returns 0 when no resource of that name and type exists.
 */
package app.util;

import android.content.Context;

/**
 * Lookup happens by name at runtime, so a renamed or removed resource shows up only as a 0 id at
 * the call site.
 */
public class ResourceUtil {
    public static int getLayoutResId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "layout",
				context.getApplicationContext().getPackageName());
	}

	public static int getMipmapResId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "mipmap",
				context.getApplicationContext().getPackageName());
	}

	public static int getStringResId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "string",
				context.getApplicationContext().getPackageName());
	}

	public static int getStyleResId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "style",
				context.getApplicationContext().getPackageName());
	}

	public static int getIdResId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "id",
				context.getApplicationContext().getPackageName());
	}
}
