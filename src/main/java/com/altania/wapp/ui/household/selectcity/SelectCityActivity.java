/*
 * Builds a header, a top bar that may be tinted, a located-city row and a list of cities from a
 * string array. Both the located row and a list item end in returnCity. returnCity strips the
 * suffix, sets RESULT_CITY with the name and finishes. Back only finishes, so the caller gets the
 * platform's default canceled result.
 */
package com.altania.wapp.ui.household.selectcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.ui.household.PositionEntity;

/**
 * City picker of CommitLocaltionActivity (request 100). It shows the city of the current fix
 * ("locationPositionEntity") above the list of cities; picking one returns result code 200 with
 * the name (without "市") as "cityname". Back returns nothing.
 */
public class SelectCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    public static final int RESULT_CITY = 200;

    private ListView mCityList;

    private TextView mLocatedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ((TextView) findViewById(com.huadian.wind.R.id.head_title)).setText(R.string.select_city);
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(this);
        GlobalConstants.SourceType sourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");
        // Only the pr source type recolors the top bar. Any other or absent sourceType keeps the
        // layout's default.
        if (sourceType == GlobalConstants.SourceType.pr)
        {
            findViewById(R.id.id_top).setBackgroundResource(R.color.top_bg);
        }
        mLocatedCity = (TextView) findViewById(R.id.tv_located_city);
        PositionEntity position = (PositionEntity) getIntent().getSerializableExtra("locationPositionEntity");
        // The located row is clickable only when the fix carries a city. Otherwise it shows a
        // placeholder text and gets no click listener, so the placeholder can never be returned as
        // a city.
        if (position != null && !TextUtils.isEmpty(position.city))
        {
            mLocatedCity.setText(position.city);
            mLocatedCity.setOnClickListener(this);
        }
        else
        {
            mLocatedCity.setText(R.string.weizi_localtion);
        }
        mCityList = (ListView) findViewById(R.id.lv_city);
        mCityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.household_cities)));
        mCityList.setOnItemClickListener(this);
    }

    private void returnCity(String city)
    {
        Intent data = new Intent();
        // replace removes every 市 character, not only a trailing one; for example 北京市 becomes 北京.
        data.putExtra("cityname", city.replace("市", ""));
        setResult(RESULT_CITY, data);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == com.huadian.wind.R.id.back)
        {
            finish();
        }
        else if (v.getId() == R.id.tv_located_city)
        {
            returnCity(mLocatedCity.getText().toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The array adapter holds the resource strings, so the item is the city name exactly as
        // listed.
        returnCity((String) parent.getItemAtPosition(position));
    }
}
