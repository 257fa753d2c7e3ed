// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve: it draws nothing; it keeps the data and settings it is given so a run can read them back, and drops drawing-only styling.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
