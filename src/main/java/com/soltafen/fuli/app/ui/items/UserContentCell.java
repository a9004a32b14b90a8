/*
 * List item for one user content entry. Its holder keeps the container, the avatar image and the
 * name and content text views for rebinding.
 */
package com.soltafen.fuli.app.ui.items;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.entities.UserContentItem;
import com.soltafen.fuli.app.external.views.NetworkImageView;

public class UserContentCell implements HomeListItem {

    public UserContentItem content;
    public UserContentHolder holder;

    public static class UserContentHolder {
        public RelativeLayout container;
        public NetworkImageView avatar;
        public TextView nameText;
        public TextView contentText;
    }
}
