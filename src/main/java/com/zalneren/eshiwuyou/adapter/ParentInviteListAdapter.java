/*
 * Binds a list of parent invites to rows built from the same contact-row layout, but fills only
 * the avatar, nickname and phone. The rows have no click handling, so they only display data. The
 * list is set with updateData and extended with addMore.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.ParentInvite;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ParentInviteListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ParentInvite> invites;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public ParentInviteListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        options = EjiajiaoUtils.getOptions();
        imageLoader=ImageLoader.getInstance();
    }

    /**
     * Keeps the caller's list object rather than a copy. A null list shows as zero rows.
     */
    public void updateData(List<ParentInvite> invites) {
        this.invites = invites;
        notifyDataSetChanged();
    }
    
    /**
     * Appends into the list given to updateData, so a non-null list must have been supplied first.
     */
    public void addMore(List<ParentInvite> invites){
        this.invites.addAll(invites);
        notifyDataSetChanged();
    }
    

    public List<ParentInvite> getInvites() {
        return invites;
    }

    @Override
    public int getCount() {
        return invites == null ? 0 : invites.size();
    }

    @Override
    public ParentInvite getItem(int position) {
        return invites == null ? null : invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Reuses the contact-row layout. Views there that are not bound below keep whatever
            // the layout defines.
            convertView = mInflater.inflate(R.layout.item_parent_contact, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nikeName = (TextView) convertView
                    .findViewById(R.id.nike_name);
            // The phone view is cast to Button here, so the layout's btn_telephone must be a
            // Button or a subclass of it, or the cast throws.
            holder.telphone = (Button) convertView
                    .findViewById(R.id.btn_telephone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ParentInvite contact = getItem(position);
        // Skips binding for a null item, which only happens when the list holds null entries.
        if (contact != null) {
            imageLoader.displayImage(contact.getUserlogo_small(), holder.avatar, options);
            holder.nikeName.setText(contact.getNickname());
            holder.telphone.setText(contact.getPhone());
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView nikeName;
        Button telphone;
    }
}
