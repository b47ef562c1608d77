// Stand-in for the platform SDK's PDU descriptor model: the states a sensor can take.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class PossibleStates {

    private final List<String> possibleState = new ArrayList<>();

    public List<String> getPossibleState() {
        return possibleState;
    }

    public void addPossibleState(String value) {
        possibleState.add(value);
    }
}
