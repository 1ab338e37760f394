package com.velberio.zainiq.controller.constants;

/**
 * Screens that DetailesActivity can open. The index travels as the "index" extra of its intent.
 */
public enum MainFragmentCategories {
    SIM_REGISTRATION(0),
    SIM_SWAP(1),
    CHANGE_PASSWORD(2);

    private final int index;

    MainFragmentCategories(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
