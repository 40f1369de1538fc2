/*
 * Shows the result of one finished logo round, marks it guessed or failed, updates the current
 * level's counters, score and stars, and saves the level. onCreateView restores the round score
 * after a rebuild, then looks up the level by Game.WORLD_SELECTED and Game.LEVEL_SELECTED and
 * hands it to continueCreate, which fills the views and writes the level through UtilsDB. When
 * SUBLEVEL_SELECTED is 19 or more, it also clears the block on the following level (while
 * LEVEL_SELECTED is below 3) and opens InfoLevelDialogCompleted on top. A rewarded-video row
 * appears only when an ad is ready and the round is not that last one.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvivik.lib.AdsSelector;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.GameActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.UtilsDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;

public class LevelCompletedDialog extends DialogFragment {

    private Drawable drawable;
    /**
     * Score of this round, from setInfo; it is saved under "sublevelScore" so a rebuilt dialog
     * shows the same result without counting it again.
     */
    private int sublevelScore;
    /**
     * True when the fragment manager rebuilt this dialog: its round is already counted and saved.
     */
    private boolean restored;
    private TextView txtScoreWorld;
    private TextView txtScoreTotal;
    private TextView txtGuess;
    private ImageView imgCompletedOrFailed;
    private View lyTotalScore;
    private Button btnNextLevel;

    public LevelCompletedDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_level_completed, container, false);
        // A non-null bundle means the fragment manager recreated the dialog, so continueCreate
        // must skip adding this round to the level counters a second time.
        restored = savedInstanceState != null;
        if (restored) {
            sublevelScore = savedInstanceState.getInt("sublevelScore");
        }
        // The window is made transparent so the dialog layout's own background is what shows.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        btnNextLevel = view.findViewById(R.id.btnNextLevel);
        txtScoreWorld = view.findViewById(R.id.txtPointsLevelMain);
        txtScoreTotal = view.findViewById(R.id.txtScoreTotal);
        txtGuess = view.findViewById(R.id.txtGuess);
        lyTotalScore = view.findViewById(R.id.lyTotalScore);
        imgCompletedOrFailed = view.findViewById(R.id.imgCompletedOrFailed);
        // The button stays hidden until showButton reveals it with a fade-in.
        btnNextLevel.setVisibility(View.INVISIBLE);
        // The level entity is picked by the selected world and level indexes, and the inflated
        // view is passed on so continueCreate can fill the counters.
        Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                LevelEntity levelEntity = gameEntity.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED];
                continueCreate(view, levelEntity);
            }
        });
        // A rebuilt dialog has no drawable, so the logo image keeps whatever the layout sets.
        if (drawable != null) {
            ImageView img_logo_lvl_completed = view.findViewById(R.id.img_logo_lvl_completed);
            img_logo_lvl_completed.setImageDrawable(drawable);
        }
        setVideoRewardedView(view);
        return view;
    }

    /**
     * The row shows only when AdsSelector reports a rewarded ad ready and SUBLEVEL_SELECTED is
     * below 19; for example, an ad that is ready on sublevel 19 still leaves the row hidden. A tap
     * asks GameActivity to play the video and then closes this dialog.
     */
    private void setVideoRewardedView(View view) {
        View rewarded_video_view = view.findViewById(R.id.ly_rewarded_video);
        Button btnAdCoins = view.findViewById(R.id.btnAdCoins);
        if (AdsSelector.getInstance().isRewardedReady()) {
            rewarded_video_view.setVisibility(View.VISIBLE);
        } else {
            rewarded_video_view.setVisibility(View.GONE);
        }
        if (Game.SUBLEVEL_SELECTED >= 19) {
            rewarded_video_view.setVisibility(View.GONE);
        }
        btnAdCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GameActivity) getActivity()).showRewardedVideo();
                dismissThis();
            }
        });
    }

    /**
     * If dismiss throws IllegalStateException, the hosting activity is finished instead, so the
     * dialog is still closed.
     */
    private void dismissThis() {
        try {
            this.dismiss();
        } catch (IllegalStateException ex) {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putInt("sublevelScore", sublevelScore);
    }

    /**
     * Call before the dialog is shown. The drawable is read in onCreateView and the score in
     * continueCreate; a rebuilt dialog keeps the score but not the drawable. A score above 0
     * counts as guessed; 0 or less counts as failed.
     */
    public void setInfo(Drawable drawable, int score) {
        this.drawable = drawable;
        this.sublevelScore = score;
    }


    /**
     * The guess text is left at its layout value when GameActivity returns no name.
     */
    private void continueCreate(View view, LevelEntity levelEntity) {
        String guess = ((GameActivity) getActivity()).getSubLevelname();
        if (guess != null) {
            txtGuess.setText(guess);
        }
        // A guessed round adds one completed logo and its score; for example, score 30 on a level
        // with 5 completed and 120 points gives 6 and 150, so stars become 1.
        if (sublevelScore > 0) {
            if (!restored) {
                levelEntity.logosCompleted++;
                levelEntity.score += sublevelScore;
            }
            imgCompletedOrFailed.setImageResource(R.drawable.ic_yes_check);
            txtScoreTotal.setText(Integer.toString(sublevelScore));

            // Stars by number of logos guessed out of 20
            if (levelEntity.logosCompleted == Game.SIZE_LEVEL_SUBLEVELS) {
                levelEntity.stars = 3;
            } else if (levelEntity.logosCompleted >= 14) {
                levelEntity.stars = 2;
            } else if (levelEntity.logosCompleted >= 6) {
                levelEntity.stars = 1;
            } else {
                levelEntity.stars = 0;
            }
        }else {
            if (!restored) {
                levelEntity.logosFailed++;
            }
            lyTotalScore.setVisibility(View.GONE);
            imgCompletedOrFailed.setImageResource(R.drawable.ic_no_check);
            showButton();
        }
        // The played count is failed plus completed over SIZE_LEVEL_SUBLEVELS; for example, 3
        // failed and 12 completed read 15 over that size.
        txtScoreWorld.setText(Integer.toString(levelEntity.score));
        ((TextView) view.findViewById(R.id.txtLogosCompleted)).setText(Integer.toString(levelEntity.logosCompleted));
        ((TextView) view.findViewById(R.id.txtLogosFailed)).setText(Integer.toString(levelEntity.logosFailed));
        ((TextView) view.findViewById(R.id.txtSubLevelsCompleted)).setText(Integer.toString(levelEntity.logosFailed + levelEntity.logosCompleted) + "/" + Game.SIZE_LEVEL_SUBLEVELS);
        // The level is written even for a restored dialog, where it holds the counters as already
        // saved.
        UtilsDB.updateLevel(getActivity(), levelEntity);
        // On the last sublevel the button reads finish, and for LEVEL_SELECTED 0 to 2 the next
        // level in the same world gets setBlock(false) and is saved on its own.
        if (Game.SUBLEVEL_SELECTED >= 19) {
            btnNextLevel.setText(R.string.finish);
            if (Game.LEVEL_SELECTED < 3) {
                Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
                    @Override
                    public void onGameEntityGot(GameEntity gameEntity) {
                        gameEntity.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED + 1].setBlock(false);
                        UtilsDB.updateLevel(getActivity(), gameEntity.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED + 1]);
                    }
                });
            }
        }
        // GameActivity decides whether an ad or the next level comes first; the dialog then
        // closes.
        btnNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GameActivity) getActivity()).showAdOrNewLevel();
                dismiss();
            }
        });

        showButton();

        // The info dialog is shown through the activity's fragment manager, so it stacks above
        // this one.
        if (Game.SUBLEVEL_SELECTED >= 19) {
            InfoLevelDialogCompleted infoLevelDialog = new InfoLevelDialogCompleted();
            infoLevelDialog.setCancelable(true);
            infoLevelDialog.show(getActivity().getSupportFragmentManager(), "InfoLevelDialogCompleted");
        }
    }

    /**
     * Reveals the next-level button with the fade_in animation.
     */
    private void showButton() {
        btnNextLevel.setVisibility(View.VISIBLE);
        btnNextLevel.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
    }
}
