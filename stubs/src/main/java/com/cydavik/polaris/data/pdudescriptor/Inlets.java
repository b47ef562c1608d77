// Stand-in for the platform SDK's PDU descriptor model: the unit's inlets.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Inlets {

    private final List<Inlet> inlet = new ArrayList<>();

    public List<Inlet> getInlet() {
        return inlet;
    }

    public void addInlet(Inlet value) {
        inlet.add(value);
    }
}
