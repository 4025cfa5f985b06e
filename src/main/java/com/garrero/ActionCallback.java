/*
 * Holds the child views of one list row so a RecyclerView adapter can bind data without looking
 * views up again. The constructor looks up every known id in the given row view, and any id absent
 * from that layout simply leaves its field null, so the same holder can carry hot-number rows,
 * single-text item rows or footer/progress rows. Callers must null-check the fields that their
 * layout does not contain.
 */
package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActionCallback extends RecyclerView.ViewHolder {

	public TextView hotNumberKeyCount;
	public TextView hotNumberName;
	public TextView hotNumberNumber;
	public ImageView imgDel;
	public ImageView imgSAdd;
	public ImageView imgEdit;
	public LinearLayout linDelRight;
	public LinearLayout rootView;
	public TextView item;

	public TextView listFooter;
	public LinearLayout linProgress;
	public ProgressBar listProgress;

	public ActionCallback(View view) {
		super(view);
		
			
		
		  // The lookups sit in three separate try blocks so that a failing cast in one group, such
		  // as an id bound to a different widget type, leaves only the rest of that group unset
		  // while the later groups still run.
		  try {
			  rootView = (LinearLayout) view.findViewById(R.id.rootView); 
			  
			  hotNumberKeyCount = (TextView) view.findViewById(R.id.hotNumberKeyCount);
			  hotNumberName = (TextView) view.findViewById(R.id.hotNumberName);
			  hotNumberNumber = (TextView) view.findViewById(R.id.hotNumberNumber);
			  
			  imgDel = (ImageView) view.findViewById(R.id.imgDel); imgSAdd = (ImageView)
			  view.findViewById(R.id.imgSAdd); 
			  
			  imgEdit = (ImageView)
			  view.findViewById(R.id.imgEdit);
			  
			  
			  linDelRight = (LinearLayout)
			  view.findViewById(R.id.linDelRight);
			  
			  linProgress = (LinearLayout)
			  view.findViewById(R.id.linProgress);

		  } catch (Exception exp) {
		  
		  }
		 
		  
		  // Only the single-text item row layout is expected to supply this id; in the other
		  // layouts the lookup returns null.
		  try{
			  item = (TextView) view.findViewById(R.id.item);
			  
		  }catch(Exception exp){
			  
		  }
		  
		  
			 try {
				 rootView = (LinearLayout) view.findViewById(R.id.rootView);  
				 // These footer fields are set only when the inflated row is a list footer with a
				 // progress bar.
				 listFooter = (TextView) view.findViewById(R.id.listFooter);
				 listProgress = (ProgressBar) view.findViewById(R.id.listProgress);
			  
			  
		 } catch (Exception e) {e.printStackTrace(); }
		 
		 
	}

}
