/*
 * Builds an explicit intent for a target activity class and launches it from a context or a
 * fragment, with optional extras and an option to finish the calling activity. The two short
 * methods pass a null fragment to the fragment methods, which do the real work. Each fragment
 * method adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, attaches extras if
 * given, and launches through the fragment when one is given or else through the context.
 * Finishing only happens when the context is an Activity.
 */
package com.cyvadex.bida.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Activity跳转辅助类
 */
public class ActivityJumper {


    /**
     * With a null fragment, the start goes through context.startActivity.
     */
    public static void startActivity(Context context, Class<?> target, boolean finish, Bundle extas) {
        startActivityFromFragment(context, null, target, finish, extas);
    }

    /**
     * With a null fragment, the result request is made on the context cast to Activity.
     */
    public static void startActivityForResult(Context context, Class<?> target, boolean finish, Bundle extas, int code) {
        startActivityForResultFromFragment(context, null, target, finish, extas, code);
    }

    public static void startActivityForResultFromFragment(Context context, Fragment fragment, Class<?> target, boolean finish, Bundle extas, int code) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        boolean isActivity;
        if (!(context instanceof Activity)) {
            // Android needs this flag to start an activity from a context that is not an Activity,
            // because such a context has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            isActivity = false;
        } else {
            isActivity = true;
        }

        if (null != extas)
            intent.putExtras(extas);
        if (fragment != null) {
            fragment.startActivityForResult(intent, code);
        } else if (isActivity) {
            ((Activity) context).startActivityForResult(intent, code);
        }

        // Here the finish comes after the result request has been sent.
        if (isActivity && finish)
            ((Activity) context).finish();

    }

    /**
     * Here the activity finishes before the start call, the reverse of startActivityForResultFromFragment;
     * the start still goes ahead from the finishing context.
     */
    public static void startActivityFromFragment(Context context, Fragment fragment, Class<?> target, boolean finish, Bundle extas) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        boolean isActivity;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            isActivity = false;
        } else {
            isActivity = true;
        }

        if (null != extas)
            intent.putExtras(extas);
        if (isActivity && finish)
            ((Activity) context).finish();
        if (fragment != null) {
            fragment.startActivity(intent);
        } else
            context.startActivity(intent);


    }


}
