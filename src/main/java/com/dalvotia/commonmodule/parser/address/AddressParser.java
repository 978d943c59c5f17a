/*
 * Parses the "data" array of a response into AddressModel objects and orders them with sort before
 * returning. sort is static, so it can reorder any address list in place.
 */
package com.dalvotia.commonmodule.parser.address;

import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressParser extends Parser<JSONObject, ArrayList<AddressModel>> {

    @Override
    public ArrayList<AddressModel> parse(JSONObject jo) throws Exception {
        this.clean();
        ArrayList<AddressModel> models = new ArrayList<AddressModel>();
        // getJSONArray throws when "data" is absent; an empty array yields an empty list.
        JSONArray arrs = jo.getJSONArray("data");
        int len = arrs.length();
        for (int i = 0; i < len; i++) {
            AddressModel model = new AddressModel();
            model.parse(arrs.getJSONObject(i));
            models.add(model);
        }
        AddressParser.sort(models);

        return models;
    }

    /**
     * 根据地址排序，按照下列属性依次比较： 1.常用（sortfactor） 2.最近使用（lastUseTime）
     * 3.最近修改（updatetime），以上属性越大越靠前； 4.创建时间（createtime），越小越靠前
     */
    public static void sort(ArrayList<AddressModel> models) {
        // Null lists and lists with fewer than two entries are left as they are.
        if (models != null && models.size() >= 2) {
            Collections.sort(models, new Comparator<Object>() {

                @Override
                public int compare(Object o1, Object o2) {
                    AddressModel a = (AddressModel) o1;
                    AddressModel b = (AddressModel) o2;
                    // v starts at 1, placing a after b. The first key that differs decides the
                    // order, and v becomes -1 when a's value is larger, so larger sortfactor,
                    // lastUseTime and updatetime come first. Example: sortfactor 3 against 1
                    // returns -1, so the 3 comes first.
                    int v = 1;
                    if (a.getSortfactor() != b.getSortfactor()) {
                        if (b.getSortfactor() <= a.getSortfactor()) {
                            v = -1;
                        }
                    } else if (a.getLastUseTime() != b.getLastUseTime()) {
                        if (b.getLastUseTime() <= a.getLastUseTime()) {
                            v = -1;
                        }
                    } else if (a.getUpdatetime() != b.getUpdatetime()) {
                        if (b.getUpdatetime() <= a.getUpdatetime()) {
                            v = -1;
                        }
                    } else if (a.getCreatetime() < b.getCreatetime()) {
                        v = -1;
                    } else if (a.getCreatetime() <= b.getCreatetime()) {
                        v = 0;
                    }
                    return v;

                }

            });

        }
    }

}
