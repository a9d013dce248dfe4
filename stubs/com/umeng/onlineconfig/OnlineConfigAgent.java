package com.umeng.onlineconfig;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for Umeng's online config service (not had here): a parameter's value is the
 * "config.<key>" setting of the file that the system property "umeng.settings" names
 * (stubs/umeng.properties, set by the pom's backend.jvm), "" when it has none. The file is read
 * on each call.
 */
public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        return settings().getProperty("config." + key, "");
    }

    /** The Umeng stand-ins' settings file, read now (the update stand-in reads it too). */
    public static Properties settings() {
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("umeng.settings", "stubs/umeng.properties")), StandardCharsets.UTF_8)) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return settings;
    }
}
