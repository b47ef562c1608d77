// Stand-in for the platform SDK's PDU descriptor model: the unit's outlets.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class Outlets {

    private final List<Outlet> outlet = new ArrayList<>();

    public List<Outlet> getOutlet() {
        return outlet;
    }

    public Outlet getOutlet(int index) {
        return outlet.get(index);
    }

    public int getOutletCount() {
        return outlet.size();
    }

    public void addOutlet(Outlet value) {
        outlet.add(value);
    }
}
