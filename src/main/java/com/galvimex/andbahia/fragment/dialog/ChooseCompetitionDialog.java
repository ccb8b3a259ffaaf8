/*
 * Lists competitions in a dialog with no title and reports the tapped one to the host activity.
 * The list arrives through newInstance as a parcelable argument and can get an extra "all
 * competitions" entry. It is then fed to a private adapter together with the selection stored in
 * CompetitionPrefs. The adapter draws the id 0 entry with a fixed icon and highlights the label
 * whose id matches the selection. A tap goes to OnCompetitionSelectedListener and closes the
 * dialog only when the activity implements that interface.
 */
package com.galvimex.andbahia.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.util.CompetitionPrefs;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompetitionDialog extends DialogFragment{

    private static final String EXTRA_COMPETITINS = "extra_competitions";
    private static final String EXTRA_SHOW_ALL = "extra_show_all";

    /**
     * The list is copied into an ArrayList because Bundle.putParcelableArrayList takes that type,
     * which also requires Competition to be Parcelable.
     */
    public static ChooseCompetitionDialog newInstance(List<Competition> competitions, boolean showAll) {
        Bundle b = new Bundle();

        ArrayList<Competition> list = new ArrayList<>(competitions);
        b.putParcelableArrayList(EXTRA_COMPETITINS, list);
        b.putBoolean(EXTRA_SHOW_ALL, showAll);
        ChooseCompetitionDialog dlg = new ChooseCompetitionDialog();
        dlg.setArguments(b);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dlg =  new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.setContentView(R.layout.competitions_dialog);

        List<Competition> competitions = new ArrayList<>(getArguments().<Competition>getParcelableArrayList(EXTRA_COMPETITINS));
        // The "all competitions" entry uses id 0, which the adapter treats specially. It is
        // appended to a copy, so it is listed last and the arguments keep the plain list.
        if (getArguments().getBoolean(EXTRA_SHOW_ALL, false)) {
            Competition cmp = new Competition(0, getString(R.string.calendar_all_competitions), 0);
            competitions.add(cmp);
        }

        final CompetitionAdapter adapter = new CompetitionAdapter(getActivity());
        adapter.setData(competitions, CompetitionPrefs.getSelectedCompetition(getActivity()));
        final ListView lv = (ListView) dlg.findViewById(R.id.list_view);
        lv.setAdapter(adapter);
        // If the activity does not implement the listener, a tap does nothing and the dialog stays
        // open.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof  OnCompetitionSelectedListener) {
                    ((OnCompetitionSelectedListener)getActivity()).onCompetitionSelected(adapter.getItem(position));
                    dismiss();
                }
            }
        });

        return dlg;
    }

    public interface OnCompetitionSelectedListener {
        void onCompetitionSelected(Competition competition);
    }

    /**
     * Keeps its own copy of the rows plus the selected competition. setData replaces both and asks
     * the list to redraw.
     */
    private static class CompetitionAdapter extends BaseAdapter {

        private List<Competition> mData = new ArrayList<>();
        private Competition selectedCompetition;
        Context context;

        public CompetitionAdapter(Context context) {
            this.context = context;
        }

        /**
         * On null data the list is emptied but the previous selection is kept, because
         * selectedCompetition is assigned only inside the null check.
         */
        public void setData(List<Competition> data, Competition selectedCompetition) {
            mData.clear();
            if (data != null) {
                this.selectedCompetition = selectedCompetition;
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Competition getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Row views are recycled. A new row is inflated with its ViewHolder stored as the tag;
            // otherwise the holder is read back from the tag, which avoids repeated findViewById
            // calls.
            if (convertView == null){

                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.competition_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Competition competition = getItem(position);

            holder.text.setText(competition.competitionName);
            // Both branches set a background, so a recycled view never keeps the icon of the row
            // it showed before.
            if (competition.id == 0) {
                holder.image.setBackgroundResource(R.drawable.ic_competitions);
            } else {
                ShapeDrawable drawable=new ShapeDrawable(new OvalShape());
                holder.image.setBackgroundDrawable(drawable);
            }


            // Entries are matched by id, not by object identity, so a selection loaded from
            // preferences still matches an equal entry in the list. The "all" entry with id 0 gets
            // the grey fill and any other entry gets the blue one.
            if (selectedCompetition != null && competition.id == selectedCompetition.id) {
                int colorRes = selectedCompetition.id == 0 ? R.color.menu_separator_light_grey : R.color.bahia_blue;

                int strokeWidth = 2;
                int roundRadius = context.getResources().getDimensionPixelSize(R.dimen.size10);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(context.getResources().getColor(colorRes));
                gd.setCornerRadius(roundRadius);
                // Alpha is on a 0 to 255 scale, so 80 makes the whole drawable, fill and 2 px
                // black stroke alike, about 31% opaque.
                gd.setAlpha(80);
                gd.setStroke(strokeWidth, context.getResources().getColor(android.R.color.black));

                holder.text.setBackgroundDrawable(gd);
            } else {
                // Restoring the default label background matters because a recycled view may still
                // carry the highlight from a previously selected row.
                holder.text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.competition_label_background));
            }

            return convertView;
        }

        private static class ViewHolder {
            final TextView text;
            final ImageView image;

            ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.competition_logo);
                text = (TextView) view.findViewById(R.id.title);
            }
        }
    }
}
