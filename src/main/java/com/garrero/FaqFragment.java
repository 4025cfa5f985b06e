/*
 * Shows a vertical list of question-and-answer rows inside a dialog fragment: createView inflates
 * the layout, sets up the RecyclerView and then fills it. The rows are built as placeholder
 * ContactInfo maps and handed to FaqAdapter, and an empty-state text is shown only when the list
 * has no rows.
 */
package com.garrero;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravan.commonlib.BaseDialogFragment;
import com.elravan.commonlib.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FaqFragment extends BaseDialogFragment {


    public TextView emptyView;
    private LinearLayoutManager llm;

    public ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();

    public RecyclerView recyclerView;

    public boolean hasLoaded = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
        View view = inflater.inflate(R.layout.faq, container, false);

        emptyView = (TextView) view.findViewById(R.id.noResultShow);
        recyclerView = (RecyclerView) view.findViewById(R.id.defaultList);

        llm = new LinearLayoutManager(hostActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // setHasFixedSize tells the RecyclerView that adapter changes never alter its own size, so
        // it can skip a relayout on them.
        recyclerView.setHasFixedSize(true);
        loadSampleItems();

        return view;

    }

    /**
     * Fills items with 15 rows under keys "qus" and "ans", replacing those of an earlier view.
     */
    private void loadSampleItems() {

        // items is public and could have been set to null, so it is recreated in that case, then
        // cleared so that a second createView does not double the rows.
        if (items == null) {
            items = new ArrayList<ContactInfo>();
        }
        items.clear();

        for (int i = 0; i < 15; i++) {
            HashMap<String, Object> aInfo = new HashMap<String, Object>();
            aInfo.put("qus", "sample qus " + i + " ?");
            aInfo.put("ans", "sample ans  " + i);
            ContactInfo info = new ContactInfo(aInfo, false);
            items.add(info);
        }

        FaqAdapter faqAdapter = new FaqAdapter(hostActivity, items);
        recyclerView.setAdapter(faqAdapter);
        // With the 15 rows added above the list is never empty here, so emptyView ends up GONE.
        emptyView.setVisibility((items.size() != 0) ? View.GONE : View.VISIBLE);


    }

}
