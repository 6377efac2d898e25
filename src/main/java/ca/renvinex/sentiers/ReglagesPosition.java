package ca.renvinex.sentiers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Réglages de position : l'activité que le lanceur et la notification ouvrent.
 * Demande la permission de localisation, puis démarre {@link ServiceGps}.
 */
public class ReglagesPosition extends Activity {
    private static final int DEMANDE_POSITION = 1;

    @Override protected void onCreate(Bundle etat) {
        super.onCreate(etat);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || CompatApi.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ServiceGps.demarrer(this);
        } else {
            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                DEMANDE_POSITION);
        }
    }

    @Override public void onRequestPermissionsResult(int code, String[] permissions, int[] resultats) {
        // Refusée : le service n'est pas démarré.
        if (code == DEMANDE_POSITION && resultats.length > 0
            && resultats[0] == PackageManager.PERMISSION_GRANTED) {
            ServiceGps.demarrer(this);
        }
    }
}
