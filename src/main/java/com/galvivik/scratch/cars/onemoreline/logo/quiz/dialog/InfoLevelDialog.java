/*
 * Shows the stats of the level chosen by Game.WORLD_SELECTED and Game.LEVEL_SELECTED, and lets the
 * player play or reset it. onCreateView inflates the layout, wires the clicks and asks Game for
 * the GameEntity; continueCreate fills the views when that callback fires, which may be after the
 * view has been returned. Play sets Game.SUBLEVEL_SELECTED to the next unplayed sublevel and
 * starts GameActivity. Reset opens a GenericDialog with this dialog as its listener. On OK, it
 * shows the reset overlay, runs UtilsDB.resetLevel on a new thread, and when the reset callback
 * fires, it switches to the UI thread to notify the LevelResetedListener and dismiss.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.GameActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.db.UtilsDB;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GenericDialogListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.ResetLevelListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

public class InfoLevelDialog extends DialogFragment implements View.OnClickListener, GenericDialogListener {
    /**
     * Kept as a field so the asynchronous game-entity callback and the reset handler can reach the
     * views after onCreateView returns.
     */
    private View rootView;
    /**
     * Stays null until the game-entity callback runs, and the play branch of onClick reads it.
     */
    private LevelEntity levelSelected;
    private LevelResetedListener levelResetedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_info_level, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        rootView.findViewById(R.id.lyQuit).setOnClickListener(this);
        rootView.findViewById(R.id.btnPlayLevel).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        // The reset progress overlay stays hidden until the player confirms the reset.
        rootView.findViewById(R.id.lyResetLevel).setVisibility(View.GONE);

        // Because rootView is assigned before this call, continueCreate works whether the callback
        // fires immediately or later.
        Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                levelSelected = gameEntity.worldEntityList[Game.WORLD_SELECTED].levelEntityList[Game.LEVEL_SELECTED];
                continueCreate();
            }
        });

        return rootView;
    }

    /**
     * Must be set before a reset finishes. Any exception thrown while notifying it, including one
     * from a null listener, is caught, and the dialog is still dismissed.
     */
    public void setInfoLevelDialog(LevelResetedListener levelResetedListener) {
        this.levelResetedListener = levelResetedListener;
    }

    private void continueCreate() {
        // A played sublevel is one either completed or failed. For example, 3 completed and 2
        // failed shows "5/" followed by Game.SIZE_LEVEL_SUBLEVELS.
        int subLevelsCompleted = levelSelected.logosCompleted + levelSelected.logosFailed;

        ((TextView) rootView.findViewById(R.id.txtSubLevelsCompleted)).setText(Integer.toString(subLevelsCompleted) + "/" + Game.SIZE_LEVEL_SUBLEVELS);

        ((TextView) rootView.findViewById(R.id.txt_world)).setText("World " + Integer.toString(Game.WORLD_SELECTED + 1));
        ((TextView) rootView.findViewById(R.id.txtScoreInfoLevel)).setText(Integer.toString(levelSelected.score));
        ((TextView) rootView.findViewById(R.id.txtLogosCompleted)).setText(Integer.toString(levelSelected.logosCompleted));
        ((TextView) rootView.findViewById(R.id.txtLogosFailed)).setText(Integer.toString(levelSelected.logosFailed));
        ((TextView) rootView.findViewById(R.id.txtLevelUp)).setText("Level " + Integer.toString(Game.LEVEL_SELECTED + 1));

        ImageView imgStars = rootView.findViewById(R.id.imgStarInfoLeve1);

        // Star counts of 1 to 3 pick matching images. Any other value, including 0, shows the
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

        // A locked level shows the lock layout and hides the buttons. INVISIBLE keeps their space,
        // so the dialog's size does not change.
        if (!levelSelected.isBlock()) {
            rootView.findViewById(R.id.ly_level_block).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.ly_buttons_info_level).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ly_level_block).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ly_buttons_info_level).setVisibility(View.INVISIBLE);
        }

        // Once every sublevel has been played, the play button is removed but reset stays
        // available. For example, 6 completed plus 4 failed with a size of 10 hides it.
        if (levelSelected.logosCompleted + levelSelected.logosFailed >= Game.SIZE_LEVEL_SUBLEVELS) {
            rootView.findViewById(R.id.btnPlayLevel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlayLevel:
                // Sublevel indexes start at zero, so the number played is the index of the next
                // one. For example, 5 played selects index 5, the sixth sublevel.
                Game.SUBLEVEL_SELECTED = levelSelected.logosCompleted + levelSelected.logosFailed;
                Intent intent = new Intent(getActivity(), GameActivity.class);
                startActivity(intent);
                dismiss();
                break;

            case R.id.btnReset:
                // This dialog is passed as the confirmation's listener. Only OK does anything;
                // Cancel and Quit go to the empty handlers below.
                Utils.setGenericDialog(getString(R.string.reset_level), getString(R.string.ok),
                        getString(R.string.cancel), InfoLevelDialog.this, getFragmentManager());
                break;

            case R.id.lyQuit:
                dismiss();
                break;
        }
    }

    @Override
    public void onClickGenDialogBtnOk() {
        // The overlay is shown on the UI thread before the database work starts, so it is visible
        // for the whole reset.
        rootView.findViewById(R.id.lyResetLevel).setVisibility(View.VISIBLE);
        // The database reset runs on a separate thread to keep it off the UI thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    UtilsDB.resetLevel(getActivity(), new ResetLevelListener() {
                        @Override
                        public void onGameReseted() {
                            // The reset callback may arrive off the UI thread, so the
                            // view-touching work is posted back to it.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Exceptions from the owner's listener are swallowed, and
                                        // the finally block still dismisses the dialog.
                                        levelResetedListener.reseted();
                                    } catch (Exception e) {

                                    } finally {
                                        dismiss();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // If starting the reset throws, the error is only printed. The overlay stays
                    // visible and the dialog stays open.
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Cancelling the reset confirmation leaves this dialog open and unchanged.
     */
    @Override
    public void onClickGenDialogBtnCancel() {

    }

    @Override
    public void onClickGenDialogBtnQuit() {

    }

    /**
     * Lets the owner react once a level reset has finished, for example by refreshing its level
     * list.
     */
    public interface LevelResetedListener {
        void reseted();
    }
}
