package id.co.talmenex.mymugen;

import android.app.Application;
import android.content.ContextWrapper;

import com.google.firebase.FirebaseApp;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.PicassoProvider;

/**
 * Sets up what the app's libraries need before any screen runs: the preferences every screen
 * reads, Picasso's context (as its manifest provider would) and the default FirebaseApp, whose
 * settings are the google-services values resource.
 */
public class MyMugenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        new PicassoProvider().attachInfo(this, null);
        FirebaseApp.initializeApp(this);
    }
}
