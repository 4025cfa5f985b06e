package com.garrero;

import android.view.View;

class SearchToggleListener implements View.OnClickListener {
    final  SpeedDialFragment holder;

    SearchToggleListener(SpeedDialFragment holder1) {
        holder = holder1;
    }

    public void onClick(View view) {
        // Hiding also hides the keyboard and clears the text. The list is refiltered with "" only
        // once both data lists exist.
        holder.searchEdit.setVisibility(holder.searchEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (holder.searchEdit.getVisibility() == View.VISIBLE) {
            holder.searchEdit.requestFocus();
        } else {
            holder.helper.hideKeyboard(holder.searchEdit);
            holder.searchEdit.setText("");
            if (holder.speedItems != null && holder.speedData != null) {
                holder.filterList("", true);
            }
        }
    }
}
