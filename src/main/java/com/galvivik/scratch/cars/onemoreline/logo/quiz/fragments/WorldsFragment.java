/*
 * Shows the game's worlds as swipeable pages: SectionsPagerAdapter builds one nested WorldFragment
 * per page, and each page receives a one-based world number. When a page is selected, its
 * zero-based index goes into the static Game.WORLD_SELECTED and the three indicator dots are
 * updated. On resume, the outer fragment asks Utils.calculateGameStars for the total star score,
 * shows it in the activity's star counter, and then fetches the GameEntity to unblock worlds whose
 * star thresholds are met. Each WorldFragment refreshes itself on resume from the same GameEntity.
 * Tapping one of its six level rows stores the level in Game.LEVEL_SELECTED and opens an
 * InfoLevelDialog.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivik.scratch.cars.onemoreline.logo.quiz.MenuActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog.InfoLevelDialog;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog.UnlockLevelDialog;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameEntityListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces.GameScoreListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.GameEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.LevelEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.model.WorldEntity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.shop.ShopActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Game;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

public class WorldsFragment extends Fragment {

    public static final String TAG = "DrawingActivity";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Total star score written by the calculateGameStars callback in onResume. The unlock check in
     * the GameEntity callback reads whatever value this field holds when that callback runs, so it
     * depends on the star callback having run first.
     */
    private int starsAllWorlds;
    /**
     * There are only three indicator dots, so a fourth page (position 3) leaves every dot
     * unselected.
     */
    private ImageView imgDot0, imgDot1, imgDot2;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching it here as well would add it to the container twice.
        rootView = inflater.inflate(R.layout.fragment_new_game, container, false);

        imgDot0 = rootView.findViewById(R.id.imgDot0);
        imgDot1 = rootView.findViewById(R.id.imgDot1);
        imgDot2 = rootView.findViewById(R.id.imgDot2);



        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // saved and restored together with it instead of with the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = rootView.findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is zero-based, while the WorldFragment built for the same page
                // holds a one-based number. For example, position 0 shows world 1.
                Game.WORLD_SELECTED = position;
                switch (position) {
                    case 0:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        break;
                    case 1:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        break;
                    case 2:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_select));
                        break;
                    // With no fourth dot to light, all three are cleared here.
                    case 3:
                        imgDot0.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot1.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        imgDot2.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_no_select));
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return rootView;
    }

    /**
     * Maps page position p to a new WorldFragment with world number p + 1, for positions 0 to 3.
     * getCount returns Game.SIZE_GAME_WOLRDS, and any position above 3 gets null back from
     * getItem.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WorldFragment fragment;
            switch (position) {
                case 0:
                    fragment = new WorldFragment();
                    // setWorldNumber is used instead of a constructor argument so the number is
                    // also stored in the arguments Bundle, where it survives recreation.
                    fragment.setWorldNumber(1);
                    return fragment;
                case 1:
                    fragment = new WorldFragment();
                    fragment.setWorldNumber(2);
                    return fragment;
                case 2:
                    fragment = new WorldFragment();
                    fragment.setWorldNumber(3);
                    return fragment;
                case 3:
                    fragment = new WorldFragment();
                    fragment.setWorldNumber(4);
                    return fragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return Game.SIZE_GAME_WOLRDS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
                case 3:
                    return "";
            }
            return null;
        }
    }

    /**
     * Declared public static with a public empty constructor because the fragment manager
     * recreates fragments by reflection, which a non-static inner class could not support.
     */
    public static class WorldFragment extends Fragment implements View.OnClickListener {
        /**
         * One-based world number, 1 to 4 when set by the adapter. It stays 0 if neither
         * setWorldNumber nor the arguments supply a value.
         */
        private int sectionNumber;
        private View rootView;

        public WorldFragment() {
        }

        /**
         * The number is also kept in the fragment arguments, so a WorldFragment that the fragment
         * manager rebuilds through the empty constructor gets it back in onCreateView.
         */
        public void setWorldNumber(int sectionNumber) {
            this.sectionNumber = sectionNumber;
            Bundle arguments = new Bundle();
            arguments.putInt("sectionNumber", sectionNumber);
            setArguments(arguments);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Restoring from the arguments is needed after the system recreates this fragment,
            // because the field is then back at 0.
            if (getArguments() != null) {
                sectionNumber = getArguments().getInt("sectionNumber");
            }
            // If the number exceeds Game.SIZE_GAME_WOLRDS, nothing is inflated, rootView stays
            // null, and the fragment has no view. loadFragment applies the same guard before it
            // touches rootView.
            if (sectionNumber <= Game.SIZE_GAME_WOLRDS) {
                rootView = inflater.inflate(R.layout.fragment_worlds, container, false);

                TextView txtWorld = rootView.findViewById(R.id.txtWorld);
                // For world 2 this reads the localized R.string.world text followed by " 2".
                txtWorld.setText(getActivity().getString(R.string.world) + " " + sectionNumber);

                // All six level rows share this fragment's onClick, which uses the view id to tell
                // them apart.
                rootView.findViewById(R.id.lySubWorld1).setOnClickListener(this);
                rootView.findViewById(R.id.lySubWorld2).setOnClickListener(this);
                rootView.findViewById(R.id.lySubWorld3).setOnClickListener(this);
                rootView.findViewById(R.id.lySubWorld4).setOnClickListener(this);
                rootView.findViewById(R.id.lySubWorld5).setOnClickListener(this);
                rootView.findViewById(R.id.lySubWorld6).setOnClickListener(this);

                //my coins
                TextView txtCoins = rootView.findViewById(R.id.txt_coins);
                // Utils.setCoins fills in the coin counter. The "more coins" area next to it opens
                // ShopActivity.
                Utils.setCoins(txtCoins, getActivity());
                rootView.findViewById(R.id.ly_more_coins).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), ShopActivity.class));
                            }
                        }
                );
            }
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloading on every resume means that changes made in dialogs or other activities,
            // such as unlocked levels or new stars, are redrawn when this page becomes visible
            // again.
            loadFragment();
        }

        public void loadFragment() {
            // Same bound as in onCreateView, so rootView has been inflated whenever the callback
            // below uses it.
            if (sectionNumber <= Game.SIZE_GAME_WOLRDS) {
                Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
                    @Override
                    public void onGameEntityGot(GameEntity gameEntity) {
                        // Converts the one-based world number to an array index. For example,
                        // world 3 reads worldEntityList[2]. The clamp sends a number of 0 to index
                        // 0 instead of -1.
                        int world = sectionNumber - 1;
                        if (world < 0) world = 0;

                        final WorldEntity worldSelected = gameEntity.worldEntityList[world];

                        // The listener is set again on every load so that it captures the current
                        // worldSelected. After an unlock, onReloadWorld calls loadFragment so the
                        // lock overlay and level icons are redrawn.
                        rootView.findViewById(R.id.btnUnlock)
                                .setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //other dialog to unlock level
                                                UnlockLevelDialog unlockLevelDialog = new UnlockLevelDialog();
                                                unlockLevelDialog.setCancelable(true);
                                                unlockLevelDialog.setParams(worldSelected, new UnlockLevelDialog.OnCloseDialogUnlockListener() {
                                                    @Override
                                                    public void onReloadWorld() {
                                                        loadFragment();
                                                    }
                                                });
                                                unlockLevelDialog.show(getActivity().getSupportFragmentManager(), "unlockLevelDialog");
                                            }
                                        }
                                );

                        //show level stars and locks
                        setLevels(worldSelected);

                        //misc
                        TextView txtWorldScore = rootView.findViewById(R.id.txtWorldScore);
                        // The score, completed count and failed count are each derived from this
                        // world alone by the Utils helpers. The star total below covers the whole
                        // game.
                        txtWorldScore.setText(
                                Integer.toString(Utils.worldScore(worldSelected))
                        );
                        TextView txtLogosCompletedWorld = rootView.findViewById(R.id.txtLogosCompletedWorld);
                        txtLogosCompletedWorld.setText(
                                Integer.toString(Utils.worldLogosCompleted(worldSelected))
                        );
                        TextView txtLogosFailedWorld = rootView.findViewById(R.id.txtLogosFailedWorld);
                        txtLogosFailedWorld.setText(
                                Integer.toString(Utils.worldLogosFailed(worldSelected))
                        );
                        // This writes to the txtStars view inside the page's own rootView. The
                        // outer fragment writes to the view with the same id through the activity.
                        Utils.calculateGameStars(getActivity(), new GameScoreListener() {
                            @Override
                            public void onGameScoreGot(Integer score) {
                                TextView txtWorldStarsAll = rootView.findViewById(R.id.txtStars);
                                txtWorldStarsAll.setText(score + "/" + Game.MAX_STARS);
                            }
                        });

                        //check if the world is locked
                        if (worldSelected.isBlock()) {
                            // The threshold index is sectionNumber - 2: world 2 reads
                            // UNLOCK_WORLD_STARS[0] and world 3 reads [1]. This branch therefore
                            // expects world 1 never to be blocked, since it would index -1.
                            TextView txtStarsNeeded = rootView.findViewById(R.id.txtStarsNeeded);
                            txtStarsNeeded.setText(
                                    Integer.toString(Game.UNLOCK_WORLD_STARS[sectionNumber - 2])
                            );
                            // The overlay is shown or hidden on every load, so a world unblocked
                            // since the last load gets its overlay removed.
                            rootView.findViewById(R.id.ly_world_block).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.ly_world_block).setVisibility(View.GONE);
                        }

                    }
                });
            }
        }

        /**
         * Index i of levelEntityList maps to level row i + 1. Only indexes 0 to 5 have views, so
         * any further levels are skipped by the switch. Level 0 has no lock icon and only gets its
         * stars drawn.
         */
        public void setLevels(WorldEntity worldEntity) {
            for (int i = 0; i < worldEntity.levelEntityList.length; i++) {
                switch (i) {
                    case 0:
                        setStars(
                                rootView.findViewById(R.id.imgStar1_1),
                                rootView.findViewById(R.id.imgStar1_2),
                                rootView.findViewById(R.id.imgStar1_3),
                                worldEntity.levelEntityList[i].stars);
                        break;
                    case 1:
                        setBlocked(worldEntity.levelEntityList[i], R.id.imgBlock2);
                        setStars(
                                rootView.findViewById(R.id.imgStar2_1),
                                rootView.findViewById(R.id.imgStar2_2),
                                rootView.findViewById(R.id.imgStar2_3),
                                worldEntity.levelEntityList[i].stars);
                        break;
                    case 2:
                        setBlocked(worldEntity.levelEntityList[i], R.id.imgBlock3);
                        setStars(
                                rootView.findViewById(R.id.imgStar3_1),
                                rootView.findViewById(R.id.imgStar3_2),
                                rootView.findViewById(R.id.imgStar3_3),
                                worldEntity.levelEntityList[i].stars);
                        break;
                    case 3:
                        setBlocked(worldEntity.levelEntityList[i], R.id.imgBlock4);
                        setStars(
                                rootView.findViewById(R.id.imgStar4_1),
                                rootView.findViewById(R.id.imgStar4_2),
                                rootView.findViewById(R.id.imgStar4_3),
                                worldEntity.levelEntityList[i].stars);
                        break;
                    case 4:
                        setBlocked(worldEntity.levelEntityList[i], R.id.imgBlock5);
                        setStars(
                                rootView.findViewById(R.id.imgStar5_1),
                                rootView.findViewById(R.id.imgStar5_2),
                                rootView.findViewById(R.id.imgStar5_3),
                                worldEntity.levelEntityList[i].stars);
                        break;
                    case 5:
                        setBlocked(worldEntity.levelEntityList[i], R.id.imgBlock6);
                        setStars(
                                rootView.findViewById(R.id.imgStar6_1),
                                rootView.findViewById(R.id.imgStar6_2),
                                rootView.findViewById(R.id.imgStar6_3),
                                worldEntity.levelEntityList[i].stars);
                        break;
                }
            }
        }

        /**
         * Lock icons are only ever hidden here and never made visible again. A blocked level keeps
         * whatever visibility its lock view already has.
         */
        public void setBlocked(LevelEntity levelEntity, int id) {
            if (!levelEntity.isBlock()) {
                rootView.findViewById(id).setVisibility(View.GONE);
            }
        }

        /**
         * Lights the first n of three star images for n = 1, 2 or 3. Any other value, including 0
         * or a negative number, shows all three off. For example, stars = 2 gives on, on, off.
         */
        private void setStars(View s1, View s2, View s3, int stars) {
            ImageView star1 = (ImageView) s1;
            ImageView star2 = (ImageView) s2;
            ImageView star3 = (ImageView) s3;

            switch (stars) {
                case 1:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    break;
                case 2:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    break;
                case 3:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
                    break;
                default:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Stores the zero-based level index for the tapped row before the dialog is created,
            // so the shared Game state already names the chosen level. For example, lySubWorld4
            // stores 3.
            switch (v.getId()) {
                case R.id.lySubWorld1:
                    Game.LEVEL_SELECTED = 0;
                    break;
                case R.id.lySubWorld2:
                    Game.LEVEL_SELECTED = 1;
                    break;
                case R.id.lySubWorld3:
                    Game.LEVEL_SELECTED = 2;
                    break;
                case R.id.lySubWorld4:
                    Game.LEVEL_SELECTED = 3;
                    break;
                case R.id.lySubWorld5:
                    Game.LEVEL_SELECTED = 4;
                    break;
                case R.id.lySubWorld6:
                    Game.LEVEL_SELECTED = 5;
                    break;
            }

            InfoLevelDialog infoLevelDialog = new InfoLevelDialog();
            infoLevelDialog.setCancelable(true);
            // When the dialog reports a level reset, onResume is called directly, which runs
            // loadFragment again to redraw stars and locks.
            infoLevelDialog.setInfoLevelDialog(new InfoLevelDialog.LevelResetedListener() {
                @Override
                public void reseted() {
                    onResume();
                }
            });
            // FragmentManager throws IllegalStateException if a dialog is shown after the activity
            // has saved its state. In that case the activity is finished instead.
            try {
                infoLevelDialog.show(getActivity().getSupportFragmentManager(), "infoLevelDialog");
            } catch (IllegalStateException e) {
                getActivity().finish();
            }
        }
    }

    //reload fragment
    @Override
    public void onResume() {
        // Stars are recalculated first because the unlock decision below compares them against the
        // thresholds in Game.UNLOCK_WORLD_STARS.
        super.onResume();

        //calculate stars
        try {
            // Any exception thrown while starting the calculation sends the user back to
            // MenuActivity, and this activity is finished.
            Utils.calculateGameStars(getActivity(), new GameScoreListener() {
                @Override
                public void onGameScoreGot(Integer score) {
                    starsAllWorlds = score;
                    // These views are looked up in the activity rather than in rootView. The
                    // counter and its container become visible only after a score arrives.
                    TextView txtStars = getActivity().findViewById(R.id.txtStars);
                    txtStars.setText(score + "/" + Game.MAX_STARS + " ");
                    getActivity().findViewById(R.id.lyStars).setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            //to restart menu
            getActivity().startActivity(new Intent(getActivity(), MenuActivity.class));
            getActivity().finish();
        }

        //unlock worlds by collected stars
        Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                // The higher threshold unblocks the worlds at indexes 1 and 2, and the lower
                // threshold unblocks only index 1. For example, with thresholds 10 and 25, a score
                // of 12 unblocks index 1, and 30 unblocks both. Nothing here ever blocks a world
                // again.
                if (starsAllWorlds >= Game.UNLOCK_WORLD_STARS[1]) {
                    gameEntity.worldEntityList[2].setBlock(false);
                    gameEntity.worldEntityList[1].setBlock(false);
                } else if (starsAllWorlds >= Game.UNLOCK_WORLD_STARS[0]) {
                    gameEntity.worldEntityList[1].setBlock(false);
                }
                // The star counter is refreshed after the unlock step, through a second call to
                // calculateGameStars.
                reloadWorldsFragment();
            }
        });
    }

    /**
     * Recomputes the game-wide star total and shows it in the activity's counter, like the first
     * callback in onResume, but it leaves starsAllWorlds unchanged.
     */
    public void reloadWorldsFragment() {
        Utils.calculateGameStars(getActivity(), new GameScoreListener() {
            @Override
            public void onGameScoreGot(Integer score) {
                TextView txtStars = getActivity().findViewById(R.id.txtStars);
                txtStars.setText(score + "/" + Game.MAX_STARS + " ");
                getActivity().findViewById(R.id.lyStars).setVisibility(View.VISIBLE);
            }
        });
    }

}
