// Stand-in for the platform SDK's PDU descriptor model: an inlet's poles.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class InletPoles {

    private final List<InletPole> pole = new ArrayList<>();

    public List<InletPole> getPole() {
        return pole;
    }

    public void addPole(InletPole value) {
        pole.add(value);
    }
}
