/*
 * Holds one receiver's name and exported flag, both as text.
 */
package com.talverel.dev.softwareupdate.classes;

public class AppReceiversClass {
    public String receiver_name;
    public String is_exported;
}
