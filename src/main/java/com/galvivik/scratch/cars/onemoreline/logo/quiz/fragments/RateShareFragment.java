/*
 * Rate-and-share screen that shows the coin count and wires three tappable areas: rating and
 * sharing are handed to GalvivikLib with the app name, and the coins area opens the shop activity.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvivik.lib.GalvivikLib;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

public class RateShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rate_share, container, false);
        TextView txtCoins = v.findViewById(R.id.txt_coins);
        // The coin text is set only here, when the view is built. This fragment has no onResume,
        // so the count is not re-read on return from the shop.
        Utils.setCoins(txtCoins, getActivity());
        v.findViewById(R.id.ly_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the app name and launcher icon to the library's rating prompt.
                GalvivikLib.showRate(getActivity(), getString(R.string.app_name), R.drawable.ic_launcher);
            }
        });
        v.findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalvivikLib.share(getActivity(), getString(R.string.app_name), getString(R.string.share_text));
            }
        });
        v.findViewById(R.id.ly_more_coins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity().getApplicationContext(), ShopActivity.class));
            }
        });
        return v;
    }

}
