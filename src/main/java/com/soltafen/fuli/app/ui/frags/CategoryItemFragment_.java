/*
 * Binds CategoryItemFragment to its layout and arguments. The static Builder stores a Category in
 * the argument bundle, and onCreate reads it back into category. onCreateView inflates
 * frag_category_item, then onViewCreated triggers onViewChanged, which finds the grid.
 * onDestroyView clears the root and grid references.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.Category;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryItemFragment_
        extends CategoryItemFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // viewBinder is current only while initDependencies and super.onCreate run, so the
        // listener registration lands on it; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Arguments are read before super.onCreate, so category is already set for the base class's
        // setup.
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null outside the span between onCreateView and onDestroyView.
        return (rootView == null)
                ? null
                : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the base class supplies no view.
            rootView = inflater.inflate(R.layout.frag_category_item, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        gridView = null;
    }

    private void initDependencies(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    public static CategoryItemFragment_.Builder builder()
    {
        return new CategoryItemFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridview_categoryitem));
    }

    private void loadArguments()
    {
        // With no arguments or no "category" key, category keeps its current value, which is null
        // for a new fragment.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("category")) {
                category = ((Category) args_.getSerializable("category"));
            }
        }
    }

    public static class Builder
            extends FragmentBuilder<CategoryItemFragment_.Builder, CategoryItemFragment>
    {


        @Override
        public CategoryItemFragment build() {
            // The Builder's bundle becomes the fragment's arguments, which loadArguments reads
            // back during onCreate.
            CategoryItemFragment_ fragment_ = new CategoryItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CategoryItemFragment_.Builder category(Category category) {
            // Stored as a Serializable under "category", the key loadArguments looks for.
            args.putSerializable("category", category);
            return this;
        }

    }

}
