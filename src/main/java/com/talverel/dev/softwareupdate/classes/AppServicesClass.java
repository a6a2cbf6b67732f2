/*
 * Holds one service's name and exported flag, both as text.
 */
package com.talverel.dev.softwareupdate.classes;

public class AppServicesClass {
    public String service_name;
    public String is_exported;
}
