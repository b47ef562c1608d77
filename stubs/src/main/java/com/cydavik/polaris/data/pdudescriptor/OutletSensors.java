// Stand-in for the platform SDK's PDU descriptor model: an outlet's sensors.
package com.cydavik.polaris.data.pdudescriptor;

public class OutletSensors {

    private SwitchStateSensor switchStateSensor;

    public SwitchStateSensor getSwitchStateSensor() {
        return switchStateSensor;
    }

    public void setSwitchStateSensor(SwitchStateSensor switchStateSensor) {
        this.switchStateSensor = switchStateSensor;
    }
}
