/*
 * Shows one category's children in a grid. initViews gives the grid a CategoryItemAdapter and
 * fills it from category.childCategories, and onDestroyView releases that adapter.
 */
package com.soltafen.fuli.app.ui.frags;

import android.widget.GridView;

import com.soltafen.fuli.app.entities.Category;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.ui.adapters.CategoryItemAdapter;

public class CategoryItemFragment extends BaseFragment
{
    Category category;

    GridView gridView;

    CategoryItemAdapter itemAdapter;

    @Override
    protected void initViews()
    {
        itemAdapter = new CategoryItemAdapter(null, activity);
        gridView.setAdapter(itemAdapter);

        // A missing category or child list leaves the grid empty.
        if(category != null && category.childCategories != null)
        {
            itemAdapter.setItems(category.childCategories);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(itemAdapter != null)
        {
            itemAdapter.clearItems();
        }
        itemAdapter = null;
    }
}
