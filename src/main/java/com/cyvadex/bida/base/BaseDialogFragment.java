/*
 * Base for dialogs whose content layout and view binding come from subclasses: onCreateView
 * inflates getLayoutId and hands bindView a ViewFinder over the new view. Window settings held in
 * fields (size, margin, gravity, dim, animation and outside cancel) are applied to the dialog
 * window in onStart. The same fields are saved in onSaveInstanceState and read back in onCreate
 * when the fragment is recreated. The fluent setters return this, so calls can be chained before
 * showDialog adds the fragment to a FragmentManager.
 */
package com.cyvadex.bida.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvadex.bida.R;
import com.cyvadex.bida.util.DensityUtils;
import com.cyvadex.bida.util.Logger;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * The dialog style handed to setStyle in onCreate through getDialogTheme, which subclasses can
     * override.
     */
    @StyleRes
    protected int theme = R.style.MyDialogWithoutBg;

    public int getDialogTheme() {
        return this.theme;
    }

    @LayoutRes
    protected int layoutId;
    /**
     * margin, width and height are dp values read by applyWindowLayout. A zero width means the
     * screen width minus twice the margin, and a zero height means wrap content.
     */
    private int margin;
    private int width;
    private int height;
    private float dimAmount = 0.5f;
    private int gravity = Gravity.CENTER;
    private boolean outCancel = true;
    /**
     * Zero means no animation was chosen, in which case applyWindowLayout picks one from the
     * gravity.
     */
    @StyleRes
    private int animStyle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layoutId is read from getLayoutId on every view creation, so it replaces the value
        // restored in onCreate.
        layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        bindView(ViewFinder.of(view), this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate; otherwise a recreated dialog falls back
        // to the field defaults.
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putInt("gravity", gravity);
        outState.putBoolean("out_cancel", outCancel);
        outState.putInt("theme", theme);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs before the saved values are read, so it uses the theme as the field holds
        // it at this point.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogTheme());
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            gravity = savedInstanceState.getInt("gravity");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            theme = savedInstanceState.getInt("theme");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isVisible()) {
            Logger.debug("TAG___ onStart");
            applyWindowLayout();
        }
    }

    private void applyWindowLayout() {
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            // A gravity of 0 (NO_GRAVITY) leaves the window's own gravity in place; any other
            // value, CENTER by default, replaces it.
            if (gravity != 0) {
                attributes.gravity = gravity;
            }
            // default window animation by gravity when none was set
            switch (gravity) {
                case Gravity.TOP:
                    if (animStyle == 0) {
                        animStyle = R.style.TopAnimation;
                    }
                    break;
                case Gravity.BOTTOM:
                    if (animStyle == 0) {
                        animStyle = R.style.BottomAnimation;
                    }
                    break;
                // The left and right animations also cover the top and bottom corner gravities.
                // CENTER, and any value not listed, leaves animStyle at zero.
                case Gravity.LEFT:
                case Gravity.TOP | Gravity.LEFT:
                case Gravity.BOTTOM | Gravity.LEFT:
                    if (animStyle == 0) {
                        animStyle = R.style.LeftAnimation;
                    }
                    break;
                case Gravity.RIGHT:
                case Gravity.TOP | Gravity.RIGHT:
                case Gravity.BOTTOM | Gravity.RIGHT:
                    if (animStyle == 0) {
                        animStyle = R.style.RightAnimation;
                    }
                    break;
            }
            // Example: if getScreenWidth returns 1080 and dp2px(margin) returns 45, the window is
            // 1080 - 90 = 990 pixels wide.
            if (width == 0) {
                attributes.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(margin) * 2;
            }else {
                // A width equal to MATCH_PARENT is mapped to WRAP_CONTENT instead of being passed
                // on; any other non-zero width is converted from dp.
                if(width == WindowManager.LayoutParams.MATCH_PARENT){
                    attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                }else {
                    attributes.width = DensityUtils.dp2px(width);
                }
            }

            if (height == 0) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                attributes.height = DensityUtils.dp2px(height);
            }

            // Because the default is written into animStyle above, the animation chosen on the
            // first call is kept for every later call and is also saved with the state.
            window.setWindowAnimations(animStyle);
            window.setAttributes(attributes);
        }
        // This runs even when the window is null, so the cancel setting is applied on every call.
        setCancelable(outCancel);
    }

    /**
     * The setters only change fields; the new values take effect when applyWindowLayout next runs
     * in onStart.
     */
    public BaseDialogFragment setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setOutCancelable(boolean cancel) {
        this.outCancel = cancel;
        return this;
    }

    /**
     * Each show uses a fresh timestamp tag, so tags never collide; an already added instance is
     * removed at once in a separate transaction first, which lets it go with its old tag before it
     * is added under the new one. commitAllowingStateLoss lets this run after state is saved, at
     * the cost of losing the transaction on restore.
     */
    public BaseDialogFragment showDialog(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        if (this.isAdded()) {
            manager.beginTransaction().remove(this).commitNowAllowingStateLoss();
        }
        ft.add(this, String.valueOf(System.currentTimeMillis()));
        ft.commitAllowingStateLoss();
        return this;
    }

    public abstract int getLayoutId();
    public abstract void bindView(ViewFinder finder, BaseDialogFragment dialog);
}
