// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), not served by any
// registry here: one wheel of options, or two where the second lists the first one's sub-options.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom layout holds a view with id "optionspicker" and in it the WheelViews with ids
 * "options1", "options2" and "options3". Options show as their toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView[] wheels = new WheelView[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private int option1;
    private int option2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        setWheelsBackground("optionspicker");
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = findWheel("options" + (i + 1));
            if (wheels[i] != null) {
                wheels[i].setVisibility(View.GONE);
            }
        }
        if (wheels[0] != null) {
            wheels[0].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    option1 = index;
                    fillSecondWheel();
                    notifyChanged();
                }
            });
        }
        if (wheels[1] != null) {
            wheels[1].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    option2 = index;
                    notifyChanged();
                }
            });
        }
    }

    /** One wheel of options. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** Two wheels: options2Items.get(i) are the sub-options of options1Items.get(i). */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        option1 = 0;
        option2 = 0;
        if (wheels[0] != null) {
            wheels[0].setVisibility(View.VISIBLE);
            wheels[0].setItems(texts(options1Items));
            wheels[0].setCurrentItem(0);
        }
        fillSecondWheel();
    }

    /** Hands the picked indexes to the OnOptionsSelectListener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // The third index is always 0 here; the library's own setPicker also takes a
            // third-level list.
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, option2, 0, null);
        }
    }

    /** Lists the sub-options of the first wheel's option, keeping the index if it still exists. */
    private void fillSecondWheel() {
        if (options2Items == null || option1 >= options2Items.size()) {
            option2 = 0;
            if (wheels[1] != null) {
                wheels[1].setVisibility(View.GONE);
            }
            return;
        }
        List<T> subOptions = options2Items.get(option1);
        option2 = Math.max(0, Math.min(option2, subOptions.size() - 1));
        if (wheels[1] != null) {
            wheels[1].setVisibility(View.VISIBLE);
            wheels[1].setItems(texts(subOptions));
            wheels[1].setCurrentItem(option2);
        }
    }

    private void notifyChanged() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(option1, option2, 0);
        }
    }

    private List<String> texts(List<T> items) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        return texts;
    }
}
