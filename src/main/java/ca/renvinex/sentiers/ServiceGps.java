package ca.renvinex.sentiers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * Service « premier plan » de type {@code location} (API 29+) qui garde la
 * position GPS active pour la navigation.
 *
 * <p>Le service n'acquiert pas lui-même la position : il se contente de rester au
 * premier plan avec sa notification.
 *
 * <p>La notification sert aussi de panneau de guidage : un titre et un texte sont
 * poussés via {@link #majGuidage(String, String)} pendant une navigation.
 */
public class ServiceGps extends Service {
    private static final String CANAL = "gps";
    private static final int ID = 1;
    private static final String TAG = "QuadgenPosition";
    /**
     * Set only once startForeground has succeeded, so majGuidage never posts a notification for a
     * service that is not in the foreground.
     */
    private static volatile ServiceGps actif;

    /** Titre de guidage affiché dans la notification. */
    private static volatile String guidageTitre;

    /** Texte de guidage affiché sous le titre. */
    private static volatile String guidageTexte;

    /** Démarre le service. Un refus de l'OS est seulement journalisé. */
    static void demarrer(Context ctx) {
        try {
            ctx.startService(new Intent(ctx, ServiceGps.class));
        } catch (Exception e) {
            Log.w(TAG, "service GPS non démarré : " + e);
        }
    }

    /**
     * Clearing the guidance first means a later start shows the default text instead of the
     * previous route.
     */
    static void arreter(Context ctx) {
        guidageTitre = null;
        guidageTexte = null;
        try { ctx.stopService(new Intent(ctx, ServiceGps.class)); } catch (Exception ignored) { }
    }

    /**
     * Pousse la ligne de guidage dans la notification. Sans effet sur la
     * notification (et retourne false) si le service n'est pas démarré ou si la
     * mise à jour échoue.
     */
    static boolean majGuidage(String titre, String texte) {
        // Stored even when the service is stopped, so the next onStartCommand builds the
        // notification with this guidance.
        guidageTitre = titre;
        guidageTexte = texte;
        // Local copy, because onDestroy may clear actif between the check and the use.
        ServiceGps s = actif;
        if (s == null) return false;
        try {
            ((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(ID, s.construire());
            return true;
        } catch (Exception e) {
            Log.w(TAG, "notification non mise à jour : " + e);
            return false;
        }
    }

    /**
     * Rebuilt on every update, reusing ID so it replaces the current notification. IMPORTANCE_LOW
     * and setOnlyAlertOnce keep repeated updates silent.
     */
    private Notification construire() {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm.getNotificationChannel(CANAL) == null) {
                NotificationChannel c = new NotificationChannel(CANAL, "Navigation GPS",
                    NotificationManager.IMPORTANCE_LOW);
                c.setShowBadge(false);
                nm.createNotificationChannel(c);
            }
            b = new Notification.Builder(this, CANAL);
        } else {
            b = new Notification.Builder(this);
        }
        // Each volatile is read once, so the null checks and the displayed values agree. With no
        // title, the default text is shown. With a title but no text, the text is empty.
        String t = guidageTitre, x = guidageTexte;
        b.setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(t != null ? t :
                getPackageManager().getApplicationLabel(getApplicationInfo()))
            .setContentText(t != null ? (x != null ? x : "") : "Position GPS active pour la navigation")
            .setOngoing(true)
            .setOnlyAlertOnce(true);
        if (t != null && x != null)
            b.setStyle(new Notification.BigTextStyle().bigText(x));
        // Can be null, in which case tapping the notification does nothing.
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            b.setContentIntent(PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return b.build();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Notification n = construire();
            // The three-argument startForeground exists only from API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Type « location » : suivi GPS autorisé en arrière-plan
                startForeground(ID, n,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(ID, n);
            }
            actif = this;
            Log.d(TAG, "service GPS au premier plan");
        } catch (Exception e) {
            // Premier plan refusé : on arrête le service.
            Log.w(TAG, "premier plan refusé : " + e);
            stopSelf();
        }
        // The system does not recreate the service after killing it; demarrer must be called
        // again.
        return START_NOT_STICKY;
    }

    @Override public void onDestroy() {
        // Guard so that destroying an older instance does not clear a newer one.
        if (actif == this) actif = null;
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent intent) { return null; }
}
