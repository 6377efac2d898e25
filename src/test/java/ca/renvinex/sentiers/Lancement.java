/*
 * Launches the app in Robolectric with location permission already granted, runs the service it
 * asked to start, and prints the title and text of the notification it posted.
 */
package ca.renvinex.sentiers;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Démarre l'appli dans Robolectric, qui tient lieu de téléphone, et affiche sa notification. */
@RunWith(RobolectricTestRunner.class)
public class Lancement {
    @Test public void lancer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Granted before setup so onCreate starts the service directly instead of requesting
        // permission.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(ReglagesPosition.class, lanceur).setup();
        // Robolectric only records the start; the service is built from that intent, then created
        // and given start id 1.
        Robolectric.buildService(ServiceGps.class, Shadows.shadowOf(app).getNextStartedService())
            .create().startCommand(0, 1);
        Notification n = Shadows.shadowOf(app.getSystemService(NotificationManager.class))
            .getNotification(1);
        System.out.println(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " : "
            + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
