/*
 * ArrayAdapter that shows Card items in rows inflated from the layout passed to the constructor.
 * That layout must contain tv_card_title and iv_card_icon, otherwise findViewById returns null and
 * the set calls fail.
 */
package com.sec.includes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.R;

//Адаптер списка карточек (custom_card)
public class CardAdapter extends ArrayAdapter<Card>
{
    private int layout;

    public CardAdapter(Context context, int layout)
    {
        super(context, layout);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView is reused, so both the title and the icon are rebound for every
        // position.
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);

        Card card = getItem(position);
        ((TextView) row.findViewById(R.id.tv_card_title)).setText(STD.html(card.getTitle()));
        ((ImageView) row.findViewById(R.id.iv_card_icon)).setImageResource(card.getIcon());
        return row;
    }
}
