/*
 * Lets the user pick an area through four cascading wheels, from province down to district, and
 * returns the choice to the caller. resetLoadState asks for the root list with level 1. Each list
 * that arrives in onItemLoaded fills the wheel for the current level, selects its first entry and
 * requests that entry's children one level deeper. Turning a wheel sets level and tags the next
 * wheel with the chosen id before requesting its children; a result whose parentCode does not
 * match that tag is dropped. confirmSelection returns the deepest area that has a selected entry.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.AreaCollection;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.RepositoryLoader;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddressActivity extends BaseActivity implements RepositoryLoader.ItemCallback {

    /**
     * Entries behind each wheel, indexed like the wheel positions. Each array is replaced when a
     * matching list for its level arrives, and is read by the adapters, the listeners and
     * confirmSelection.
     */
    Area[] provinces;
    Area[] cities;
    Area[] counties;
    Area[] districts;

    Button btn_ok;
    TextView tv_delivery;
    WheelView wheel_province;
    WheelView wheel_city;
    WheelView wheel_county;
    WheelView wheel_district;
    FrameLayout layout_container;

    /**
     * Area passed in on launch, or null when the caller has none.
     */
    Area area;

    /**
     * Area loader whose results come back through onItemLoaded with type 4, once initCallback has
     * registered this activity.
     */
    AppDataLoader service;

    /**
     * Depth the next area list is meant for: 1 provinces, 2 cities, 3 counties, 4 districts. It is
     * set just before each loadAreas call and read when the result arrives.
     */
    int level;

    /**
     * Shows the incoming area's full name, if any, and attaches one change listener per wheel.
     */
    private void bindSelectedArea() {
        if (area != null) {
            tv_delivery.setText(area.fullname);
        }

        wheel_province.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Picking a province moves level to 2 and stores its id on the city wheel, so only
                // that province's cities pass the parentCode check.
                Area selected = provinces[newValue];
                level = 2;
                wheel_city.setTag(selected.id);
                service.loadAreas(selected.id);

                lockWheels();
            }
        });

        wheel_city.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The index is checked because cities may be null or shorter than the wheel while
                // a new list is on its way; the highlight is refreshed either way.
                if (cities != null && cities.length > newValue) {
                    Area selected = cities[newValue];
                    level = 3;
                    wheel_county.setTag(selected.id);
                    service.loadAreas(selected.id);
                }

                lockWheels();
            }
        });

        wheel_county.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same pattern one level deeper: the county's id is stored on the district wheel
                // before its districts are requested.
                if (counties != null && counties.length > newValue) {
                    Area selected = counties[newValue];
                    level = 4;
                    wheel_district.setTag(selected.id);
                    service.loadAreas(selected.id);
                }

                lockWheels();
            }
        });

        wheel_district.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Districts have no children, so turning this wheel only refreshes the highlight.
                lockWheels();
            }
        });
    }

    /**
     * Redraws all four wheels so each adapter's getItem runs again and only the item at each
     * wheel's current position stays enabled.
     */
    private void lockWheels() {
        wheel_province.invalidateWheel(false);
        wheel_city.invalidateWheel(false);
        wheel_county.invalidateWheel(false);
        wheel_district.invalidateWheel(false);
    }

    /**
     * Registers this activity as the loader's item callback; service must already be set.
     */
    void initCallback() {
        service.setItemCallback(this);
    }

    /**
     * Styles all four wheels alike, with five visible rows, a gray background, a translucent
     * foreground and no shadows. It then shows the incoming area, binds the wheel listeners and
     * slides the panel in. The wheel and container fields must be set before this runs.
     */
    void initWheels() {

        wheel_province.setVisibleItems(5);
        wheel_city.setVisibleItems(5);
        wheel_county.setVisibleItems(5);
        wheel_district.setVisibleItems(5);

        wheel_province.setWheelBackground(R.color.gray);
        wheel_province.setWheelForeground(R.color.whitetransparent);
        wheel_province.setDrawShadows(false);

        wheel_city.setWheelBackground(R.color.gray);
        wheel_city.setWheelForeground(R.color.whitetransparent);
        wheel_city.setDrawShadows(false);

        wheel_county.setWheelBackground(R.color.gray);
        wheel_county.setWheelForeground(R.color.whitetransparent);
        wheel_county.setDrawShadows(false);

        wheel_district.setWheelBackground(R.color.gray);
        wheel_district.setWheelForeground(R.color.whitetransparent);
        wheel_district.setDrawShadows(false);

        bindSelectedArea();

        slideInContainer();
    }

    void slideInContainer() {
        // measure(0, 0) passes unspecified measure specs, so the container reports its natural
        // height before layout. The panel then slides up from that far below its place, for
        // example from 400 px below to 0 over 500 ms.
        layout_container.measure(0, 0);
        int height = layout_container.getMeasuredHeight();

        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(500);
        layout_container.startAnimation(animation);
    }

    /**
     * Left empty, so this screen takes no action in onSwipeRight.
     */
    @Override
    protected void onSwipeRight() {

    }

    @Override
    public void onItemLoaded(int type, BaseModel item) {
        // Drops results that come in after the activity is gone or finishing, because the wheels
        // would no longer be on screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AppDataLoader service = this.service;
        switch (type) {
            // area list result
            case 4:
                if (item != null) {
                    AreaCollection areas = (AreaCollection) item;
                    if (areas != null) {
                        // The province list is taken without a parentCode check, since the root
                        // request has no wheel tag to compare with.
                        if (level == 1) {
                            provinces = areas.areas.toArray(new Area[areas.areas.size()]);

                            // Adapters read item text from the array field. getItem enables the
                            // text view only for the wheel's current item, which marks the
                            // centered row.
                            ArrayWheelAdapter<Area> adapter = new ArrayWheelAdapter<Area>(activity, provinces) {
                                @Override
                                public CharSequence getItemText(int index) {
                                    return provinces[index].name;
                                }

                                @Override
                                public View getItem(int index, View cachedView, ViewGroup parent) {
                                    View view = super.getItem(index, cachedView, parent);
                                    if (view != null) {
                                        TextView textView = (TextView) view.findViewById(R.id.text);
                                        boolean state = index == wheel_province.getCurrentItem();
                                        textView.setEnabled(state);
                                    }
                                    return view;
                                }
                            };
                            // Every wheel row is inflated from item_text_address, and its text is
                            // set on the view with id text.
                            adapter.setItemResource(R.layout.item_text_address);
                            adapter.setItemTextResource(R.id.text);
                            wheel_province.setViewAdapter(adapter);
                            wheel_province.setCurrentItem(0);

                            // Starts the cascade with the first province: level becomes 2 and the
                            // city wheel's tag records that province's id. The break keeps the
                            // level 2 block from handling this same province list.
                            if(provinces != null && provinces.length > 0) {
                                level = 2;
                                wheel_city.setTag(provinces[0].id);
                                service.loadAreas(provinces[0].id);
                                break;
                            }
                        }
                        // Only a list whose parentCode equals the city wheel's tag is shown.
                        // Example: after turning from province A to B the tag holds B's id, so A's
                        // late city list fails the check and is dropped.
                        if (level == 2) {
                            Object tag = wheel_city.getTag();
                            if (tag != null && TextUtils.equals(tag.toString(), areas.parentCode)) {
                                // A result with a null inner list keeps the previous cities array,
                                // but the adapter is still rebuilt around it.
                                if (areas.areas != null) {
                                    cities = areas.areas.toArray(new Area[areas.areas.size()]);
                                }
                                ArrayWheelAdapter<Area> adapter = new ArrayWheelAdapter<Area>(activity, cities) {
                                    @Override
                                    public CharSequence getItemText(int index) {
                                        return cities[index].name;
                                    }

                                    @Override
                                    public View getItem(int index, View cachedView, ViewGroup parent) {
                                        View view = super.getItem(index, cachedView, parent);
                                        if (view != null) {
                                            TextView textView = (TextView) view.findViewById(R.id.text);
                                            boolean state = index == wheel_city.getCurrentItem();
                                            textView.setEnabled(state);
                                        }
                                        return view;
                                    }
                                };
                                adapter.setItemResource(R.layout.item_text_address);
                                adapter.setItemTextResource(R.id.text);
                                wheel_city.setViewAdapter(adapter);
                                wheel_city.setCurrentItem(0);

                                // Continues the cascade with the first city's counties. Without
                                // cities, the deeper wheels of the earlier choice are emptied.
                                if(cities != null && cities.length > 0) {
                                    level = 3;
                                    wheel_county.setTag(cities[0].id);
                                    service.loadAreas(cities[0].id);
                                    break;
                                } else {
                                    // Clearing the arrays along with the adapters keeps
                                    // confirmSelection from returning a county or district of the
                                    // previous choice.
                                    counties = null;
                                    districts = null;
                                    wheel_county.setViewAdapter(null);
                                    wheel_district.setViewAdapter(null);
                                }
                            }
                        }
                        // Counties are accepted only when parentCode matches the id stored on the
                        // county wheel.
                        if (level == 3) {
                            Object tag = wheel_county.getTag();
                            if (tag != null && TextUtils.equals(tag.toString(), areas.parentCode)) {
                                if (areas.areas != null) {
                                    counties = areas.areas.toArray(new Area[areas.areas.size()]);
                                }
                                ArrayWheelAdapter<Area> adapter = new ArrayWheelAdapter<Area>(activity, counties) {
                                    @Override
                                    public CharSequence getItemText(int index) {
                                        return counties[index].name;
                                    }

                                    @Override
                                    public View getItem(int index, View cachedView, ViewGroup parent) {
                                        View view = super.getItem(index, cachedView, parent);
                                        if (view != null) {
                                            TextView textView = (TextView) view.findViewById(R.id.text);
                                            boolean state = index == wheel_county.getCurrentItem();
                                            textView.setEnabled(state);
                                        }
                                        return view;
                                    }
                                };
                                adapter.setItemResource(R.layout.item_text_address);
                                adapter.setItemTextResource(R.id.text);
                                wheel_county.setViewAdapter(adapter);
                                wheel_county.setCurrentItem(0);

                                // Continues the cascade with the first county's districts.
                                // Without counties, the district wheel of the earlier choice is
                                // emptied.
                                if(counties != null && counties.length > 0) {
                                    level = 4;
                                    wheel_district.setTag(counties[0].id);
                                    service.loadAreas(counties[0].id);
                                    break;
                                } else {
                                    districts = null;
                                    wheel_district.setViewAdapter(null);
                                }
                            }
                        }
                        // Last level: a matching list fills the district wheel, and nothing deeper
                        // is requested.
                        if (level == 4) {
                            Object tag = wheel_district.getTag();
                            if (tag != null && TextUtils.equals(tag.toString(), areas.parentCode)) {
                                if (areas.areas != null) {
                                    districts = areas.areas.toArray(new Area[areas.areas.size()]);
                                }
                                ArrayWheelAdapter<Area> adapter = new ArrayWheelAdapter<Area>(activity, districts) {
                                    @Override
                                    public CharSequence getItemText(int index) {
                                        return districts[index].name;
                                    }

                                    @Override
                                    public View getItem(int index, View cachedView, ViewGroup parent) {
                                        View view = super.getItem(index, cachedView, parent);
                                        if (view != null) {
                                            TextView textView = (TextView) view.findViewById(R.id.text);
                                            boolean state = index == wheel_district.getCurrentItem();
                                            textView.setEnabled(state);
                                        }
                                        return view;
                                    }
                                };
                                adapter.setItemResource(R.layout.item_text_address);
                                adapter.setItemTextResource(R.id.text);
                                wheel_district.setViewAdapter(adapter);
                                wheel_district.setCurrentItem(0);
                            }
                        }
                    }
                } else {
                    // A null result calls onReload instead of changing any wheel.
                    onReload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void resetLoadState() {
        // Restarts from the root: level 1 with the parent code "0" requests the province list, and
        // onItemLoaded cascades down from it.
        level = 1;
        service.loadAreas("0");
    }

    /**
     * Takes the deepest wheel that has an entry at its current position, checking districts, then
     * counties, cities and provinces. Example: with districts null and the county wheel at 1 of 3
     * counties, counties[1] is returned.
     */
    void confirmSelection() {

        Area area = null;

        int index = wheel_district.getCurrentItem();
        if (districts != null && districts.length > index) {
            area = districts[index];
        }

        if (area == null) {
            index = wheel_county.getCurrentItem();
            if (counties != null && counties.length > index) {
                area = counties[index];
            }
        }

        if (area == null) {
            index = wheel_city.getCurrentItem();
            if (cities != null && cities.length > index) {
                area = cities[index];
            }
        }

        if (area == null) {
            index = wheel_province.getCurrentItem();
            if (provinces != null && provinces.length > index) {
                area = provinces[index];
            }
        }

        Intent data = new Intent();
        data.putExtra("Area", area);
        // The area goes under the key "Area". A null area, which happens when no list has loaded,
        // is returned with RESULT_CANCELED.
        if (area == null) {
            setResult(RESULT_CANCELED, data);
        } else {
            setResult(RESULT_OK, data);
        }

        dismissActivity();
    }

    /**
     * Finishes with the fade_in transition; used by the close view and after confirming.
     */
    void dismissActivity() {
        finish();
        overridePendingTransition(R.anim.fade_in, -1);
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling, then sets fade_in and fade_out for the transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
