// Stand-in for Firebase Remote Config: a local replacement, not the real library.
// Defaults come from an XML resource (<defaultsMap><entry><key/><value/></entry>...</defaultsMap>).
// "Fetching" reads a properties file named by the system property firebase.remoteconfig.file;
// without that property nothing is fetched. Values live for the process only.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    /** System property naming the properties file that plays the server's values. */
    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Accepted; local fetches are not throttled. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Adds to any earlier defaults and keeps keys this resource lacks, while Firebase replaces the
     * whole set of defaults with the resource's entries.
     */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlResourceParser.START_TAG && parser.getName().equals("value")) {
                    defaults.put(key, parser.nextText());
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Completes with true when the fetched values differ from the active ones and were activated. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Reads the file on the calling thread and returns a finished Task, while Firebase fetches
        // over the network and completes the Task later.
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            return Tasks.forResult(false);
        }
        Properties fetched = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            fetched.load(reader);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Map<String, String> values = new HashMap<>();
        for (String name : fetched.stringPropertyNames()) {
            values.put(name, fetched.getProperty(name));
        }
        boolean changed = !values.equals(active);
        active.clear();
        active.putAll(values);
        return Tasks.forResult(changed);
    }

    /** The active value, else the default, else an empty (static) value. */
    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return new FirebaseRemoteConfigValue(value != null ? value : "");
    }
}
