package com.talverel.dev.softwareupdate.classes;

// One camera: its name and a text block of its characteristics
public class CameraDetails {
    public String camera_name;
    public String camera_info;
}
