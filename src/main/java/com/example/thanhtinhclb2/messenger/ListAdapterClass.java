/*
 * A BaseAdapter over a list of chat messages owned by the caller. Each row has one TextView
 * showing the message text. getView inflates messenger_items only when no view is offered for
 * reuse, keeping the TextView in a ViewItem tag. It then aligns the text by comparing the sender
 * id with myid.
 */
package com.example.thanhtinhclb2.messenger;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.thanhtinhclb2.R;

import java.util.List;

/**
 * A row a message. The user's own messages, whose sender id equals myid, stand on the right.
 */
public class ListAdapterClass extends BaseAdapter {
    Context context;
    List<subjects> subjectsList;
    String myemail, myid;

    public ListAdapterClass(List<subjects> listValue, Context contextValue, String myemail, String myid) {
        context = contextValue;
        subjectsList = listValue;
        this.myemail = myemail;
        this.myid = myid;
    }

    @Override
    public int getCount() {
        return subjectsList.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;
        if (convertView == null) {
            viewItem = new ViewItem();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.messenger_items, null);
            viewItem.TextViewMessenger = convertView.findViewById(R.id.textView1);
            convertView.setTag(viewItem);
        } else {
            viewItem = (ViewItem) convertView.getTag();
        }
        viewItem.TextViewMessenger.setText(subjectsList.get(position).SubjectMessenger);
        // This is exact string equality. If myid is null, no row counts as the user's own.
        if (subjectsList.get(position).SubjectMyMessenger.equals(myid)) {
            // Both branches set the gravity, because a recycled view keeps the alignment of the
            // row it showed before.
            viewItem.TextViewMessenger.setGravity(Gravity.END);
        } else {
            viewItem.TextViewMessenger.setGravity(Gravity.START);
        }
        return convertView;
    }
}
