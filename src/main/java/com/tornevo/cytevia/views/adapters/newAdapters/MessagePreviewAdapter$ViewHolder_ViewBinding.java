/*
 * Binds a message preview row: the clickable container, the title label and the time label. The
 * container gets a debounced click listener that forwards to the holder's onClick. unbind nulls
 * the holder fields and removes the listener, and it throws if it is called again.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.cytevia.passenger.R;

public class MessagePreviewAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MessagePreviewAdapter.ViewHolder target;

    /**
     * Saved apart from the holder field so that unbind can remove the listener after
     * target.llMessagePreview has been nulled.
     */
    private View llMessagePreviewView;


    public MessagePreviewAdapter$ViewHolder_ViewBinding(final MessagePreviewAdapter.ViewHolder target, View source) {
        this.target = target;


        // The container is bound as a plain View, so any view type in the layout is accepted; only
        // its presence is required.
        View view = Utils.findRequiredView(source, R.id.ll_message_preview_item_message_preview, "field 'llMessagePreview' and method 'onClick'");
        target.llMessagePreview = view;

        this.llMessagePreviewView = view;
        // The debouncing listener drops rapid repeat clicks before passing the clicked view to the
        // holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


        target.tvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title_item_message_preview, "field 'tvMessageTitle'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time_item_message_preview, "field 'tvMessageTime'", TextView.class);
    }

    @Override
    public void unbind() {

        MessagePreviewAdapter.ViewHolder target = this.target;
        // Throws before any change when the bindings have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.llMessagePreview = null;
        target.tvMessageTitle = null;
        target.tvMessageTime = null;

        // The listener is removed last, through the saved reference, because the holder field is
        // already null.
        llMessagePreviewView.setOnClickListener(null);
        llMessagePreviewView = null;

    }
}
