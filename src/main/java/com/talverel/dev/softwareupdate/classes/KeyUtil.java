package com.talverel.dev.softwareupdate.classes;

public class KeyUtil {

    // Last relative humidity (%) a humidity sensor reported, used with the temperature sensor
    public static float KEY_LAST_KNOWN_HUMIDITY = 0.0f;
}
