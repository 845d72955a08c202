// Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view), not served by any
// registry here: shows the custom layout at the bottom of the activity, or in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

public class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    /** Holds the custom layout. */
    private final FrameLayout contentContainer;
    /** Not a dialog: the shade over the activity that holds the container at its bottom. */
    private FrameLayout rootView;
    private Dialog mDialog;
    protected final View customView;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;
        contentContainer = new FrameLayout(context);
        if (options.isDialog) {
            FrameLayout dialogView = new FrameLayout(context);
            dialogView.addView(contentContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(dialogView);
            Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.setCancelable(options.cancelable);
            mDialog.setCanceledOnTouchOutside(options.cancelable);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mPickerOptions.cancelListener != null) {
                        mPickerOptions.cancelListener.onClick(contentContainer);
                    }
                }
            });
        } else {
            rootView = new FrameLayout(context);
            rootView.setBackgroundColor(options.outSideColor);
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // Taps on the picker itself stay there; taps on the shade cancel when allowed.
            contentContainer.setClickable(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPickerOptions.cancelable) {
                        dismiss();
                        if (mPickerOptions.cancelListener != null) {
                            mPickerOptions.cancelListener.onClick(v);
                        }
                    }
                }
            });
        }
        customView = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
        contentContainer.addView(customView);
        if (options.customListener != null) {
            options.customListener.customLayout(customView);
        }
    }

    /** The wheel with this id name in the custom layout, styled as the options say, or null. */
    protected WheelView findWheel(String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        WheelView wheel = id == 0 ? null : (WheelView) customView.findViewById(id);
        if (wheel != null) {
            wheel.setItemsVisibleCount(mPickerOptions.itemsVisibleCount);
            wheel.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier);
        }
        return wheel;
    }

    /** Gives the view holding the wheels (id name given) the wheels' background colour. */
    protected void setWheelsBackground(String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View wheels = id == 0 ? null : customView.findViewById(id);
        if (wheels != null) {
            wheels.setBackgroundColor(mPickerOptions.bgColorWheel);
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else if (rootView.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** The dialog the picker shows in, or null when it is not a dialog. */
    public Dialog getDialog() {
        return mDialog;
    }

    /** The view that holds the custom layout (a child of a FrameLayout). */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
