// Stand-in for the platform SDK's PDU descriptor model: what every meter has: availability, precision, unit and readings.
package com.cydavik.polaris.data.pdudescriptor;

import com.cydavik.polaris.data.pdudescriptor.types.MeterReadingUnit;
import java.util.ArrayList;
import java.util.List;

public abstract class Meter {

    private boolean available;
    private int decimalDigits;
    private MeterReadingUnit unit;
    private final List<ReadingValue> readingValues = new ArrayList<>();

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public MeterReadingUnit getUnit() {
        return unit;
    }

    public void setUnit(MeterReadingUnit unit) {
        this.unit = unit;
    }

    public ReadingValue getReadingValues(int index) {
        return readingValues.get(index);
    }

    public int getReadingValuesCount() {
        return readingValues.size();
    }

    public void addReadingValues(ReadingValue value) {
        readingValues.add(value);
    }
}
