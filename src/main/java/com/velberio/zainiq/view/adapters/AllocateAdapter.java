/*
 * Shows one row per AllocateModel, each with a numbered attachment label and a remove control, and
 * decodes a row's Base64 attachment into an image when one is present. Both clickable views share
 * the caller's single listener and carry their row position as a tag, so the listener tells rows
 * apart by that tag and can pass it to removeItem.
 */
package com.velberio.zainiq.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.server.model.AllocateModel;
import com.velberio.zainiq.controller.utils.AppUtils;
import com.velberio.zainiq.controller.utils.BitmapUtils;

import java.util.List;

public class AllocateAdapter extends ArrayAdapter<AllocateModel> {
    private Context mContext;
    /**
     * This is the same list handed to the superclass, so removeItem changes what both getCount and
     * getItem see.
     */
    private List<AllocateModel> data;
    private View.OnClickListener onClickListener;
    public AllocateAdapter(Context context, int textViewResourceId, List<AllocateModel> objects, View.OnClickListener onClickListener) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.data = objects;
        this.onClickListener = onClickListener;
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        AppUtils.getLayoutDirection((Activity) mContext);
    }
    public int getCount(){
        return data.size();
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so the visible image
        // and purple color set below never carry over from a recycled row into a row with no
        // attachment.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_allocate, null);
        final TextView attached = (TextView) convertView.findViewById(R.id.txt_attached);
        final ImageView attachedimage = (ImageView) convertView.findViewById(R.id.image_attached);
        attached.setOnClickListener(onClickListener);
        attached.setTag(position);
        // Numbering is one-based: position 0 shows the label text followed by 1, position 2 by 3.
        attached.setText(getContext().getResources().getString(R.string.label_attached) + (position+1));
        // A null or empty attachment string leaves the label color and image visibility as the
        // layout defines them.
        if(data != null && data.get(position).getAttached() != null && !data.get(position).getAttached().isEmpty()){
            attached.setTextColor(getContext().getResources().getColor(R.color.app_purple));
            Bitmap photo = BitmapUtils.decodeBase64(data.get(position).getAttached());
            attachedimage.setImageBitmap(photo);
            attachedimage.setVisibility(View.VISIBLE);
        }
        LinearLayout remove = (LinearLayout) convertView.findViewById(R.id.remove_item);
        remove.setOnClickListener(onClickListener);
        remove.setTag(position);
        return convertView;
    }

    @Override
    public AllocateModel getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Deleting shifts every later row down by one; notifyDataSetChanged rebuilds the rows so their
     * tags match the new positions.
     */
    public void removeItem(int position){
        data.remove(position);
        notifyDataSetChanged();
    }
}
