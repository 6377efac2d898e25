/*
 * Checks under Robolectric the path from the launcher through the location permission to
 * ServiceGps in the foreground, and how static majGuidage and arreter change its notification.
 * Most tests use lancer, which grants permission, opens the launcher, then creates the service
 * from the start request the activity recorded, as Robolectric does not run it.
 */
package ca.renvinex.sentiers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SentiersTest {
    private static final String POSITION = Manifest.permission.ACCESS_FINE_LOCATION;
    private Application app;

    @Before public void remettre() {
        app = RuntimeEnvironment.getApplication();
        // Les statiques de ServiceGps survivent d'un test à l'autre : aucun service actif, aucun guidage.
        Robolectric.buildService(ServiceGps.class).create().startCommand(0, 1).destroy();
        ServiceGps.majGuidage(null, null);
    }

    /**
     * setup runs onCreate, which either records a start of ServiceGps or requests permission,
     * depending on what the test granted.
     */
    private Activity ouvrirLanceur() {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(ReglagesPosition.class, i).setup().get();
    }

    /** Le service que l'appli a demandé, créé et lancé comme le ferait le système. */
    private ServiceController<ServiceGps> serviceDemande() {
        // Pops the next recorded start request; if none was made, getComponent throws on null.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(ServiceGps.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildService(ServiceGps.class, i).create().startCommand(0, 1);
    }

    private ServiceController<ServiceGps> lancer() {
        shadowOf(app).grantPermissions(POSITION);
        ouvrirLanceur();
        return serviceDemande();
    }

    /**
     * Id 1 is the foreground notification id checked in demarrerMetLeServiceAuPremierPlan.
     */
    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private void assertAffiche(String titre, String texte) {
        android.os.Bundle extras = notification().extras;
        // toString turns the stored CharSequence into a String so assertEquals compares text, not
        // object types.
        assertEquals(titre, extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(texte, extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test public void lanceurDemandeLaPositionPuisDemarreLeService() {
        // Denied first so onCreate takes the requestPermissions branch and no service start is
        // recorded.
        shadowOf(app).denyPermissions(POSITION);
        Activity a = ouvrirLanceur();
        ShadowActivity.PermissionsRequest demande = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] { POSITION }, demande.requestedPermissions);
        assertNull(shadowOf(app).getNextStartedService());
        // Delivering the result with the same request code passes the DEMANDE_POSITION check,
        // which starts the service.
        a.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions,
            new int[] { PackageManager.PERMISSION_GRANTED });
        serviceDemande();
    }

    @Test public void demarrerMetLeServiceAuPremierPlan() {
        ServiceGps s = lancer().get();
        assertEquals(1, shadowOf(s).getLastForegroundNotificationId());
        Notification n = notification();
        assertEquals("gps", n.getChannelId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertAffiche("Sentiers", "Position GPS active pour la navigation");
        assertEquals(ReglagesPosition.class.getName(),
            shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test public void majGuidageAfficheLeGuidage() {
        ServiceController<ServiceGps> s = lancer();
        assertTrue(ServiceGps.majGuidage("Tourner à gauche", "Dans 200 m"));
        assertAffiche("Tourner à gauche", "Dans 200 m");
        // A null text is expected to show as an empty string.
        assertTrue(ServiceGps.majGuidage("Arrivée", null));
        assertAffiche("Arrivée", "");
        s.destroy();
        // With no live service majGuidage returns false, yet the guidance is kept: the next start
        // shows it.
        assertFalse(ServiceGps.majGuidage("Nord", "1 km"));
        lancer();
        assertAffiche("Nord", "1 km");
    }

    @Test public void arreterEfface() {
        ServiceController<ServiceGps> ancien = lancer();
        ServiceGps.majGuidage("Nord", "1 km");
        // Robolectric only records the stop request, so ancien stays alive until it is destroyed
        // below.
        ServiceGps.arreter(app);
        assertEquals(ServiceGps.class.getName(),
            shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ServiceController<ServiceGps> nouveau = lancer();
        // The new start shows the default text, so arreter cleared the stored guidance.
        assertAffiche("Sentiers", "Position GPS active pour la navigation");
        ancien.destroy();
        // Destroying the old instance while nouveau runs must not make majGuidage report no
        // service; only destroying nouveau does.
        assertTrue(ServiceGps.majGuidage("Nord", "1 km"));
        nouveau.destroy();
        assertFalse(ServiceGps.majGuidage("Nord", "1 km"));
    }
}
