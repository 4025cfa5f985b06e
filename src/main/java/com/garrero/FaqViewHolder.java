package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
This class contains data structure for faq view
Any changes to *.xml layout file should me made here
 */
public class FaqViewHolder extends RecyclerView.ViewHolder {
    TextView questionView;
    TextView answerView;
    LinearLayout questionLayout;
    LinearLayout answerLayout;

    //contructor
    public FaqViewHolder(View rowView) {
        // The layout must contain faqqus, faqans, linqus and linans, and the last two must be
        // LinearLayouts for the casts. FaqAdapter uses each without null checks.
        super(rowView);
        questionView= (TextView)rowView.findViewById(R.id.faqqus);
        answerView =(TextView)rowView.findViewById(R.id.faqans);
        questionLayout=(LinearLayout) rowView.findViewById(R.id.linqus);
        answerLayout=(LinearLayout)rowView.findViewById(R.id.linans);
    }
}
