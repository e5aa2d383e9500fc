package com.talbeto.yoga.model.data;

/**
 * One bar of a chart: its x label and its value.
 */
public class ChartEntry {
    public String label;
    public double value;

    public ChartEntry(String _label, double _value) {
        label = _label;
        value = _value;
    }
}
