/*
 * A two-page tutorial driven by a single button, where the page field records which page is
 * showing. The first click hides the first tutorial layout and shows the second. It fills three
 * power-up labels with their coin costs and relabels the button as finish. The second click saves
 * the how-to-play flag in default shared preferences, returns RESULT_OK to the caller and closes
 * the screen. Because the activity finishes on page 1, page only ever holds 0 or 1.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Constants;

public class HowToPlayActivity extends Activity {

    private Button btnInstructions;
    /**
     * Page 0 is the first layout. Page 1 is reached after the first click, when the finish label
     * is showing.
     */
    private int page = 0;

    private View ly_tutorial_ref;
    private View ly_tutorial_ref2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        btnInstructions = findViewById(R.id.btnInstructions);
        ly_tutorial_ref = findViewById(R.id.ly_tutorial_ref);
        ly_tutorial_ref2 = findViewById(R.id.ly_tutorial_ref2);

        // This is fetched once and captured by the listener, so the second click writes to this
        // instance.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        btnInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (page) {
                    case 0:

                        // The page is advanced first, so the next click falls into case 1 instead
                        // of repeating this setup.
                        page++;

                        ((TextView) findViewById(R.id.txtScratchAgain)).setText(getString(R.string.scratch_again_text) + " (1 " + getString(R.string.coin)+ ")");
                        ((TextView) findViewById(R.id.txtFreezerTime)).setText(getString(R.string.freezer_time_text) + " (2 " + getString(R.string.coins)+ ")");
                        ((TextView) findViewById(R.id.txtRemove3)).setText(getString(R.string.remove_three_anwsers_text) + " (3 " + getString(R.string.coins)+ ")");

                        // GONE rather than INVISIBLE, so the first page's layout takes no space
                        // while the second page is shown.
                        ly_tutorial_ref.setVisibility(View.GONE);
                        ly_tutorial_ref2.setVisibility(View.VISIBLE);

                        btnInstructions.setText(R.string.finish);

                        break;
                    case 1:
                        // apply() writes asynchronously, so the activity can finish right away
                        // without waiting on disk.
                        sharedPreferences.edit().putBoolean(Constants.PREF_HOW_TO_PLAY_SHOWN, true).apply();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("", 0);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                        break;
                }
            }
        });
    }


}
