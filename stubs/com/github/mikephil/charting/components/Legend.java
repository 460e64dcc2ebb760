/*
 * Stand-in for MPAndroidChart's Legend, the key of the data sets' colours; the stand-in draws none.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
