/*
 * Expose list item laid out as a card: a first row with an image and a title, then three rows that
 * each have an image, a price and a name. CardHolder only keeps these view references for reuse
 * when the card is bound again.
 */
package com.soltafen.fuli.app.ui.items;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.external.views.NetworkImageView;

public class CardItem extends ExposeItem {

    public CardHolder holder;

    public static class CardHolder {
        public RelativeLayout firstRow;
        public NetworkImageView firstImage;
        public TextView firstTitle;
        public RelativeLayout secondRow;
        public NetworkImageView secondImage;
        public TextView secondPrice;
        public TextView secondName;

        public LinearLayout middleRow;
        public RelativeLayout thirdRow;
        public NetworkImageView thirdImage;
        public TextView thirdPrice;
        public TextView thirdName;
        public RelativeLayout fourthRow;
        public NetworkImageView fourthImage;
        public TextView fourthPrice;
        public TextView fourthName;
    }
}
