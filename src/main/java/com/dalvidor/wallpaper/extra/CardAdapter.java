package com.dalvidor.wallpaper.extra;

import androidx.cardview.widget.CardView;

/**
 * A pager adapter whose pages are cards: their base elevation and the card of a live page.
 */
public interface CardAdapter {

    float getBaseElevation();

    CardView getCardViewAt(int position);
}
