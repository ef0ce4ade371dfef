/*
 * Wraps an Android Toast so that showing a new one can cancel the one shown before it. The static
 * factories build the inner Toast through b_2, Toast.makeText or an inflated custom layout, and
 * the showText and showCustom shortcuts create and show in one call. A static volatile weak
 * reference remembers the last Toaster shown. show() cancels that one before registering itself,
 * so a new toast replaces the previous one instead of waiting behind it.
 */
package com.tornevo.cytevia.utils;

import a.a.a.b_2;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * <p>
 * A custom {@link Toast} class for falling with common scenario {@link Toast#cancel()} when some condition hit, e.g: an action called.<br/>
 * Actually, this class simply do same job as {@link Toast} do, but with tricks we reach our goal!
 * <p/>
 * </p>
 */
@SuppressWarnings("ALL")
public class Toaster {

    /**
     * Held weakly so the last toast, and the Context its Toast keeps, can still be
     * garbage-collected; a null or cleared reference means there is nothing to cancel.
     */
    private volatile static WeakReference<Toaster> weakToast;
    private Toast internalToast;

    private static Toaster getGlobalToast() {
        if (weakToast == null) {
            return null;
        }
        return weakToast.get();
    }

    private static void setGlobalToast(Toaster aToaster) {
        weakToast = new WeakReference<>(aToaster);
    }

    /**
     * Private, so every instance comes from a factory; rejecting null here lets show() use
     * internalToast without a check.
     */
    private Toaster(Toast internalToast) {
        if (internalToast == null) {
            throw new NullPointerException("Toaster needs a non-null parameter");
        }
        this.internalToast = internalToast;
    }

    public static Toaster makeText(Context context, CharSequence text, int duration) {
        return new Toaster(b_2.a(context, text, duration));
    }

    public static Toaster makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return new Toaster(b_2.a(context, context.getString(resId), duration));
    }

    public static Toaster makeText(Context context, CharSequence text) {
        return new Toaster(b_2.b(context, text, Toast.LENGTH_SHORT));
    }

    /**
     * Calls Toast.makeText directly, whereas the overload that also takes a duration resolves the
     * string first and passes it to b_2.a.
     */
    public static Toaster makeText(Context context, int resId)
            throws Resources.NotFoundException {
        return new Toaster(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
    }

    public static Toaster makeCustom(Context context, int customLayout)
            throws Resources.NotFoundException {
        final Toast internalToast = new Toast(context);
        // The layout is inflated with no parent, so the layout attributes on its root view are not
        // applied.
        internalToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        internalToast.setDuration(Toast.LENGTH_SHORT);
        internalToast.setView(LayoutInflater.from(context).inflate(customLayout, null));

        return new Toaster(internalToast);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        makeText(context, text, duration).show();
    }

    public static void showText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        makeText(context, resId, duration).show();
    }

    public static void showText(Context context, CharSequence text) {
        // Goes through the three-argument factory with LENGTH_SHORT, so it uses b_2.a, not the
        // b_2.b of the two-argument makeText.
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, int resId) throws Resources.NotFoundException {
        makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showCustom(Context context, int customLayout)
            throws Resources.NotFoundException {
        makeCustom(context, customLayout).show();
    }

    public void cancel() {
        if (internalToast != null) {
            internalToast.cancel();
        }
    }

    public void show() {
        show(true); // cancel previous toasts
    }

    /**
     * With cancelPrevious false, the earlier toast keeps showing, but this one still becomes the
     * toast that a later show(true) cancels.
     */
    public void show(boolean cancelPrevious) {

        if (cancelPrevious) {
            Toaster lastToast = getGlobalToast();
            if (lastToast != null) {
                lastToast.cancel();
            }
        }

        // Registered before showing, so any later show sees this toast as the previous one.
        setGlobalToast(this);

        internalToast.show();
    }
}
