/*
 * Base for RecyclerView adapters that wrap a data list with an optional header view at the top and
 * an optional footer view at the bottom. Adapter positions become data positions by subtracting
 * one when a header exists. The header and footer get reserved negative view types and bare
 * holders that are never bound. All other types go through the subclass hooks for type, layout,
 * holder and binding. The constructor also caches an image loader, the screen size and an inflater
 * for subclasses, and trackEvent reports a counted event to Baidu statistics.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.utils.ImageLoader;
import com.soltafen.fuli.app.utils.MainThreadImageLoader;
import com.soltafen.fuli.app.utils.ScreenUtil;
import com.soltafen.fuli.app.utils.ScreenUtilInstance;

import java.util.List;

import lib.widget.recycler.helper.LayoutHelper;

public abstract class BaseRecycleViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;

    protected List<T> items;

    protected View headerView;
    protected View footerView;

    /**
     * Item types returned by getItemType must avoid these values, or those rows would be built as
     * the header or the footer.
     */
    protected final int TYPE_NONE = -1;
    protected final int TYPE_HEADER = -10;
    protected final int TYPE_FOOTER = -20;

    protected ImageLoader imageLoader;

    protected int screenWidth;
    protected int screenHeight;

    protected ScreenUtil screenMetrics;

    protected LayoutHelper layoutHelper;
    public BaseRecycleViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;

        imageLoader = MainThreadImageLoader.getInstance(this.context);
        screenMetrics = ScreenUtilInstance.getInstance(context);
        screenWidth = (int)screenMetrics.getScreenWidth();
        screenHeight = (int)screenMetrics.getScreenHeight();
        inflater = LayoutInflater.from(this.context);
    }

    public View inflateLayout(int layoutId, ViewGroup parent, boolean attachToRoot) {
        if(inflater == null) return null;
        // Attaching is left to the caller. A layout id of 0 gives an empty View in place of a
        // layout.
        return layoutId != 0 ? inflater.inflate(layoutId, parent, attachToRoot) : new View(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (null != headerView && 0 == position) {
            return TYPE_HEADER;
        }

        // With a header, a footer and 5 items, position 0 is the header, positions 1 to 5 map to
        // data positions 0 to 4, and position 6 is the footer. Without a header the footer sits at
        // position 5. A null list never yields the footer type.
        if (null != footerView && null != items && items.size() + (headerView == null ? 0 : 1) == position) {
            return TYPE_FOOTER;
        }

        return getItemType(headerView != null ? position - 1 : position);
    }

    public abstract int getItemType(int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int type) {

        if (type == TYPE_HEADER) {
            return (VH)new HeaderViewHolder(headerView);
        }

        if (type == TYPE_FOOTER) {
            return (VH)new FooterViewHolder(footerView);
        }

        int layoutId = getLayoutId(type);

        View view = inflateLayout(layoutId, parent, false);

        VH viewHolder = createViewHolder(view, type);

        // When the subclass returns null, the row still gets a plain holder around the inflated
        // view.
        return  viewHolder != null ? viewHolder : (VH) new DefaultViewHolder(view);
    }

    public abstract int getLayoutId(int type);

    public abstract  VH createViewHolder(View view, int type);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            return;
        }

        if (viewHolder instanceof FooterViewHolder) {
            return;
        } 

        bindItemView(viewHolder, headerView != null ? position - 1 : position);
    }

    public abstract void bindItemView(VH viewHolder, int position);

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, which hides the header and footer as well.
        return items == null ? 0 : items.size() + (headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Takes a data position, so a caller holding an adapter position must subtract one when a
        // header is set. Positions at or past the end of the list return null.
        if (null != items && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    public int getDataSize() {
    	return items == null? 0: items.size();
    }

    protected LayoutHelper obtainHelper(int startPosition, int itemCount, LayoutHelper.Listener helperListener) {

        // The helper is built on the first call only. Later calls return that same helper and
        // ignore their arguments.
        if (null == layoutHelper) {
            layoutHelper = new LayoutHelper(startPosition, itemCount, helperListener);
        }

        return layoutHelper;
    }

    public interface ItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public static class HeaderViewHolder extends DefaultViewHolder {

        public View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView;
        }
    }

    public static class FooterViewHolder extends DefaultViewHolder {

        public View footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView;
        }
    }

    public static class DefaultViewHolder extends RecyclerView.ViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Baidu-Tongji-Sdk TrackEvent
     */
    public void trackEvent(String id, String attr) {

        String label;

        // A blank attribute is sent as "-", and each call counts one occurrence of the event.
        if(StringUtils.isBlank(attr)) label = "-";
        else label = attr;

        StatService.onEvent(context, id, label, 1);
    }
}
