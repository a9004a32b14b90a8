/*
 * Shows the user's account page: a header image, a login or coupon summary, an order-status grid
 * and a menu list, all refreshed through presenter. refreshData shows the spinner and calls
 * fetchUserInfo, and the result comes back through onItemLoaded. onItemLoaded resets the header,
 * fills it according to the cached LoginStatus flag and hands the content to showContent.
 * showContent fills the order grid and builds the menu rows, or shows the network-error fragment
 * when the content is null. showMenu then appends a settings row and sizes the list to fit its
 * rows.
 */
package com.soltafen.fuli.app.ui.frags;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.entities.UserContent;
import com.soltafen.fuli.app.entities.UserContentItem;
import com.soltafen.fuli.app.entities.UserItems;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.external.views.NoVerticalScrollGridView;
import com.soltafen.fuli.app.ui.acts.LoginActivity_;
import com.soltafen.fuli.app.ui.adapters.MineAdapter;
import com.soltafen.fuli.app.ui.adapters.OrderAdapter;
import com.soltafen.fuli.app.ui.items.HomeListItem;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.ui.items.PlaceholderItem;
import com.soltafen.fuli.app.ui.items.SeparatorItem;
import com.soltafen.fuli.app.ui.items.UserContentCell;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements RepositoryLoader.ItemCallback {
	/**
	 * Data source; initPresenter registers this fragment as its item callback.
	 */
	ShopClient presenter;
	/**
	 * Shared cache; the LoginStatus flag is read from it, and each loaded result is written to it
	 * under UserInfo.
	 */
	ObjectCache sessionManager;
	MineAdapter menuAdapter;
	OrderAdapter orderAdapter;
	

	SwipeRefreshLayout refreshLayout;
	RelativeLayout loginLayout;
	RelativeLayout myInfoLayout;
	LinearLayout contentLayout;
	FrameLayout networkErrorLayout;
	TextView tipText;
	TextView couponAmountText;
	TextView usernameText;

	NetworkImageView backgroundImage;
	NoVerticalScrollGridView orderGridView;
    ListView menuListView;
	
	AppRouter router;
	AppDataLoader configStore;
    ImageLoader3 imageLoader;

	/**
	 * Must run after refreshLayout is bound; a pull-to-refresh gesture starts the same fetch as
	 * onResume.
	 */
	void setupRefresh() {
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});
	}

	/**
	 * presenter must already be set when this runs; sessionManager is taken from the ObjectCache
	 * singleton here.
	 */
	void initPresenter() {
		presenter.setItemCallback(this);
		sessionManager = ObjectCache.getInstance();
	}

	@Override
	protected void initViews() {
		orderAdapter = new OrderAdapter(null, activity);
		menuAdapter = new MineAdapter(null, activity);
		orderGridView.setAdapter(orderAdapter);
		menuListView.setAdapter(menuAdapter);

		// The error container is given the full screen height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getScreenHeight(activity));
		networkErrorLayout.setLayoutParams(params);
	}

    @Override
    protected void setLoadingState() {
        // The header image is loaded only when the base URL config exists and has a non-empty
        // usercenterimg; otherwise nothing is loaded.
        BaseUrl baseUrl = configStore.getBaseUrl();
        if (baseUrl != null && !TextUtils.isEmpty(baseUrl.usercenterimg)) {
            imageLoader.load(backgroundImage, baseUrl.usercenterimg, R.mipmap.usercontent_background, null);
        }
    }

	@Override
	protected void handleEvent(EventHolder event) {
		switch (event.getType()) {
			case Event_Reload:
				ItemData data = (ItemData) event.getValue();
				// A fetch starts only for a reload event whose ItemData type equals this
				// fragment's hashCode, which is the value showContent passes to
				// createNetworkErrorFragment.
				if (data != null && data.type == hashCode()) {
					refreshData();
				}
				break;
			default:
				break;
		}
	}

	private void refreshData() {
		refreshLayout.setRefreshing(true);
		// The login click handler is removed before each fetch; onItemLoaded attaches it again
		// only when the user is not logged in.
		loginLayout.setOnClickListener(null);
		presenter.fetchUserInfo();
	}

	@Override
	public void onItemLoaded(int responseId, BaseModel item) {
		// Results that arrive after the activity is gone or finishing are dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Only responseId 20000 is handled; for any other id the views are left unchanged, and
		// setRefreshing(false) is only called on this path.
		if (responseId == 20000) {
			contentLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
			UserContent result = (UserContent) item;
			// The result is cached under UserInfo even when it is null.
			sessionManager.put("UserInfo", result);
			// Header and grid are reset first, so nothing from an earlier load is left when this
			// load lacks data.
			myInfoLayout.setVisibility(View.GONE);
			tipText.setText("");
			couponAmountText.setText("");
			usernameText.setText("");
			orderAdapter.setItems(null);
			orderGridView.getLayoutParams().height = 0;

			Object status = sessionManager.get("LoginStatus");
			// Coupon amount and user name are shown only when LoginStatus is true and the result
			// is non-null. A missing flag counts as logged out: the login prompt is shown, and a
			// click opens the login screen.
			if (status != null && (Boolean) status && result != null) {
				tipText.setText(getString(R.string.couponamountcolon));
				couponAmountText.setText(StringUtils.formatPrice(result.couponamount, true));
				usernameText.setText(result.username);
			} else {
				tipText.setText(getString(R.string.mine_login));
				loginLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginActivity_.intentBuilder(activity).start();
					}
				});
			}

			showContent(result);
			refreshLayout.setRefreshing(false);
		}
	}

	private void showContent(final UserContent content) {
		List<HomeListItem> items = new ArrayList<>();
		if (content != null) {
			myInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// myorder is checked at click time, so when it is null the click does nothing.
					if (content.myorder != null) {
						router.route(activity, content.myorder.ordersallurl, null);
					}
				}
			});
			myInfoLayout.setVisibility(View.VISIBLE);

			if (content.myorder != null && content.myorder.orderstatus != null) {
				orderAdapter.setItems(content.myorder.orderstatus);
				if (content.myorder.orderstatus.size() > 0) {
					// With fewer than three statuses the grid narrows to that many columns.
					// Example: 5 statuses give ceil(5/3) = 2 rows, so the height is twice one
					// measured cell; 2 statuses give 2 columns and 1 row.
					if (content.myorder.orderstatus.size() < 3) {
						orderGridView.setNumColumns(content.myorder.orderstatus.size());
					}
					// Grid height is one measured cell per row of three
					View view = orderAdapter.getView(0, null, null);
					// measure(0, 0) passes UNSPECIFIED specs, which gives the cell's natural
					// height.
					view.measure(0, 0);
					int rows = (int) Math.ceil(content.myorder.orderstatus.size() * 1.0 / 3);
					orderGridView.getLayoutParams().height = view.getMeasuredHeight() * rows;
				}
			}

			if (content.models != null) {
				for (int i = 0; i < content.models.size(); i++) {
					UserItems models = content.models.get(i);
					if (models != null) {
						// Within a group, a PlaceholderItem follows every tip but the last, even
						// when that tip's content is null and no cell was added. Groups are split
						// by a SeparatorItem, except after the last one. Example: groups of 2 and
						// 1 tips give cell, placeholder, cell, separator, cell.
						for (int j = 0; j < models.tip.size(); j++) {
							UserContentCell cell = new UserContentCell();
							cell.content = models.tip.get(j);
							if (cell.content != null) {
								items.add(cell);
							}
							if (j != models.tip.size() - 1) {
								items.add(new PlaceholderItem());
							}
						}
					}
					if (i != content.models.size() - 1) {
						items.add(new SeparatorItem());
					}
				}
			}
		} else {
			// Null content is treated as a failed load: an error fragment keyed by this fragment's
			// hashCode goes into layout_networkerror, and toggleVisibility is called with the
			// content and error layouts.
			setLoadFailState();
			if (this.activity != null) {
				Fragment fragment = this.activity.createNetworkErrorFragment(this.hashCode());
				this.activity.showErrorFragmentIn(R.id.layout_networkerror, fragment, getChildFragmentManager());
				this.activity.toggleVisibility(contentLayout, networkErrorLayout);
			}
		}
		// The menu is built in both branches, so a failed load still shows the settings row.
		showMenu(items);
	}

	private void showMenu(List<HomeListItem> items) {
		if (items == null) {
			items = new ArrayList<>();
		}
		// A separator divides the loaded rows from the settings row, but only when there are
		// loaded rows.
		if (items.size() > 0) {
			items.add(new SeparatorItem());
		}

		UserContentCell cell = new UserContentCell();
		cell.content = new UserContentItem();
		cell.content.title = "设置";
		cell.content.url = "inner://setting";
		items.add(cell);

		menuAdapter.setItems(items);

		int itemCount = 0;
        int spacingCount = 0;
        int lineCount = 0;
        // Each row kind is counted for the height sum; rows of any other type add nothing.
        for (HomeListItem i : items) {
			if (i instanceof SeparatorItem) {
				spacingCount++;
			}
			if (i instanceof PlaceholderItem) {
				lineCount++;
			}
            if (i instanceof UserContentCell) {
                itemCount++;
            }
		}

        // The list is sized to the summed height of all its rows
        View convertView = View.inflate(activity, R.layout.item_mine_item, null);
        convertView.measure(0, 0);
        int itemHeight = convertView.getMeasuredHeight();

		View lineView = View.inflate(activity, R.layout.item_line, null);
		lineView.measure(0, 0);
		int lineHeight = lineView.getMeasuredHeight();

        View spacingView = View.inflate(activity, R.layout.item_spacing, null);
        spacingView.measure(0, 0);
        int spacingHeight = spacingView.getMeasuredHeight();

        // Height is each count times its measured row height, plus 10 times the screen density.
        // Example: the groups above plus the added separator and settings row give 4 items, 2
        // spacings and 1 line, so 4*item + 2*spacing + 1*line + 10*density.
        menuListView.getLayoutParams().height = (int) (itemHeight * itemCount + spacingHeight * spacingCount + lineHeight * lineCount + activity.getDensity() * 10.0F);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again after being hidden starts a new fetch.
		if (!hidden) {
			refreshData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every call to onResume() triggers a fresh fetch.
		refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// orderAdapter is emptied and released, while menuAdapter is only emptied.
		if (orderAdapter != null) {
			orderAdapter.clearItems();
		}
		orderAdapter = null;
		if (menuAdapter != null) {
			menuAdapter.clearItems();
		}
	}
}
