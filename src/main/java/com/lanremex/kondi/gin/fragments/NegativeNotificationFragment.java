package com.lanremex.kondi.gin.fragments;

import android.app.Fragment;

/**
 * Time-up notification fragment; it is only created so far.
 */
public class NegativeNotificationFragment extends Fragment {
}
