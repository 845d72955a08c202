/*
 * Binds a list of ContactItem objects to RecyclerView rows showing name, subtitle and avatar. A
 * divider is drawn between consecutive rows that share an index tag. The list is held by
 * reference, and setContacts swaps it and refreshes every row. A click reports to the click
 * listener and records selectedPosition. A long click from the third row on goes to the long-click
 * listener. A recycled row has its avatar reset, so a reused row never shows the previous
 * contact's picture.
 */
package com.cyvadex.bida.view.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.bida.App;
import com.cyvadex.bida.R;
import com.cyvadex.bida.util.DensityUtils;
import com.cyvadex.bida.util.ImageLoader;

import java.util.List;

/**
 * 联系人适配器
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * Built from the application instance rather than the parent's context.
     */
    protected LayoutInflater inflater;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    protected List<ContactItem> contacts;

    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView subtitleView;
        ImageView avatarView;
        View divider;
        View contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            subtitleView = itemView.findViewById(R.id.subtitle);
            avatarView = itemView.findViewById(R.id.avatar);
            contentView = itemView.findViewById(R.id.content_view);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public int getItemCount() {
        if (contacts != null)
            return contacts.size();
        return 0;
    }

    public ContactAdapter(List<ContactItem> contacts) {
        this.contacts = contacts;
        inflater = LayoutInflater.from(App.instance);
    }

    @Override
    public ContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.contact_list_item, parent, false);
        return new ContactAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ContactItem item = contacts.get(position);

        RelativeLayout.LayoutParams dividerlayoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
        // The last row never has a divider.
        if (position < contacts.size() -1) {
            String group = item.getIndexTag();
            String nextGroup = contacts.get(position + 1).getIndexTag();
            // A divider is shown only inside a group. Tags "A" then "A" give an indented divider,
            // while "A" then "B" hide it.
            if (TextUtils.equals(group, nextGroup)) {
                // Before the first layout, getLeft() returns 0, so the indent is then just 57dp.
                dividerlayoutParams.leftMargin = holder.nameView.getLeft()+ DensityUtils.dpToPx(57);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
                dividerlayoutParams.leftMargin = 0;
            }
        } else {
            holder.divider.setVisibility(View.GONE);
            dividerlayoutParams.leftMargin = 0;
        }

        // The params are set again so that the margin change triggers a new layout.
        holder.divider.setLayoutParams(dividerlayoutParams);

        holder.nameView.setText(item.getNickname());
        holder.subtitleView.setText(item.getSubtitle());
        // The listener captures the position at bind time, and that value stays fixed until the
        // row is bound again.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is notified before the selection state is updated.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, item);
                }
                // Only when selectable is set: clicking a different row whose own item is flagged
                // selected clears the flag on the previously recorded row and redraws that row.
                if (selectable) {
                    if (position != selectedPosition) {
                        if (item.isSelected()) {
                            contacts.get(selectedPosition).setSelected(false);
                            notifyItemChanged(selectedPosition);
                        }
                    }
                }
                // Updated on every click, whether or not the adapter is selectable.
                selectedPosition = position;
            }
        });
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks on positions 0 and 1 are consumed without any callback. From
                // position 2 on, a long-click listener must already be set.
                if (position>1){
                    itemLongClickListener.onItemLongClick(v, item);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        ImageLoader.getInstance().loadFadeImage(App.instance, item.getAvatar(), holder.avatarView);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        if(holder != null) {
            // Clears the old avatar from a recycled row before the row is reused.
            ImageLoader.loadPlaceholder(holder.avatarView);
            holder.avatarView.setImageResource(0);
        }
        super.onViewRecycled(holder);
    }

    /** Item点击的回调 **/
    private ContactListView.OnItemClickListener itemClickListener;
    private ContactListView.OnItemLongClickListener itemLongClickListener;
    public void setOnItemClickListener(ContactListView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ContactListView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    private boolean selectable;
    /**
     * Starts at 0, so the first row counts as selected until a click changes it.
     */
    private int selectedPosition;




}
