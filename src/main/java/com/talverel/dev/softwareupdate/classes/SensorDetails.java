package com.talverel.dev.softwareupdate.classes;

// One sensor of the sensor list: its name and Sensor.TYPE_* constant
public class SensorDetails {
    public String sensor_name;
    public int sensor_type;
}
