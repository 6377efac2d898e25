package ca.renvinex.sentiers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

// Calls to APIs newer than the minimum SDK; callers check the SDK first.
public final class CompatApi {
    /**
     * NotificationChannel exists only from API 26; callers check the SDK first.
     */
    public static /* synthetic */ NotificationChannel createChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ Notification.Builder createBuilder(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static /* synthetic */ Object fetchSystemService(ServiceGps serviceGps, Class cls) {
        return serviceGps.getSystemService((Class<Object>) cls);
    }

    /**
     * Context.checkSelfPermission requires API 23.
     */
    public static /* synthetic */ int checkSelfPermission(ReglagesPosition reglagesPosition, String str) {
        return reglagesPosition.checkSelfPermission(str);
    }

    /**
     * Typed startForeground requires API 29.
     */
    public static /* synthetic */ void startForegroundWithType(ServiceGps serviceGps, int i, Notification notification, int i2) {
        serviceGps.startForeground(i, notification, i2);
    }
}
