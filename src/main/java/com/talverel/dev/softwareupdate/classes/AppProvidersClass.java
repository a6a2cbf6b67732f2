/*
 * Holds one provider's name and exported flag, both as text.
 */
package com.talverel.dev.softwareupdate.classes;

public class AppProvidersClass {
    public String provider_name;
    public String is_exported;
}
