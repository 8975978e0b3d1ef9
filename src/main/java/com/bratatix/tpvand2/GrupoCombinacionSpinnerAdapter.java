/*
 * Spinner adapter over grupo.familias with an extra first entry that stands for all families.
 * Position i greater than 0 maps to familias[i-1], so column 1 gives the label and column 0 the
 * id.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.util.ParseUtils2;

class GrupoCombinacionSpinnerAdapter extends ArrayAdapter<Object>
{

    final grupo_combinacion grupo;

    GrupoCombinacionSpinnerAdapter(grupo_combinacion grupo, Context context, int resource)
    {
        super(context, resource);
        this.grupo = grupo;

    }

    @Override
    public Object getItem(int i)
    {
        if (i == 0)
        {
            return "-- TODAS LAS FAMILIAS --";
        }
        else
        {
            return grupo.familias[i-
                    1][1];
        }
    }

    @Override
    public long getItemId(int i)
    {
        if (i == 0){
            return 0L;
        } else {

            // The "all" entry has id 0. A family whose column 0 does not parse as a long gets id
            // -1.
            return ParseUtils2.parseLongOrDefault(
                    grupo.familias[i -
                    1][0], -1L);
        }
    }

    @Override
    public int getCount()
    {
        // One more than the number of families, to make room for the "all" entry at position 0.
        return grupo.familias.length + 1;
    }
}
