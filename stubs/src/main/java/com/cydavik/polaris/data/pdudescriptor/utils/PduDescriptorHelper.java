// Stand-in for the platform SDK's PduDescriptorHelper: builds common descriptor parts.
package com.cydavik.polaris.data.pdudescriptor.utils;

import com.cydavik.polaris.data.pdudescriptor.CurrentMeter;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.MeterReadingUnit;
import com.cydavik.polaris.data.pdudescriptor.types.PoleLabel;

public final class PduDescriptorHelper {

    private PduDescriptorHelper() {
    }

    /** A line pole labelled by its ordinal: 1 is L1, 2 is L2, 3 is L3. */
    public static InletPole createInletPole(int ordinal) {
        return createInletPole(ordinal, PoleLabel.valueOf("L" + ordinal), LineIdentifiers.valueOf("L" + ordinal));
    }

    public static InletPole createInletPole(int ordinal, PoleLabel label, LineIdentifiers line) {
        InletPole pole = new InletPole();
        pole.setOrdinal(ordinal);
        pole.setLabel(label);
        pole.setLineIdentifier(line);
        return pole;
    }

    /** An available meter reading amps. */
    public static CurrentMeter createCurrentMeter() {
        CurrentMeter meter = new CurrentMeter();
        meter.setAvailable(true);
        meter.setUnit(MeterReadingUnit.AMP);
        return meter;
    }
}
