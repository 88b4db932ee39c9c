/*
 * Shows a grid with one button per round from LeagueStandings, so the user can pick a stage, and
 * returns the choice to the caller as an activity result. onCreate reads the current and
 * previously selected stage numbers from the intent, and the adapter uses them to mark the
 * matching buttons. Stage numbers are 1-based while grid positions start at 0, so position p
 * stands for stage p + 1, both when marking and when returning.
 */
package com.renvato.liga1.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.renvato.liga1.model.Stage;
import com.renvato.liga1.standings.LeagueStandings;

import free.football.country.league.mexico.R;

import java.util.ArrayList;

public class SelectStageDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_stage_layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras both values stay 0, and since every position maps to stage 1 or
            // higher, no button gets marked.
            currentStage = extras.getInt("current_stage");
            selectedStage = extras.getInt("selected_stage");
        }

        GridView gridView = (GridView) findViewById(R.id.selectStageGridLayout);
        StageGridAdapter gridAdapter = new StageGridAdapter(this, LeagueStandings.getInstance().getRounds());

        if (gridView != null)
            gridView.setAdapter(gridAdapter);
    }

    class StageGridAdapter extends BaseAdapter {

        private Context context;
        private final ArrayList<Stage> stages;

        public StageGridAdapter(Context context, ArrayList<Stage> stages) {
            this.context = context;
            this.stages = stages;
        }

        @Override
        public int getCount() {
            return stages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // create a new View for each item referenced by the Adapter
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View gridCell;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                gridCell = inflater.inflate(R.layout.select_stage_grid_button, null);
                // Keeps the unmarked background for when the cell is reused for another round.
                gridCell.setTag(gridCell.findViewById(R.id.gridButton).getBackground());
            } else {
                gridCell = convertView;
            }

            if (stages == null)
                return gridCell;

            Stage stage = stages.get(position);

            Button stageButton = (Button) gridCell.findViewById(R.id.gridButton);
            // Names longer than three characters switch to the long-text dimension. For example, a
            // two-character name keeps the normal size, while a five-character name uses the long
            // size.
            if (stage.getName() != null && stage.getName().length() > 3)
                stageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.select_stage_grid_long_text_size));
            else
                stageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.select_stage_grid_text_size));
            stageButton.setText(stage.getName());
            stageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Send back selected stage
                    Intent stageIntent = new Intent();
                    // First position is 1
                    stageIntent.putExtra("current_stage", position + 1);
                    // Returns the 1-based stage under current_stage with RESULT_OK, and finishing
                    // closes the dialog at once.
                    setResult(RESULT_OK, stageIntent);
                    finish();
                }
            });

            // The background saved in the tag is restored first, so a recycled cell drops the
            // marks from its previous round. The current-stage mark is applied next and the
            // selected-stage mark last, so when both point at the same stage the pressed look
            // wins. For example, with current 5 and selected 3, position 4 gets the current look
            // and position 2 the pressed look.
            stageButton.setBackgroundDrawable((Drawable) gridCell.getTag());
            // Mark current stage button
            if (currentStage == position + 1)
                stageButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.select_stage_current_button_selector));

            // Mark previous selected button
            if (selectedStage == position + 1) {
                stageButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.select_stage_button_state_pressed));
            }

            return gridCell;
        }
    }

    private int selectedStage;
    /**
     * Both fields hold 1-based stage numbers taken from the intent extras.
     */
    private int currentStage;
}
