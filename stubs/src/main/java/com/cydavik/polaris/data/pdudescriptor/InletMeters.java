// Stand-in for the platform SDK's PDU descriptor model: an inlet's power meters.
package com.cydavik.polaris.data.pdudescriptor;

public class InletMeters {

    private ActivePowerMeter activePowerMeter;
    private ApparentPowerMeter apparentPowerMeter;

    public ActivePowerMeter getActivePowerMeter() {
        return activePowerMeter;
    }

    public void setActivePowerMeter(ActivePowerMeter activePowerMeter) {
        this.activePowerMeter = activePowerMeter;
    }

    public ApparentPowerMeter getApparentPowerMeter() {
        return apparentPowerMeter;
    }

    public void setApparentPowerMeter(ApparentPowerMeter apparentPowerMeter) {
        this.apparentPowerMeter = apparentPowerMeter;
    }
}
