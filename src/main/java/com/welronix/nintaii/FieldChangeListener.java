package com.welronix.nintaii;

public interface FieldChangeListener {
    /**
     * Action code for changes made by code. Gauge itself always reports 0.
     */
    static final int PROGRAMMATIC = 1;

    /**
     * Called if the value of a field has been changed.
     * 
     * @param field
     *            the field that changed
     * @param action
     *            how it got changed
     */
    public void fieldChanged(Item field, int action);
}
