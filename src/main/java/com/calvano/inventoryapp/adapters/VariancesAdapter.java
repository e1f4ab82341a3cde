/*
 * Lists inventory items as variance rows for a ListView, with an optional cap on the number of
 * rows. The constructor sorts the supplied list in place, either by name or by the reverse of the
 * items' natural order, and notifyDataSetChanged sorts the same way again before refreshing.
 * getView inflates a row or reuses one, then fills it from the item's count, expected quantity and
 * variance. setImage picks a trend icon and a price colour from the shared Data count config and
 * its trimmed data. The extra landscape columns depend on the orientation captured at
 * construction.
 */
package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.fragments.Preferences;
import com.calvano.inventoryapp.utils.BitmapUtils;

import java.util.Collections;
import java.util.List;

public class VariancesAdapter extends BaseAdapter {
    private final List<ItemDTO> list;
    private final Context context;
    private final int orientation;
    /**
     * Row cap; -1 means no cap.
     */
    private final int max;
    private final boolean sortByName;

    public VariancesAdapter(final Context context, final List<ItemDTO> list, final boolean sortByName) {
       // Passes -1 as max so every item in the list is shown.
       this(context, list, -1, sortByName);
    }

    public VariancesAdapter(final Context context, final List<ItemDTO> list, final int max, final boolean sortByName) {
        this.context = context;
        // Orientation is read once here, and getView uses this captured value rather than reading
        // the configuration again.
        this.orientation = context.getResources().getConfiguration().orientation;
        this.max = max;
        this.sortByName = sortByName;
        // Collections.sort reorders the caller's own list rather than a copy, and the adapter
        // keeps that same list.
        if(sortByName) {
            Collections.sort(list, ItemDTO.ORDER_BY_NAME);
        } else {
            Collections.sort(list, Collections.reverseOrder());
        }
        this.list = list;
    }

    @Override
    public int getCount() {
        // Shows at most max rows: with max 5, a list of 8 gives 5 and a list of 3 gives 3; with
        // max -1 the full size is always returned.
        return max != -1 && list.size() >= max ? max : list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the item's own id rather than its position.
        return list.get(position).getId();
    }

    @Override
    public void notifyDataSetChanged() {
        // Keeps the order the adapter was made with.
        Collections.sort(list, sortByName ? ItemDTO.ORDER_BY_NAME : Collections.<ItemDTO>reverseOrder());
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so the view lookups in ViewHolder
        // happen only when a row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_variance, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ItemDTO itemDTO = (ItemDTO)getItem(position);
        viewHolder.name.setText(itemDTO.getName());
        // Uncounted items get blank variance and price text, which also overwrites any text left
        // from a recycled row.
        String variance = "";
        String price = "";
        if(itemDTO.hasBeenCounted()) {
            // Converts the difference into display units: a diff of 24 with a conversion of 12
            // shows 2 in the display unit, formatted by FORMATTER_2_DECIMALS.
            final float varianceNumber = itemDTO.getDiff() / itemDTO.getDisplayUnitConversion();
            variance = Utils.FORMATTER_2_DECIMALS.format(varianceNumber) + " " + itemDTO.getDisplayUnit();
            // The price column shows the item's getVariance value as currency, which is separate
            // from the quantity difference above.
            price = Utils.CURRENCY_FORMAT.format(itemDTO.getVariance());
        }
        viewHolder.variance.setText(variance);
        viewHolder.price.setText(price);
        // The counted and expected columns are filled only in landscape.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            String count = Utils.FORMATTER_2_DECIMALS.format(itemDTO.getCount() / itemDTO.getDisplayUnitConversion()) + " " + itemDTO.getDisplayUnit();
            viewHolder.counted.setText(count);
            // The expected on-hand quantity is shown only when the count config allows it.
            if(Data.getInstance().getCountConfig().isShowOnHand()) {
                final float expectedNumber = itemDTO.getOnHand() / itemDTO.getDisplayUnitConversion();
                final String expected = Utils.FORMATTER_2_DECIMALS.format(expectedNumber) + " " + itemDTO.getDisplayUnit();
                viewHolder.expected.setText(expected);
            }
        }
        setImage(viewHolder,  itemDTO);
        return convertView;
    }

    private void setImage(final ViewHolder viewHolder, final ItemDTO itemDTO) {
        if (itemDTO.hasBeenCounted()) {
            // When excessive variances are denied and the expected variance is -1, no trend icon
            // is shown and the price takes the plain theme colour.
            if(Data.getInstance().getCountConfig().getDenyExcessiveVariances() && itemDTO.getExpectedVariance() == -1) {
                viewHolder.trend.setVisibility(View.GONE);
                viewHolder.price.setTextColor(themeTextColor());
            } else {
                // The sign of decideVariance picks the icon: positive gives up, negative gives
                // down and zero gives OK. Either nonzero sign colours the price red.
                int variance = DTOUtils.decideVariance(Data.getInstance().getTrimmed(), itemDTO);
                final int drawable;
                final int drawableGray;
                int color;
                if (variance > 0) {
                    drawable = R.drawable.variance_up;
                    drawableGray = R.drawable.variance_up_gray;
                    color = Color.RED;
                } else if (variance < 0) {
                    drawable = R.drawable.variance_down;
                    drawableGray = R.drawable.variance_down_gray;
                    color = Color.RED;
                } else {
                    drawable = R.drawable.variance_ok;
                    drawableGray = R.drawable.variance_ok_gray;
                    color = themeTextColor();
                }

                viewHolder.price.setTextColor(color);
                // The coloured and gray drawables go to BitmapUtils together with the item's
                // completion from the trimmed data, with 1 as the last argument, to build the
                // trend bitmap.
                final Bitmap image = BitmapUtils.varianceImage(
                        context,
                        drawable,
                        drawableGray,
                        DTOUtils.calculateItemCompletion(Data.getInstance().getTrimmed(), itemDTO),
                        1
                );
                viewHolder.trend.setImageBitmap(image);
                viewHolder.trend.setVisibility(View.VISIBLE);
            }
        } else {
          // Uncounted items hide the trend icon.
          viewHolder.trend.setVisibility(View.GONE);
        }
    }

    /**
     * The text colour that matches the theme, so a price shown without a variance colour stays
     * readable on a dark background.
     */
    private static int themeTextColor() {
        return Preferences.getInstance().getPreferredThemeChoice() == R.style.DarkTheme ? Color.WHITE : Color.BLACK;
    }

    /**
     * Holds one row's views; ButterKnife.bind fills these fields through the row's ViewBinding
     * class.
     */
    public class ViewHolder {
        @BindView(R.id.txtName)
        TextView name;

        @BindView(R.id.txtExpected)
        TextView expected;

        @BindView(R.id.txtCounted)
        TextView counted;

        @BindView(R.id.txtVariance)
        TextView variance;

        @BindView(R.id.txtPrice)
        TextView price;

        @BindView(R.id.imgResult)
        ImageView trend;

        public ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }
}
