/*
 * Wraps Android calls above the minimum SDK in static one-line methods that forward their
 * arguments unchanged. No method checks the SDK level, so a caller must make the check first.
 */
package ca.renvinex.sentiers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

// Calls to APIs newer than the minimum SDK.
public final class CompatApi {
    /**
     * NotificationChannel exists from API 26 (Android O).
     */
    public static NotificationChannel createChannel(String id, CharSequence nom, int importance) {
        return new NotificationChannel(id, nom, importance);
    }

    public static Notification.Builder createBuilder(Context context, String canal) {
        return new Notification.Builder(context, canal);
    }

    public static Object fetchSystemService(ServiceGps serviceGps, Class<?> classe) {
        return serviceGps.getSystemService(classe);
    }

    public static int checkSelfPermission(ReglagesPosition reglagesPosition, String permission) {
        return reglagesPosition.checkSelfPermission(permission);
    }

    /**
     * This startForeground overload needs API 29; type is a ServiceInfo foreground-service-type
     * flag.
     */
    public static void startForegroundWithType(ServiceGps serviceGps, int id, Notification notification, int type) {
        serviceGps.startForeground(id, notification, type);
    }
}
