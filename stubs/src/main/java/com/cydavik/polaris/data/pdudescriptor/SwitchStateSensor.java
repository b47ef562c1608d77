// Stand-in for the platform SDK's PDU descriptor model: an outlet's switch state.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.SensorStateType;

public class SwitchStateSensor {

    private boolean available;
    private PossibleStates possibleStates;
    private SensorStateType state;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public PossibleStates getPossibleStates() {
        return possibleStates;
    }

    public void setPossibleStates(PossibleStates possibleStates) {
        this.possibleStates = possibleStates;
    }

    public SensorStateType getState() {
        return state;
    }

    public void setState(SensorStateType state) {
        this.state = state;
    }
}
