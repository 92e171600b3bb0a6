/*
 * Parses the spare-part type reply. After the base UniformRetMsg check, the list array becomes
 * ListBean objects through the shared Gson instance. Each ListBean carries a picker's selected
 * mark and can travel in a Parcel, read back through CREATOR.
 */
package com.altania.wapp.ui.common.picker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import java.util.List;

import org.json.JSONObject;

/**
 * Spare-part types to pick from (spareParts/findTypes, spareParts/eSpareParts): the reply's "list"
 * array of {id, code, name, model, unit, manufacturer}.
 */
public class SpareType extends UniformRetMsg
{
    private List<ListBean> list;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj))
        {
            return false;
        }
        // getJSONArray throws when list is absent or not an array, so such a reply ends parseJson
        // with an exception, not false.
        list = CommonGsonStore.instance.gson.fromJson(jsonObj.getJSONArray("list").toString(),
                new TypeToken<List<ListBean>>() {}.getType());
        return true;
    }

    public List<ListBean> getList()
    {
        return list;
    }

    /** One spare-part type; the pickers return the chosen ones in an Intent. */
    public static class ListBean implements Parcelable
    {
        /**
         * With no setters, these values come only from Gson or from a Parcel.
         */
        private int id;
        private String code;
        private String name;
        private String model;
        private String unit;
        private String manufacturer;
        /**
         * Not part of the reply, so a parsed bean starts false; swtichSelected toggles it.
         */
        private boolean selected;

        /**
         * Field order must match writeToParcel: id as an int, then the five strings, then selected
         * as a byte. A mismatch shifts every later field.
         */
        protected ListBean(Parcel in)
        {
            id = in.readInt();
            code = in.readString();
            name = in.readString();
            model = in.readString();
            unit = in.readString();
            manufacturer = in.readString();
            selected = in.readByte() != 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>()
        {
            @Override
            public ListBean createFromParcel(Parcel in)
            {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size)
            {
                return new ListBean[size];
            }
        };

        public int getId()
        {
            return id;
        }

        public String getCode()
        {
            return code;
        }

        public String getName()
        {
            return name;
        }

        public String getModel()
        {
            return model;
        }

        public String getUnit()
        {
            return unit;
        }

        public String getManufacturer()
        {
            return manufacturer;
        }

        /** Flips the selected mark (tapping a row in a picker). */
        public void swtichSelected()
        {
            selected = !selected;
        }


        public boolean isSelected()
        {
            return selected;
        }

        @Override
        public int describeContents()
        {
            // Zero means the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(id);
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(model);
            dest.writeString(unit);
            dest.writeString(manufacturer);
            // selected is written as 1 or 0 and read back as true for any non-zero byte.
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
