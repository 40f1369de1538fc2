/*
 * Shows read-only stats for the level chosen by Game.WORLD_SELECTED and Game.LEVEL_SELECTED, with
 * no world label, lock state, play or reset. Like InfoLevelDialog, onCreateView inflates the
 * layout and requests the GameEntity from Game, and continueCreate fills the views from inside
 * that callback. The quit area closes the dialog.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

public class InfoLevelDialogCompleted extends DialogFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Stays null until the game-entity callback runs. It points at the same per-world, per-level
     * entry that InfoLevelDialog uses.
     */
    private LevelEntity levelSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_info_level_completed, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Of the layout's views, only the quit area is registered with this click handler.
        rootView.findViewById(R.id.lyQuit).setOnClickListener(this);

        // rootView is already assigned here, so continueCreate can fill the views whether the
        // callback fires at once or later.
        Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                levelSelected = gameEntity.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED];
                continueCreate();
            }
        });

        return rootView;
    }

    private void continueCreate() {
        // Completed and failed sublevels both count as played. For example, 7 completed and 3
        // failed shows "10/" followed by Game.SIZE_LEVEL_SUBLEVELS.
        int subLevelsCompleted = levelSelected.logosCompleted + levelSelected.logosFailed;

        ((TextView) rootView.findViewById(R.id.txtSubLevelsCompleted)).setText(Integer.toString(subLevelsCompleted) + "/" + Game.SIZE_LEVEL_SUBLEVELS);

        ((TextView) rootView.findViewById(R.id.txtScoreInfoLevel)).setText(Integer.toString(levelSelected.score));
        ((TextView) rootView.findViewById(R.id.txtLogosCompleted)).setText(Integer.toString(levelSelected.logosCompleted));
        ((TextView) rootView.findViewById(R.id.txtLogosFailed)).setText(Integer.toString(levelSelected.logosFailed));
        ((TextView) rootView.findViewById(R.id.txtLevelUp)).setText("Level " + Integer.toString(Game.LEVEL_SELECTED + 1));

        ImageView imgStars = rootView.findViewById(R.id.imgStarInfoLeve1);

        // Star counts of 1 to 3 pick matching images, and any other value, including 0, shows the
        // zero-star image.
        switch (levelSelected.stars) {
            case 1:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.stars_big_1_on));
                break;

            case 2:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.stars_big_2_on));
                break;

            case 3:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.stars_big_3_on));
                break;

            default:
                imgStars.setImageDrawable(getResources().getDrawable(R.drawable.stars_big_0_on));
                break;
        }
    }

    /**
     * Every handled case just dismisses the dialog, and nothing is reported back to the caller.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlayLevel:
                dismiss();
                break;

            case R.id.lyQuit:
                dismiss();
                break;
        }
    }
}
