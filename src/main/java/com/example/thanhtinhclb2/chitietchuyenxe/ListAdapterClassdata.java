/*
 * Binds a list of subjectsdata records to list rows, inflating layout_chitietchuyenxe only when no
 * recycled view is given and caching its TextViews in a ViewItem stored as the view's tag. getView
 * fills each row's text from the record at that position. It shows textView4 only when the
 * record's Subjectid_post equals the myid passed to the constructor, and hides the layout1
 * container when SubjectDulieu4 is empty. getCount and getItem read straight from the supplied
 * list, and getItemId returns the position itself.
 */
package com.example.thanhtinhclb2.chitietchuyenxe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.thanhtinhclb2.R;

import java.util.List;

public class ListAdapterClassdata extends BaseAdapter
{
    /**
     * The list is kept by reference, so later changes to it appear once the host calls
     * notifyDataSetChanged.
     */
    List<subjectsdata> subjectsList;
    Context context;
    Boolean CheckEditText ;
    /**
     * Compared with each record's Subjectid_post to decide whether textView4 is shown.
     */
    String myid;
    String trangthai ;

    public ListAdapterClassdata(List<subjectsdata> listValue, Context context,String trangthai , String myid) {
        this.context = context;
        this.subjectsList = listValue;
        this.myid=myid;

    }

    @Override
    public int getCount()
    {
        return this.subjectsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.subjectsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        ViewItem viewItem ;
        // Prepare to find the TextViews.
        if(convertView == null)
        {
            // Only a newly inflated row gets a new ViewItem, so findViewById runs once per row
            // view rather than once per bind.
            viewItem = new ViewItem();
            LayoutInflater layoutInfiater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Binding with xml.
            vi = layoutInfiater.inflate(R.layout.layout_chitietchuyenxe, null);
            viewItem.TextViewSubjectDulieu1 = vi.findViewById(R.id.textView1);
            viewItem.TextViewSubjectDulieu2 = vi.findViewById(R.id.textView2);
            viewItem.TextViewSubjectDulieu3 = vi.findViewById(R.id.textView3);
            viewItem.TextViewSubjectDulieu4 = vi.findViewById(R.id.textView4);
            viewItem.TextViewSubjectDulieu5 = vi.findViewById(R.id.textView5);
            viewItem.TextViewSubjectDulieu6 = vi.findViewById(R.id.show_textview6);
            viewItem.TextViewSubjectDulieu11 = vi.findViewById(R.id.chu_y);
            viewItem.TextViewSubjectDulieu7 = vi.findViewById(R.id.show_textview7);
            // Storing ViewItem object as a tag to the view object.
            vi.setTag(viewItem);

        }
        else
        {
            // This cast holds because every view this adapter inflates gets a ViewItem tag before
            // it is returned.
            viewItem = (ViewItem) vi.getTag();
        }

        // equals is called on this value below, so a null Subjectid_post throws
        // NullPointerException.
        String post= this.subjectsList.get(position).Subjectid_post;

        // layout1 is not cached in ViewItem and is looked up on every bind.
        View select = vi.findViewById(R.id.layout1);
        // Set Text.
        viewItem.TextViewSubjectDulieu1.setText(subjectsList.get(position).SubjectDulieu1);
        viewItem.TextViewSubjectDulieu2.setText(subjectsList.get(position).SubjectDulieu2);
        viewItem.TextViewSubjectDulieu3.setText(subjectsList.get(position).SubjectDulieu3);
        viewItem.TextViewSubjectDulieu5.setText(subjectsList.get(position).SubjectDulieu5);
        viewItem.TextViewSubjectDulieu6.setText(subjectsList.get(position).SubjectDulieu6);
        viewItem.TextViewSubjectDulieu11.setText(subjectsList.get(position).SubjectDulieu11);
        viewItem.TextViewSubjectDulieu7.setText(subjectsList.get(position).SubjectDulieu7);
        // Dulieu4 is only shown on the current user's own entry.
        if(post.equals(myid) ) {
            viewItem.TextViewSubjectDulieu4.setVisibility(View.VISIBLE);
            viewItem.TextViewSubjectDulieu4.setText(subjectsList.get(position).SubjectDulieu4);
        } else {
            // Visibility is set in both branches because a recycled row may come from the user's
            // own entry, where textView4 was visible.
            viewItem.TextViewSubjectDulieu4.setVisibility(View.GONE);
        }
        // This check does not depend on the owner check. An own entry with SubjectDulieu4 "" has
        // layout1 hidden, and another user's entry with a non-empty value has layout1 shown while
        // textView4 stays gone.
        if(subjectsList.get(position).SubjectDulieu4.equals("")) {
            select.setVisibility(View.GONE);
        } else {
            select.setVisibility(View.VISIBLE);
        }

        return vi;
    }
}
