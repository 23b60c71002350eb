/*
 * Binds a list of parent contacts to rows that show the avatar, nickname, phone, call date and
 * invitation state. The invitation label and button text come from the contact's numeric result
 * field. Tapping the phone opens a confirm dialog that starts a call intent. Tapping the invite
 * text passes the contact to an OnInviteListener that the caller registers. The adapter never
 * changes a contact itself; rows change only when the caller supplies new data through updateData
 * or addMore.
 */
package com.zalneren.eshiwuyou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.ParentContact;
import com.zalneren.eshiwuyou.interfaces.OnInviteListener;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

  public class ParentContactListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ParentContact> contacts;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Package-private listener set through setInviteListener. While it is null, taps on the invite
     * text are ignored.
     */
    OnInviteListener inviteListener;
    
    public ParentContactListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        options = EjiajiaoUtils.getOptions();
        imageLoader=ImageLoader.getInstance();
    }

    /**
     * Keeps the given list object rather than a copy. A null list shows as zero rows.
     */
    public void updateData(List<ParentContact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }
   
    /**
     * Appends into the list given to updateData, so updateData must have supplied a non-null list
     * first.
     */
    public void addMore(List<ParentContact> contacts){
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }
    
   
    public List<ParentContact> getContacts() {
        return contacts;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public ParentContact getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The contact is looked up before the views are set up so that both click listeners can
        // capture it.
        final ParentContact contact=getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_parent_contact, null);
            holder = new ViewHolder();
            holder.avatar=(ImageView) convertView.findViewById(R.id.avatar);
            holder.nikeName=(TextView) convertView.findViewById(R.id.nike_name);
            holder.inviteTv=(TextView) convertView.findViewById(R.id.inviteTv);
            holder.inviteTipTv=(TextView) convertView.findViewById(R.id.inviteTipTv);
            holder.callDataTv=(TextView) convertView.findViewById(R.id.inviteCallData);
            holder.telphone=(TextView) convertView.
                    findViewById(R.id.btn_telephone);
           
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
       
        holder.callDataTv.setText(contact.getCalldate());
        // The listener is replaced on every bind, so a recycled row dials the contact it currently
        // shows.
        holder.telphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contact!=null){
                    String phone=contact.getPhone();
                        // The dialog displays the number. The button labelled to dial is wired as
                        // the negative button and starts ACTION_CALL with a tel: URI, while the
                        // positive button only closes the dialog.
                        new AlertDialog.Builder(mContext)
                                .setTitle("是否拨打电话")
                                .setMessage(phone)
                                .setPositiveButton("取消", null)
                                .setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                    int which) {
                                                String telphone=contact.getPhone();
                                                Intent intent = new Intent(Intent.ACTION_CALL,
                                                        Uri.parse("tel:" + telphone));
                                                mContext.startActivity(intent);
                                            }
                                        }).show();
                    
                }
                
            }
        });
        
        
        
        
        // The result string is parsed as an int. 1 means chosen and the button offers cancelling;
        // 2 means cancelled and it offers choosing again; any other number means not yet chosen. A
        // null or non-numeric result throws.
        if(Integer.parseInt(contact.getResult())==1){
            holder.inviteTipTv.setText("已选Ta做家教");
            holder.inviteTv.setText("取消");
            
        }else if(Integer.parseInt(contact.getResult())==2){
            holder.inviteTipTv.setText("已经取消预约");
            holder.inviteTv.setText("选中Ta做家教");
        }else{
            holder.inviteTipTv.setText("未选择");
            holder.inviteTv.setText("选中Ta做家教");
        }
        
        // Only reports the tap. What choosing or cancelling does is up to the listener, and the
        // row's labels update only after new data arrives.
        holder.inviteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inviteListener!=null){
                    inviteListener.onInvite(contact);
                }
                
            }
        });
        
        
        
        // These fields are set only for a non-null contact.
        if (contact != null) {
            imageLoader.displayImage(contact.getUserlogo_small(), holder.avatar, options);
            holder.nikeName.setText(contact.getNickname());
            holder.telphone.setText(contact.getPhone());
        }
        return convertView;
    }
    
    public void setInviteListener(OnInviteListener inviteListener){
        this.inviteListener=inviteListener;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView nikeName;
        TextView callDataTv;
        TextView inviteTv;
        TextView inviteTipTv;
        TextView telphone;
    }
}
