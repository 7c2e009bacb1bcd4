/*
 * Base RecyclerView adapter holding the item list, a context and a LayoutInflater for subclasses
 * that create and bind their own view holders.
 */
package com.brinovio.vrPano.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T,VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>{
    protected List<T> items;

    protected Context context;
    protected LayoutInflater inflater;
    public BaseRecyclerAdapter(Context context,final List<T> items){
        // A null list becomes an empty ArrayList; any other list is kept by reference, so later
        // changes made by the caller are seen here.
        if (items==null){
            this.items = new ArrayList<>();
        }else {
            this.items = items;
        }
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        return this.items==null ? 0 : items.size();
    }
}
