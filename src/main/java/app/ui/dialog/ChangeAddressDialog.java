/*
 * Shows a two-wheel province/city picker fed from the city.json asset and reports the chosen pair
 * to a listener on confirm. onCreate loads the asset into cityData. parseCityData then fills
 * provinceNames and cityMap, which maps each province name to its city names. populateProvinces
 * copies the province names into the province wheel's list, and updateCities refills the shared
 * cities list for a province. Turning the province wheel swaps in a fresh city adapter at index 0,
 * and each wheel's change listener stores its current text in selectedProvince or selectedCity.
 * selectAddress moves the wheels only if it is called before onCreate runs, since onCreate reads
 * the selection once.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinix.library.widget.adapter.WheelTextAdapter;
import com.lorvinix.library.widget.wheel.view.OnWheelChangedListener;
import com.lorvinix.library.widget.wheel.view.OnWheelScrollListener;
import com.lorvinix.library.widget.wheel.view.WheelView;
import com.evvilio.zennedor.R;

import app.log.Logger;
import app.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ChangeAddressDialog";
    private Context context;

    /**
     * 全国省市数据
     */
    private JSONObject cityData;
    /**
     * Holds one entry per province that has a "c" array in the JSON. A province without one gets
     * no entry, so get returns null for it.
     */
    private Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Has one slot per province entry in "citylist", including provinces that have no city array.
     */
    private String[] provinceNames;
    /**
     * The province wheel's data, filled once by populateProvinces.
     */
    private ArrayList<String> provinces = new ArrayList<String>();
    /**
     * Shared with every city adapter. updateCities clears and refills it in place.
     */
    private ArrayList<String> cities = new ArrayList<String>();
    private CityWheelAdapter provinceAdapter;
    private CityWheelAdapter cityAdapter;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private View backgroundView;
    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Defaults "北京"/"东城区". onCreate looks both up by name. A name that is not in the lists is
     * replaced with "四川" by indexOfProvince or "成都" by indexOfCity.
     */
    private String selectedProvince = "北京";
    private String selectedCity = "东城区";

    /**
     * These sizes are passed to each adapter's constructor. highlightSelected uses the literals 24
     * and 14 instead of these fields.
     */
    private int selectedTextSize = 24;
    private int normalTextSize = 14;

    private OnAddressSelectedListener addressListener;

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city);
    }

    public ChangeAddressDialog(Context context) {
        super(context, R.style.wheel_AddressChangeDialog);
        this.context = context;
    }

    /**
     * Confirm reports the current pair and then dismisses. Cancel and the background only dismiss.
     * A tap on contentView returns early, so taps inside the panel do not close the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (addressListener != null) {
                addressListener.onAddressSelected(selectedProvince, selectedCity);
            }
        } else if (v == cancelButton) {
        } else if (v == contentView) {
            return;
        }
        dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_view_city);

        provinceWheel = (WheelView) findViewById(R.id.widget1);
        cityWheel = (WheelView) findViewById(R.id.widget2);

        backgroundView = (View) findViewById(R.id.bgView);
        contentView = (View) findViewById(R.id.contentView);
        confirmButton = (TextView) findViewById(R.id.ok);
        cancelButton = (TextView) findViewById(R.id.cancel);

        // contentView is registered only so that onClick can recognise it and return without
        // dismissing.
        backgroundView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // If the asset cannot be read or parsed, a toast is shown and the dialog closes before any
        // wheel is set up.
        if (!loadCityData()) {
            ToastUtils.showResource(R.string.city_data_parse_error);
            dismiss();
            return;
        }
        parseCityData();
        populateProvinces();
        // indexOfProvince must run after populateProvinces has filled the list. If
        // selectedProvince is not found, it sets selectedProvince to "四川" and returns the fixed
        // index 22.
        provinceAdapter = new CityWheelAdapter(context, provinces, indexOfProvince(selectedProvince), selectedTextSize, normalTextSize);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(indexOfProvince(selectedProvince));

        // When selectedProvince has no cityMap entry, updateCities falls back to the "四川" list. If
        // the current selectedCity is not in the new list, updateCities switches it to the first
        // city, so indexOfCity below normally finds it.
        updateCities(cityMap.get(selectedProvince));
        cityAdapter = new CityWheelAdapter(context, cities, indexOfCity(selectedCity), selectedTextSize, normalTextSize);
        cityWheel.setVisibleItems(5);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(indexOfCity(selectedCity));

        provinceWheel.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                selectedProvince = currentText;
                highlightSelected(currentText, provinceAdapter);
                String[] citis = cityMap.get(currentText);
                updateCities(citis);
                // The city wheel restarts at index 0 with a fresh adapter over the refilled cities
                // list. The constructor's current index of 0 marks the first city as highlighted.
                cityAdapter = new CityWheelAdapter(context, cities, 0, selectedTextSize, normalTextSize);
                cityWheel.setVisibleItems(5);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(0);
            }
        });
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Once scrolling stops, highlighting is reapplied by comparing the settled item's
                // text with every item view.
                String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, provinceAdapter);
            }
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });

        cityWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                selectedCity = currentText;
                highlightSelected(currentText, cityAdapter);
            }
        });

        cityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, cityAdapter);
            }
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
    }

    /**
     * Keeps the list by reference, so refilling cities through updateCities changes what an
     * existing city adapter returns. getItemText appends "", so a null entry yields the text
     * "null".
     */
    private class CityWheelAdapter extends WheelTextAdapter {
        ArrayList<String> items;

        protected CityWheelAdapter(Context context, ArrayList<String> items, int current,
                                   int selectedSize, int normalSize) {
            super(context, R.layout.item_textview_city, 0, current, selectedSize, normalSize);
            this.items = items;
            setItemTextResource(R.id.city_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index) + "";
        }

    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks and decodes it as UTF-8. An
     * IOException or JSONException is printed and leaves cityData null, and the method then
     * returns false.
     */
    private boolean loadCityData() {
        try {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open("city.json");
            int len = -1;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            is.close();
            cityData = new JSONObject(sb.toString("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityData == null ? false : true;
    }

    /**
     * For each entry in "citylist", "p" is the province name and "c" its city array, with each
     * city's name under "n". A JSONException stops the loop but keeps the provinces parsed so far.
     * cityData is nulled at the end, so each call must follow a successful loadCityData.
     */
    private void parseCityData() {

        try {
            JSONArray provinces = cityData.getJSONArray("citylist");
            int len = provinces.length();
            provinceNames = new String[len];
            for (int i = 0; i < len; i++) {
                JSONObject province = provinces.getJSONObject(i);
                String pname = province.getString("p");
                provinceNames[i] = pname;

                JSONArray citylist = null;
                try {
                    citylist = province.getJSONArray("c");
                } catch (Exception e) {

                    continue;
                }
                String[] citys = new String[citylist.length()];
                for (int j = 0; j < citylist.length(); j++) {
                    JSONObject citydata = citylist.getJSONObject(j);
                    String name = citydata.getString("n");
                    citys[j] = name;
                    JSONArray xianlist = null;
                    try {
                        xianlist = citydata.getJSONArray("a");
                    } catch (Exception e) {
                        continue;
                    }
                    String[] names = new String[xianlist.length()];
                    for (int k = 0; k < xianlist.length(); k++) {
                        String xianname = xianlist.getJSONObject(k).getString("s");
                        names[k] = xianname;
                    }

                }
                Logger.log(TAG, "province:" + pname);
                cityMap.put(pname, citys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cityData = null;
    }

    /**
     * Casts every current item view of the adapter to TextView. Each view whose text equals target
     * gets size 24 and every other view gets 14, so views with duplicate text are all enlarged.
     */
    public void highlightSelected(String target, CityWheelAdapter adapter) {
        ArrayList<View> items = adapter.getItemViews();

        int childCount = items.size();
        for (int i = 0; i < childCount; i++) {
            TextView t = (TextView) items.get(i);
            String current = t.getText().toString();
            if (target.equals(current)) {
                t.setTextSize(24);
            } else {
                t.setTextSize(14);
            }
        }

    }

    public void setAddressSelectedListener(OnAddressSelectedListener listener) {
        this.addressListener = listener;
    }

    /**
     * Called once from onCreate. It appends without clearing, so a second call would list every
     * province twice.
     */
    public void populateProvinces() {
        int len = provinceNames.length;
        for (int i = 0; i < len; i++) {
            provinces.add(provinceNames[i]);
        }
    }

    public void updateCities(String[] cityArray) {
        if (cityArray != null) {
            cities.clear();
            for (int i = 0, len = cityArray.length; i < len; i++) {
                cities.add(cityArray[i]);
            }
        } else {
            String[] sichuanCities = cityMap.get("四川");
            cities.clear();
            for (int i = 0, len = sichuanCities.length; i < len; i++) {
                cities.add(sichuanCities[i]);
            }
        }
        if (cities != null && cities.size() > 0 && !cities.contains(selectedCity)) {
            selectedCity = cities.get(0);
        }
    }

    /**
     * A null or empty argument leaves that part of the selection unchanged. Names that are not in
     * the data are replaced only when onCreate looks them up.
     */
    public void selectAddress(String provinceName, String cityName) {
        if (provinceName != null && provinceName.length() > 0) {
            selectedProvince = provinceName;
        }
        if (cityName != null && cityName.length() > 0) {
            selectedCity = cityName;
        }
    }

    /**
     * Returns the position of the first exact match, since index always equals i here. The
     * argument must be non-null because equals is called on it.
     */
    public int indexOfProvince(String province) {
        int index = 0;
        int len = provinces.size();
        for (int i = 0; i < len; i++) {
            if (province.equals(provinces.get(i))) {
                return index;
            } else {
                index++;
            }
        }
        selectedProvince = "四川";
        return 22;
    }

    /**
     * Prints each name it scans to standard output. For an unknown city it sets selectedCity to
     * "成都" and returns 0.
     */
    public int indexOfCity(String city) {
        int index = 0;
        int len = cities.size();
        for (int i = 0; i < len; i++) {
            System.out.println((String) cities.get(i));
            if (city.equals(cities.get(i))) {
                return index;
            } else {
                index++;
            }
        }
        selectedCity = "成都";
        return 0;

    }
}
