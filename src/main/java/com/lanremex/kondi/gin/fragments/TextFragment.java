package com.lanremex.kondi.gin.fragments;

import android.app.Fragment;

/**
 * Message fragment of the game screen; it is only created so far.
 */
public class TextFragment extends Fragment {
}
