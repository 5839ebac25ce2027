package com.flurry.android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Android View which contains a list of ads in an expandable menu form.
 * 
 */
final class CatalogView extends LinearLayout {

    /**
     * Reference to parent activity (CatalogActivity); allows for callback.
     */
    private CatalogActivity  activity;

    /**
     * Stores the pseudo-header which is first in this View's list.
     */
    private View             header;

    /**
     * List of all views which are associated with this View. In this case, all
     * ads.
     */
    private List             items    = new ArrayList();

    /**
     * Indicates whether said list is expanded.
     */
    private boolean          expanded = true;

    /**
     * This constructor will create the basic structure of the
     * CatalogView: the header followed by the ads.
     * 
     * @param activity
     *            Parent activity, which receives the click events.
     * @param context
     *            Context.
     */
    public CatalogView(CatalogActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.TOP);

        // Top-level header
        header = new s(activity, context);
        // Fixed id for the header, so click handling in the activity can tell it apart from the ad
        // items.
        header.setId(10002);
        header.setOnClickListener(activity); // Allow user to toggle as well

        // Builds the ads once at construction; later toggles reuse the stored list instead of
        // rebuilding it.
        layoutItems(createItems(context), expanded);
    }

    /**
     * This method will create the ad views for the canvas hooks and attach
     * the parent activity as their click listener.
     * 
     * @param context
     *            Context
     * @return Current list of views.
     */
    final List createItems(Context context) {
    	
        List views = new ArrayList();
        
        String name = "Flurry_Canvas_Hook_";
        
         // Hook names run from 1 to 3 inclusive: Flurry_Canvas_Hook_1 up to Flurry_Canvas_Hook_3.
         for(int i= 1; i<=3; i++) {
         	
         		views.add(name + i);         		
         }
        

         v currentFolder;
         // With no f on the activity there is no folder, and a null folder id is passed on.
         if(activity.f == null){
         	currentFolder = null;
         }else {
         	currentFolder = activity.f.b;
         }

         Long currentFolderId = ((currentFolder == null) ? null : currentFolder.a);
         List items = activity.e.a(context, views, currentFolderId, 1, true);
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            y item = (y) iter.next();
            // Every returned item reports clicks to the activity, like the header does.
            item.setOnClickListener(activity);
        }

        return items;
    }

    /**
     * Toggles this ListView on screen based on the current state of
     * <code>expanded</code>.
     */
    final void toggle() {
        expanded = !expanded;
        // Passing null keeps the stored items, so toggling only shows or hides them without
        // rebuilding.
        layoutItems(null, expanded);
    }

    /**
     * Allows us to set the displayed elements directly.
     * See above layout for paramter description
     * @param items
     */
    final void setItems(List items) {
        layoutItems(items, expanded);
    }
    
    /**
     * Set the List of y that the ListView will display.
     * @param items
     */
    private void layoutItems(List items, boolean expanded) {
        // Views are cleared first, so the header and items are never added twice.
        this.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        this.addView(header, params);

        // A null list leaves the stored items unchanged; a non-null list replaces them fully, and
        // an empty one clears them.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        // When collapsed only the header is shown, but the stored items are kept for the next
        // expand.
        if (expanded) {
            for (Iterator it = this.items.iterator(); it.hasNext();) {
                y ad = (y) it.next();
                this.addView(ad, params);
                ad
                        .a()
                        .a(
                                new f((byte) 3, CatalogActivity.currentFolder(activity)));
            }
        }

        this.refreshDrawableState();
    }

    /**
     * Returns List of y instances in the ListView in the order that
     * they are currently in
     * @return
     */
    final List getItems() {
        return items;
    }
}
