package com.talverel.dev.softwareupdate.classes;

// One row of the features list: the feature's name and its available / not supported label
public class DeviceFeaturesDetails {
    public String feature_name;
    public String feature_status;
}
