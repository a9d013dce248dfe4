/*
 * Holds one list of Stallname entries; the setter stores the given list reference, the getter
 * returns that same reference, and the field stays null until set.
 */
package com.jalsarel.bean.search;

import java.io.Serializable;
import java.util.List;

public class SearchAssociateBean implements Serializable {

    private List<Stallname> stallName;

    public List<Stallname> getStallName() {
        return stallName;
    }

    public void setStallName(List<Stallname> stallName) {
        this.stallName = stallName;
    }

}
