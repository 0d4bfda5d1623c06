/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.x), which is not served here:
 * only the members the app calls, working as a plain line chart view.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
