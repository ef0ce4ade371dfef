/*
 * Lists message preview rows in a RecyclerView. onCreateViewHolder inflates item_message_preview
 * and applies the application font to it. onBindViewHolder fills the title and time labels with
 * fixed text. The item count follows the size of the messages list and is zero while that list is
 * null.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.newActivities.NewInboxActivity;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;

import java.util.List;

public final class MessagePreviewAdapter extends RecyclerView.Adapter {
    private  static String TAG = newFavoriteLocationAdapter.class.getName();

    private NewInboxActivity activity;
    private List<FavoriteLocation> messages;


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false, because RecyclerView adds the row to its parent
        // itself.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_preview, viewGroup, false));
        activity.getApplication();
        Functions.overrideFonts(viewHolder.itemView, NeksoApplication.getFont());
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds only because onCreateViewHolder creates nothing but this adapter's
        // ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        Log.e(TAG,"onBindViewHolder");
        viewHolder.tvMessageTitle.setText("message preview");
        viewHolder.tvMessageTime.setText("message time");

    }

    @Override
    public final int getItemCount() {
        if (this.messages != null) {
            return this.messages.size();
        }
        return 0;
    }


    /**
     * Not static, so it keeps a reference to the adapter that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_message_preview_item_message_preview)
        protected View llMessagePreview;
        @BindView(R.id.tv_message_title_item_message_preview)
        protected TextView tvMessageTitle;
        @BindView(R.id.tv_message_time_item_message_preview)
        protected TextView tvMessageTime;

        public ViewHolder(View view) {
            super(view);
            // Runs the generated binding, which fills the three fields and attaches the
            // container's click listener.
            ButterKnife.bind(this, view);
        }

        @Override
        @OnClick(R.id.ll_message_preview_item_message_preview)
        public void onClick(View view) {
        }
    }
}
