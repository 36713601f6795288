/*
 * Stand-in for the NumberPickerView wheel picker (cn.carbswang.android.numberpickerview), which no
 * registry serves: Android's own NumberPicker under the library's name, with the members the app
 * calls.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the library's app:npv_TextArray: the entries given in the layout
        int array = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "npv_TextArray", 0);
        if (array != 0) {
            String[] values = context.getResources().getStringArray(array);
            setRange(0, values.length - 1, values);
        }
    }

    /**
     * Values run from min to max; displayed[i] is shown for the value min + i.
     */
    public void setRange(int min, int max, String... displayed) {
        setDisplayedValues(null);
        if (max < min) {
            return;
        }
        setMinValue(min);
        setMaxValue(max);
        setDisplayedValues(displayed);
    }
}
