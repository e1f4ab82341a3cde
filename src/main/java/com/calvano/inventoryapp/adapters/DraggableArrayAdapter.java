/*
 * Shows a list of items whose rows the user can drag to other views. Each row shows the item's
 * toString text and a move handle. Pressing the handle starts a platform drag that carries the
 * item text and the adapter's id. getList exposes the same list the ArrayAdapter works on, and
 * removeString removes an item by matching its text.
 */
package com.calvano.inventoryapp.adapters;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;

import java.util.List;

/**
 * Resource id 0 is passed to the superclass because getView inflates row_draggable itself.
 */
public class DraggableArrayAdapter<T> extends ArrayAdapter<T> {

    private final Context context;
    private final List<T> list;
    /**
     * Used as the ClipData label, so a drop target can tell which adapter a drag came from.
     */
    private final String adapterId;

    public DraggableArrayAdapter(
            final Context context,
            final List<T> list,
            final String adapterId) {
        super(context, 0, list);
        this.context = context;
        this.list = list;
        this.adapterId = adapterId;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.row_draggable, parent, false);
        }

        // The ViewHolder is created from the row view on every call, which rebinds the name and
        // handle views each time.
        final ViewHolder holder = new ViewHolder(view);
        holder.name.setText(getItem(position).toString());

        final View container = view;

        // A new listener is set on every call, so a recycled row's handle always drags the item at
        // its current position.
        holder.image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Only the press starts a drag. Returning true consumes it, and any other action
                // returns false and passes through.
                if(event.getAction() == MotionEvent.ACTION_DOWN ) {
                    final ClipData.Item item =
                            new ClipData.Item(getItem(position).toString());
                    final ClipData dragData =
                            new ClipData(
                                    adapterId,
                                    new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
                                    item);

                    // The row turns dark blue only while startDrag builds the shadow, so the
                    // shadow shows the highlight. The saved background is restored straight after,
                    // leaving the row itself unchanged.
                    final Drawable bg = container.getBackground();
                    container.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
                    final View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(container);
                    // The row view is passed as the drag's local state, which drop handlers in the
                    // same app can read back.
                    container.startDrag(dragData, shadowBuilder, container, 0);
                    container.setBackground(bg);

                    return true;
                }
                return false;
            }
        });

        return view;

    }

    public List<T> getList() {
        return list;
    }

    /**
     * Matches by toString rather than equals, so any element with the same text counts. Only the
     * first match is removed. The break stops the loop right after the list changes, so the
     * iterator is never advanced over the modified list.
     */
    public void removeString(final T s) {
        for (final T str : list) {
            if (str.toString().equals(s.toString())) {
                super.remove(str);
                break;
            }
        }
    }

    public class ViewHolder {
        @BindView(R.id.imgMove) ImageView image;
        @BindView(R.id.txtName) TextView name;

        public ViewHolder(View view) { ButterKnife.bind(this, view); }
    }

    public static class CustomDragShadowBuilder extends View.DragShadowBuilder {

        public CustomDragShadowBuilder(View view) {
            super(view);
        }

        @Override
        public void onProvideShadowMetrics(final Point shadowSize, final Point touchPoint) {
            shadowSize.set(getView().getWidth(), getView().getHeight());
            // The shadow is the size of the row, and the finger sits 20 px from its right edge,
            // halfway down, on the handle. For example, a 400×100 row puts the touch point at
            // (380, 50).
            touchPoint.set(getView().getWidth() - 20, getView().getHeight() / 2);
        }
    }
}
