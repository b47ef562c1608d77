// Stand-in for the platform SDK's PDU descriptor model: one line or ground pole of an inlet.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;

public class InletPole {

    private int ordinal;
    private PoleLabel label;
    private LineIdentifiers lineIdentifier;
    private InletPoleMeters meters;

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public PoleLabel getLabel() {
        return label;
    }

    public void setLabel(PoleLabel label) {
        this.label = label;
    }

    public LineIdentifiers getLineIdentifier() {
        return lineIdentifier;
    }

    public void setLineIdentifier(LineIdentifiers lineIdentifier) {
        this.lineIdentifier = lineIdentifier;
    }

    public InletPoleMeters getMeters() {
        return meters;
    }

    public void setMeters(InletPoleMeters meters) {
        this.meters = meters;
    }
}
