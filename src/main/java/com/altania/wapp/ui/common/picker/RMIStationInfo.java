/*
 * Parses the station reply and carries its entries between screens. parseJson checks the base
 * reply, then maps the list array to ListBean objects with the shared Gson instance. Each ListBean
 * can be written to a Parcel together with its selected mark.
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
 * Stations (units) a spare-part screen can pick from (groupPowerStation/listRMIPowerStation,
 * groupPowerStation/listPowerStation): the reply's "list" array of {sid, sname}.
 */
public class RMIStationInfo extends UniformRetMsg
{
    private List<ListBean> list;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj))
        {
            return false;
        }
        // A missing or non-array list makes getJSONArray throw, so parseJson ends with an
        // exception instead of returning false.
        list = CommonGsonStore.instance.gson.fromJson(jsonObj.getJSONArray("list").toString(),
                new TypeToken<List<ListBean>>() {}.getType());
        return true;
    }

    public List<ListBean> getList()
    {
        return list;
    }

    /** One station; passed between the pickers and the forms in Intents. */
    public static class ListBean implements Parcelable
    {
        private String sid;
        private String sname;
        /**
         * selected is not part of the reply, so a parsed bean starts false; the mark only records
         * a picker's choice.
         */
        private boolean selected;

        public ListBean()
        {
        }

        /**
         * Reads the fields in the order writeToParcel writes them: sid, sname, then selected as
         * one byte. Changing one side without the other mixes up the fields.
         */
        protected ListBean(Parcel in)
        {
            sid = in.readString();
            sname = in.readString();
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

        public String getSid()
        {
            return sid;
        }

        public void setSid(String sid)
        {
            this.sid = sid;
        }

        public String getSname()
        {
            return sname;
        }

        public void setSname(String sname)
        {
            this.sname = sname;
        }

        /** Flips the selected mark (tapping a row in a picker). */
        public void swtichSelected()
        {
            selected = !selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public boolean isSelected()
        {
            return selected;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(sid);
            dest.writeString(sname);
            // The boolean is stored as a byte, 1 for true and 0 for false, and read back as true
            // for any non-zero byte.
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
