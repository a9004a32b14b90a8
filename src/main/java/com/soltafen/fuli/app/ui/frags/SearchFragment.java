/*
 * Declares an empty fragment that adds only a no-argument constructor and takes all behavior from
 * BaseFragment.
 */
package com.soltafen.fuli.app.ui.frags;

import com.soltafen.fuli.app.external.base.BaseFragment;

public class SearchFragment extends BaseFragment {
    public SearchFragment() {

    }


}
