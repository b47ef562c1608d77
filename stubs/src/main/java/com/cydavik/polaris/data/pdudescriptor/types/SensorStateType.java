// Stand-in for the platform SDK's descriptor types: a sensor's states.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum SensorStateType { CLOSED }
