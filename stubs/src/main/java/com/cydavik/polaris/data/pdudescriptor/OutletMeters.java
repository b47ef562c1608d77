// Stand-in for the platform SDK's PDU descriptor model: an outlet's meters.
package com.cydavik.polaris.data.pdudescriptor;

public class OutletMeters {

    private CurrentMeter currentMeter;

    public CurrentMeter getCurrentMeter() {
        return currentMeter;
    }

    public void setCurrentMeter(CurrentMeter currentMeter) {
        this.currentMeter = currentMeter;
    }
}
