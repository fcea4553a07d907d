/*
 * The brand list of one machine type, ordered by the brands' pinyin, whose first letters make the
 * letter bar. The "other brands" entry (brand number of 32 zeros) stands for every brand not
 * listed: getOtherBrandNumbers gives the numbers of the listed ones, which its match excludes.
 */
package com.elnotra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetro.icontrol.entity.Language;
import com.ixtetro.icontrol.entity.remote.Brand;
import com.starone.icontrol.R;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter {

    private final Context context;
    private final List<Brand> brands;

    public BrandAdapter(Context context, List<Brand> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Brand getSelectedBrand(int position) {
        if (position < 0 || position >= brands.size()) {
            return null;
        }
        return brands.get(position);
    }

    public ArrayList<String> getOtherBrandNumbers() {
        ArrayList<String> numbers = new ArrayList<String>();
        for (Brand brand : brands) {
            if (!brand.getBrand_number().equals("00000000000000000000000000000000")) {
                numbers.add(brand.getBrand_number());
            }
        }
        return numbers;
    }

    /**
     * The first letter a brand is listed under.
     */
    public static char getFlag(Brand brand) {
        return brand.getPinyin() == null || brand.getPinyin().length() == 0 ? '#' : Character.toUpperCase(brand.getPinyin().charAt(0));
    }

    /**
     * The position of the first brand listed under the letter, or 0 when none is.
     */
    public int getFlagPosition(char letter) {
        for (int i = 0; i < brands.size(); i++) {
            if (getFlag(brands.get(i)) == letter) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_brand_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtview_brand_name)).setText(brands.get(position).getLocalBrand(Language.getLocalLangue()));
        return convertView;
    }
}
