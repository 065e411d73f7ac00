/*
 * Shows a searchable, indexed city list for picking one city, and reports the pick to the rest of
 * the app. loadCities asks the presenter for entries, and setCityList replaces cityList (group
 * headers, a current-location row and cities), derives groupList from it and refreshes the side
 * index. Typing in the search box swaps the full list for filterList, a live substring filter over
 * cityList. The current-location row starts a location request, and onLocationChanged feeds the
 * result back through updateCurrentCity as a partial row rebind. Picking a city posts an event
 * with its name and closes the host activity.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.AnyIndexView;
import cn.com.calneren.widget.callback.ItemViewFactory;
import cn.com.calneren.widget.recycler.adapter.OnItemClickListener;
import cn.com.calneren.widget.recycler.adapter.QuickAdapter;
import cn.com.calneren.widget.recycler.sticky.StickyCallback;
import cn.com.calneren.widget.recycler.sticky.StickyDecoration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.bean.CityListEntity;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.media.upload.CityListPresenter;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.util.LocationHelper;
import com.zenvora.yxapp.widget.SimpleTextWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends BaseFragment
        implements AMapLocationListener, StickyCallback,
        View.OnClickListener, ItemViewFactory {
    /**
     * These views are assigned by the view binding when createContentView binds this fragment, so
     * they are null before that.
     */
    RecyclerView rvCity;
    EditText etSearch;
    TextView tvCancel;
    ImageView ivCleanSearch;
    AnyIndexView viewIndex;
    StickyDecoration stickyDecoration = new StickyDecoration();
    /**
     * Search results: a subset of cityList that never holds group headers or the current-location
     * row.
     */
    List<CityListEntity> filterList = new ArrayList<>();
    /**
     * Full list shown in rvCity, mixing group header entries, the entry whose pinyin is
     * "CurrentCity" and ordinary cities.
     */
    List<CityListEntity> cityList = new ArrayList<>();
    /**
     * Only the group header entries of cityList, in list order; rebuilt by setCityList and read by
     * the side index and getViewType.
     */
    List<CityListEntity> groupList = new ArrayList<>();

    QuickAdapter<CityListEntity> filterAdapter;
    QuickAdapter<CityListEntity> cityAdapter;
    RecyclerView rvFilter;
    private CityListPresenter presenter;

    private void loadCities() {
        presenter.loadCities();
    }

    /**
     * Results arrive in onLocationChanged because this fragment is the listener; without an
     * attached activity no request is made.
     */
    private void requestLocation() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LocationHelper.getInstance().startLocation(activity, this);
    }

    public static CityFragment newInstance() {
        CityFragment fragment = new CityFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The presenter is attached before loading starts, and the event bus registration made here is
     * undone in onDestroy.
     */
    @Override
    protected void initData() {
        presenter = new CityListPresenter();
        presenter.attachView(this);
        loadCities();
        RxBusHelper.register2(this);
    }

    /**
     * Both the cancel text and the clear icon empty the search box, which sends the text watcher
     * down its empty branch and shows the full list again.
     */
    @Override
    public void onClick(View v) {
        if (v == tvCancel || v == ivCleanSearch) {
            etSearch.setText(null);
            KeyboardUtils.hideKeyboard(etSearch);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusHelper.unregister2(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city, container, false);
        ButterKnife.bind(this, view);

        // Adapter for the full list; it also drives the sticky headers and the partial rebind of
        // the current-location row.
        cityAdapter = new QuickAdapter<CityListEntity>(cityList, R.layout.item_city, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CityListEntity city = cityList.get(position);
                // The retry button is visible only on the current-location row; it stays disabled
                // and labelled as locating until updateCurrentCity rebinds the row and re-enables
                // it.
                if (view.getId() == R.id.tv_retry_location && "CurrentCity".equals(city.getPinyin())) {
                    ((TextView) view).setText(R.string.city_is_location);
                    view.setEnabled(false);
                    requestLocation();
                } else {
                    // Taps on header rows are ignored.
                    if (!CityListEntity.isGroup(city)) {
                        onCityPicked(city);
                    }
                }
            }
        }) {
            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                // Sticky headers follow the adapter's attachment, so they go away when the adapter
                // leaves the RecyclerView.
                stickyDecoration.attachToRecyclerView(recyclerView, CityFragment.this);
            }

            @Override
            public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onDetachedFromRecyclerView(recyclerView);
                stickyDecoration.detachFromRecyclerView(recyclerView);
            }

            @Override
            public void onBindViewHolder(@NonNull QuickAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
                // Any payload, such as the "Location" one sent by updateCurrentCity, refreshes
                // only the name and the retry button instead of running convert again.
                if (!payloads.isEmpty()) {
                    // location status change
                    holder.setText(R.id.tv_retry_location, R.string.city_retry_location);
                    holder.setText(R.id.tv_city, cityList.get(position).getName());
                    holder.getView(R.id.tv_retry_location).setEnabled(true);
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }

            @Override
            public void convert(QuickAdapter.ViewHolder holder, CityListEntity city, int position) {
                // Headers and cities share item_city; visibility decides which part of the row
                // shows.
                if ("CurrentCity".equals(city.getPinyin())) {
                    holder.setVisible(true, R.id.tv_retry_location);
                } else {
                    holder.setVisible(false, R.id.tv_retry_location);
                }
                if (CityListEntity.isGroup(city)) {
                    holder.setVisible(true, R.id.tv_group);
                    holder.setVisible(false, R.id.layout_city);
                    holder.setText(R.id.tv_group, city.getName());
                } else {
                    holder.setVisible(false, R.id.tv_group);
                    holder.setVisible(true, R.id.layout_city);
                    holder.setText(R.id.tv_city, city.getName());
                }
                // Row clicks reach onItemClick only through these two views.
                holder.addOnClickListener(new int[]{R.id.tv_retry_location, R.id.layout_city});
            }
        };
        rvCity.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvCity.setItemAnimator(null);
        rvCity.setAdapter(cityAdapter);

        // Search results adapter; filterList never holds headers or the current-location row, so
        // every tap goes straight to onCityPicked.
        filterAdapter = new QuickAdapter<CityListEntity>(filterList, R.layout.item_city, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CityListEntity city = filterList.get(position);
                onCityPicked(city);
            }
        }) {
            @Override
            public void convert(QuickAdapter.ViewHolder holder, CityListEntity city, int position) {
                if ("CurrentCity".equals(city.getPinyin())) {
                    holder.setVisible(true, R.id.tv_retry_location);
                } else {
                    holder.setVisible(false, R.id.tv_retry_location);
                }
                if (CityListEntity.isGroup(city)) {
                    holder.setVisible(true, R.id.tv_group);
                    holder.setVisible(false, R.id.layout_city);
                    holder.setText(R.id.tv_group, city.getName());
                } else {
                    holder.setVisible(false, R.id.tv_group);
                    holder.setVisible(true, R.id.layout_city);
                    holder.setText(R.id.tv_city, city.getName());
                }
                // Only the city area is clickable in the results.
                holder.addOnClickListener(new int[]{R.id.layout_city});
            }

        };
        rvFilter.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvFilter.setItemAnimator(null);
        rvFilter.setAdapter(filterAdapter);

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Whitespace-only input counts as empty.
                if (s == null || s.length() == 0 || s.toString().trim().isEmpty()) {
                    ivCleanSearch.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    rvCity.setVisibility(View.VISIBLE);
                    rvFilter.setVisibility(View.GONE);
                    // The size is read before clearing so the removal notice covers the old item
                    // count.
                    int size = filterList.size();
                    filterList.clear();
                    filterAdapter.notifyItemRangeRemoved(0, size);
                } else {
                    ivCleanSearch.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    rvCity.setVisibility(View.GONE);
                    rvFilter.setVisibility(View.VISIBLE);
                    // Matching is a case-sensitive substring test on pinyin or name; for example
                    // the key "an" keeps any city whose pinyin or name contains "an".
                    String key = s.toString().trim();
                    // Old results are removed and notified before the new ones are added, so the
                    // adapter's count stays in step with the list.
                    int size = filterList.size();
                    filterList.clear();
                    filterAdapter.notifyItemRangeRemoved(0, size);
                    for (CityListEntity city : cityList) {
                        if (CityListEntity.isGroup(city) || "CurrentCity".equals(city.getPinyin())) {
                            continue;
                        }
                        if ((!TextUtils.isEmpty(city.getPinyin()) && city.getPinyin().contains(key)) ||
                                (!TextUtils.isEmpty(city.getName()) && city.getName().contains(key))) {
                            filterList.add(city);
                        }
                    }
                    filterAdapter.notifyItemRangeInserted(0, filterList.size());
                }
            }
        });
        // Filtering already runs on each edit, so the search action only hides the keyboard; other
        // actions return false and keep their default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(etSearch);
                handled = true;
            }
            return handled;
        });

        ivCleanSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // The index view asks this fragment for its item count and item views.
        viewIndex.setItemViewFactory(this);

        return view;
    }

    /**
     * Replaces the full list and rebuilds groupList from it. Stale search results are cleared even
     * when the search box still holds text, so they only come back on the next edit. Removal is
     * notified before the new range is inserted.
     */
    public void setCityList(List<CityListEntity> cities) {
        int size = cityList.size();
        cityList.clear();
        cityAdapter.notifyItemRangeRemoved(0, size);
        cityList.addAll(cities);
        cityAdapter.notifyItemRangeInserted(0, cityList.size());

        groupList.clear();
        for (int i = 0; i < cityList.size(); i++) {
            CityListEntity city = cityList.get(i);
            if (CityListEntity.isGroup(city)) {
                groupList.add(city);
            }
        }
        size = filterList.size();
        filterList.clear();
        filterAdapter.notifyItemRangeRemoved(0, size);

        viewIndex.notifyDataSetChanged();
    }

    /**
     * Names equal to the location failure or unknown strings are placeholders, not cities, so they
     * are not picked. A valid pick posts an event carrying the name and finishes the host
     * activity.
     */
    private void onCityPicked(CityListEntity city) {
        Activity activity = getActivity();
        if (activity == null || city == null) {
            return;
        }
        String cityName = city.getName();
        if (TextUtils.isEmpty(cityName) || cityName.equals(getString(R.string.city_location_failure))
                || cityName.equals(getString(R.string.city_location_unknown))) {
            return;
        }
        RxBusHelper.post2(new EventMessage(51, cityName));
        activity.finish();
    }


    /**
     * Renames the first entry whose pinyin is "CurrentCity", using the suffix stripped by the
     * presenter helper, and notifies with a payload so onBindViewHolder takes its partial path.
     * Does nothing once the view is gone or the fragment is detached, or when no such entry
     * exists.
     */
    public void updateCurrentCity(String city) {
        if (isViewDestroyed() || isDetached()) {
            return;
        }
        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            CityListEntity entity = cityList.get(i);
            if ("CurrentCity".equals(entity.getPinyin())) {
                entity.setName(CityListPresenter.stripCitySuffix(city));
                cityAdapter.notifyItemChanged(i, "Location");
                break;
            }
        }
    }

    /**
     * An error code of 0 means the location succeeded; otherwise the row shows the failure string,
     * which onCityPicked then refuses. The string comes from the application context, so it does
     * not need this fragment to be attached.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            updateCurrentCity(location.getCity());
        } else {
            updateCurrentCity(AppContext.getInstance().getContext().getString(R.string.city_location_failure));
        }
    }

    /**
     * Reuses a holder when one is given; otherwise it inflates a row and binds it through
     * cityAdapter.convert, so the pinned header matches the list row.
     */
    @Override
    public RecyclerView.ViewHolder createStickyViewHolder(RecyclerView.ViewHolder holder, LayoutInflater inflater, RecyclerView parent, int position) {
        if (holder != null) {
            return holder;
        }
        View itemView = inflater.inflate(R.layout.item_city, parent, false);
        QuickAdapter.ViewHolder vh = new QuickAdapter.ViewHolder(itemView);
        cityAdapter.convert(vh, cityList.get(position), position);
        return vh;
    }

    /**
     * Only group header rows stay pinned.
     */
    @Override
    public boolean isStickyItem(int position) {
        return CityListEntity.isGroup(cityList.get(position));
    }

    /**
     * The side index has one item per group header.
     */
    @Override
    public int getViewType() {
        return groupList.size();
    }

    /**
     * Item 0 is a separate view that scrolls to the top of the list. Any other position takes
     * groupList.get(position) as its label and, on tap, scrolls to the first row with the same
     * pinyin; for position 3 that is the row of groupList.get(3). Scrolls are posted to the
     * RecyclerView so they run on a later pass of its message queue.
     */
    @Override
    public View createItemView(LayoutInflater inflater, AnyIndexView parent, int position) {
        View view;
        if (position == 0) {
            view = inflater.inflate(R.layout.item_city_index_other, parent, false);
            view.setOnClickListener(v -> rvCity.post(() -> ((LinearLayoutManager) rvCity.getLayoutManager()).scrollToPositionWithOffset(0, 0)));
        } else {
            view = inflater.inflate(R.layout.item_city_index, parent, false);
            CityListEntity entity = groupList.get(position);
            ((TextView) view).setText(entity.getName());
            view.setOnClickListener(v -> rvCity.post(() -> {
                int size = cityList.size();
                for (int i = 0; i < size; i++) {
                    CityListEntity city = cityList.get(i);
                    if (entity.getPinyin().equals(city.getPinyin())) {
                        ((LinearLayoutManager) rvCity.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }));
        }
        return view;
    }
}
