/*
 * Stand-in for MPAndroidChart's Description, the text a chart can draw in a corner; the stand-in draws none.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
