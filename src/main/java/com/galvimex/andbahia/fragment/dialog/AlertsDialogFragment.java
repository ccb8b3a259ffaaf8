/*
 * Shows a dialog with no title and three switch rows for lineup, event and goal alerts, each
 * preset from the fragment arguments. newInstance puts the flags into the argument Bundle, and
 * onCreateDialog reads them back and builds the rows. When Save is tapped, the switch states go to
 * the host activity if it implements OnTeamAlertsChangedListener. The dialog is dismissed on Save
 * whether or not any listener received the states.
 */
package com.galvimex.andbahia.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.TeamAlert;

public class AlertsDialogFragment extends DialogFragment {

    public static final String TAG = AlertsDialogFragment.class.getSimpleName();

    private static final String EXTRA_LINEUPS = "extra_lineups";
    private static final String EXTRA_EVENTS = "extra_events";
    private static final String EXTRA_GOALS = "extra_goals";

    /**
     * The flags are kept as arguments rather than fields, so they survive the fragment being
     * recreated; onCreateDialog reads them from getArguments each time.
     */
    public static AlertsDialogFragment newInstance(boolean lineups, boolean events, boolean goals) {
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_LINEUPS, lineups);
        b.putBoolean(EXTRA_EVENTS, events);
        b.putBoolean(EXTRA_GOALS, goals);

        AlertsDialogFragment dlg = new AlertsDialogFragment();
        dlg.setArguments(b);
        return dlg;
    }

    /**
     * A field counts as on whenever it is nonzero. t_comp drives lineups, t_temp drives events and
     * t_but drives goals, so t_comp = 2 still gives a checked lineups switch.
     */
    public static AlertsDialogFragment newInstance(TeamAlert teamAlert) {
        return newInstance(teamAlert.t_comp != 0, teamAlert.t_temp != 0, teamAlert.t_but != 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.setContentView(R.layout.alerts_dialog_layout);

        // After setContentView, which sets a floating window's layout to wrap its content.
        setFullWidthLayoutParams(dlg);

        final View lineups = dlg.findViewById(R.id.lineups);
        setupRow(lineups, R.drawable.ic_alerts_lineups, R.string.alerts_lineups);
        // The lookup is scoped to the row view, so the same switch_button id in all three rows
        // yields three separate switches.
        final SwitchCompat lineupsSwitch = (SwitchCompat) lineups.findViewById(R.id.switch_button);
        lineupsSwitch.setChecked(getArguments().getBoolean(EXTRA_LINEUPS));

        final View events = dlg.findViewById(R.id.events);
        setupRow(events, R.drawable.ic_alerts_events, R.string.alerts_events);
        final SwitchCompat eventsSwitch = (SwitchCompat) events.findViewById(R.id.switch_button);
        eventsSwitch.setChecked(getArguments().getBoolean(EXTRA_EVENTS));

        final View goals = dlg.findViewById(R.id.goals);
        setupRow(goals, R.drawable.ic_alerts_goals, R.string.alerts_goals_match);
        final SwitchCompat goalsSwitch = (SwitchCompat) goals.findViewById(R.id.switch_button);
        goalsSwitch.setChecked(getArguments().getBoolean(EXTRA_GOALS));

        // The switches are read when Save is clicked, so the reported values are what the user
        // toggled, not the initial arguments.
        dlg.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnTeamAlertsChangedListener) {
                    ((OnTeamAlertsChangedListener)getActivity())
                            .onTeamAlertsChange(lineupsSwitch.isChecked(),
                                    eventsSwitch.isChecked(), goalsSwitch.isChecked());
                }
                dismiss();
            }
        });

        return dlg;
    }

    private void setupRow(View parent, int imgId, int textId) {
        ImageView icon = (ImageView) parent.findViewById(R.id.image);
        icon.setImageResource(imgId);

        TextView text = (TextView) parent.findViewById(R.id.text);
        text.setText(textId);
    }

    /**
     * The current window attributes are copied first so everything else is kept. Only width and
     * height are replaced, giving full width and a height that fits the content.
     */
    private void setFullWidthLayoutParams(Dialog dlg) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dlg.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface OnTeamAlertsChangedListener {
        void onTeamAlertsChange(boolean lineups, boolean events, boolean goals);
    }
}
