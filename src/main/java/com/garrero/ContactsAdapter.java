/*
 * Shows ContactInfo entries in a RecyclerView, with each row holding the display name, the
 * contactId text, and the contact's photo or a placeholder. Taps go through ContactClickListener
 * to the ContactSelectListener set by setListener.
 */
package com.garrero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/*
Generic List adapter class
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private List<ContactInfo> items;
    public PlayerSelectionFragment helper;
    public Context context;
    public ContactSelectListener listener;

    //constructor
    public ContactsAdapter(Context context,List<ContactInfo> arrInfo,PlayerSelectionFragment help) {
        super();
        items=arrInfo;
        this.context=context;
        this.helper=help;
    }

    //function set listener
    public void setListener(ContactSelectListener listener) {
        this.listener=listener;
    }


    //function called by android to create view holder
    //view holder are reused by android to display list
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.contactslistrow, null);
        ContactViewHolder vh = new ContactViewHolder(v);
        return vh;
    }


    //return number of items in list
    @Override
    public int getItemCount() {
        return items.size();
    }

    //called by android to bind the item at a position to a view holder
    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        ContactInfo ccitem = items.get(position);
        holder.nameView.setText(ccitem.displayName);
        // The second text cell shows contactId, not a phone number.
        holder.numberView.setText(ccitem.contactId);

        Bitmap bitmapForBorder;
        // The photo is read on the binding thread at every bind; a contact without a photo gives a
        // null stream, decodeStream then returns null, and the placeholder drawable is used.
        InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ccitem.contactUri);
        bitmapForBorder = BitmapFactory.decodeStream(photo);
        try {
            // The stream is closed once it is decoded, and a failure to close is ignored because
            // the bitmap is already in memory.
            if (photo != null) photo.close();
        } catch (IOException e) {
        }
        if(bitmapForBorder!=null){
            holder.photoView.setImageBitmap(bitmapForBorder);
        }else{
            holder.photoView.setImageResource(R.drawable.ic_contact_picture);
        }
        // A new listener on each bind ties the tap to whichever item this recycled holder
        // currently shows.
        holder.rootView.setOnClickListener(new ContactClickListener(this,ccitem));
    }


}
