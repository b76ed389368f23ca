/*
 * Configures the shared FirebaseRemoteConfig instance with a 300-second minimum fetch interval and
 * XML defaults, then starts an asynchronous fetch-and-activate whose result is only logged. The
 * constructor and getInstance run the same setup, so each call re-applies the settings and
 * triggers another fetch.
 */
package com.bravelix.javnimi.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bravelix.javnimi.R;

public class FirebaseRemoteConfigUtils {
    private static String TAG = FirebaseRemoteConfigUtils.class.getSimpleName();

    public FirebaseRemoteConfigUtils(Context context){
        initFirebaseRemoteConfig(context);
    }

    public static FirebaseRemoteConfig getInstance(Context context) {
        return initFirebaseRemoteConfig(context);
    }

    private static FirebaseRemoteConfig initFirebaseRemoteConfig(Context context) {

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(300)
                .build();

        // Settings and defaults are applied asynchronously; the fetch below does not wait for
        // either task to finish.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchRemoteConfigParams(context, remoteConfig);

        return remoteConfig;
    }

    private static void fetchRemoteConfigParams(Context context, final FirebaseRemoteConfig remoteConfig) {
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity) context, task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Fetch remote config isSuccessful");
                    } else {
                        Log.d(TAG, "Fetch remote config Failed");
                    }
                });
    }
}
