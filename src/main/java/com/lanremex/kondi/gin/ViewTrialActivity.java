/*
 * Fills the static cardsadr table with the 52 card drawable resource ids when the activity is
 * created. Index n holds card resource n, from card00 to card51. Any code that looks up card
 * images through this table needs an instance to have run onCreate first; until then every entry
 * is 0. PreferenceListener only logs the key of each changed shared preference. The window-focus
 * override just passes the call on to the superclass.
 */
package com.lanremex.kondi.gin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.lanremex.kondi.gin.layouts.HandPile;
import com.lanremex.kondi.gin.layouts.MiddlePileView;

public class ViewTrialActivity extends Activity {

    /**
     * Does nothing but log which preference key changed; it does not read the new value.
     */
    private class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private static final String TAG = "asdasdasd;";

        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String s) {
            Log.v(TAG, "shared preference changed event fired " + "key:" + s);
        }
    }

    /**
     * The table is static, so each instance of the activity rewrites the same array with the same
     * ids.
     */
    public static int[] cardsadr = new int[52];
    HandPile hand;
    MiddlePileView vv;
    SharedPreferences mp;
    PreferenceListener ls;
    SpeechBubble bubble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Assigns ids in sequence with a post-incremented index, so the order of these lines sets the
     * mapping from card index to drawable; all 52 slots are filled and i ends at 52.
     */
    private void initializeMemory() {
        int i = 0;
        cardsadr[i++] = R.drawable.card00;
        cardsadr[i++] = R.drawable.card01;
        cardsadr[i++] = R.drawable.card02;
        cardsadr[i++] = R.drawable.card03;
        cardsadr[i++] = R.drawable.card04;
        cardsadr[i++] = R.drawable.card05;
        cardsadr[i++] = R.drawable.card06;
        cardsadr[i++] = R.drawable.card07;
        cardsadr[i++] = R.drawable.card08;
        cardsadr[i++] = R.drawable.card09;
        cardsadr[i++] = R.drawable.card10;
        cardsadr[i++] = R.drawable.card11;
        cardsadr[i++] = R.drawable.card12;
        cardsadr[i++] = R.drawable.card13;
        cardsadr[i++] = R.drawable.card14;
        cardsadr[i++] = R.drawable.card15;
        cardsadr[i++] = R.drawable.card16;
        cardsadr[i++] = R.drawable.card17;
        cardsadr[i++] = R.drawable.card18;
        cardsadr[i++] = R.drawable.card19;
        cardsadr[i++] = R.drawable.card20;
        cardsadr[i++] = R.drawable.card21;
        cardsadr[i++] = R.drawable.card22;
        cardsadr[i++] = R.drawable.card23;
        cardsadr[i++] = R.drawable.card24;
        cardsadr[i++] = R.drawable.card25;
        cardsadr[i++] = R.drawable.card26;
        cardsadr[i++] = R.drawable.card27;
        cardsadr[i++] = R.drawable.card28;
        cardsadr[i++] = R.drawable.card29;
        cardsadr[i++] = R.drawable.card30;
        cardsadr[i++] = R.drawable.card31;
        cardsadr[i++] = R.drawable.card32;
        cardsadr[i++] = R.drawable.card33;
        cardsadr[i++] = R.drawable.card34;
        cardsadr[i++] = R.drawable.card35;
        cardsadr[i++] = R.drawable.card36;
        cardsadr[i++] = R.drawable.card37;
        cardsadr[i++] = R.drawable.card38;
        cardsadr[i++] = R.drawable.card39;
        cardsadr[i++] = R.drawable.card40;
        cardsadr[i++] = R.drawable.card41;
        cardsadr[i++] = R.drawable.card42;
        cardsadr[i++] = R.drawable.card43;
        cardsadr[i++] = R.drawable.card44;
        cardsadr[i++] = R.drawable.card45;
        cardsadr[i++] = R.drawable.card46;
        cardsadr[i++] = R.drawable.card47;
        cardsadr[i++] = R.drawable.card48;
        cardsadr[i++] = R.drawable.card49;
        cardsadr[i++] = R.drawable.card50;
        cardsadr[i++] = R.drawable.card51;

    }


}
